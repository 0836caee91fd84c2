/*
 * Displays the image whose path arrives in the "screenShotImgPath" extra. When the share button is
 * clicked, it hands that path to SpadeSDKShare with social id 105. When the screen is destroyed,
 * it posts "SCREEN_SHOT_END" through SNotificationCenter.
 */
package org.ixbetra.SDK.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.en.datealive.gp.R;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.share.base.SBaseShare;
import com.zaltevel.framework.share.SpadeSDKShare;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a screenshot and shares it to Facebook.
 */
public class ScreenShotActivity extends Activity {
    public static final int SOCIAL_FACEBOOK = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        final String path = getIntent().getStringExtra("screenShotImgPath");
        ((ImageView) findViewById(R.id.screen_shot_img)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.screen_shot_share).setOnClickListener(v -> {
            Map<String, Object> data = new HashMap<>();
            data.put(SBaseShare.KEY_IMAGE_PATH, path);
            SpadeSDKShare.getInstance().doShare(data, SOCIAL_FACEBOOK);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not a share happened, so observers learn that the
        // screen closed.
        SNotificationCenter.getInstance().post("SCREEN_SHOT_END");
    }
}

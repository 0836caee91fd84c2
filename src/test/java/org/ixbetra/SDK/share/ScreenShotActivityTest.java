/*
 * Drives the share button of ScreenShotActivity on top of the launched game. A real PNG is written
 * to the game's files for the screen to load. The test checks the results reaching
 * ShadowZaltevelSdkManager and the SCREEN_SHOT_END notifications. The first share goes through;
 * the second is cancelled through ShareDialog.cancelNextShare. Destroying the screen at the end
 * must leave exactly one SCREEN_SHOT_END posted.
 */
package org.ixbetra.SDK.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.en.datealive.gp.R;
import com.facebook.AccessToken;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.s.core.notification.SNotificationCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.TerransForce.TerransForce;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.host.Game;
import stub.host.Loop;
import stub.host.ShadowZaltevelSdkManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {
    @Test
    public void sharingToFacebookReachesTheGameAsSuccessThenCancel() throws Exception {
        TerransForce game = Game.launch().get();
        File shot = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The token expires 3,600,000 ms, one hour, after now, so it stays valid while the test
        // runs.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-1", new Date(System.currentTimeMillis() + 3_600_000)));
        List<String> posted = new ArrayList<>();
        SNotificationCenter.getInstance().add("SCREEN_SHOT_END", n -> posted.add(n.key));

        ActivityController<ScreenShotActivity> screen = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent(game, ScreenShotActivity.class).putExtra("screenShotImgPath", shot.getPath())).setup();
        screen.get().findViewById(R.id.screen_shot_share).performClick();
        // Each share adds one call; waiting on the count keeps the first result apart from the
        // second.
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 1);
        assertEquals(7, ShadowZaltevelSdkManager.calls.get(0).result);
        assertEquals("105", ShadowZaltevelSdkManager.calls.get(0).msg);
        List<?> shared = ShareDialog.getSharedContents();
        // The last shared content must be a photo share, not a link.
        assertTrue(shared.get(shared.size() - 1) instanceof SharePhotoContent);

        ShareDialog.cancelNextShare();
        screen.get().findViewById(R.id.screen_shot_share).performClick();
        Loop.until(() -> ShadowZaltevelSdkManager.calls.size() == 2);
        assertEquals(8, ShadowZaltevelSdkManager.calls.get(1).result);

        screen.pause().stop().destroy();
        // Across both shares and the destroy, SCREEN_SHOT_END is posted exactly once.
        assertEquals(1, posted.size());
    }
}

/*
 * Shows a landscape tips screen that, on a click or the back key, waits briefly and then replaces
 * itself with SplashActivity.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.en.datealive.gp.R;

public class TipsActivity extends Activity implements View.OnClickListener {

    private MHandler handler = new MHandler(this);

    private void initView() {
        this.setContentView(R.layout.activity_tips);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the same delayed switch as a
        // click.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        handler.sendEmptyMessage(0);
    }

    /**
     * Holds the activity and a leaving flag.
     */
    public static class MHandler extends Handler
    {
        private TipsActivity context;
        private boolean leaving;
        MHandler(TipsActivity activity){
            context = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag ensures repeated taps or back presses start SplashActivity only once.
            if (msg.what == 0 && !leaving) {
                leaving = true;

                // After a 100 ms delay, SplashActivity is started and this screen finishes.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent(context, SplashActivity.class);
                        context.startActivity(intent);
                        context.finish();
                    }
                }, 100);
            }
        }
    };


}

/*
 * Small working replacement (the float ball library is not served by a registry): a ball drawn
 * over the activity's content, at the configured place, that calls its click listener. The
 * ball view carries the tag VIEW_TAG.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;

public class FloatBallManager {
    public static final String VIEW_TAG = "float_ball";
    private final Activity activity;
    private final FloatBallCfg cfg;
    private ImageView ball;
    private OnFloatBallClickListener listener;

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    public FloatBallManager(Activity activity, FloatBallCfg cfg) {
        this.activity = activity;
        this.cfg = cfg;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (ball == null) {
            ball = new ImageView(activity);
            ball.setTag(VIEW_TAG);
            ball.setImageDrawable(cfg.icon);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFloatBallClick();
                    }
                }
            });
            // Half the ball is moved past the left edge at once and never brought back, unlike the
            // library, which tucks it away after a delay.
            if (cfg.hideHalfLater) {
                ball.setTranslationX(-cfg.size / 2f);
            }
            activity.addContentView(ball, new FrameLayout.LayoutParams(cfg.size, cfg.size, cfg.gravity.value));
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }
}

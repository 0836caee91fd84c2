/*
 * Runs the phone-number binding flow as a small page machine: a guide page first, then either the
 * third-party or the regular-account binding page, depending on the "third" intent flag. Page
 * changes are requested by posting message codes to innerHandler, both from the views, which all
 * receive that handler, and from the back key. The handler checks the top of pageStack, updates
 * the stack and swaps the content of container. pageStack, innerHandler and mLoginListener are
 * static, so each new instance resets or replaces them in onCreate.
 */
package com.jalmezo.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneNumBindingPageStack;
import com.jalmezo.platform.activity.view.DALThirdBindingPhoneView;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.model.DALUser;

public class DALPhoneNumBindingActivity extends DALBaseActivity {


    /**
     * Entries pushed on pageStack; the top entry is the page currently shown and decides what the
     * back key does.
     */
    public enum PAGE {
        GUIDE, THIRD_BINDING, ACCOUNT_BINDING
    }

    //是否是第三方登陆进入的
    private boolean isThirdLogin;

    /**
     * Message codes for innerHandler: ENTER_BINDING_VIEW moves forward from the guide, the two
     * BACK_TO_GUIDE codes return to it, and ACTIVITY_FINISH closes the activity.
     */
    public static final int ENTER_BINDING_VIEW = 0;
    public static final int ENTER_THIRD_BINDING_VIEW = 1;
    public static final int ENTER_ACCOUNT_BINDING_VIEW = 2;
    public static final int THIRD_BINDING_BACK_TO_GUIDE_VIEW = 3;
    public static final int ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW = 4;
    public static final int ACTIVITY_FINISH = 5;

    public static DALLoginListener mLoginListener;

    private LinearLayout container;
    private DALUser mUser;
    public static DALPhoneNumBindingPageStack pageStack;

    private LinearLayout.LayoutParams rootViewParams;
    private RelativeLayout.LayoutParams flipperparams;
    private static Handler innerHandler;


    //第三方绑定手机
    private DALThirdBindingPhoneView thirdBindingPhoneView;

    //普通用户绑定手机
    private DALAccountBindingPhoneView accountBindingPhoneView;

    //绑定引导页
    private DALPhoneBindingGuideView bindingGuideView;

    private ViewFlipper mFlipper;

    /**
     * Must run after innerHandler and pageStack exist, because the guide view is built with the
     * handler and GUIDE becomes the first stack entry.
     */
    private void initBindingGuideActivity() {
        initFliper();
        pageStack.push(PAGE.GUIDE);
    }

    private void initFliper() {

        // Overrides both navigation calls so each one loads its own slide animations before
        // moving: showNext uses the dal_slide*_left pair and showPrevious the dal_slide*_right
        // pair.
        mFlipper = new ViewFlipper(this) {
            @Override
            public void showNext() {
                setOutAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this, "dal_slideout_left")));
                setInAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this, "dal_slidein_left")));
                super.showNext();
            }

            @Override
            public void showPrevious() {
                setOutAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this, "dal_slideout_right")));
                setInAnimation(AnimationUtils.loadAnimation(DALPhoneNumBindingActivity.this, DALUtils.getAnimByR(DALPhoneNumBindingActivity.this, "dal_slidein_right")));
                super.showPrevious();
            }
        };

        // The flipper must exist before this call because setGuideView puts mFlipper into
        // container; the guide frame is then added to the flipper and shown.
        setGuideView(false);
        mFlipper.addView(bindingGuideView.getFrameBound());
        mFlipper.showNext();
    }


    /**
     * Builds a new account binding view on every entry, so nothing from an earlier visit remains,
     * and replaces whatever container held.
     */
    private void setAccountBindingView() {
        accountBindingPhoneView = new DALAccountBindingPhoneView(this, innerHandler, mUser);
        accountBindingPhoneView.createView();
        container.removeAllViews();
        container.addView(accountBindingPhoneView.getFrameBound(), rootViewParams);
        Animation in_anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
        accountBindingPhoneView.getFrameBound().startAnimation(in_anim);
        in_anim.start();
    }

    /**
     * The guide view is created once and reused. isRight picks the slide-in-right animation when
     * returning from a binding page and slide-in-left on first display. The container gets the
     * flipper back, which still holds the guide frame.
     */
    private void setGuideView(boolean isRight) {
        if (bindingGuideView == null) {
            bindingGuideView = new DALPhoneBindingGuideView(this, innerHandler, mUser);
        }

        if (bindingGuideView.getFrameBound() == null) {
            bindingGuideView.createView();
        }

        container.removeAllViews();
        container.addView(mFlipper, rootViewParams);
        Animation animation;
        if (isRight) {
            animation = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_right"));

        } else {
            animation = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
        }
        bindingGuideView.getFrameBound().startAnimation(animation);
        animation.start();
    }

    private void setThirdBindingView() {
        thirdBindingPhoneView = new DALThirdBindingPhoneView(this, innerHandler, mUser);
        thirdBindingPhoneView.createView();
        container.removeAllViews();
        container.addView(thirdBindingPhoneView.getFrameBound(), rootViewParams);
        Animation animation = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
        thirdBindingPhoneView.getFrameBound().startAnimation(animation);
        animation.start();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On ACTION_DOWN the back key is always consumed, even with an empty stack, and becomes a
        // handler message chosen by the top page: GUIDE finishes the activity, and a binding page
        // returns to the guide. Other keys and other back-key actions go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (pageStack.size() >= 1) {
                    switch (pageStack.peek()) {
                        case GUIDE:
                            innerHandler.sendEmptyMessage(ACTIVITY_FINISH);
                            break;
                        case THIRD_BINDING:
                            innerHandler.sendEmptyMessage(THIRD_BINDING_BACK_TO_GUIDE_VIEW);
                            break;
                        case ACCOUNT_BINDING:
                            innerHandler.sendEmptyMessage(ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW);
                            break;
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller supplies the user as the Serializable extra "user" and the boolean "third";
        // if "third" is absent, the regular account path is used.
        mUser = (DALUser) intent.getSerializableExtra("user");
        isThirdLogin = intent.getBooleanExtra("third", false);
        DALLog.e("isThirdLogin=" + isThirdLogin);
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(DALUtils.getLayoutByR(this, "dal_activity_platform_login"), null);
        setContentView(rootView);
        container = (LinearLayout) rootView.findViewById(DALUtils.getViewByR(this, "login_container_layout"));
        rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // pageStack is static, so a stack left by an earlier instance is cleared rather than
        // reused with stale pages.
        if (pageStack != null) {
            pageStack.clear();
        } else {
            pageStack = new DALPhoneNumBindingPageStack();
        }
        mLoginListener = DALDataCenter.getInstance().mLoginListener;


        innerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after ACTIVITY_FINISH has cleared the stack are ignored.
                if (pageStack==null||pageStack.empty())return;
                switch (msg.what) {
                    case ENTER_ACCOUNT_BINDING_VIEW:
                        break;
                    case ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW:
                    case THIRD_BINDING_BACK_TO_GUIDE_VIEW:
                        // When the guide is already on top the message is dropped, so the GUIDE
                        // entry is never popped. For example, two quick back presses on a binding
                        // page both send a back message, but only the first pops and shows the
                        // guide.
                        if (pageStack.peek() == PAGE.GUIDE)break;
                        pageStack.pop();
                        setGuideView(true);
                        break;
                    case ENTER_BINDING_VIEW:
                        DALLog.e("isThirdLogin?" + isThirdLogin);
                        if (isThirdLogin) {
                            // Requests for the page already on top are ignored, so a double tap
                            // neither pushes a duplicate entry nor rebuilds the view.
                            if (pageStack.peek() == PAGE.THIRD_BINDING)break;
                            pageStack.push(PAGE.THIRD_BINDING);
                            setThirdBindingView();
                        } else {
                            if (pageStack.peek() == PAGE.ACCOUNT_BINDING)break;
                            pageStack.push(PAGE.ACCOUNT_BINDING);
                            setAccountBindingView();
                        }
                        break;
                    case ACTIVITY_FINISH:
                        // Clearing the static stack after finish stops later handler messages and
                        // back presses from acting on the closed page.
                        DALPhoneNumBindingActivity.this.finish();
                        pageStack.clear();
                        break;
                }
            }
        };

        initBindingGuideActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the flipper; the static fields stay in place until
        // the next instance resets them.
        if (mFlipper != null) {
            mFlipper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

/*
 * Runs the login screen as a single activity that swaps page views inside one container and routes
 * all navigation through integer messages sent to a shared Handler. onCreate first reads the
 * active configuration (which login buttons and country codes to offer), then builds the Handler
 * and picks the opening page based on whether any stored user has a mobile or email. Each page
 * view receives the Handler and posts codes back to it. The static pageStack records the visible
 * page, so the back key and each message handler can tell where the user is and which entry to
 * pop.
 */
package com.jalmezo.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.view.DALAccountBindingPhoneView;
import com.jalmezo.platform.activity.view.DALAccountLoginView;
import com.jalmezo.platform.activity.view.DALClauseExhibitionView;
import com.jalmezo.platform.activity.view.DALClauseView;
import com.jalmezo.platform.activity.view.DALFirstLoginView;
import com.jalmezo.platform.activity.view.DALForgetPwdView;
import com.jalmezo.platform.activity.view.DALLoginPageStack;
import com.jalmezo.platform.activity.view.DALLoginView;
import com.jalmezo.platform.activity.view.DALPhoneBindingGuideView;
import com.jalmezo.platform.activity.view.DALPhoneRegisterView;
import com.jalmezo.platform.activity.view.DALResetPasswordView;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every page transition ends in one of the set*View or show*View methods, which empty container
 * and insert the new page's frame, or the ViewFlipper for the two entry pages.
 */
public class DALPlatformLoginActivity extends DALBaseActivity {
    public static int CHOOSELOGINID;

    //进入手机号码登入验证
    public static final int ENTER_PHONE_LOGIN = 1;
    //进入手机号码动态绑定引导页
    public static final int ENTER_PHONE_NUM_BINDING_GUIDE_VIEW = 4;
    //进入账号登入页
    public static final int ENTER_ACCOUNT_LOGIN = 5;
    //进入手机号码忘记密码页
    public static final int ENTER_PHONE_PWD_FORGET_VIEW = 22;
    //进入账号忘记密码页
    public static final int ENTER_ACCOUNT_PWD_FORGET_VIEW = 23;
    //进入手机号码注册页
    public static final int ENTER_PHONE_NUM_REGISTER_VIEW = 24;
    //facebook登入
    public static final int LOGIN_FACEBOOK = 21;
    //google登入
    public static final int LOGIN_GOOGLE = 20;
    public static final int FIRST_LOGIN_BACK_FROM_CUSTOMER_LOGIN = 7;
    //从绑定引导页返回账号登入页
    public static final int LOGIN_BACK_FROM_GUIDE_VIEW = 6;
    //进入条款页
    public static final int CLAUSE = 28;
    //条款
    public static final int CLAUSE_DETAIL = 14;
    public static final int FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN = 9;
    public static final int LOGIN_BACK_FROM_HT_REGISTER = 10;
    public static final int BACK_FROM_PHONE_NUM_REGISTER = 8;
    public static final int BACK_FROM_PHONE_PWD_FORGET_VIEW = 11;
    public static final int LOGIN_BACK_FROM_FORGET_PWD = 12;
    public static final int LOGIN_BACK_FROM_PIRVACY = 13;
    public static final int BACK_FROM_CLAUSE_DETAIL = 16;
    public static final int BACK_FROM_PHONE_LOGIN = 30;
    public static final int ACTIVITY_FINISH = 15;
    public static int ClauseId = 0;

    /**
     * Filled by hasEmailorMobile with the users read from the local database.
     */
    private List<DALDBUser> list;
    private LinearLayout container;
    /**
     * Set by getActive before any login view is built, because the first-login and choose-login
     * views take them in their constructors.
     */
    boolean isFBLoginBtnShow = false;
    boolean isGoogleLoginBtnShow = false;
    /**
     * One-shot request for initFliper to open on the first-login page even when no stored user has
     * a mobile or email; initFliper clears it once used.
     */
    boolean isAccountLogin = false;
    /**
     * Static, so it outlives this instance; onCreate replaces it before any page view is created,
     * because each view stores the handler it is given.
     */
    private static Handler innerHandler;
    private ViewFlipper mFlipper;

    /**
     * Shared navigation history: the top entry is the page on screen. dispatchKeyEvent and most
     * message cases read it before acting, and ACTIVITY_FINISH clears it.
     */
    public static DALLoginPageStack pageStack;
    /**
     * Wraps the game's listener so this activity can tell whether a login was already reported;
     * null when the game registered none.
     */
    public static DALLoginListener mLoginListener;
    private LinearLayout.LayoutParams rootViewParams;
    private RelativeLayout.LayoutParams flipperparams;
    private DALPhoneRegisterView phoneNumRegisterView;
    private DALResetPasswordView phonePwdForgetView;
    private DALPhoneBindingGuideView phoneNumBindingGuideView;
    private DALAccountLoginView accountLoginView;
    private DALFirstLoginView firstLoginView;
    private DALLoginView dalLoginView;
    private DALForgetPwdView accoutPwdForgetView;
    private DALAccountBindingPhoneView phoneNumBindingView;
    private DALClauseView dalClauseView;
    private DALClauseExhibitionView dalClauseExhibitionView;

    private DALUser mUser;
    /**
     * Set only by the wrapper's onLoginCompleted and read by ACTIVITY_FINISH to decide whether
     * closing counts as a cancel.
     */
    private boolean loginReported;

    /**
     * Reads the cached active JSON into the data center. For each login_info entry, id 5 enables
     * the Facebook button, 6 the Google button, 2 sets isPhoneOpen and 9 sets isEmailOpen.
     * login_area then adds each unseen country_code once and makes any entry with recommend equal
     * to 1 the current code. With two recommended areas, the later one wins.
     */
    private void getActive(){
        try {
            // With no active data, every flag keeps its default and both buttons stay hidden.
            if(!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
                JSONObject activeJsonObject = new JSONObject(DALDataCenter.getInstance().mActiveData);
                DALDataCenter.getInstance().mContactInfo = DALJSONHelper.getString(activeJsonObject, "contact");
                JSONArray jsonArray = DALJSONHelper.getJSONArray(activeJsonObject, "login_info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = DALJSONHelper.getJSONObject(jsonArray, i);

                    int loginId = DALJSONHelper.getInt(jsonObject, "id");
                    if(loginId == 5)
                        isFBLoginBtnShow = true;
                    else if(loginId == 6)
                        isGoogleLoginBtnShow = true;
                    if(loginId== 2)
                        DALDataCenter.getInstance().isPhoneOpen = true;
                    if(loginId== 9)
                        DALDataCenter.getInstance().isEmailOpen = true;
                }
                JSONArray jsonArrayCountry = DALJSONHelper.getJSONArray(activeJsonObject, "login_area");
                for (int i = 0; i < jsonArrayCountry.length(); i++) {
                    JSONObject jsonObject = DALJSONHelper.getJSONObject(jsonArrayCountry, i);
                    if(!DALDataCenter.getInstance().countryCodeList.contains(DALJSONHelper.getString(jsonObject, "country_code"))){
                        DALDataCenter.getInstance().countryCodeList.add(DALJSONHelper.getString(jsonObject, "country_code"));
                    }
                    if(1==DALJSONHelper.getInt(jsonObject, "recommend")){
                        DALDataCenter.getInstance().mCountryCode = DALJSONHelper.getString(jsonObject, "country_code");
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the chosen user to the binding activity, with third set to false, and closes this
     * screen. finish is called directly, so this path reports no cancel and leaves pageStack as it
     * is.
     */
    private void goToPhoneBindingGuideView() {
        Intent intent = new Intent(this, DALPhoneNumBindingActivity.class);
        intent.putExtra("user", mUser);
        intent.putExtra("third", false);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true as soon as any stored user has a non-empty mobile or email. A null or empty
     * list, or users with neither field, gives false. The result decides which page initFliper
     * opens with.
     */
    private boolean hasEmailorMobile() {
        list = DALDBHelper.getInstance().query();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).mobile)) {
                    return true;
                }
                if (!TextUtils.isEmpty(list.get(i).email)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the ViewFlipper from scratch and pushes the chosen entry page onto pageStack
     * without clearing it. For example, a stack of [CHOOSELOGIN] becomes [CHOOSELOGIN, FIRSTLOGIN]
     * when ENTER_PHONE_LOGIN arrives.
     */
    private void initFliper() {
        // Detaches the cached page frames from the old flipper. Without this, adding the same
        // frame to the new flipper would throw, because an Android view can have only one parent.
        if (mFlipper != null) {
            mFlipper.removeAllViews();
        }
        // Fixes the slide direction per call: showNext always slides left, and showPrevious always
        // slides right.
        mFlipper = new ViewFlipper(DALPlatformLoginActivity.this) {
            @Override
            public void showNext() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                        DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_left")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                        DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left")));
                super.showNext();
            }

            @Override
            public void showPrevious() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                        DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slideout_right")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                        DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right")));
                super.showPrevious();
            }
        };
        flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);

        mFlipper.setLayoutParams(flipperparams);
        // setHTFirstLoginView or setLoginView must run before addView. They create the page on
        // first use and place the flipper in container, and getFrameBound is null until createView
        // has run.
        if (hasEmailorMobile()||isAccountLogin) {
            isAccountLogin = false;
            setHTFirstLoginView(false);
            mFlipper.addView(firstLoginView.getFrameBound());
            pageStack.push(DALPlatformLoginActivity.PAGE.FIRSTLOGIN);
        }else {
            setLoginView(false);
            mFlipper.addView(dalLoginView.getFrameBound());
            pageStack.push(DALPlatformLoginActivity.PAGE.CHOOSELOGIN);
        }
        // Applies the slide-left animation pair to the single page just added.
        mFlipper.showNext();

    }

    private void initLoginActivity() {
        initFliper();
    }

    public enum PAGE {
        CHOOSELOGIN,
        FIRSTLOGIN,
        NOTFIRSTLOGIN,
        PHONENUMREGISTER,
        ACCOUNTBINDINGPHONE,
        ACCOUNTBINDINGPHONEGUIDE,
        ACCOUNTLOGIN,
        PHONEPWDFORGET,
        HTCUSTOMERCOMPLETE,
        HTCUSTOMERBINDPHONE,
        HTLOGINREGISTER,
        HTLOGINFORGET,
        HTLOGINREGISTERCOMPLETE,
        HTLOGINBIND,
        DALHONEREGISTER,
        DALHONEVERFYLOGIN,
        DALHONEREGISTERCOMPLETE,
        DALCLAUSE,
        DALCLAUSEDETAIL
    }

    /**
     * Builds a new register view on every call, so fields typed earlier are not kept. The caller
     * pushes PHONENUMREGISTER before calling.
     */
    private void setPhoneNumRegisterView() {
        phoneNumRegisterView = new DALPhoneRegisterView(DALPlatformLoginActivity.this, innerHandler);
        phoneNumRegisterView.createView();
        container.removeAllViews();
        container.addView(phoneNumRegisterView.getFrameBound(), rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this,
                "dal_slidein_left"));
        phoneNumRegisterView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    /**
     * Prefills the account field with the user name of the last user received from a binding-guide
     * message, or an empty string when none arrived.
     */
    private void setAccountLoginView() {
        String phoneNum = mUser != null ? mUser.userName : "";
        accountLoginView = new DALAccountLoginView(DALPlatformLoginActivity.this, innerHandler, phoneNum);
        accountLoginView.createView();
        container.removeAllViews();
        container.addView(accountLoginView.getFrameBound(), rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        accountLoginView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    /**
     * Creates the first-login view only once and reuses its frame afterwards, so its state
     * survives back navigation. isNeedAnim true slides in from the right, as for a return; false
     * slides in from the left.
     */
    private void setHTFirstLoginView(boolean isNeedAnim) {
        if (firstLoginView == null) {
            firstLoginView = new DALFirstLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
        }
        if (firstLoginView.getFrameBound() == null) {
            firstLoginView.createView();

        }
        container.removeAllViews();
        container.addView(mFlipper, rootViewParams);
        Animation anim;
        if(isNeedAnim){
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                    DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right"));
        } else {
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                    DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        }
        firstLoginView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    /**
     * Same lazy reuse as the first-login page. When isNeedAnim is true, the login frame goes
     * straight into container instead of inside the flipper. That only works once the frame has no
     * parent, which BACK_FROM_PHONE_LOGIN ensures by emptying the flipper first.
     */
    private void setLoginView(boolean isNeedAnim) {
        if (dalLoginView == null) {
            dalLoginView = new DALLoginView(DALPlatformLoginActivity.this, innerHandler, isFBLoginBtnShow, isGoogleLoginBtnShow);
        }
        if (dalLoginView.getFrameBound() == null) {
            dalLoginView.createView();

        }
        container.removeAllViews();
        container.addView(mFlipper, rootViewParams);
        Animation anim;
        if(isNeedAnim) {
            container.removeAllViews();
            container.addView(dalLoginView.getFrameBound(), rootViewParams);
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                    DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_right"));
        } else {
            anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this,
                    DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        }
        dalLoginView.getFrameBound().startAnimation(anim);
        anim.start();
    }


    /**
     * Like the register page, each entry creates a fresh view that slides in from the left.
     */
    private void setPhonePwdForgetView() {
        phonePwdForgetView = new DALResetPasswordView(this, innerHandler);
        phonePwdForgetView.createView();
        container.removeAllViews();
        container.addView(phonePwdForgetView.getFrameBound(), rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        phonePwdForgetView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    private void setAccountPwdForgetView() {
        accoutPwdForgetView = new DALForgetPwdView(this, innerHandler);
        accoutPwdForgetView.createView();
        container.removeAllViews();
        container.addView(accoutPwdForgetView.getFrameBound(), rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(DALPlatformLoginActivity.this, DALUtils.getAnimByR(DALPlatformLoginActivity.this, "dal_slidein_left"));
        accoutPwdForgetView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    /**
     * isBackRight is true when returning from the clause detail, so that the page slides in from
     * the right.
     */
    private void showClauseView(boolean isBackRight) {

        dalClauseView = new DALClauseView(this, innerHandler);
        dalClauseView.createView();
        container.removeAllViews();
        container.addView(dalClauseView.getFrameBound(), rootViewParams);
        Animation anim;
        if(isBackRight) {
            anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_right"));
        } else {
            anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
        }
        dalClauseView.getFrameBound().startAnimation(anim);
        anim.start();
    }

    /**
     * Unlike the other show/set methods, this pushes its own stack entry, so the CLAUSE_DETAIL
     * case must not push again.
     */
    private void showClauseDetailView(){
        dalClauseExhibitionView = new DALClauseExhibitionView(this, innerHandler);
        dalClauseExhibitionView.createView();
        container.removeAllViews();
        container.addView(dalClauseExhibitionView.getFrameBound(), rootViewParams);
        Animation anim = AnimationUtils.loadAnimation(this, DALUtils.getAnimByR(this, "dal_slidein_left"));
        dalClauseExhibitionView.getFrameBound().startAnimation(anim);
        anim.start();
        pageStack.push(PAGE.DALCLAUSEDETAIL);
    }

    /**
     * Takes over the back key. On key-down it sends the message matching the top page and always
     * returns true, so the default back handling never runs. Pages not listed, such as
     * ACCOUNTLOGIN, and an empty stack simply swallow the press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pageStack.size() >= 1) {
                switch (pageStack.peek()) {
                    case PHONEPWDFORGET:
                        innerHandler.sendEmptyMessage(BACK_FROM_PHONE_PWD_FORGET_VIEW);
                        break;
                    // On either entry page, back closes the screen through ACTIVITY_FINISH, which
                    // reports a cancel if no login was reported.
                    case CHOOSELOGIN:
                    case FIRSTLOGIN:
                        innerHandler.sendEmptyMessage(ACTIVITY_FINISH);
                        break;
                    case HTLOGINREGISTER:
                        innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_HT_REGISTER);
                        break;
                    case DALCLAUSE:
                        innerHandler.sendEmptyMessage(LOGIN_BACK_FROM_PIRVACY);
                        break;
                    case DALCLAUSEDETAIL:
                        innerHandler.sendEmptyMessage(BACK_FROM_CLAUSE_DETAIL);
                        break;
                    case PHONENUMREGISTER:
                        innerHandler.sendEmptyMessage(BACK_FROM_PHONE_NUM_REGISTER);

                }
            }
            return true;

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: it sets the button flags that the page constructors called from
        // initLoginActivity read.
        getActive();
        String resourceName = "dal_activity_platform_login";
        View rootLoginView = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, resourceName), null);
        rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(rootLoginView);
        container = (LinearLayout) rootLoginView.findViewById(DALUtils.getViewByR(this, "login_container_layout"));

        // pageStack is static and may still hold entries from an earlier instance, so it is
        // emptied here.
        if (pageStack != null) {
            pageStack.clear();
        } else {
            pageStack = new DALLoginPageStack();
        }
        // The pages report a login through mLoginListener; this page notes it, so that closing
        // afterwards reports no cancel.
        final DALLoginListener gameListener = DALDataCenter.getInstance().mLoginListener;
        mLoginListener = gameListener == null ? null : new DALLoginListener() {
            @Override
            public void onLoginCompleted(DALUser user) {
                loginReported = true;
                gameListener.onLoginCompleted(user);
            }

            @Override
            public void onLoginFailed(DALError error) {
                gameListener.onLoginFailed(error);
            }
        };

        // Created on the main thread, so messages from the page views run there after the current
        // event, not synchronously. It is assigned before initLoginActivity because the views
        // store it when they are built.
        innerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After ACTIVITY_FINISH clears the stack, any message still queued is dropped
                // here.
                if (pageStack == null || pageStack.empty()) {
                    return;
                }
                switch (msg.what) {
                    // Reopens the flipper on the first-login page by setting the one-shot flag;
                    // initFliper pushes FIRSTLOGIN on top of the current entries.
                    case ENTER_PHONE_LOGIN:
                        isAccountLogin = true;
                        initFliper();
                        break;
                    case ENTER_PHONE_PWD_FORGET_VIEW:
                        // The top-of-stack guards here and below ignore a repeated tap that would
                        // push the same page twice.
                        if (pageStack.peek() == PAGE.PHONEPWDFORGET) return;
                        pageStack.push(DALPlatformLoginActivity.PAGE.PHONEPWDFORGET);
                        setPhonePwdForgetView();
                        break;
                    case ENTER_ACCOUNT_PWD_FORGET_VIEW:
                        // The account reset page is recorded as PHONEPWDFORGET, so back from it is
                        // handled by BACK_FROM_PHONE_PWD_FORGET_VIEW and returns to the
                        // first-login page.
                        if (pageStack.peek() == PAGE.PHONEPWDFORGET) return;
                        pageStack.push(DALPlatformLoginActivity.PAGE.PHONEPWDFORGET);
                        setAccountPwdForgetView();
                        break;
                    case ENTER_PHONE_NUM_REGISTER_VIEW:
                        if(pageStack.peek() == PAGE.PHONENUMREGISTER) return;
                        pageStack.push(DALPlatformLoginActivity.PAGE.PHONENUMREGISTER);
                        setPhoneNumRegisterView();
                        break;
                    case ENTER_PHONE_NUM_BINDING_GUIDE_VIEW:
                        // msg.obj must carry a DALUser, because goToPhoneBindingGuideView passes
                        // it on to the next activity.
                        mUser = (DALUser) msg.obj;
                        goToPhoneBindingGuideView();
                        break;
                    case ENTER_ACCOUNT_LOGIN:
                        if(pageStack.peek() == PAGE.ACCOUNTLOGIN) return;
                        pageStack.push(DALPlatformLoginActivity.PAGE.ACCOUNTLOGIN);
                        setAccountLoginView();
                        break;
                    case LOGIN_BACK_FROM_GUIDE_VIEW:
                        // Pops the guide entry if it is on top, then shows account login without
                        // pushing an entry for it.
                        if(pageStack.peek() == PAGE.ACCOUNTLOGIN) return;
                        if(pageStack.peek() == PAGE.ACCOUNTBINDINGPHONEGUIDE){
                            pageStack.pop();
                        }
                        setAccountLoginView();
                        break;
                    // Passes the tap to the game's third-party listener and closes. The cancel
                    // report in ACTIVITY_FINISH is skipped, and pageStack is not cleared here.
                    case LOGIN_FACEBOOK:
                        DALThirdPartyLoginListener facebookLoginListener = DALDataCenter.getInstance().mThirdPartyLoginListener;
                        if(facebookLoginListener!= null){
                            facebookLoginListener.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.FackBook);
                        }
                        finish();
                        break;
                    case LOGIN_GOOGLE:
                        DALThirdPartyLoginListener googleLoginListener = DALDataCenter.getInstance().mThirdPartyLoginListener;
                        if(googleLoginListener!= null){
                            googleLoginListener.onLoginButtonClicked(DALThirdPartyLoginListener.DALLoginFrom.Google);
                        }
                        finish();
                        break;
                    // Returns from account login: pops its entry, then slides the reused
                    // first-login page in from the right.
                    case FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN:
                        if(pageStack.peek() == PAGE.FIRSTLOGIN) return;
                        if(pageStack.peek() == PAGE.ACCOUNTLOGIN){
                            pageStack.pop();
                        }
                        setHTFirstLoginView(true);
                        break;
                    case BACK_FROM_PHONE_PWD_FORGET_VIEW:
                        if(pageStack.peek()==PAGE.FIRSTLOGIN) return;
                        if(pageStack.peek() == PAGE.PHONEPWDFORGET){
                            pageStack.pop();
                        }
                        setHTFirstLoginView(true);
                        break;
                    // Pops the reset entry but returns to the account login page instead of first
                    // login.
                    case LOGIN_BACK_FROM_FORGET_PWD:
                        if(pageStack.peek()==PAGE.FIRSTLOGIN) return;
                        if(pageStack.peek() == PAGE.PHONEPWDFORGET){
                            pageStack.pop();
                        }
                        setAccountLoginView();
                        break;
                    // Leaves the clause page by stepping the flipper back, popping DALCLAUSE and
                    // showing the first-login page with the left slide.
                    case LOGIN_BACK_FROM_PIRVACY:
                        if(pageStack.peek()==PAGE.CHOOSELOGIN) return;
                        mFlipper.showPrevious();
                        if(pageStack.peek() == PAGE.DALCLAUSE){
                            pageStack.pop();
                        }
                        setHTFirstLoginView(false);
                        break;
                    case ACTIVITY_FINISH:
                        // Closing without having reported a login (a reset, the close button, back)
                        // reports a cancel through onLoginFailed before finishing; a login sends
                        // this too, after reporting itself.
                        if (mLoginListener != null && !loginReported) {
                            mLoginListener.onLoginFailed(DALError.getLoginCancelError());
                        }
                        // The stack is cleared after finish, so handleMessage ignores anything
                        // already queued behind this message.
                        finish();
                        pageStack.clear();
                        break;
                    // Example: a flow that opened on first login has the stack [FIRSTLOGIN].
                    // Popping leaves it empty, so CHOOSELOGIN is pushed, giving [CHOOSELOGIN]. A
                    // flow reached by ENTER_PHONE_LOGIN already has CHOOSELOGIN beneath and keeps
                    // the single entry.
                    case BACK_FROM_PHONE_LOGIN:
                        if(pageStack.peek() == PAGE.CHOOSELOGIN) return;
                        if(pageStack.peek() == PAGE.FIRSTLOGIN){
                            pageStack.pop();
                        }
                        // A flow that opened on the first-login page has no choose-login entry
                        // beneath it.
                        if(pageStack.empty()) pageStack.push(PAGE.CHOOSELOGIN);
                        // Frees the cached frames from the flipper so that setLoginView(true) can
                        // add the login frame directly to container.
                        if(mFlipper!=null) mFlipper.removeAllViews();
                        setLoginView(true);
                        break;
                    case BACK_FROM_CLAUSE_DETAIL:
                        // Pops the detail entry, then rebuilds the clause page with the right
                        // slide. DALCLAUSE stays on the stack for the next back press.
                        if(pageStack.peek() == PAGE.DALCLAUSE) return;
                        mFlipper.showPrevious();
                        if(pageStack.peek() == PAGE.DALCLAUSEDETAIL){
                            pageStack.pop();
                        }
                        showClauseView(true);
                        break;
                    // Has no top-of-stack guard, so a repeated message opens another detail page
                    // and pushes another entry.
                    case CLAUSE_DETAIL:
                        showClauseDetailView();
                        break;
                    case BACK_FROM_PHONE_NUM_REGISTER:
                        if(pageStack.peek() == PAGE.FIRSTLOGIN) return;
                        if(pageStack.peek() == PAGE.PHONENUMREGISTER){
                            pageStack.pop();
                        }
                        mFlipper.showPrevious();
                        setHTFirstLoginView(true);
                        break;
                    // Pushed after showClauseView, so the stack reads DALCLAUSE only once the
                    // clause page is on screen.
                    case CLAUSE:
                        showClauseView(false);
                        pageStack.push(PAGE.DALCLAUSE);
                        break;
                    default:
                        break;
                }
            }
        };
        // Runs last, because initFliper needs container, pageStack and innerHandler to be set.
        initLoginActivity();
    }

    /**
     * Drops the flipper reference only. pageStack, innerHandler and mLoginListener are static and
     * keep their values until the next onCreate replaces or clears them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFlipper != null) {
            mFlipper = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

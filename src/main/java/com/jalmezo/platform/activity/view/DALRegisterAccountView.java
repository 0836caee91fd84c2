/*
 * Drives the account sign-up screen inside the login activity. createView inflates a base frame,
 * puts a ViewFlipper in its container and shows the registration form. The register button checks
 * the name and password locally, then posts them to user/reg. On success it stores the returned
 * user, saves a screen snapshot and sends ENTER_REGISTER_COMPLETE to ownHandler, which pushes a
 * page onto the activity's page stack and flips to a completion page showing the credentials. The
 * enter button there posts the same credentials to user/login and, on success, notifies the
 * activity's login listener and asks the activity handler to finish.
 */
package com.jalmezo.platform.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALRegisterParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 注册账号页面
 * <p>
 */
@SuppressLint("InflateParams")
public class DALRegisterAccountView {

    /**
     * Root view, inflated once by createView and returned by getFrameBound; it is null until
     * createView runs.
     */
    private View baseView;
    private View registerView;
    /**
     * Completion page, inflated on the first ENTER_REGISTER_COMPLETE and then reused, with its
     * texts and click listener set again on each build.
     */
    private View registerCompleteView;
    private DALPlatformLoginActivity context;
    private LinearLayout container;
    private ViewFlipper mFlipper;
    private RelativeLayout.LayoutParams flipperparams;
    /**
     * Belongs to the activity; it receives LOGIN_BACK_FROM_HT_REGISTER from the back button and
     * ACTIVITY_FINISH after a successful login.
     */
    private Handler activityHandler;
    private Handler ownHandler;
    /**
     * Set only after a successful register reply; buildRegisterComplete displays these values and
     * doLoginAndEnterGame sends them, so both depend on that reply having arrived first.
     */
    private String mUserName;
    private String mPassWord;

    public View getFrameBound() {
        return baseView;
    }

    public Handler getOwnHandler() {
        return ownHandler;
    }

    /**
     * 进入注册完成页
     */
    public final int ENTER_REGISTER_COMPLETE = 3;
    public final int LOGIN_VIEW_BACK_FROM_HT_REGISTER_VIEW = 7;
    /**
     * Starts true so the completion page shows the normal save hint; each successful registration
     * overwrites it with the snapshot result.
     */
    private boolean isSaved = true;
    private ProgressDialog mProgressDialog = null;

    public DALRegisterAccountView(DALPlatformLoginActivity context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
        // Created without a Looper argument, so messages are handled on the thread that constructs
        // this view.
        this.ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ENTER_REGISTER_COMPLETE) {
                    // Guards against a repeated ENTER_REGISTER_COMPLETE: when the completion page
                    // is already on top of the stack, pushing it and flipping again would
                    // duplicate the entry.
                    if (DALPlatformLoginActivity.pageStack.peek() == DALPlatformLoginActivity.PAGE.HTCUSTOMERCOMPLETE) {
                        return;
                    }
                    DALPlatformLoginActivity.pageStack.push(DALPlatformLoginActivity.PAGE.HTCUSTOMERCOMPLETE);
                    buildRegisterComplete();
                    // The completion view is reused, so it is added only while it has no parent;
                    // adding a view that already has a parent throws.
                    if (registerCompleteView.getParent() == null) {
                        mFlipper.addView(registerCompleteView);
                    }
                    mFlipper.showNext();
                }
            }
        };
    }

    /**
     * 创建视图
     */
    public void createView() {
        if (baseView == null) {
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"), null);
        }
        // The container is looked up again on each call because initFliper detaches the previous
        // flipper from it and attaches a new one.
        container = (LinearLayout) baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
        initFliper();
    }

    /**
     * 初始化
     */
    private void initFliper() {
        //创建ViewFliper组件;
        if (mFlipper != null) {
            // registerView is reused across calls, so it must be detached from the old flipper
            // before initFliper adds it to the new one; otherwise addView throws. The old flipper
            // leaves the container.
            mFlipper.removeAllViews();
            container.removeView(mFlipper);
        }
        // The overrides set the slide direction on each call: moving forward slides to the left,
        // moving back slides to the right.
        mFlipper = new ViewFlipper(context) {
            @Override
            public void showNext() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_left")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_left")));
                super.showNext();
            }

            @Override
            public void showPrevious() {
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slideout_right")));
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(context, DALUtils.getAnimByR(context, "dal_slidein_right")));
                super.showPrevious();
            }
        };
        flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
        mFlipper.setLayoutParams(flipperparams);

        container.addView(mFlipper);
        buildRegisterView();
        // With the register page as the only child, the following showNext wraps around to that
        // same child, so the form stays displayed; once the completion page is added, the next
        // showNext moves to it.
        mFlipper.addView(registerView);

        //翻转到注册页;
        mFlipper.showNext();
    }

    private void buildRegisterView() {
        if (registerView == null) {
            registerView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_platform_register_view"), null);
        }

        // Both fields are captured as finals so the register listener reads their current text at
        // the moment of the tap.
        final EditText userName = (EditText) registerView.findViewById(DALUtils.getViewByR(context, "ht_register_account_et"));
        final EditText loginPassworded = (EditText) registerView.findViewById(DALUtils.getViewByR(context, "ht_register_password_et"));

        /**
         * button 注册时切换回登录页 ，记录切换来到登录页的句柄，由父窗口决定显示哪个页面
         */
        Button backButton = (Button) registerView.findViewById(DALUtils.getViewByR(context, "ht_register_back"));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only signals the activity; which page appears next is left to the activity's
                // handler.
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_HT_REGISTER);
            }
        });

        /**
         * 完成注册
         */
        Button button = (Button) registerView.findViewById(DALUtils.getViewByR(context, "ht_register_btn"));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginPassworded.getWindowToken(), 0); //强制隐藏键盘

                // Registration runs only from this click, so validation and the request always
                // happen together here.
                checkRegisterInputPrams(userName,loginPassworded,context);
            }
        });
    }

    private void buildRegisterComplete() {
        if (registerCompleteView == null) {
            registerCompleteView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_customer_register_enter_view"), null);
        }

        //显示注册成功的用户名 和密码;
        TextView userTextView = (TextView) registerCompleteView.findViewById(DALUtils.getViewByR(context, "dal_uname_tv"));
        TextView passWordTextView = (TextView) registerCompleteView.findViewById(DALUtils.getViewByR(context, "dal_upw_tv"));
        // The text is rebuilt on each build, so a second registration in the same session shows
        // the newer name and password.
        userTextView.setText(DALUtils.getStringByR(context, "dal_account") + mUserName);
        passWordTextView.setText(DALUtils.getStringByR(context, "dal_pwd") + mPassWord);

        TextView save_photoTextView = (TextView) registerCompleteView.findViewById(DALUtils.getViewByR(context, "ht_save_photo_tv"));
        // A false value means the snapshot was not saved; the hint then switches to the failure
        // text in red.
        if (!isSaved) {
            save_photoTextView.setText(DALUtils.getStringByR(context, "dal_save_false"));
            save_photoTextView.setTextColor(Color.RED);
        } else {
            save_photoTextView.setText(DALUtils.getStringByR(context, "dal_save_photo"));
            save_photoTextView.setTextColor(Color.parseColor("#888888"));
        }

        //注册完成后立即进入游戏
        Button enterGameButton = (Button) registerCompleteView.findViewById(DALUtils.getViewByR(context, "customer_login_enter"));
        // A new listener replaces the old one each time the page is rebuilt.
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoginAndEnterGame();
            }
        });
    }

    /**
     * 检测注册时输入的账号和密码是否正确
     * @param userEt 用户名输入框
     * @param passwordEt 密码输入框
     * @param context 上下文对象
     */
    private void checkRegisterInputPrams(EditText userEt, EditText passwordEt, final Context context) {
        // The checks run in a fixed order and stop at the first failure with a single toast: empty
        // name, empty password, first character, allowed characters, name length, then password
        // length. For example, "1abc" fails the first-letter check, "ab" passes both character
        // checks but fails the 4 to 16 length, and the password "12345" fails the 6 to 16 length.
        String userName = userEt.getText().toString();
        String password = passwordEt.getText().toString();

        /*用户名和密码不能为空值*/
        if (DALUtils.isNullOrEmpty(userName)) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_cannot_null"));
            return;
        }

        if (DALUtils.isNullOrEmpty(password)){
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
            return;
        }

        /**
         * 用户名以字母开头，由字母、数字、下划线、点和连字符组成
         */
        if (!userName.matches("^[a-zA-Z]{1}.{0,}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_start_with_letter"));
            return;
        }

        // Only ASCII letters, digits, underscore, dot and hyphen pass; "a b" fails here because of
        // the space.
        if (!userName.matches("^[a-zA-Z0-9_.-]{1,}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_letter_with_number"));
            return;
        }


        if (!userName.matches("^.{4,16}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_length"));
            return;
        }

        if (!password.matches("^.{6,16}$")) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_length"));
            return;
        }

        // The dialog is shown before the request and dismissed in both the failure and completion
        // callbacks.
        showProgressDialog(DALUtils.getStringByR(context, "dal_is_registering"));

        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);

        final String url = DALDataCenter.getInstance().getApiURL() + "user/reg";
        DALRegisterParser mParser = new DALRegisterParser();
        mParser.post(url, map, new DALRequestListener() {
            @Override
            public void onFailed(DALError dalError) {
                dismissProgressDialog();
                DALUtils.doShowToast(context, dalError.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                dismissProgressDialog();
                if (entity.isCompleted) {
                    DALUser user = (DALUser) entity.object;
                    // The returned user goes into the data center and, when it is not null, into
                    // the local database before the rest of the success steps.
                    DALDataCenter.getInstance().mUser = user;
                    if (user != null) {
                        DALDBHelper.getInstance().update(new DALDBUser(), user);
                    }

                    DALNotificationCenter.getInstance().postNotification("HTP_USER_REGISTER", user.userId);
                    // The snapshot file is named from the user's id and name, so id 42 with name
                    // "alice" gives "42_alice.png"; the boolean result drives the save hint on the
                    // completion page.
                    isSaved = DALUtils.snapshoot((Activity) context, user.userId + "_" + user.userName + ".png");
                    // The credentials are stored before the message is sent because the handler
                    // builds the completion page from them.
                    mUserName = userName;
                    mPassWord = password;
                    ownHandler.sendEmptyMessage(ENTER_REGISTER_COMPLETE);
                } else {
                    DALUtils.doShowToast(context, entity.message);
                }
            }
        });
    }

    /**
     * 登录和跳转到游戏页面
     */
    private void doLoginAndEnterGame() {
        // Uses the credentials kept from registration rather than the form fields, so edits made
        // to the form afterwards are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("username", mUserName);
        map.put("password", mPassWord);

        String url = DALDataCenter.getInstance().getApiURL() + "user/login";
        DALLoginParser loginParser = new DALLoginParser();
        loginParser.post(url, map, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                dismissProgressDialog();
                DALUtils.doShowToast(context, error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                dismissProgressDialog();

                if (entity.isCompleted) {
                    DALUser user = (DALUser) entity.object;
                    DALDataCenter.getInstance().mUser = user;
                    if (user != null) {
                        DALDBHelper.getInstance().update(new DALDBUser(), user);
                    }

                    // The listener is a static field on the activity and may be unset; when it is,
                    // login still completes without a callback.
                    if (DALPlatformLoginActivity.mLoginListener != null) {
                        DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
                    }
                    if (activityHandler != null) {
                        // Sent after the listener call, so the login result is delivered before
                        // the activity is asked to finish.
                        activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
                    }
                } else {
                    DALUtils.doShowToast(context, entity.message);
                }
            }
        });
    }

    private void showProgressDialog(String message) {
        if (!context.isFinishing()) {
            // The dialog is created once and then reused. The message and cancel settings are
            // applied only at creation, so later calls keep showing the first message.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Neither the back key nor an outside touch closes it, so it stays up until
                // dismissProgressDialog runs.
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Skipped while the activity is finishing; the isShowing check makes repeated calls
        // harmless.
        if (!context.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}

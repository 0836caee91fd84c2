/*
 * Resumes the most recently saved account without asking for credentials, and falls back to the
 * full login screen when it cannot. onCreate first copies login options and country codes from the
 * activation JSON into DALDataCenter, then loads the last stored DALDBUser. A user with a login
 * token gets a welcome popup near the top of the screen; anyone else is sent straight to
 * DALPlatformLoginActivity. Three seconds after the popup is posted, a token-only account is
 * logged in through the popup's dismiss listener, while an account with a stored password goes
 * through the name and password request. Flag_Switch is the shared state that stops either path
 * from completing the login once the user chose to switch accounts.
 */
package com.jalmezo.platform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.s.core.common.SLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALQuickLoginActivity extends DALBaseActivity {

    private Context mContext;
    /**
     * Copied from DALDataCenter in onCreate, but both request callbacks notify DALDataCenter's
     * listener directly rather than this field.
     */
    public static DALLoginListener mLoginListener;
    private RelativeLayout Container;
    /**
     * Starts as an empty record so showDailog always has an object to read; initData replaces it
     * with the last row the database returns.
     */
    private DALDBUser local_user = new DALDBUser();
    /**
     * Set when the user picks another account or the screen is destroyed, and checked by the
     * dismiss listener and both request callbacks so that a switch stops the automatic login; the
     * 3-second timer clears it just before its own dismiss.
     */
    private boolean Flag_Switch = false;
    private PopupWindow mPopupWindow;
    private View mRelative;
    private ProgressDialog mProgressDialog = null;
    private TextView accountTv;
    private TextView switchBT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActive();
        mContext = this;
        mLoginListener = DALDataCenter.getInstance().mLoginListener;

        //整个界面容器
        Container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        Container.setLayoutParams(lp);
        // Half-transparent black backdrop behind the popup, with alpha 0x80, which is 128 of 255.
        Container.setBackgroundColor(Color.parseColor("#80000000"));
        setContentView(Container);
        initData();
        // With no saved account initData has already handed over to the login screen.
        if (!isFinishing()) {
            showDailog();
        }

    }

    /**
     * Reads the activation JSON held in DALDataCenter and writes the contact info, the enabled
     * login methods and the country codes back into DALDataCenter; nothing happens when that data
     * is null or empty.
     */
    private void getActive() {
        if (!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
            try {
                JSONObject jsonObject = new JSONObject(DALDataCenter.getInstance().mActiveData);
                DALDataCenter.getInstance().mContactInfo = DALJSONHelper.getString(jsonObject,"contact");
            //登录方式
                JSONArray mLogInfoList = DALJSONHelper.getJSONArray(jsonObject,"login_info");
                // Each entry's id turns on one login method: id 2 sets isPhoneOpen and id 9 sets
                // isEmailOpen. Other ids change nothing, and no flag is turned off here.
                for (int i = 0;i < mLogInfoList.length();i++) {
                    JSONObject object = DALJSONHelper.getJSONObject(mLogInfoList,i);
                    int id = DALJSONHelper.getInt(object,"id");
                    if (id == 2) {
                        DALDataCenter.getInstance().isPhoneOpen = true;
                    }
                    if (id == 9) {
                        SLog.i("有邮箱登录方式");
                        DALDataCenter.getInstance().isEmailOpen = true;
                    }
                }

            //地区
                JSONArray mAreaList = DALJSONHelper.getJSONArray(jsonObject,"login_area");
                for (int i = 0;i < mAreaList.length();i++){
                    JSONObject object = DALJSONHelper.getJSONObject(mAreaList,i);
                    // Each code is added once, so a code repeated in login_area or already in the
                    // list from an earlier call is skipped.
                    if (!DALDataCenter.getInstance().countryCodeList.contains(DALJSONHelper.getString(object,"country_code"))) {
                        DALDataCenter.getInstance().countryCodeList.add(DALJSONHelper.getString(object,"country_code"));
                    }
                    // When several areas have recommend set to 1, the last of them in the array
                    // becomes mCountryCode.
                    if (1 == DALJSONHelper.getInt(object,"recommend")) {
                        DALDataCenter.getInstance().mCountryCode = DALJSONHelper.getString(object,"country_code");
                    }
                }

            } catch (JSONException e) {
                // The exception ends parsing where it occurred; values already written to
                // DALDataCenter stay as they are.
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        List<DALDBUser> dbUsers = DALDBHelper.getInstance().query();
        // The last element of the query result is treated as the most recent account, so with
        // three rows the one at index 2 is used.
        if (dbUsers != null && dbUsers.size() != 0) { // 读取最后一条数据
            local_user = dbUsers.get(dbUsers.size() - 1);
        } else {
            goToLoginActivity();
        }
    }

    private void showDailog() {
        // An account without a login token cannot use quick login, so it goes to the full login
        // screen.
        if (DALUtils.isNullOrEmpty(local_user.getLtoken())) {
            goToLoginActivity();
            return;
        } else {
            if (mRelative == null) {
                mRelative = getLayoutInflater().inflate(DALUtils.getLayoutByR(mContext, "dal_quick_login_view"), null);
            }
            accountTv = (TextView) mRelative.findViewById(DALUtils.getViewByR(mContext, "dal_quick_title"));
            // The greeting uses the account field and falls back to userName only when account is
            // null or empty.
            if(!DALUtils.isNullOrEmpty(local_user.account)){
                accountTv.setText(DALUtils.getStringByR(mContext,"dal_welcome_back") + local_user.account);
            }else{
                accountTv.setText(DALUtils.getStringByR(mContext,"dal_welcome_back") + local_user.userName);
            }

            switchBT = (TextView) mRelative.findViewById(DALUtils.getViewByR(mContext, "dal_quick_switch_bt"));
            switchBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set before dismiss, because dismissing runs the listener
                    // below, which would otherwise start a quick login.
                    Flag_Switch = true;
                    mPopupWindow.dismiss();
                    goToLoginActivity();
                }
            });
            setAssetsFont(accountTv, "FZZY_GBK.TTF");
            setAssetsFont(switchBT, "FZZY_GBK.TTF");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The popup is two thirds of the screen width, so 720 pixels on a 1080-pixel-wide
            // display, and as tall as its content.
            mPopupWindow = new PopupWindow(mRelative, metrics.widthPixels * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(DALUtils.getStyleByR(mContext, "QuickLoginAnimation"));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismiss not caused by a switch, including the one from the 3-second
                    // timer, starts the token login with the saved user name.
                    if (!Flag_Switch) {
                        doQuickLogin(local_user.userName);
                    }
                }
            });

            Rect frame = new Rect();
            final View decoreView = getWindow().getDecorView();
            decoreView.getWindowVisibleDisplayFrame(frame);
            // frame.top is the first row of the window area not covered by system decorations, so
            // the popup starts 50 pixels below it.
            final int windowY = frame.top + 50;
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If showing the popup throws, the user is sent to the full login
                            // screen instead.
                            mPopupWindow.showAtLocation(decoreView, Gravity.TOP, 0, windowY);

                        } catch (Exception e) {
                            goToLoginActivity();
                        }

                    }
                },100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A token-only account (no password, but ltime and ltoken present) is
                            // logged in by dismissing the popup, which fires the quick login. An
                            // account with a stored name and password uses doLoginGame, and the
                            // popup stays up until onDestroy closes it. If neither holds, nothing
                            // happens until the user switches accounts.
                            if (DALUtils.isNullOrEmpty(local_user.password) && !DALUtils.isNullOrEmpty(local_user.ltime) && !DALUtils.isNullOrEmpty(local_user.ltoken)) {
                                // Cleared so that the dismiss listener treats this dismiss as a
                                // login rather than a switch.
                                Flag_Switch = false;
                                mPopupWindow.dismiss();
                            } else if (!DALUtils.isNullOrEmpty(local_user.password) && !DALUtils.isNullOrEmpty(local_user.userName)) {
                                doLoginGame();
                            }
                        }catch (Exception e){
                            goToLoginActivity();
                        }

                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 快速登录
    private void doQuickLogin(String local_user_name) {

        if (DALUtils.isNullOrEmpty(local_user_name)) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_account_cannot_null"));
            goToLoginActivity();
        } else {
            showProgressDialog(DALUtils.getStringByR(this,"dal_is_logining"));

            Map<String, String> params = new HashMap<>();
            // The request sends the saved uid, user name, ltime and token, while the argument is
            // only checked for emptiness.
            params.put("uid",local_user.userId);
            params.put("username",local_user.userName);
            params.put("ltime",local_user.ltime);
            params.put("qltoken",local_user.ltoken);

            String url = DALDataCenter.getInstance().getApiURL() + "user/quicklogin";
            DALLoginParser parser = new DALLoginParser();
            parser.post(url, params, new DALRequestListener() {
                @Override
                public void onCompleted(DALHttpEntity entity) {
                    dismissProgressDialog();
                    // A successful response that arrives after the switch button is ignored,
                    // leaving the login screen that the switch opened in charge.
                    if (entity.isCompleted) {
                        if (Flag_Switch) // 已经点击了切换账号按钮
                            return;

                        DALUser user = (DALUser) entity.object;
                        // The third-party flag is taken from the saved record and overrides
                        // whatever the parsed user holds.
                        user.setIsThird(local_user.getIsThird());

                        // The returned user becomes the session user and, when not null, is stored
                        // through DALDBHelper.update before the listener is told and the screen
                        // closes.
                        DALDataCenter.getInstance().mUser = user;
                        if (user != null) {
                            /**
                             * -------------- 保存自动登录状态
                             */
                            DALDBHelper.getInstance().update(new DALDBUser(), user);
                        }
                        DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
                        finish();
                    } else {

                        // A rejected login shows the server message and falls back to the full
                        // login screen.
                        DALUtils.doShowToast(mContext, entity.message);
                        goToLoginActivity();
                    }
                }

                @Override
                public void onFailed(DALError error) {
                    dismissProgressDialog();
                    DALUtils.doShowToast(mContext, error.message);
                    goToLoginActivity();
                }
            });
        }

    }

    // 使用账号密码正常登录
    private void doLoginGame() {
        String user_name = local_user.userName;
        String password = local_user.password;

        if (DALUtils.isNullOrEmpty(user_name)) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_account_cannot_null"));
            goToLoginActivity();
        } else if (DALUtils.isNullOrEmpty(password)) {
            DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_pwd_cannot_null"));
            goToLoginActivity();
        } else {
            // Unlike doQuickLogin, this request shows no progress dialog, and the popup stays on
            // screen while it runs.
            Map<String, String> params = new HashMap<>();
            params.put("username", user_name);
            params.put("password", password);


            String url = DALDataCenter.getInstance().getApiURL() + "user/login";

            DALLoginParser parser = new DALLoginParser();
            parser.post(url, params, new DALRequestListener() {
                @Override
                public void onCompleted(DALHttpEntity entity) {
                    // Same completion rules as the quick login: a switch makes a success a no-op,
                    // and a rejection goes to the full login screen. The third-party flag is not
                    // copied here.
                    if (entity.isCompleted) {
                        if (Flag_Switch) // 已经点击了切换账号按钮
                            return;
                        DALUser user = (DALUser) entity.object;
                        DALDataCenter.getInstance().mUser = user;
                        if (user != null) {
                            /**
                             * -------------- 保存自动登录状态 --------------
                             */
                            DALDBHelper.getInstance().update(new DALDBUser(), user);
                        }
                        DALDataCenter.getInstance().mLoginListener.onLoginCompleted(user);
                        finish();
                    } else {

                        DALUtils.doShowToast(mContext, entity.message);
                        goToLoginActivity();
                    }
                }

                @Override
                public void onFailed(DALError error) {
                    DALUtils.doShowToast(mContext, error.message);
                    goToLoginActivity();
                }
            });
        }
    }

    // 跳转到登录界面
    private void goToLoginActivity() {
        // This screen finishes after starting the login screen, so pressing back there does not
        // return here.
        Intent intent = new Intent(this, DALPlatformLoginActivity.class);
        startActivity(intent);
        finish();
    }

    // 设置字体样式
    private void setAssetsFont(TextView textView, String font) {
        // Fonts are loaded from the fonts folder in assets; createFromAsset throws if the file is
        // missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
        textView.setTypeface(typeface);
    }

    // 设置字体样式
    private void setAssetsFont(Button button, String font) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
        button.setTypeface(typeface);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed; repeated events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true; // 忽略返回键
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // A popup still up (the name and password login finishes under it) closes with the screen,
        // without the quick login its dismiss would start.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            Flag_Switch = true;
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     *  ProgressDialog工具
     */
    private void showProgressDialog(String message) {
        // The dialog is built once, so its message comes from the first call and later calls only
        // show it again. Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // The checks let a late or repeated callback call this without touching a finishing window
        // or a dialog that was never shown.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

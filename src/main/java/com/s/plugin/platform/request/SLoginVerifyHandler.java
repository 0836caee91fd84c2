/*
 * Drives the login check from request to result: the constructor starts a POST to "login" with a
 * progress dialog. The reply becomes an SLoginVerify, and the handler picks one of three routes:
 * report success, show the activation-code dialog, or show a code-specific alert whose buttons
 * report to the listener. The anonymous callbacks share isRetried, loginVerify and
 * _activateCodeEditText. loginVerify is always set before any dialog that reads it is shown.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SLoginVerifyHandler extends SProgressDialogHandler {
    private final static int ERROR_REQUEST_FAILED = -1;
    /**
     * Set when the retry button is tapped, so a second network failure goes straight to the
     * listener; at most one retry is offered.
     */
    private boolean isRetried;
    private Map<String, String> params;
    private SLoginVerifyListener loginVerifyListener;
    private SLoginVerify loginVerify;
    /**
     * The input field shared by activation dialogs. It is set to null after each confirm tap so
     * the next dialog builds a new one instead of reusing a view already placed in a closed
     * dialog.
     */
    private EditText _activateCodeEditText;


    /**
     * Preferences file and key that record whether the platform-protect dialog has been shown on
     * this device.
     */
    private final static String SPPP_SP_NAME = "_sppp_name_";

    private final static String SPPP_KEY = "_sppp_key_";


    /**
     * The request starts at construction time, and every callback dereferences the listener, so it
     * must not be null.
     */
    public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener listenner) {
        super(context);
        this.params = params;
        this.loginVerifyListener = listenner;
        asyncExecute();
    }

    private void asyncExecute() {
        this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        SHttpUtils.requestWithPath(this.getContext(),
                SHttpUtils.METHOD_POST,
                "login",
                this.params,
                new SRequestListenner() {
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                // Example: the first failure shows a dialog with a "retry" button. Tapping it sets
                // isRetried and sends the request again; a second failure reports
                // SErrorPlatform.getLoginFailure().
                if (!isRetried) {
                    showDialog(ERROR_REQUEST_FAILED, SLanguage.getInstance().getLocalizedString("hint"), msg);
                } else {
                    loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                }
            }

            @Override
            public void onSuccess(String jsonString) {
                dismissProgressDialog();

                loginVerify = new SLoginVerify(jsonString);
                if (loginVerify.success) {

                    //先校验是否返回了激活码相关信息
                    SLoginVerify.SLoginActivate activate = loginVerify.activate;
                    // Activation takes precedence: with status 1 the success callback waits until
                    // the code is accepted, and cancelling ends in onActivateCanceled instead.
                    if (null != activate && 1 == activate.status) {
                        showActivate(activate);
                    } else {
                        loginVerifyListener.onLoginVerifySuccess(loginVerify);
                    }
                } else {
                    if (SLoginVerify.LOGIN_TOKEN_TIME_OUT == loginVerify.code) {
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, "登录token超时"));
                    }else if(SLoginVerify.LOGIN_PLATFORM_PROTECT == loginVerify.code){
                        SharedPreferences shared = getContext().getSharedPreferences(SPPP_SP_NAME, Context.MODE_PRIVATE);
                        boolean isDialogShowed = shared.getBoolean(SPPP_KEY, false);
                        // The dialog shows if it has never been shown, if popout_type is 1 or if
                        // the cancel action is not 0. Example: flag set, popout_type 0 and cancel
                        // action 0 gives success with no dialog. If the flag is set, popout_type
                        // is 0 and the action is non-zero, the dialog still shows.
                        if(!isDialogShowed || loginVerify.platformProtect.showMessageBox || 0 != loginVerify.platformProtect.cancelAction){
                            showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
                            SharedPreferences.Editor editor = shared.edit();
                            editor.putBoolean(SPPP_KEY, true);
                            // commit writes synchronously, so the flag is saved before any button
                            // can be tapped.
                            editor.commit();
                        }else if(0 == loginVerify.platformProtect.cancelAction){
                            loginVerifyListener.onLoginVerifySuccess(loginVerify);
                        }
                    } else {
                        // The limit and new-version dialogs report the result when tapped.
                        if (SLoginVerify.LOGIN_LIMIT != loginVerify.code && SLoginVerify.LOGIN_LIMIT_NO_EXIT != loginVerify.code
                                && SLoginVerify.LOGIN_NEW_VERSION != loginVerify.code) {
                            loginVerifyListener.onLoginVerifyFailure(new SError(loginVerify.code, loginVerify.message));
                        }
                        // For codes other than the three above, failure has already been reported;
                        // the dialog is only informational, because its confirm tap falls to the
                        // default branch.
                        showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
                    }
                }
            }
        });
    }

    private void exitApp() {
        // Finishes the Activity, then System.exit(0) ends the whole process, so nothing after this
        // call runs.
        Activity activity = (Activity) getContext();
        if (null != activity) {
            activity.finish();
        }
        System.exit(0);
    }

    private void requestActivate(String activateCode) {
        this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("cardno", activateCode);
        // Uses the user parsed from the login reply, so it relies on uid and puid having been
        // present.
        postParams.put("puid", loginVerify.user.platformUserId);
        postParams.put("uid", loginVerify.user.userId);
        SHttpUtils.requestWithPath(getContext(),
                SHttpUtils.METHOD_POST,
                "activate",
                postParams,
                new SRequestListenner() {
            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                SUtils.showToast(getContext(), msg);
                // On a network failure or a rejected code, the message is toasted and the dialog
                // reopens; the loop ends only on acceptance or cancel.
                showActivate(loginVerify.activate);
            }

            @Override
            public void onSuccess(String jsonString) {
                dismissProgressDialog();
                // Only the base entity's success flag is checked; the listener then gets the
                // original login result, not this reply.
                SHttpEntityBase httpEntityBase = new SHttpEntityBase(jsonString);
                if (httpEntityBase.success) {
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                } else {
                    SUtils.showToast(getContext(), httpEntityBase.message);
                    showActivate(loginVerify.activate);
                }
            }
        });
    }

    private void showActivate(final SLoginVerify.SLoginActivate activate) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int type) {
                switch (type) {
                    // Cancel opens the optional URL, then reports onActivateCanceled; neither
                    // success nor failure is sent.
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialogInterface.dismiss();
                        if (!TextUtils.isEmpty(activate.url)) {
                            SUtils.openURL(getContext(), activate.url);
                        }
                        loginVerifyListener.onActivateCanceled();
                    }
                    break;
                    case DialogInterface.BUTTON_POSITIVE: {
                        String activateCode = _activateCodeEditText.getText().toString();
                        if (null == activateCode || 0 >= activateCode.length()) {
                            SUtils.showToast(getContext(), "激活码输入不能为空");
                            // The button has closed this dialog; ask again with a new field.
                            _activateCodeEditText = null;
                            showActivate(activate);
                            return;
                        } else {
                            dialogInterface.dismiss();
                            _activateCodeEditText = null;
                            requestActivate(activateCode);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // Reuses the field only while it has not been cleared by a confirm tap.
        if (null == _activateCodeEditText) {
            _activateCodeEditText = new EditText(getContext());
            _activateCodeEditText.setMaxLines(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activate.title);
        builder.setMessage(activate.message);
        builder.setView(_activateCodeEditText);
        // Not cancelable, so the back key cannot dismiss it and a button must be chosen.
        builder.setCancelable(false);
        // The localized labels are used only when a title is null; SLoginVerify fills defaults for
        // missing keys.
        builder.setPositiveButton((null == activate.confirmTitle?SLanguage.getInstance().getLocalizedString("confirm"):activate.confirmTitle), onClickListener);
        builder.setNegativeButton((null == activate.cancelTitle?SLanguage.getInstance().getLocalizedString("cancel"):activate.cancelTitle), onClickListener);
        builder.show();
    }

    private void showDialog(final int code, final String title, final String message) {
        String confirmText = SLanguage.getInstance().getLocalizedString("confirm");
        // The code chooses both the confirm label and what tapping confirm does; the limit codes
        // keep the plain "confirm" label.
        switch (code) {
            case ERROR_REQUEST_FAILED: {
                confirmText = SLanguage.getInstance().getLocalizedString("retry");
            }
            break;
            case SLoginVerify.LOGIN_LIMIT: {

            }
            break;
            case SLoginVerify.LOGIN_LIMIT_NO_EXIT: {
            }
            break;
            case SLoginVerify.LOGIN_NEW_VERSION: {
                confirmText = SLanguage.getInstance().getLocalizedString("update_now");
            }
            break;
            default:
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (code) {
                    case ERROR_REQUEST_FAILED: {
                        // isRetried is set before the new request, so that request's failure
                        // reaches the listener.
                        isRetried = true;
                        asyncExecute();
                    }
                    break;
                    case SLoginVerify.LOGIN_LIMIT: {
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT, message));
                        // Failure is reported before exitApp, which ends the process.
                        exitApp();
                    }
                    break;
                    case SLoginVerify.LOGIN_LIMIT_NO_EXIT: {
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT_NO_EXIT, message));
                    }
                    break;
                    case SLoginVerify.LOGIN_NEW_VERSION: {
                        // Failure is reported first in every update path. With isUpdateBySelf, the
                        // update opens in a browser or downloads to <external
                        // storage>/SDownload/<shortName>_update.apk, e.g. shortName "abc" gives
                        // "abc_update.apk". Otherwise the game gets onGameUpdate.
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_NEW_VERSION, message));
                        if (loginVerify.isUpdateBySelf) {
                            if (SLoginVerify.OPEN_TYPE_BROWSER == loginVerify.openType) {
                                SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);
                            } else if (SLoginVerify.OPEN_TYPE_IN_APP == loginVerify.openType) {
                                String filePath = Environment.getExternalStorageDirectory() + "/" + "SDownload" + "/";
                                File fileDir = new File(filePath);
                                if(!fileDir.exists()){
                                    // mkdir creates only the last path level, which is enough
                                    // because the external storage root already exists.
                                    fileDir.mkdir();
                                }
                                filePath += SDataCenter.getInstance().getAppInfo().shortName;
                                filePath += "_update.apk";
                                SAPKUpdateHelper.downloadAPK(getContext(), filePath, loginVerify.appUpdateInfo);
                            }
                        } else {
                            loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
                        }
                    }
                    break;
                    case SLoginVerify.LOGIN_PLATFORM_PROTECT:
                        // Failure is reported, then the download URL from the platform-protect
                        // data is opened.
                        loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                        SUtils.openURL(getContext(), loginVerify.platformProtect.downloadURL);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only a non-forced update gets a cancel button, which lets the login continue as a
        // success; a forced update offers confirm only.
        if (SLoginVerify.LOGIN_NEW_VERSION == code && !loginVerify.appUpdateInfo.isForce) {
            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                }
            });
        }else if(SLoginVerify.LOGIN_PLATFORM_PROTECT == code) {
            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Action 0 continues the login as a success, 1 reports failure with code 30000
                    // (the value of LOGIN_TOKEN_TIME_OUT), 2 exits the app, and any other value
                    // only closes the dialog.
                    switch (loginVerify.platformProtect.cancelAction){
                        case 0:
                            loginVerifyListener.onLoginVerifySuccess(loginVerify);
                            break;
                        case 1:
                            SError e = new SError(30000, SLanguage.getInstance().getLocalizedString("error_login_fail"));
                            loginVerifyListener.onLoginVerifyFailure(e);
                            break;
                        case 2:
                            exitApp();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        builder.show();
    }
}

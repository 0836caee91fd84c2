/*
 * Turns the server's login reply into fields that SLoginVerifyHandler reads, and pushes the
 * verified user out to other modules as a side effect. The base class has already parsed the reply
 * into the inherited jsonResponse, jsonData, code and message before this constructor runs. Full
 * parsing happens only for code 0, LOGIN_NEW_VERSION and LOGIN_PLATFORM_PROTECT. On those codes it
 * posts the screenshot flag, reports the login to DALAdvertiseManager, saves any overseas SDK user
 * and calls DALOverSeasSDK.nextStepAfterLogin. It then adds update details or platform-protect
 * details, depending on the code.
 */
package com.s.plugin.platform.entity;

import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SLoginVerify extends SHttpEntityBase {
    public static final int LOGIN_TOKEN_TIME_OUT = 30000;  // server: token expired
    /**
     * Result codes compared against the inherited code, both here and in the handler; 0 is the
     * plain success path.
     */
    public static final int LOGIN_LIMIT = 30001;
    public static final int LOGIN_NEW_VERSION = 30002;
    public static final int LOGIN_LIMIT_NO_EXIT = 30003;
    public static final int LOGIN_PLATFORM_PROTECT = 40000;
    public String title;
    /**
     * Stays 0 when the reply has no anti_addiction key.
     */
    public int antiAddictionEnabledStatus;
    public SAppUpdateInfo appUpdateInfo;
    /**
     * Stays null when any of uid, puid, pfid or token is missing, because the getter throws before
     * the assignment at the end of that block.
     */
    public SUser user;
    public boolean isUpdateBySelf;
    /**
     * Compared with OPEN_TYPE_BROWSER and OPEN_TYPE_IN_APP by the handler, and only when
     * isUpdateBySelf is true.
     */
    public int openType;
    public JSONObject jsonSDK;
    public SLoginActivate activate;
    public SPlatformProtect platformProtect;

    public SLoginVerify(String jsonString) {
        super(jsonString);
        // The title is set before the null check so it is never null, even when the body could not
        // be parsed.
        title = SLanguage.getInstance().getLocalizedString("hint");

        if (null != jsonResponse) {
            title = jsonResponse.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
        }
        // For any other code only title is filled; user, activate, appUpdateInfo and
        // platformProtect all stay null.
        if (0 != this.code && LOGIN_NEW_VERSION != this.code && LOGIN_PLATFORM_PROTECT != this.code) {
            return;
        }

        if (null != jsonData) {
            this.antiAddictionEnabledStatus =  jsonData.optInt("anti_addiction", 0);

            // Posted on every accepted reply; 0 is sent when the key is absent.
            SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", jsonData.optInt("screen_shot_enable", 0));

            try {
                // The required keys use get*, so one missing key throws, skips the advertise login
                // and leaves user null. Optional keys get defaults: appid 0, groupid -1 (which
                // SUser.getPropertys then omits) and mdid null.
                SUser sUser = new SUser();
                sUser.userId = jsonData.getString("uid");
                sUser.platformUserId = jsonData.getString("puid");
                sUser.platformId = jsonData.getInt("pfid");
                sUser.token = jsonData.getString("token");
                sUser.appId = jsonData.optInt("appid", 0);
                sUser.extend = jsonData.optJSONObject("custom");
                sUser.groupId = jsonData.optInt("groupid", -1);
                sUser.mediaId = jsonData.optString("mdid", null);
                sUser.isNewUser = jsonData.optInt("is_new_user", 0);
                this.user = sUser;

                // advertise: login
                HashMap<String, Object> loginInfo = new HashMap<>();
                loginInfo.put("userid", sUser.userId);
                DALAdvertiseManager.getInstance().onLogin(loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // optJSONObject returns null when "sdk" is not an object, so jsonSDK can stay null
            // even though the key exists.
            if (jsonData.has("sdk")) {
                jsonSDK = jsonData.optJSONObject("sdk");
            }

            if (jsonData.has("activate")) {
                // status, title and message are required. If one is missing, activate stays null
                // and the handler carries on without the activation dialog. Missing button texts
                // fall back to "Confirm" and "Cancel".
                JSONObject jsonActivate = jsonData.optJSONObject("activate");
                try {
                    SLoginActivate loginActivate = new SLoginActivate();
                    loginActivate.status = jsonActivate.getInt("status");
                    loginActivate.title = jsonActivate.getString("title");
                    loginActivate.message = jsonActivate.getString("message");
                    loginActivate.confirmTitle = jsonActivate.optString("ok_btn_text", "Confirm");
                    loginActivate.cancelTitle = jsonActivate.optString("cancel_btn_text", "Cancel");
                    loginActivate.url = jsonActivate.optString("url", "");
                    this.activate = loginActivate;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The overseas user is handled only when sdk holds a "user" object; otherwise the
            // whole block below is skipped.
            JSONObject sdkUser = null;
            if (null != jsonSDK) {
                try {
                    sdkUser = jsonSDK.getJSONObject("user");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (null != sdkUser) {
                // optString yields "" for absent keys, so every DALUser field is non-null; IsThird
                // is always "1".
                DALUser dalUser = new DALUser();
                dalUser.setUserId(sdkUser.optString("uid"));
                dalUser.setUserName(sdkUser.optString("username"));
                dalUser.setCountryCode(sdkUser.optString("country_code"));
                dalUser.setMobile(sdkUser.optString("mobile"));
                dalUser.setTime(sdkUser.optString("time"));
                dalUser.setToken(sdkUser.optString("token"));
                dalUser.setLtime(sdkUser.optString("ltime"));
                dalUser.setLtoken(sdkUser.optString("qltoken"));
                dalUser.setAccount(sdkUser.optString("account_name"));
                dalUser.setIsThird("1");
                dalUser.setEmail(sdkUser.optString("email"));

                // overseas: save user
                DALDataCenter.getInstance().mUser = dalUser;
                DALDBHelper.getInstance().update(new DALDBUser(), dalUser);

                // is register
                if (1 == sdkUser.optInt("is_register", 0)) {
                    Map<String, Object> navInfo = new HashMap<>();
                    navInfo.put("userid", dalUser.userId);
                    String from = sdkUser.optString("reg_type", "third");
                    if (from.equals("5")) {
                        from = "facebook";
                    } else if (from.equals("6")) {
                        from = "google";
                    } else if (from.equals("11")) {
                        from = "amazon";
                    }
                    navInfo.put("from", from);
                    DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER", navInfo);
                }
            }

            // This runs whenever jsonData exists, even if user parsing failed; absent keys give 0
            // and 0L.
            int isLock = jsonData.optInt("islock", 0);
            Long lockTime = jsonData.optLong("lock_time", 0);
            DALOverSeasSDK.getInstance().nextStepAfterLogin(isLock, lockTime);
        }

        // Keys are read in order. If a later required key is missing, isUpdateBySelf and openType
        // may already be set while appUpdateInfo stays null.
        if (LOGIN_NEW_VERSION == this.code) {
            try {
                isUpdateBySelf = (1 == jsonResponse.getInt("is_update_by_self"));
                openType = jsonResponse.getInt("open_type");
                SAppUpdateInfo appUpdate = new SAppUpdateInfo();
                appUpdate.versionCode = jsonResponse.getInt("vcode");
                appUpdate.versionName = jsonResponse.getString("vname");
                appUpdate.title = jsonResponse.optString("title", "Update");
                // The pipe acts as a line separator in the update text, e.g. "Fixes|Speed" becomes
                // "Fixes\nSpeed".
                appUpdate.content = message.replace("|", "\n");
                appUpdate.url = jsonResponse.getString("updateurl");
                appUpdate.isForce = (1 == jsonResponse.getInt("isforce"));
                this.appUpdateInfo = appUpdate;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(LOGIN_PLATFORM_PROTECT == this.code) {
            try {
                SPlatformProtect platformProtect = new SPlatformProtect();
                // showMessageBox is true only for popout_type 1; cancel_act selects what the
                // handler's cancel button does (0, 1 or 2).
                platformProtect.showMessageBox = (1 == jsonResponse.getInt("popout_type"));
                platformProtect.cancelAction = jsonResponse.getInt("cancel_act");
                platformProtect.downloadURL = jsonResponse.getString("dl_url");
                this.platformProtect = platformProtect;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values for openType: 0 opens the update URL in a browser, 1 downloads the APK inside the
     * app.
     */
    public final static int OPEN_TYPE_BROWSER = 0;
    public final static int OPEN_TYPE_IN_APP = 1;

    /**
     * An inner, non-static class, so each instance belongs to an SLoginVerify; the handler shows
     * the activation dialog only when status equals 1.
     */
    public final class SLoginActivate {
        public final int STATUS_DISABLED = 0;
        public final int STATUS_ENABLED = 1;
        public int status;
        public String title;
        public String message;
        public String url;
        public String confirmTitle;
        public String cancelTitle;
    }
}

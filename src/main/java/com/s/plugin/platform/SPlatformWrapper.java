/*
 * Connects the base platform flow to the DAL overseas account SDK, Google sign-in and billing,
 * Facebook login, Firebase messaging and the DAL advertise manager. initSDK reads ids from the
 * platform SDK params, starts the FCM token and advertising-id lookups, sets up the DAL SDK,
 * checks the Google and Facebook ids, then wires up billing and the notification listeners before
 * it reports success. Each login source ends in doLoginVerify with a params map tagged by "from".
 * A purchase goes from doPay to HTGooglePay, whose callbacks feed doPayVerify; that method posts
 * the purchase to the "pay" path and consumes it once the server answers with an errno.
 * mLoginFrom, a per-user preferences file holding the jwt, and the asynchronously filled adviseId
 * and fcmToken are shared across these steps.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltevel.framework.SpadeSDK;
import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.jalmezo.advertise.DALAdvertiseManager;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotification;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.notification.DALNotificationListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;
import com.s.facebook.HTFaceBook;
import com.s.facebook.HTFaceBookLoginListener;
import com.s.facebook.HTFacebookLoginController;
import com.s.google.HTGoogle;
import com.s.google.HTGoogleAccount;
import com.s.google.HTGoogleLog;
import com.s.google.HTGoogleLoginListener;
import com.s.google.HTGooglePay;
import com.s.google.HTGooglePayInfo;
import com.s.google.HTGooglePayListener;
import com.s.plugin.platform.activity.WebActivity;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPlatformWrapper extends SBasePlatform {

    //记录用户点击的登录方式
    LoginFrom mLoginFrom = LoginFrom.None;
    /**
     * These three values go out as "from" in the login and pay verification params, so the server
     * can tell which source a request came from.
     */
    private final String FROM_GOOGLE = "google";
    private final String FROM_ZALTEVEL = "zaltevel";
    private final String FROM_FACEBOOK = "facebook";
    /**
     * Holds the request object of the most recent pay verification.
     */
    private SRequest verifyPayRequest;
    private Context mContext;
    /**
     * Short language code sent as "lang" in the customer-service URL built in showFloatBall;
     * setLanguage rewrites it from the app's numeric language.
     */
    private String language = "en";
    /**
     * Only one dialog is tracked at a time: showProgressDialog replaces this reference and
     * hideProgressDialog clears it.
     */
    private ProgressDialog mProgressDialog = null;
    private int mPayRetryCount = 0;
    /**
     * Created in showFloatBall only when the DAL active data enables it, so it can stay null and
     * every user checks for that.
     */
    private FloatBallManager mFloatballManager;
    /**
     * Set in initSDK to the platform SDK params and passed along with the register, pay and
     * finish-guide events to the advertise manager.
     */
    JSONObject mAdjustJsonObject = null;
    private String mGoogleServerClientId = null;
    private String mFaceBookAdsAppID = null;
    /**
     * Assigned only after both id checks in initSDK pass, which is why onActivityResult checks it
     * for null.
     */
    private HTGoogle mGoogle = null;
    /**
     * Both ids are read inside one try in initSDK, so a missing face_book_id also leaves googleId
     * empty, and init then stops with the parameter-error dialog.
     */
    String facebookId = "";
    String googleId = "";
    private String orderId;
    private String adviseId = "";
    private String fcmToken = "";

    /**
     * Handles the four SNotification keys registered at the end of initSDK: it hides and shows the
     * float ball around a screenshot, copies a spare-URL switch into DALDataCenter, and switches
     * the server region.
     */
    private SNotificationListener notificationListener = new SNotificationListener() {
        @Override
        public void onNotificationReceived(SNotification sNotification) {
            SLog.i("sNotification key=" + sNotification.key);
            if (sNotification.key.equals("SCREEN_SHOT_START")) {
                if (null != mFloatballManager) {
                    mFloatballManager.hide();
                }
            } else if (sNotification.key.equals("SCREEN_SHOT_END")) {
                if (null != mFloatballManager) {
                    mFloatballManager.show();
                }
            } else if (sNotification.key.equals("spare_url_changed")) {
                // userObject must be the decimal index of an entry in SDataCenter's spare URL
                // array; that same index is stored and its URL becomes the DAL API URL.
                int index = Integer.parseInt(String.valueOf(sNotification.userObject));
                DALDataCenter.getInstance().setSpareApiURLIndex(index);
                DALDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
            } else if (sNotification.key.equals("LOGIN_SERVER_NOTIFICATION")) {
                // "3" selects tw, "4" selects kr, and anything else keeps en. The region code
                // picks the API host, the spare URLs, the "app_key_<env>" param and the local user
                // table; for example "4" reads app_key_kr.
                String env = "en";
                switch (sNotification.userObject.toString()) {
                    case "3":
                        env = "tw";
                        break;
                    case "4":
                        env = "kr";
                        break;
                    default:
                        break;
                }
                SpadeSDK.getInstance().setApiURL("https://api-" + env + ".gameserver.example/");
                DALDataCenter.getInstance().setApiURL("https://api-" + env + ".gameserver.example/");

                // Only the en region has a spare host; for other regions both SDKs get null spare
                // lists, so failover cannot move to another region's host.
                if ("en".equals(env)) {
                    SpadeSDK.getInstance().setSpareURLs(new String[]{"https://api-en2.gameserver.example/"});
                    DALDataCenter.getInstance().setSpareApiURLs(new String[]{"https://api-en2.gameserver.example/"});
                } else {
                    SpadeSDK.getInstance().setSpareURLs(null);
                    DALDataCenter.getInstance().setSpareApiURLs(null);
                }
                // If the param is missing this becomes "", and getCustomRequestParams then leaves
                // appkey out.
                DALDataCenter.getInstance().mAppKey = getPlatformSDKParams().optString("app_key_" + env, "");
                SLog.d("当前用户表：" + DALDBHelper.getInstance().setCurrentTable(env));
            }
        }
    };


    /**
     * Works in the other direction from notificationListener: a DAL spare-URL switch is copied
     * into SDataCenter, and a DAL registration is forwarded to the advertise manager.
     */
    private DALNotificationListener dalNotificationListener = new DALNotificationListener() {
        @Override
        public void onHTNotificationReceived(DALNotification sNotification) {
            SLog.i("DALNotification key=" + sNotification.key);
            if (sNotification.key.equals("DAL_USER_REGISTER")) {
                // userObject must be a HashMap for this event, or the cast throws.
                HashMap<String, Object> params = (HashMap<String, Object>) sNotification.userObject;
                DALAdvertiseManager.getInstance().onRegister(mAdjustJsonObject, params);
            } else if (sNotification.key.equals("spare_url_changed")) {
                int index = Integer.parseInt(String.valueOf(sNotification.userObject));
                SDataCenter.getInstance().setSpareURLIndex(index);
                SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
            }
        }

    };

    /**
     * Takes a SHA digest of each signing certificate, Base64-encodes it and logs it; failures are
     * only logged, so initSDK always carries on.
     */
    private void getKeyHash() {
        PackageInfo info;
        try {
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                SLog.e("KeyHash=" + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("NameNotFoundException e=" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            SLog.e("NoSuchAlgorithmException e=" + e.toString());
        }
    }

    @Override
    protected void initSDK() {
        getKeyHash();

        // mContext must be the activity, because the Facebook login below casts it to Activity.
        mContext = getActivity();
        try {
            facebookId = getPlatformSDKParams().getString("face_book_id");
            googleId = getPlatformSDKParams().getString("google_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This block runs on every initSDK call, before the once-only guard. The token arrives
        // asynchronously, and until then fcmToken stays "" and is left out of custom request
        // params.
        try {
            FirebaseApp.initializeApp(mContext);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        SLog.e("Fetching FCM registration token failed," + task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    fcmToken = task.getResult();
                    SLog.i("fcmToken=" + fcmToken);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once this flag is set, later calls skip everything below, including the call doLogin
        // makes while isInitSucceed is still false.
        if (isDidCallInitSDK) {
            return;
        }
        isDidCallInitSDK = true;

        try {
            // An AsyncTask instance can be executed only once, so a second execute throws; the
            // catch keeps that from stopping init.
            if (task != null) {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Adjust初始化
        mAdjustJsonObject = getPlatformSDKParams();
        DALAdvertiseManager.getInstance().onCreate(getActivity());

        // The DAL SDK gets the current API URL from SDataCenter plus a fixed pay host; the spare
        // pay URL list is passed as null.
        DALOverSeasSDK.getInstance().setApiURL(SDataCenter.getInstance().getApiURL(), "https://pay-en.gameserver.example/");
        DALOverSeasSDK.getInstance().setSpareURLs(SDataCenter.getInstance().getSpareURLs(), null);
        // A direction of 1 means portrait and any other value means landscape. The en app key is
        // used at first whatever the region, and LOGIN_SERVER_NOTIFICATION later replaces it.
        DALOverSeasSDK.getInstance().init(getActivity(),
                SDataCenter.getInstance().getAppInfo().direction == 1 ? DALOverSeasSDK.DALPlatformDirection.Portrait : DALOverSeasSDK.DALPlatformDirection.Landscape,
                getPlatformSDKParams().optString("app_key_en", ""),
                getPlatformSDKParams().optString("custom_channel_id", ""),
                getAppInfo().marketingArea,
                getAppInfo().language);
        setLanguage(getAppInfo().language);
        DALOverSeasSDK.setDebugEnable(SDataCenter.getInstance().isDebug());
        DALOverSeasSDK.setLogEnable(SDataCenter.getInstance().isDebug());
        // Handles clicks on the DAL login screen's Facebook and Google buttons; any other source
        // is ignored.
        DALOverSeasSDK.setThirdPartyLoginListener(new DALThirdPartyLoginListener() {
            @Override
            public void onLoginButtonClicked(DALLoginFrom loginFrom) {
                switch (loginFrom) {
                    case FackBook:
                        mLoginFrom = LoginFrom.FACEBOOK;
                        // The Facebook listener is replaced on every click, so only the callbacks
                        // of the latest attempt fire; the profile id, name, email and access token
                        // go to verification.
                        HTFaceBook.getInstance().setLoginListener(new HTFaceBookLoginListener() {
                            @Override
                            public void onHTFaceBookLoginCancel(String msg) {
                                SLog.e("face login fail. error=" + msg.toString());
                                doLoginFailure(SErrorPlatform.getLoginCancel());
                            }

                            @Override
                            public void onHTFaceBookLoginCompleted(JSONObject jsonObject, String token) {
                                mLoginFrom = LoginFrom.FACEBOOK;
                                Map params = new HashMap();
                                params.put("id", jsonObject.optString("id"));
                                params.put("account_name", jsonObject.optString("name"));
                                params.put("access_token", token);
                                params.put("email", jsonObject.optString("email"));
                                params.put("from", FROM_FACEBOOK);

                                doLoginVerify(params);
                            }

                            @Override
                            public void onHTFaceBookLoginFailed(String msg) {
                                SLog.e("face login fail. error=" + msg.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());
                            }
                        });

                        // The Facebook result comes back through onActivityResult, which passes it
                        // to the callback manager while mLoginFrom is FACEBOOK and no user is set.
                        HTFacebookLoginController.getInstance().login((Activity) mContext);

                        break;
                    case Google:
                        mLoginFrom = LoginFrom.Google;
                        // Uses the HTGoogle instance assigned further down in initSDK; the account
                        // id, access token and id token are sent for verification.
                        mGoogle.login(new HTGoogleLoginListener() {
                            @Override
                            public void onHTGoogleLoginCompleted(HTGoogleAccount account) {
                                SLog.i("google login succeed. account=" + account.toString());
                                mLoginFrom = LoginFrom.Google;
                                Map params = new HashMap();
                                params.put("id", account.id);
                                params.put("account_name", account.accountName);
                                params.put("access_token", account.accessToken);
                                params.put("id_token", account.idToken);
                                params.put("from", FROM_GOOGLE);

                                doLoginVerify(params);
                            }

                            @Override
                            public void onHTGoogleLoginFailed(SError error) {
                                SLog.e("google login fail. error=" + error.toString());
                                doLoginFailure(SErrorPlatform.getLoginFailure());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });


        // An empty googleId, whether missing or never read, shows a dialog whose button exits the
        // platform, reports an init failure and stops init here.
        if (googleId.isEmpty()) {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_param_error"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });

            doInitSDKFailure(SErrorPlatform.getInitFailure(DALUtils.getStringByR("s_param_error")));
            return;
        }
        mGoogleServerClientId = googleId;

        mFaceBookAdsAppID = facebookId;
        // 检查appid
        int stringId = mContext.getResources().getIdentifier("facebook_app_id", "string", getActivity().getPackageName());
        String id = mContext.getResources().getString(stringId);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(mFaceBookAdsAppID) || !id.equals(mFaceBookAdsAppID)) {
            DALUtils.doShowDialog(mContext, DALUtils.getStringByR("s_param_error"), "please set Facebook ID in assets and string.xml", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doPlatformExit();
                }
            });
            return;
        }


        //Google
        mGoogle = HTGoogle.getInstance();
        // Google sign-in is set up with the google_id param as its server client id.
        mGoogle.init(mContext, mGoogleServerClientId);

        // Purchase callbacks end in doPayVerify. A purchase just completed passes true and gets a
        // verifying dialog; one found by queryHistory passes false and is verified silently.
        HTGooglePay.getInstance().init(mContext, new HTGooglePayListener() {
            @Override
            public void onSubscribeSuccess() {
                hideProgressDialog();
            }

            @Override
            public void onHTGooglePayCompleted(Purchase purchase) {
                hideProgressDialog();
                doPayVerify(purchase, true);
            }

            @Override
            public void onGooglePayQueryCompleted(Purchase purchase) {
                hideProgressDialog();
                doPayVerify(purchase, false);
            }

            // A billing failure is reported to the game, then logged to HTGoogleLog and shown as a
            // toast with the same message.
            @Override
            public void onHTGooglePayFailed(SError error) {
                doPayFailure(SErrorPlatform.getPayError(error.message));
                hideProgressDialog();
                HTGoogleLog.send(mContext, "onHTGooglePayFailed", error.message);
                SUtils.showToast(mContext, error.message);
            }
        });


        DALNotificationCenter.getInstance().register("DAL_USER_REGISTER", dalNotificationListener);
        DALNotificationCenter.getInstance().register("spare_url_changed", dalNotificationListener);

        //注册推广包切换帐号监听
        DALOverSeasSDK.getInstance().setLogoutListener(new DALLogoutListener() {
            @Override
            public void onLogoutCompleted() {
                doAccountSwitchLogoutSuccess();
            }
        });

        //注册推广包自己登录的监听
        DALOverSeasSDK.getInstance().setLoginListener(loginListener);

        //注册查询状态监听
        DALOverSeasSDK.getInstance().setDestroyStateListener(new DALQueryDestroyStateListener() {
            @Override
            public void onQueryCompleted(int state, Long time) {
                Map params = new HashMap();
                params.put("status", "" + state);
                params.put("time", String.valueOf(time));

                SNotificationCenter.getInstance().post("QUERY_USER_DESTROY_STATE", params);
            }
        });

        // These listeners are registered just before init reports success, so region and spare-URL
        // switches are only followed after a full init.
        SNotificationCenter.getInstance().add("SCREEN_SHOT_START", notificationListener);
        SNotificationCenter.getInstance().add("SCREEN_SHOT_END", notificationListener);
        SNotificationCenter.getInstance().add("LOGIN_SERVER_NOTIFICATION", notificationListener);
        SNotificationCenter.getInstance().add("spare_url_changed", notificationListener);

        doInitSDKSuccess();
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Reports an anti-addiction result of 2 straight away, without any query.
        doAntiAddictionQuerySuccess(2);
    }

    @Override
    public void doExit() {
        super.doExit();

        // The base exit runs first, then the game exit callback.
        doGameExit();
    }

    public void queryDestroyState() {
    }

    public void destroyAccount() {
        // Requests account destruction with the Korea lock status; destroyAccountCancel sends the
        // matching cancel status.
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK);
    }

    public void destroyAccountCancel() {
        DALOverSeasSDK.getInstance().destroyAccount(DALAccountLockStatus.DAL_KOREA_ACCOUNT_LOCK_CANCEL);
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // Logout runs on the UI thread; its completion comes back through the logout listener set
        // in initSDK.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //logout
                DALOverSeasSDK.getInstance().doLogout();
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();

        // The flag is set even when init has not succeeded, in which case initSDK is called
        // instead and the method returns without logging in.
        isDidCallLogin = true;
        if (!isInitSucceed) {
            initSDK();
            return;
        }

        // The language is applied again before the DAL login screen opens.
        setLanguage(getAppInfo().language);
        // This is the same listener registered in initSDK, so both login paths verify through
        // doLoginVerify with from=zaltevel.
        DALOverSeasSDK.getInstance().doLogin(loginListener);
        // 发送 登录接口已经被调用的通告
        SNotificationCenter.getInstance().post("LOGIN_CALLED_UP", "");

    }

    /**
     * Result of a login done inside the DAL SDK: the DAL user id, token and time go to
     * verification, and a failure is reported as a generic login failure.
     */
    private DALLoginListener loginListener = new DALLoginListener() {

        @Override
        public void onLoginCompleted(DALUser dalUser) {
            SLog.e("登录成功，uid=" + dalUser.userId);
            mLoginFrom = LoginFrom.ZalteVel;
            Map params = new HashMap();
            params.put("uid", dalUser.userId);
            params.put("token", dalUser.token);
            params.put("time", dalUser.time);
            params.put("from", FROM_ZALTEVEL);

            doLoginVerify(params);

        }

        @Override
        public void onLoginFailed(DALError error) {
            SLog.e("登录失败，" + error.message);
            doLoginFailure(SErrorPlatform.getLoginFailure());
        }
    };


    private void showFloatBall() {
        // The ball appears only when the DAL active data is JSON whose is_show_float is 1. For
        // example {"is_show_float":1} shows it, while 0, a missing key or JSON that fails to parse
        // does not.
        if (!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mActiveData)) {
            try {
                JSONObject activeData = new JSONObject(DALDataCenter.getInstance().mActiveData);
                boolean isShowFloatBall = 1 == activeData.optInt("is_show_float", 0);
                if (activeData.has("is_show_float") && isShowFloatBall) {
                    //float window
                    int size = DensityUtil.dip2px(getActivity(), 30);
                    Drawable drawable = BackGroudSeletor.getDrawableFromRes("float_icon", getActivity());
                    FloatBallCfg cfg = new FloatBallCfg(size, drawable, FloatBallCfg.Gravity.LEFT_CENTER);
                    cfg.setHideHalfLater(false);
                    mFloatballManager = new FloatBallManager(getActivity(), cfg);

                    //设置点击事件
                    mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                        @Override
                        public void onFloatBallClick() {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            SPackageInfoHelper infoHelper = new SPackageInfoHelper(getActivity());
                            SDevicesHelper devicesHelper = new SDevicesHelper(getActivity());
                            // A missing user or role turns these fields into empty strings, so the
                            // page still opens.
                            String uid = user == null ? "" : user.userId;
                            String roleId = roleInfo == null ? "" : roleInfo.roleId;
                            String roleName = roleInfo == null ? "" : roleInfo.roleName;
                            String serverId = roleInfo == null ? "" : roleInfo.zoneId;
                            // The customer-service URL is the current API URL plus device guid,
                            // app version, user, server, role and language; only the role name is
                            // URI-encoded.
                            String url = SDataCenter.getInstance().getApiURL() + "yhdzz/customer?imei=" + devicesHelper.getGuid() + "&vname=" + infoHelper.getVersionName() + "&vcode=" + infoHelper.getVersionCode() + "&uid=" + uid + "&sid=" + serverId + "&role_name=" + Uri.encode(roleName) + "&role_id=" + roleId + "&lang=" + language;
                            intent.putExtra("url", url);
                            getActivity().startActivity(intent);
                        }
                    });
                    mFloatballManager.show();//显示悬浮球
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRoleInfo(Map<String, String> params) {
        // The base class stores roleInfo first, and everything below reads it.
        super.setRoleInfo(params);
        // 显示悬浮窗
        showFloatBall();
        // Unfinished earlier purchases come back through onGooglePayQueryCompleted and are
        // verified without a dialog.
        HTGooglePay.getInstance().queryHistory();
        // Subscribes the device to an FCM topic named after the zone id; the result is not acted
        // on.
        FirebaseMessaging.getInstance().subscribeToTopic(roleInfo.zoneId).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
        //判断是否新建角色
        if (roleInfo.isNewRole) {
            HashMap<String, Object> roleParams = new HashMap<>();

            roleParams.put("roleLevel", roleInfo.roleLevel + "");
            roleParams.put("roleId", roleInfo.roleId);
            roleParams.put("roleName", roleInfo.roleName);
            roleParams.put("userid", user.userId);
            DALAdvertiseManager.getInstance().onCreateRole(roleParams);

        }
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        // userid and roleid default to "unknown" and are replaced when user or roleInfo exist. The
        // same map goes to both the finish-guide event and the level event.
        HashMap<String, Object> params = new HashMap<>();
        params.put("newLevel", level);
        params.put("userid", "unknown");
        params.put("roleid", "unknown");
        if (user != null) {
            params.put("userid", user.userId);
        }
        if (roleInfo != null) {
            params.put("roleid", roleInfo.roleId);
        }

        DALAdvertiseManager.getInstance().onFinishGuide(mAdjustJsonObject, params);
        DALAdvertiseManager.getInstance().onLevel(getPlatformSDKParams(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager is fed only during a Facebook login with no user yet; any
        // exception it throws is reported as a login failure.
        if (mLoginFrom == LoginFrom.FACEBOOK && getUser() == null) {
            try {
                HTFacebookLoginController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                doLoginFailure(SErrorPlatform.getLoginFailure());
            }

        }
        // Google gets every activity result once it has been initialized.
        if (null != mGoogle) {
            mGoogle.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * DALDataCenter gets the raw number, while this.language gets a short code; for example 4
     * gives "ko", and 2 or any unlisted value gives "en".
     */
    private void setLanguage(int language) {
        DALDataCenter.getInstance().setLanguage(language);
        switch (language) {
            case 1:
                this.language = "zh-Hant";
                break;
            case 0:
                this.language = "cn";
                break;
            case 3:
                this.language = "th";
                break;
            case 4:
                this.language = "ko";
                break;
            case 5:
                this.language = "fr";
                break;
            case 6:
                this.language = "de";
                break;
            case 7:
                this.language = "es";
                break;
            case 8:
                this.language = "in";
                break;
            default:
                this.language = "en";
                break;
        }
    }


    @Override
    public String getPlatformKey() {
        // Same value as FROM_GOOGLE, used as this platform's key.
        return "google";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "4.2";
    }

    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        // Adds from=google to the base class's order-creation params.
        Map<String, String> params = super.getCreatePayOrderParams();
        params.put("from", FROM_GOOGLE);
        return params;
    }


    /**
     * Only non-empty values are added; for example, with no app key and the advertising-id task
     * not yet finished, this returns an empty map.
     */
    @Override
    public Map<String, String> getCustomRequestParams() {
        Map<String, String> params = new HashMap<>();
        String appkey = DALDataCenter.getInstance().mAppKey;
        if (!TextUtils.isEmpty(appkey)) {
            params.put("appkey", appkey);
        }
        if (!TextUtils.isEmpty(adviseId)) {
            params.put("gaid", adviseId);
        }
        if (!TextUtils.isEmpty(fcmToken)) {
            params.put("fcm_push_token", fcmToken);
        }
        return params;
    }

    private void doPayVerify(final Purchase order, boolean hasCallBackPlatform) {
        if (hasCallBackPlatform) {
            // The dialog is shown only for a purchase just made; queryHistory results are verified
            // without one.
            showProgressDialog(DALUtils.getStringByR(mContext, "s_verify_payment_result"));
        }
        orderId = order.getAccountIdentifiers() == null ? "" : getSafetyValue(order.getAccountIdentifiers().getObfuscatedProfileId());
        Map params = new HashMap<>();
        String payId = order.getAccountIdentifiers() == null ? "" : getSafetyValue(order.getAccountIdentifiers().getObfuscatedProfileId());
        params.put("from", "google");
        params.put("developer_payload", payId);

        // Google 支付订单ID
        params.put("order_id", getSafetyValue(order.getOrderId()));
        params.put("original_json", getSafetyValue(order.getOriginalJson()));
        params.put("package_name", getSafetyValue(order.getPackageName()));
        // 购买数据的签名
        params.put("signature", getSafetyValue(order.getSignature()));
        // 在支付界面选择的商品SKU ID
        params.put("sku", getSafetyValue(order.getSku()));
        // 谷歌交易ID Token
        params.put("token", getSafetyValue(order.getPurchaseToken()));
        // 该交易的支付状态
        params.put("purchase_state", getSafetyValue(order.getPurchaseState() + ""));
        // 交易完成时间
        params.put("purchase_time", getSafetyValue(order.getPurchaseTime() + ""));
        // 内部订单号
        params.put("order_number", orderId);
        params.put("new_version_payment", "true");

        // getJwtByCurUid never returns null, so jwt is always sent, and it is empty when doPay
        // stored none.
        String platformUserJWT = getJwtByCurUid();
        if (platformUserJWT != null) {
            params.put("jwt", platformUserJWT);
        }
        verifyPayRequest = new SRequest();
        verifyPayRequest = SHttpUtils.requestWithPath(mContext,
                2, "pay",
                params, new SRequestListenner() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        try {

                            JSONObject responseObj = new JSONObject(response);
                            // A response without errno gives -1.
                            int errorcode = responseObj.optInt("errno", -1);
                            // Any errno, including a failure code, makes the purchase get consumed
                            // and the stored jwt cleared, so queryHistory will not return it
                            // again. Only a reply without errno leaves it for a later retry.
                            if (errorcode != -1) {
                                HTGooglePay.getInstance().consume(order);
                                setJwtBindUid("");
                                SLog.i("Google pay info : 服务端验证有返回结果,消耗商品");
                            }
                            String error = responseObj.optString("errmsg", null);

                            JSONObject data = new JSONObject();
                            if (responseObj.has("data")) {
                                data = responseObj.getJSONObject("data");
                            }
                            // errno 0 means success. The currency follows marketingArea: 1 gives
                            // TWD, 2 gives KRW, and anything else gives USD.
                            if (errorcode == 0) {
                                doPaySuccess();
                                String currency = "USD";

                                switch (getAppInfo().marketingArea) {
                                    case 1:
                                        currency = "TWD";
                                        break;
                                    case 2:
                                        currency = "KRW";
                                        break;
                                    default:
                                        currency = "USD";
                                        break;
                                }

                                HashMap<String, Object> params = new HashMap<>();
                                params.put("currency", currency);
                                // The amount comes from the response's data object and is 0 when
                                // absent.
                                params.put("amount", data.optDouble("amount", 0));
                                params.put("orderID", payId);
                                params.put("payType", "googlePay");
                                SLog.i("支付成功，amount=" + data.optDouble("amount", 0));
                                DALAdvertiseManager.getInstance().onPay(mAdjustJsonObject, params);


                            } else {
                                // A non-zero errno reports the server's errmsg, which is null when
                                // absent.
                                SLog.e("支付失败，error=" + error);
                                doPayFailure(SErrorPlatform.getPayError(error));
                            }
                        } catch (Exception e) {
                            SLog.e("支付解析失败，error=" + e.toString());
                            doPayFailure(SErrorPlatform.getPayError(e.toString()));
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String error) {
                        // On a network failure nothing is consumed, so the purchase stays owned
                        // and queryHistory will offer it again.
                        hideProgressDialog();
                        doPayFailure(SErrorPlatform.getPayError(error));
                    }
                }, true);
    }

    /**
     * Turns null into "" so the request params never hold null.
     */
    private String getSafetyValue(String orderId) {
        if (null == orderId) {
            return "";
        }
        return orderId;
    }

    @Override
    protected void doPay(SPayOrder order) {
        orderId = order.orderId;
        showProgressDialog(DALUtils.getStringByR("s_purchase_processing"));
        HTGooglePayInfo mPayInfo;
        mPayInfo = new HTGooglePayInfo();

        // All jsonSDK reads share one try, so the first missing key skips the rest. For example, a
        // missing "jwt" leaves sku, type and amount set but orderNo and userID unset.
        try {
            mPayInfo.sku = order.jsonSDK.getString("sku");
            mPayInfo.type = HTGooglePayInfo.PayType.valueOf(order.jsonSDK.getInt("type"));
            mPayInfo.amount = order.jsonSDK.getInt("amount");
            String jwt = order.jsonSDK.getString("jwt");
            mPayInfo.orderNo = orderId;
            // roleInfo must already be set by setRoleInfo.
            mPayInfo.userID = roleInfo.roleId;
            if (jwt != null) {
                // The jwt is saved in the current user's preferences file, where doPayVerify reads
                // it back.
                setJwtBindUid(jwt);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLog.i("Google Pay info : mPayInfo = " + mPayInfo.toString());
        // An empty sku or unknown type fails the order at once, without opening billing.
        if (mPayInfo.sku == null || "".equals(mPayInfo.sku) || mPayInfo.type == null) {
            hideProgressDialog();
            doPayFailure(SErrorPlatform.getPayFailure());
        } else {
            HTGooglePay.getInstance().doPay(mPayInfo);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the advertise manager for its session tracking.
        DALAdvertiseManager.getInstance().onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DALAdvertiseManager.getInstance().onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the advertising-id lookup if it is still running.
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each call creates a new dialog; it can be dismissed with back but not by touching outside
     * it.
     */
    private void showProgressDialog(String msg) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        //点击弹出框外部 不关闭对话框
        mProgressDialog.setCanceledOnTouchOutside(false);
        //返回键可以关闭对话框
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }


    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The reference is cleared after hiding, so a second call does nothing.
            mProgressDialog.cancel();
            mProgressDialog.hide();
            mProgressDialog = null;
        }
    }

    /**
     * Records which login source is in progress; LINE is never assigned here.
     */
    enum LoginFrom {
        None,
        Google,
        ZalteVel,
        FACEBOOK,
        LINE
    }

    /**
     * The preferences file is named after the current user's id; if there is no user, the
     * exception is swallowed and nothing is stored.
     */
    private void setJwtBindUid(String jwt) {
        try {
            SharedPreferences.Editor info = getActivity().getSharedPreferences(user.userId, Context.MODE_PRIVATE).edit();
            info.putString("jwt", jwt);
            info.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the jwt that setJwtBindUid stored for the current user, returning "" when there is
     * none or the read fails.
     */
    private String getJwtByCurUid() {
        String jwt = "";
        try {
            SharedPreferences sp = getActivity().getSharedPreferences(user.userId, Context.MODE_PRIVATE);
            jwt = sp.getString("jwt", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jwt == null ? "" : jwt;
    }


    // 获取广告ID (GAID)
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

        @Override
        protected String doInBackground(Void... arg0) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adInfo == null ? null : adInfo.getId();
        }

        @Override
        protected void onPostExecute(String result) {
            adviseId = result;
        }
    };

}

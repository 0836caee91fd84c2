/*
 * Connects the native game engine to the Spade SDK through static methods and shared static state.
 * init(Activity) stores the activity, registers listeners on the platform and share singletons and
 * on SNotificationCenter, and then starts the SDK. Each SDK event becomes a result code, and
 * resultCallback passes that code to the native callBack together with the id stored by
 * init(String, int). Game-facing calls such as login, pay and enterGame post their SDK work onto
 * the UI thread. init(Activity) must run before any method that touches mActivity, and
 * init(String, int) must run before results reach native code with the right id.
 */
package org.cocos2dx.TerransForce;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.en.datealive.gp.R;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotification;
import com.s.core.notification.SNotificationCenter;
import com.s.core.notification.SNotificationListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.ixbetra.SDK.activity.ActivityUtils;
import org.ixbetra.SDK.share.SUserInfo;
import org.ixbetra.SDK.share.ScreenShotActivity;
import org.ixbetra.SDK.share.ScreenShotListenManager;

public class ZaltevelSdkManager {
	/**
	 * TAG labels the SDK listener logs, while Tag labels the bridge's own call logs.
	 */
	protected static final String TAG = "ZaltevelSDK";

	private static Activity mActivity;
	public static String Tag = "DAL";
	/**
	 * Set true only by the login-success event (type 3) and set false by login failure or logout;
	 * while it is true, login() updates the locale but skips doLogin.
	 */
	private static boolean _isLogin = false;
	/**
	 * Cleared by the LOGIN_CALLED_UP notification and set again by the login success, login
	 * failure and logout events; while it is false, login() returns at once.
	 */
	private static boolean isLoginEnable = true;
	/**
	 * Callback id that is passed as the first argument of every native callBack; it stays 0 until
	 * init(String, int) stores it.
	 */
	private static int fuctionID;
	/**
	 * The following values are the result codes given to resultCallback; native code tells events
	 * apart by them, so changing a value changes what the game receives.
	 */
	private static int LOGIN_IN_SUCESS = 1;
	private static int LOGIN_IN_FAIL = 2;
	private static int LOGIN_OUT_SUCESS = 3;
	private static int LOGIN_OUT_FAIL = 4;
	private static int PAY_SUCESS = 5;
	private static int PAY_FAIL = 6;
	private static int SHARE_SUCCESS = 7;
	private static int SHARE_FAIL = 8;
	private static int ANTI_ADDICATION = 9;
	private static int ANTI_ADDICATION_FAIL = 10;
	private static int GET_PHONENUM_SUCCESS = 13;
	private static int KEYBOARD_UP = 57;

	private static int KEY_BACK = 99;
	/** 退出游戏的回调ID */
	private static int EXIT_GAME = 100;
	// 黑桃sdk扩展
	private static int QUERY_USER_DESTROY_STATE = 101;//用户销毁状态
	private static int CLIENT_TO_LUA = 22;// 原生调用lua接口
	private static int LOGIN_SHARE_SUCESS = 7;
	private static int LOGIN_SHARE_FAIL = 8;
	private static int ACCELEROMETER_NOTICE = 9;
	/**
	 * These are filled from the login-success result map and stay empty strings until the first
	 * login; the getters below return them.
	 */
	public static String token = "";
	public static String userid = "";
	public static String custom = "";
	/**
	 * Updated by the QUERY_USER_DESTROY_STATE notification and starting at "0"; accountTime
	 * becomes "" when a notification carries no time.
	 */
	public static String accountStatus = "0";
	public static String accountTime = "0";
	
	private static String inviteCode;

	/**
	 * Set lowercased by login(String, String) and appended as the lang parameter of the
	 * announcement URL.
	 */
	private static String lang = "en";
	
	/**
	 * Result hooks for a camera permission request; onRequestPermissionsResult calls one of them.
	 */
	private interface PermissionCallback{
		void onSuccess();
		void onFailure();
	}
	
	/**
	 * Pending callbacks keyed by request code; an entry is removed as soon as its result arrives.
	 */
	private static HashMap<Integer,PermissionCallback> permissionCallbacks = new HashMap<Integer, PermissionCallback>();
	/**
	 * Incremented for each request starting at 0, so overlapping requests get distinct codes.
	 */
	private static int permissionRequestCodeSerial = 0;

	public static String getSDKVersion(){
		return SpadeSDK.getInstance().getSDKVersion();
	}

	public static String platformId = "80101";
	public static String zaltevelPlatformId;
	public static String platformUserId = "";

	// 判断该用户是否是新用户
	public static String isNewUser = "0";
	
	public static int getAndroidVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Needs mActivity, so it only works after init(Activity).
	 */
	private static void doRunnableOnMainLooper(Runnable runner) {
		new Handler(mActivity.getMainLooper()).post(runner);
	}

	/**
	 * Shows the announcement page, so it does nothing until a login has set zaltevelPlatformId.
	 */
	public static void contactCustomerService() {
		showAnnouncement();
	}

	/**
	 * 将SDK回调结果传给游戏
	 **/
	private static native void callBack(int fucntionId, int result,
			String msg);

	/**
	 * Registers the native callback id used by every later resultCallback and returns an echo
	 * string for logging.
	 */
	public static String init(String desc, int callBackFunctionId) {
		System.out.println("callBackFunctionId = " + callBackFunctionId);

		fuctionID = callBackFunctionId;

		return "desc = " + desc + "   fuctionid = " + callBackFunctionId;
	}

	private static native void updatecallBack();

	/**
	 * Only logs and echoes the id; fuctionID is not changed.
	 */
	public static String setTestFuctionID(int callBackFunctionId) {
		System.out.println("callBackFunctionId2 = " + callBackFunctionId);
		return "fuctionid2 = " + callBackFunctionId;
	}

	/**
	 * 回调方法 判断结果回调返回给游戏
	 * 
	 * @param nResult
	 *            结果
	 * @param desc
	 */
	public static void resultCallback(final int nResult, final String desc) {
		Log.d(Tag, "result SDKCallBack .." + ".."+ desc);
		// queueEvent runs callBack on the GL render thread whatever thread the caller is on, and
		// fuctionID is read when the runnable runs, not when it is queued.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(Tag, "SDKCallBack..." + ".fuctionID:  " + nResult);
				callBack(fuctionID, nResult, desc);
			}
		});
	}

	/**
	 * 获得设备语言
	 */
	public static String getDeviceLanguage() {
		return TerransForce.DEVICE_LANGUAGE;
	}

	/**
	 * @param qq
	 *            qq号
	 */
	public static void openQQ(String qq) {
		// The activity comes from the GL view's context rather than from mActivity.
		Activity currentActivity = (Activity) Cocos2dxGLSurfaceView.getInstance().getContext();
		// The qq value is appended to the URL without encoding.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		System.out.println("-----openQQ---- url=" + url);
		currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * @param homeUrl
	 *            主页url
	 */
	public static void openUrl(String homeUrl) {
		Activity currentActivity = (Activity) Cocos2dxGLSurfaceView.getInstance().getContext();
		System.out.println("-----openUrl---- url=" + homeUrl);
		currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(homeUrl)));
	}

	/**
	 * 保存图片到图库
	 * 
	 * @param bitName
	 */
	public static void saveImageToGallery(String bitName) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"glshot");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Decodes the source file, then writes it as a JPEG at quality 100 into the glshot folder.
		Bitmap bitmap = BitmapFactory.decodeFile(bitName);

		// The file name is the current time in milliseconds, for example 1234567890123.jpg, so
		// repeated saves do not overwrite each other.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ file.getAbsolutePath())));
	}


	/**
	 * Entry point that the activity must call first: it stores the activity, registers listeners,
	 * and only then initialises the SDK.
	 */
	public static void init(Activity activity) {
		mActivity = activity;

		System.out.println("-----初始化黑桃SDK----");

		// Translates platform event types into result codes; the message and the result map are
		// logged after the switch.
		SpadeSDKPlatform.getInstance().setListener(new SpadeSDKListener() {
			@Override
			public void onCallBack(int type, Map<String, String> result) {
				String msg = null;
				switch (type) {
				case 1:
					msg = "初始化成功回调";
					break;
				// On initialisation failure, the same configuration and init call as at the end of
				// this method are run again, so if the SDK reports failure again this case runs
				// again; keep both copies in sync.
				case 2:
					msg = "初始化失败回调";
					Map<String, String> config = new HashMap<String, String>();
					config.put("name", "Date A Live");
					config.put("shortName", "yhdzz");
					config.put("direction", "0");
					config.put("language", "2");
					
					SpadeSDK.getInstance().setDebug(false);
					
					SpadeSDK.getInstance().setOverseas(true);
					
					// 设置海外域名地址
					SpadeSDK.getInstance().setApiURL("http://api-primary.example/");
					SpadeSDK.getInstance().setSpareURLs(new String[]{"http://api-spare.example/"}); // 备用域名地址
					
					SpadeSDK.getInstance().init(mActivity, config);
					break;

				case 3:
					System.out.println("登录成功");
					// The fields are copied before resultCallback, so native code that reads
					// getuserid or gettoken after the callback sees the new login's values.
					userid = result.get("userId");
					SUserInfo.getInstance().setUid(userid);
					platformUserId = result.get("platformUserId");
					zaltevelPlatformId = result.get("platformId");
					token = result.get("token");
					custom = result.get("extend");
					isNewUser = result.get("isNewUser");
					
					_isLogin = true;
					isLoginEnable = true;
					
					resultCallback(LOGIN_IN_SUCESS, "登录成功");
					msg = "登录成功回调";
					break;
				case 4:
					System.out.println("登录失败");
					_isLogin = false;
					isLoginEnable = true;
					
					resultCallback(LOGIN_IN_FAIL, result != null ? result.toString() : null);
					msg = "登录失败回调";
					break;

				case 5:
					_isLogin = false;
					isLoginEnable = true;
					
					// Clearing the platform id makes showAnnouncement and inviteComments do
					// nothing until the next login.
					zaltevelPlatformId = null;
					resultCallback(LOGIN_OUT_SUCESS, "注销成功");
					msg = "账号注销成功回调";
					break;

				case 6:
					resultCallback(LOGIN_OUT_FAIL, result != null ? result.toString() : null);
					msg = "帐号切换失败回调";
					break;

				case 7:
					resultCallback(PAY_SUCESS, "支付成功");
					msg = "支付成功回调";
					break;
				case 8:
					resultCallback(PAY_FAIL, result != null ? result.toString() : null);
					msg = "支付失败回调";
					break;

				// Type 9 notifies the game directly with EXIT_GAME, while type 10 first shows the
				// confirmation dialog, whose confirm button sends the same code.
				case 9:
					System.out.println("第三方 SDK 退出");
					resultCallback(EXIT_GAME, "第三方 SDK 退出");
					msg = "第三方平台退出，请直接退出游戏";
					break;
				case 10:
					System.out.println("游戏");
					showExitGameDialog();
					msg = "游戏自己退出，请调起自己的退出框";
					break;

				// Only the "result" entry of the map is forwarded to the game.
				case 13:
					Log.d(Tag, "SDKCallBack..:  " + result.toString());
					resultCallback(ANTI_ADDICATION, result.get("result")
							.toString());
					msg = "防成谜查询成功回调";
					break;
				case 14:
					resultCallback(ANTI_ADDICATION_FAIL, result != null ? result.toString() : null);
					msg = "防成谜查询失败回调";
					break;
				}
				
				// 日志中不输出登录token
				Map<String, String> logged = result;
				if (result != null && result.containsKey("token")) {
					logged = new HashMap<String, String>(result);
					logged.put("token", "***");
				}
				Log.d(TAG, "msg:" + msg + "\t result:" + (logged != null ? logged.toString() : null));

			}
		});

		// Share results: type 0 forwards the socialId value, and type 1 forwards the whole map as
		// text.
		SpadeSDKShare.getInstance().setListener(new SpadeSDKListener() {

			@Override
			public void onCallBack(int type, Map<String, String> result) {

				switch (type) {

				case 0:
					Log.d(TAG, "socialId:" + Integer.parseInt(result.get("socialId")) + "\t"+ result.toString());
					resultCallback(SHARE_SUCCESS, result.get("socialId"));

					break;

				case 1:
					Log.e(TAG, result.toString());
					resultCallback(SHARE_FAIL, result.toString());
					break;
				}

			}
		});
		
				// One listener serves both notification keys that are registered below.
				SNotificationListener notificationListener =new SNotificationListener() {
		
					@Override
					public void onNotificationReceived(SNotification notification) {
						// The status and time are stored in the statics and sent as JSON; for
						// example, status 2 with no time gives
						// {"sdkAccountStatus":"2","sdkAccountTime":""}.
						if("QUERY_USER_DESTROY_STATE".equals(notification.key)&&notification.userObject!=null){
							Map<String,String> map=(Map<String,String>)notification.userObject;
							String status=map.get("status");
							accountStatus = status;
							String time=map.get("time");//销毁时间
							if(time!=null){
								accountTime=time;
							}else{
								accountTime="";
							}
							JSONObject jsonStatusObject = new JSONObject();
							try {
								jsonStatusObject.put("sdkAccountStatus", accountStatus);
								jsonStatusObject.put("sdkAccountTime", accountTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							resultCallback(QUERY_USER_DESTROY_STATE, jsonStatusObject.toString());
						}
						// Blocks further login() calls until an SDK login result or logout event
						// sets the flag again.
						if("LOGIN_CALLED_UP".equals(notification.key)){
							isLoginEnable=false;
						}				
					}
				};
				SNotificationCenter.getInstance().add("QUERY_USER_DESTROY_STATE", notificationListener);
				SNotificationCenter.getInstance().add("LOGIN_CALLED_UP", notificationListener);
		
		
		// 初始化平台
		Map<String, String> config = new HashMap<String, String>();
		config.put("name", "Date A Live");
		config.put("shortName", "yhdzz");
		config.put("direction", "0");
		config.put("language", "2");
		
		
		SpadeSDK.getInstance().setDebug(false);
		
		SpadeSDK.getInstance().setOverseas(true);
		
		// 设置海外域名地址
		SpadeSDK.getInstance().setApiURL("http://api-primary.example/");
		SpadeSDK.getInstance().setSpareURLs(new String[]{"http://api-spare.example/"}); // 备用域名地址
		
		// Both listeners are set before this call, so callbacks raised during initialisation
		// already have a handler.
		SpadeSDK.getInstance().init(mActivity, config);
		
		System.out.println("----初始化黑桃SDK end----");
	}

	/**
	 * Acts only when the login result gave platform id "1"; it opens this package's page in the
	 * store app, and if building that intent throws (for example when getLaunchIntentForPackage
	 * returns null), it opens the web page instead.
	 */
	public static void inviteComments() {
		if ("1".equals(zaltevelPlatformId)) {
			try {
				Intent intent = mActivity.getPackageManager()
						.getLaunchIntentForPackage("com.android.vending");
				intent.setComponent(new ComponentName("com.android.vending",
						"com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				intent.setData(Uri.parse("market://details?id="
						+ mActivity.getPackageName()));
				mActivity.startActivity(intent);
			} catch (Exception e) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ mActivity.getPackageName())));
			}
		}
	}
	
	/**
	 * Runs on the UI thread; two names are handled here, other names go to the SDK only if it
	 * reports support, and the rest are ignored.
	 */
	public static void isFunctionSupported(final String funcName){
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				if ("showAnnouncement".equals(funcName)) {
					showAnnouncement();
				} else if ("inviteComments".equals(funcName)){
					inviteComments();
				} else if (SpadeSDKPlatform.getInstance().isFunctionSupported(funcName)){
					SpadeSDKPlatform.getInstance().callFunction(funcName);
				}
			}
		});
	}

	public static void showAnnouncement() {
		// Does nothing until a login has set zaltevelPlatformId.
		if (zaltevelPlatformId != null) {
			PackageInfo pInfo = null;
			try {
				pInfo = mActivity.getPackageManager().getPackageInfo(
						mActivity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The URL is built from the SDK API base, the platform id, the version name, device
			// info and lang; for example, id 1, version 1.2 and lang en give
			// ...yhdzz/affiche?pfid=1&vname=1.2&model=...&lang=en.
			String url = SDataCenter.getInstance().getApiURL()
					+ "yhdzz/affiche?" + "pfid=" + zaltevelPlatformId + "&vname="
					+ pInfo.versionName + getDevicesInfo() + "&lang=" + lang;
			ActivityUtils.startActivity(mActivity, url);
		}
	}

	/** 获取设备信息 */
	private static String getDevicesInfo() {
		// Each part starts with & because the parts are appended after vname, and the timestamp
		// makes every URL distinct.
		String model = "&model=" + Build.MODEL;
		String brand = "&brand=" + Build.BRAND;
		String os_vname = "&os_vname=" + Build.VERSION.RELEASE;
		String os_vcode = "&os_vcode=" + Build.VERSION.SDK_INT;
		String timestamp = "&timestamp=" + System.currentTimeMillis();
		return model + brand + os_vname + os_vcode + timestamp;
	}

	// 登录
	public static boolean isLogined() {
		Log.d(Tag, "isLogined...");
		// Returns the local flag kept by the listener, not the SDK's own state; startGame asks the
		// SDK instead.
		return _isLogin;
	}

	public static void doAntiAddicationQuery() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
			}
		});
	}

	public static boolean startGame() {
		Log.d(Tag, "start startGame...");
		return SpadeSDKPlatform.getInstance().isLogined();
	}

	/**
	 * This overload only logs; the login flow is in the two-argument overload.
	 */
	public static void login(final String language) {
		SLog.i("login");
	}

	/**
	 * Sets the resource locale and the SDK language code from the language string, then starts the
	 * SDK login unless a login already succeeded.
	 */
	public static void login(final String language, final String migrationServerId) {
		Log.d(Tag, "start login..." + language);
		SLog.i("isLoginEnable ? " + isLoginEnable);
		if (!isLoginEnable) {
			return;
		}

		Resources resources = mActivity.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// Lowercased so that "EN" or "Zh-Hant" match; any unlisted value falls to the default
		// branch, which gives English and language code 2.
		lang = language.toLowerCase();
		switch (lang) {
		case "cn":
			SDataCenter.getInstance().getAppInfo().language = 0;
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "zh-hant":
			SDataCenter.getInstance().getAppInfo().language = 1;
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case "en":
		default:
			SDataCenter.getInstance().getAppInfo().language = 2;
			config.locale = Locale.ENGLISH;
			break;
		case "ko":
			SDataCenter.getInstance().getAppInfo().language = 4;
			config.locale = Locale.KOREA;
			break;
		case "th":
			config.locale = new Locale("th", "TH");
			SDataCenter.getInstance().getAppInfo().language = 3;
			break;
		case "de":
			config.locale = Locale.GERMANY;
			SDataCenter.getInstance().getAppInfo().language = 6;
			break;
		case "id":
			SDataCenter.getInstance().getAppInfo().language = 8;
			config.locale = new Locale("in", "ID");
			break;
		case "fr":
			SDataCenter.getInstance().getAppInfo().language = 5;
			config.locale = Locale.FRANCE;
			break;
		case "es":
			config.locale = new Locale("es", "ES");
			SDataCenter.getInstance().getAppInfo().language = 7;
			break;
		}

		// Applies the chosen locale to the app resources so that strings resolved afterwards use
		// it.
		resources.updateConfiguration(config, dm);
		SLog.i("_isLogin=" + _isLogin);

		if (!_isLogin) {
			((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The migration server id is posted before doLogin is called; the login result
					// comes back as type 3 or 4 in the listener.
					SNotificationCenter.getInstance().post("LOGIN_SERVER_NOTIFICATION", migrationServerId);
					SpadeSDKPlatform.getInstance().doLogin();
				}
			});
		}
	}

	public static void changeCamera() {
	}

	public static void closeAR() {
	}

	/**
	 * Only tells the SDK; roleNameChanged also updates SUserInfo.
	 */
	public static void _roleNameChanged(final String roleName) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
			}
		});
	}

	public static void GameLevelChanged(final int level) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(level);
				// Stores the level as a string, for example 12 becomes "12".
				SUserInfo.getInstance().setRoleLevel(level + "");
			}
		});
	}

	/**
	 * Starts an account switch; the outcome arrives as event type 5 or 6.
	 */
	public static void loginOut(final String migrationServerId) {
		Log.d(Tag, "start switchAccount...");

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SNotificationCenter.getInstance().post("LOGIN_SERVER_NOTIFICATION", migrationServerId);
				SpadeSDKPlatform.getInstance().doAccountSwitch();
			}
		});
	}

	/**
	 * 退出游戏
	 */
	private static void exitGame() {
		// Releases the SDK, then finishes the activity and ends the process.
		SpadeSDK.getInstance().release();
		mActivity.finish();
		System.exit(0);
	}

	/** 弹出 退出游戏对话框 */
	private static void showExitGameDialog() {
		// The confirm button only sends EXIT_GAME to native code and does not exit here; the
		// cancel button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage(R.string.are_u_sure_to_exit).setTitle( R.string.dialog_tip);

		builder.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resultCallback(EXIT_GAME, "第三方 SDK 退出");
					}
				});
		builder.setNegativeButton(R.string.tip_cancel, null);
		builder.create().show();
	}

	/**
	 * 调用SDK退出
	 */
	public static void loginExit() {
		Log.d(Tag, "start Exit Game...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().doExit();
			}
		});
	}

	public static void pay(final String productId, final String productName,
			final String productDesc, final String productPrice,
			final String productCount, final String productType,
			final String coinName, final String coinRate,
			final String cpExtendInfo, final String roleid,
			final String rolename, final String zoneId, final String zoneName,
			final String partyName, final String roleLevel,
			final String roleVipLevel, final String balance) {
		Log.d(Tag, "start pay...");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Values are passed unchanged under the SDK's key names, so cpExtendInfo becomes
				// extendInfo and roleid becomes roleId; the result arrives as event type 7 or 8.
				Map<String, String> params = new HashMap<String, String>();
				params.put("productId", productId);
				params.put("productName", productName);
				params.put("productDesc", productDesc);
				params.put("productPrice", productPrice);
				params.put("productCount", productCount);
				params.put("productType", productType);
				params.put("coinName", coinName);
				params.put("coinRate", coinRate);
				params.put("extendInfo", cpExtendInfo);
				params.put("roleId", roleid);
				params.put("roleName", rolename);
				params.put("zoneId", zoneId);
				params.put("zoneName", zoneName);
				params.put("partyName", partyName);
				params.put("roleLevel", roleLevel);
				params.put("roleVipLevel", roleVipLevel);
				params.put("balance", balance);
				SpadeSDKPlatform.getInstance().doPay(params);
			}
		});
	}

	/**
	 * 渠道sdk版本号
	 */
	public static String getChannelSDKVersion() {
		return SpadeSDKPlatform.getInstance().getPlatformSDKVersion();
	}

	/**
	 * Reads the integer meta-data PLATFORM_ID, overwriting the static default; a missing key gives
	 * "0", as does missing meta-data or package info, and a value of 80101 gives "80101".
	 */
	public static String getplatformId() {
		try {
			ApplicationInfo info = mActivity.getPackageManager().
					getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				platformId = info.metaData.getInt("PLATFORM_ID", 0) + "";
			} else {
				platformId = "0";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			platformId = "0";
		}

		Log.d(Tag, "platformId=" + platformId);
		return platformId;
	}

	public static String getAccountStatus() {
		return accountStatus;
	}

	public static String getAccountTime() {
		return accountTime;
	}

	public static String getuserid() {
		return userid;
	}

	public static String getplatformUserId() {
		return platformUserId;
	}

	public static String gettoken() {
		return token;
	}

	public static String getcustom() {
		return custom;
	}

	public static String isNewPlayer() {
		return isNewUser;
	}

	public static void setLogEnable(boolean enable) {

	}

	public static void onActivityResult(int requestCode, int resultCode,Intent data) {
	}

	/**
	 * The following callbacks forward their values to the game under their own result codes.
	 */
	public static void onGetPhoneNumberSuccess(String msisdn) {
		resultCallback(GET_PHONENUM_SUCCESS, msisdn);
	}

	public static void onKeyboardUp(String content) {
		resultCallback(KEYBOARD_UP, content);
	}

	public static void onKeyBack() {
		resultCallback(KEY_BACK, "手机返回键");
	}

	public static void ShowFunctionMenu(boolean b) {

	}

	/**
	 * Only thumb is read here; it reaches ScreenShotActivity as the screenShotImgPath extra.
	 */
	public static void share(final String thumb, final String url,final String title, final String description, final int scene) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("screenShotImgPath", thumb);
				intent.setClass(mActivity, ScreenShotActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	public static void onUseGiftCode(String desc) {

	}

	public static void renderCameraView() {

	}

	public static void releaseAR() {

	}

	public static void openAR() {
	}

	public static void initializeAR() {

	}

	public static void reportNetworkData(final String requestInfo) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDK.getInstance().reportNetworkData(requestInfo);
			}
		});
	}

	public static void reportClientEvent(final String eventID, final String arguments) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDK.getInstance().reportClientEvent(eventID, arguments);
			}
		});
	}

	/**
	 * Returns "1" when the debuggable flag is set, and "0" otherwise, including when any exception
	 * occurs.
	 */
	public static String isTestPackage() {
		String isTestPkg = "0";
		try {
			ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				isTestPkg = "1";
			}
		} catch (Exception e) {

		}
		return isTestPkg;
	}

	public static void enterGame(final String serverid, final String servername,final String roleid,
						   final String rolename,final String level,final String isNewRole, final String partyName, final String vipLevel, final String balance) {

		// SUserInfo is updated at once on the caller's thread, while the SDK role info is sent
		// later on the UI thread.
		SUserInfo.getInstance().setRoleLevel(level);
		SUserInfo.getInstance().setRoleName(rolename);

		Activity activity = mActivity;
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				Map<String, String> dataParams = new HashMap<String, String>();

				dataParams.put("roleId", roleid);
				dataParams.put("roleName", rolename);
				dataParams.put("zoneId", serverid);
				dataParams.put("zoneName", servername);
				dataParams.put("partyName", partyName);
				dataParams.put("roleLevel", level);
				dataParams.put("roleVipLevel", vipLevel);
				dataParams.put("balance", balance);
				dataParams.put("isNewRole", isNewRole);

				// The role info is sent only if the SDK reports a login at the moment the runnable
				// runs.
				if (SpadeSDKPlatform.getInstance().isLogined()) {
					SpadeSDKPlatform.getInstance().setRoleInfo(dataParams);
				}
			}

		};

		activity.runOnUiThread(runner);
	}
	
	/**
	 * Wraps the action and any params into one JSON string, for example
	 * {"action":"x","params":{...}}, and sends it as CLIENT_TO_LUA.
	 */
	public static void clientToLua(String action, JSONObject args){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", action);
			if (args != null) {
				jsonObject.put("params", args);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultCallback(CLIENT_TO_LUA, jsonObject.toString());
	}
	
	/**
	 * Actions are compared case-insensitively, and an empty or null jsonStr leaves jsonObject
	 * null; JSON errors are printed and do not propagate.
	 */
	public static void luaToClient(final String action, final String jsonStr){
		JSONObject jsonObject = null;
		try {
			if (jsonStr != null && jsonStr.length() > 0) {
				jsonObject = new JSONObject(jsonStr);
			}
			
			// Matches any casing, for example "invitationcode"; the code is stored and given to
			// SUserInfo.
			if ("InvitationCode".toLowerCase().equals(action.toLowerCase())) {
				//邀请码
				inviteCode = jsonObject.getString("code");
				SUserInfo.getInstance().setRoleInviteCode(inviteCode);
			} 
			//视频聊天功能
			else if ("TMGStartRecording".toLowerCase().equals(action.toLowerCase())) {
			} else if ("TMGStopRecording".toLowerCase().equals(action.toLowerCase())){
			} else if ("TMGCancelRecording".toLowerCase().equals(action.toLowerCase())){
			} else if ("setScreenshotShareEnabled".toLowerCase().equals(action.toLowerCase())){
				// A value of 1 starts screenshot watching, and any other number stops it.
				boolean enabled = jsonObject.getInt("enabled") == 1;
				if (enabled) {
					ScreenShotListenManager.getInstance().startWatching();
				} else {
					ScreenShotListenManager.getInstance().stopWatching();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 摄像头权限检查，已授权则直接回调成功，否则异步请求权限，结果在onRequestPermissionsResult中回调
	 */
	private static void requestCameraPermission(PermissionCallback callback){
		// Below API 23 runtime permissions do not exist, so success is reported at once; otherwise
		// a missing grant is requested and the callback waits for the result.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if(mActivity.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
				int requestCode = permissionRequestCodeSerial++;
				permissionCallbacks.put(requestCode,callback);
				mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
			} else {
				callback.onSuccess();
			}
		}else{
			callback.onSuccess();
		}
	}
	
	/**
	 * Request codes not stored by requestCameraPermission are ignored; a known code is removed
	 * before its callback runs.
	 */
	public static void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		if(permissionCallbacks.containsKey(requestCode)){
			PermissionCallback callback = permissionCallbacks.get(requestCode);
			permissionCallbacks.remove(requestCode);
			boolean denied = false;
            // Each denied entry calls onFailure. An empty grantResults array leaves denied false and
            // reports success.
            for (int grantResult:grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
            		callback.onFailure();
                    denied = true;
                }
            }
            if(!denied){
        		callback.onSuccess();
            }
		}
	}

	/**
	 * Updates both the SDK and the locally stored role name.
	 */
	public static void roleNameChanged(final String roleName){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
				SUserInfo.getInstance().setRoleName(roleName);
			}
		});
	}

	public static void setDebugEnable(boolean enable) {
		SpadeSDK.getInstance().setDebug(enable);
	}

	/**
	 * Stores the image path for TerransForce, posts SCREEN_SHOT_START, and then asks for screen
	 * capture; the result returns to mActivity under request code 1.
	 */
	public static void shootShare(final String thumb){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TerransForce.shootImagePath = thumb;

				// Screen capture through MediaProjection needs API 21 or higher, so older devices
				// only log an error.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
					SNotificationCenter.getInstance().post("SCREEN_SHOT_START");
			        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			        mActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
				} else {
					Log.e("TAG", "版本过低,无法截屏");
				}
			}
		});
	}
}

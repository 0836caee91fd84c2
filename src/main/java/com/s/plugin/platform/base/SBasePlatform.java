/*
 * Abstract base that connects a game to a platform SDK and routes every platform outcome back to
 * the game as an integer code through doCallback. init shows a splash, loads the SDK parameters,
 * builds the pay callback URL, runs the subclass's initSDK, reports startup to analytics and
 * starts replaying cached requests. Login results come back through SLoginVerifyHandler into
 * onLoginVerifySuccess/Failure, which fill loginVerify and user; setRoleInfo fills roleInfo. doPay
 * then validates, fills product defaults and creates a server order, whose result either opens web
 * pay or goes to the subclass's doPay(SPayOrder). clearTempData resets this shared session state
 * on logout and release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zaltevel.framework.SpadeSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.language.SLanguage;
import com.s.core.module.SModuleManager;
import com.s.core.network.SRequestCacheManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both request listener interfaces so it can pass itself to SLoginVerifyHandler and
 * SPayOrderHandler and receive their results directly.
 */
public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal, SLoginVerifyListener,
		SCreatePayOrderListener {
	/**
	 * Read once in the constructor; in setRoleInfo it decides whether a validation error throws or
	 * only shows a toast.
	 */
	protected final boolean isDebug;

	/**
	 * Event labels passed to SAnalytics.sendData, alone or through sendStatisticsData.
	 */
	private static final String LABEL_INIT = "init";
	private static final String LABEL_ROLE = "role";
	private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";
	private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";
	private static final String LABEL_ANTI_ADDICTION = "certification";
	/** 回调地址 */
	protected String callbackURL;
	/** 悬浮窗位置 */
	protected int hoverButtonLocation = 1;

	/** SDK初始化成功 */
	protected boolean isInitSucceed;
	/** 标记是否已经调用过一次登录接口 */
	protected boolean isDidCallLogin;
	/** 标记是否已经调用过一次初始化接口 */
	protected boolean isDidCallInitSDK;
	/** 平台SDK初始化参数 */
	protected JSONObject jsonSDKParams;

	/** 登录校验后返回的内容 */
	protected SLoginVerify loginVerify;
	/** 用户数据 */
	protected SUser user;
	/** 角色数据 */
	protected SRoleInfo roleInfo;
	/** 充值数据 */
	protected SPayInfo payInfo;

	/** 是否已经尝试过重新登录 */
	private boolean reLogin;

	protected SBasePlatform() {
		this.isDebug = SDataCenter.getInstance().isDebug();
	}

	@Override
	public void init(Activity act) {
		super.init(act);
		showSplash();

		// Set before initSDK so the subclass can read jsonSDKParams and callbackURL; the URL has
		// the form API URL + app shortName + "/pay/" + platform key.
		jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();
		if (SDataCenter.getInstance().isDebug()) {
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		}
		initSDK();

		// Sent after initSDK; its response switches the spare URL, history cleaning and network
		// reporting.
		sendInitRequest();
		
		// The cache manager is initialized with the activity before startAll replays stored
		// requests.
		SRequestCacheManager.getInstance().init(getActivity());
		SRequestCacheManager.getInstance().startAll();
	}

	@Override
	public boolean hasPlatformUserCenter() {
		return false;
	}

	@Override
	public final Map<String, String> getUser() {
		// Stays null until onLoginVerifySuccess and after clearTempData, so setRoleInfo and doPay
		// use it as the logged-in check.
		return null != user ? user.getPropertys() : null;
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		return null;
	}

	@Override
	public void setRoleInfo(Map<String, String> map) {
		super.setRoleInfo(map);

		roleInfo = new SRoleInfo(map);

		String errorMessage = null;

		// 依次校验，保留最后一个不满足条件的提示
		if (null == getUser()) {
			errorMessage = "还未登录成功?";
		}
		if (null == map || null == roleInfo) {
			errorMessage = "角色信息为空";
		}
		if (null == roleInfo.roleId || 0 >= roleInfo.roleId.length()) {
			errorMessage = "角色信息->角色ID为空";
		}
		if (null == roleInfo.roleName || 0 >= roleInfo.roleName.length()) {
			errorMessage = "角色信息->角色名为空";
		}
		if (0 >= roleInfo.roleLevel) {
			errorMessage = "角色信息->角色等级小于或等于0";
		}
		if (0 > roleInfo.roleVipLevel) {
			errorMessage = "角色信息->角色VIP等级小于0";
		}
		if (null == roleInfo.zoneId || 0 >= roleInfo.zoneId.length()) {
			errorMessage = "角色信息->区服ID为空";
		}
		if (null == roleInfo.zoneName || 0 >= roleInfo.zoneName.length()) {
			errorMessage = "角色信息->区服名为空";
		}
		if (0 > roleInfo.balance) {
			errorMessage = "角色信息->用户游戏币余额不能小于0";
		}
		if (null != map) {
			if (null == map.get("isNewRole")) {
				errorMessage = "角色信息->是否新角色为空";
			} else {
				// A non-numeric isNewRole makes parseInt throw NumberFormatException; only 0 and 1
				// pass.
				int isNewRole = Integer.parseInt(map.get("isNewRole"));
				if (0 != isNewRole && 1 != isNewRole) {
					errorMessage = "角色信息->是否新角色只能传0或1";
				}
			}
		}

		// In debug mode a bad role throws; otherwise a toast is shown and execution continues, so
		// roleInfo stays stored and the role event is still sent.
		if (null != errorMessage) {
			if (isDebug) {
				throw new RuntimeException(errorMessage);
			} else {
				SUtils.showToast(getActivity(), errorMessage);
			}
		}// if: errorMessage != null

		// isnew is sent as "1" or "0"; sendStatisticsData adds role, zone and user ids to these
		// two properties.
		Map<String, String> rolePropertys = new HashMap<String, String>();
		if (null != roleInfo) {
			rolePropertys.put("level", roleInfo.roleLevel + "");
			rolePropertys.put("isnew", roleInfo.isNewRole ? "1" : "0");
		}
		sendStatisticsData(LABEL_ROLE, rolePropertys);
	}

	@Override
	public void doAntiAddictionQuery() {
		// Without a login verification nothing is reported; status 1 hands the check to the
		// subclass, any other status reports result 2 directly.
		if (null != loginVerify) {
			if (1 == loginVerify.antiAddictionEnabledStatus) {
				doPlatformAntiAddiction();
			} else {
				doAntiAddictionQuerySuccess(2);
			}
		}
	}

	@Override
	public final void doPay(Map<String, String> map) {
		super.doPay(map);

		payInfo = new SPayInfo(map);

		String errorMessage = null;

		// 依次校验，保留最后一个不满足条件的提示
		if (null == map) {
			errorMessage = "支付信息为空";
		}
		if (null == getUser()) {
			errorMessage = "未登录状态不能支付";
		}
		if (0 >= payInfo.productPrice) {
			errorMessage = "支付信息中productPrice必须大于0";
		}
		if (0 >= payInfo.productCount) {
			errorMessage = "支付信息中productCount必须大于0";
		}
		if (0 >= payInfo.coinRate) {
			errorMessage = "支付信息中coinRate必须大于0";
		}
		if (null == roleInfo) {
			errorMessage = "角色信息为空，未调用setRoleInfo?";
		}
		if (null != errorMessage) {
			doPayFailure(SErrorPlatform.getPayError(errorMessage));
			return;
		}

		// A missing productId is built as shortName_type_amount, where amount is price times
		// count; shortName "g", type 0, price 6, count 2 yield "g_0_" followed by their product.
		if (null == payInfo.productId || 0 >= payInfo.productId.length()) {
			payInfo.productId = getAppInfo().shortName + "_" + payInfo.productType + "_" + payInfo.productPrice
					* payInfo.productCount;
		}
		if (null == payInfo.productName || 0 >= payInfo.productName.length()) {
			// Type 0 names coins as price × count × coinRate followed by coinName, so 6 × 1 × 10
			// gives 60 plus the coin name; types 1 to 5 name a card by its price and overwrite
			// coinName, 6 is a fixed welfare item, and other types leave the name unset.
			switch (payInfo.productType) {
			case 0:
				payInfo.productName = payInfo.productPrice * payInfo.productCount * payInfo.coinRate + payInfo.coinName;
				break;
			case 1:
				payInfo.productName = payInfo.productPrice * payInfo.productCount + "元月卡";
				payInfo.coinName = "月卡";
				break;
			case 2:
				payInfo.productName = payInfo.productPrice * payInfo.productCount + "元周卡";
				payInfo.coinName = "周卡";
				break;
			case 3:
				payInfo.productName = payInfo.productPrice * payInfo.productCount + "元季卡";
				payInfo.coinName = "季卡";
				break;
			case 4:
				payInfo.productName = payInfo.productPrice * payInfo.productCount + "元年卡";
				payInfo.coinName = "年卡";
				break;
			case 5:
				payInfo.productName = payInfo.productPrice * payInfo.productCount + "元终身卡";
				payInfo.coinName = "终身卡";
				break;
			case 6:
				payInfo.productName = "福利";
				payInfo.coinName = "福利";
				break;
			}// switch: productType
		}// if: productName
		if (null == payInfo.productDesc || 0 >= payInfo.productDesc.length()) {
			payInfo.productDesc = SLanguage.getInstance().getLocalizedString("buy") + payInfo.productName;
		}

		// getCreatePayOrderParams reads the user, roleInfo and payInfo set above; the handler
		// answers through onCreatePayOrderSuccess or onCreatePayOrderFailure on this object.
		Map<String, String> createPayOrderParams = getCreatePayOrderParams();
		new SPayOrderHandler(getActivity(), createPayOrderParams, this);
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify response) {
		loginVerify = response;
		user = loginVerify.user;

		// Code 3 carries the verified user's properties to the game.
		doCallback(3, user.getPropertys());
	}

	@Override
	public final void onLoginVerifyFailure(SError error) {
		switch (error.code) {
		// On the first token timeout login is retried silently and reLogin is set; a second
		// timeout shows the message and reports code 4. Only clearTempData resets reLogin.
		case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
			if (reLogin) {
				SUtils.showToast(getActivity(), error.message);
				doLoginFailure(error);
			} else {
				doLogin();
				reLogin = true;
			}
			break;
		default:
			doLoginFailure(error);
			break;
		}
	}

	@Override
	public final void onCreatePayOrderSuccess(SPayOrder response) {
		if (response.isUseWebPay) {
			SUtils.openWebView(getActivity(), response.webPayURL);
		} else {
			// Calls the abstract doPay(SPayOrder) overload chosen by argument type, not the final
			// doPay(Map) that created the order.
			doPay(response);
		}
	}

	@Override
	public void onCreatePayOrderFailure(SError error) {
		doPayFailure(error);
	}

	@Override
	protected void release() {
		super.release();

		jsonSDKParams = null;
		// Clears the session after the super class releases; getPlatformSDKParams reloads the
		// nulled parameters on demand.
		clearTempData();
	}

	@Override
	public void onGameUpdate(SAppUpdateInfo appUpdateInfo) {
		Map<String, String> map;
		if (null != appUpdateInfo) {
			map = appUpdateInfo.getPropertys();
		} else {
			map = null;
		}
		// Code 12 is reported even without update info, with a null map.
		doCallback(12, map);
	}

	@Override
	public void onRoleLevelUpgrade(int toLevel) {
		super.onRoleLevelUpgrade(toLevel);

		// Keeps the cached level current so later statistics and pay order parameters carry the
		// new level.
		if (null != roleInfo) {
			roleInfo.roleLevel = toLevel;
		}

		sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
	}

	@Override
	public void onRoleNameUpdate(String roleName) {
		super.onRoleNameUpdate(roleName);

		if (null != roleInfo) {
			roleInfo.roleName = roleName;
		}

		sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
	}

	@Override
	public final void onActivateCanceled() {
		// A canceled activation is reported to the game as a platform exit, code 9.
		doPlatformExit();
	}

	/**
   * 初始化SDK
   */
	protected abstract void initSDK();

	/**
	 * 统计数据(游戏自定义的统计)发送
	 */
	private void sendStatisticsData(String label, Map<String, String> propertys) {
		// Wraps the given properties, which callers may pass as null, then adds role and zone data
		// and user ids only when those are known.
		SMap statisticsData = new SMap(propertys);

		if (null != roleInfo) {
			statisticsData.put("roleid", roleInfo.roleId);
			statisticsData.put("rolename", roleInfo.roleName);
			statisticsData.put("psid", roleInfo.zoneId);
			statisticsData.put("psname", roleInfo.zoneName);
			statisticsData.put("rolelevel", roleInfo.roleLevel + "");
		}

		if (null != user) {
			statisticsData.put("uid", user.userId);
			statisticsData.put("puid", user.platformUserId);
		}

		SAnalytics.sendData(getActivity(), label, statisticsData.getMap());
	}

	/**
	 * 发送初始化数据到服务器
	 */
	private void sendInitRequest() {
		SAnalyticsListener listener = new SAnalyticsListener() {

			@Override
			public void onSuccess(SHttpEntityBase response) {
				// Each flag counts as on only when the server sends 1 and defaults to off; an
				// unsuccessful response or one without JSON data changes nothing.
				if (response.success && null != response.jsonData) {
					SDataCenter
							.getInstance()
							.setUseSpareURL(
									1 == response.jsonData.optInt("use_spare_url", 0));
					// Copied from SDataCenter after it was just set, so both data centers use the
					// same spare-URL setting.
					DALDataCenter.getInstance().setUseSpareURL(
							SDataCenter.getInstance().isUseSpareURL());
					boolean isCleanHistoryRequest = (1 == response.jsonData
							.optInt("clean_history_request", 0));
					SDataCenter
							.getInstance()
							.setNetReportEnabled(
									1 == response.jsonData.optInt("network_report_enable", 0));
					if (isCleanHistoryRequest) {
						SNetworkConfigHelper.getInstance(getActivity())
								.clean();
					}
					if (SDataCenter.getInstance().isNetReportEnabled()) {
						SpadeSDK.getInstance().reportNetworkData(
								SDataCenter.getInstance().getApiURL());
					}
				}
			}

		};
		SAnalytics.sendData(getActivity(), LABEL_INIT, null, listener);
	}

	/**
	 * 清除临时数据
	 */
	protected void clearTempData() {
		loginVerify = null;
		user = null;
		roleInfo = null;
		payInfo = null;
		reLogin = false;
	}

	/**
	 * 平台需要做防沉迷
	 */
	protected abstract void doPlatformAntiAddiction();

	/**
	 * 退出游戏
	 */
	protected final void doGameExit() {
		doCallback(10, null);
	}

	/**
	 * 反馈初始化成功
	 */
	protected final void doInitSDKSuccess() {
		// Set before code 1 is sent; when isDidCallLogin is already true, the login is run now
		// that init has finished.
		isInitSucceed = true;

		doCallback(1, null);

		if (isDidCallLogin) {
			doLogin();
		}
	}

	/**
	 * 反馈初始化失败
	 */
	protected final void doInitSDKFailure(SError error) {
		// Reports code 2 with the error's properties, or a null map when no error is given.
		isInitSucceed = false;

		doCallback(2, null != error ? error.getPropertys() : null);
	}

	/**
	 * 登录校验
	 */
	protected final void doLoginVerify(Map<String, String> map) {
		// Subclasses pass the platform login result here; the handler reports back through
		// onLoginVerifySuccess or onLoginVerifyFailure.
		new SLoginVerifyHandler(getActivity(), map, this);
	}

	/**
	 * 反馈登录失败
	 */
	protected final void doLoginFailure(SError error) {
		doCallback(4, null != error ? error.getPropertys() : null);
	}

	/**
	 * 反馈用户注销成功
	 */
	protected final void doAccountSwitchLogoutSuccess() {
		// The session is cleared before code 5 is sent, so the game sees the logged-out state when
		// it reacts.
		clearTempData();

		doCallback(5, null);
	}

	/**
	 * 反馈用户注销失败
	 */
	protected final void doAccountSwitchFailure(SError error) {
		doCallback(6, null != error ? error.getPropertys() : null);
	}

	/**
	 * 反馈防沉迷查询成功
	 * 
	 * @param status
	 *            防沉迷查询结果
	 */
	protected final void doAntiAddictionQuerySuccess(int status) {
		// The certification event is sent only for a logged-in user with anti-addiction enabled;
		// the game gets code 13 with the status in every case.
		if (null != user && null != loginVerify
				&& 1 == loginVerify.antiAddictionEnabledStatus) {
			Map<String, String> propertys = new HashMap<String, String>();
			propertys.put("uid", user.userId);
			propertys.put("is_adult", "" + status);
			sendStatisticsData(LABEL_ANTI_ADDICTION, propertys);
		}
		Map<String, String> propertys = new HashMap<String, String>();
		propertys.put("result", status + "");
		// 获取防沉迷查询结果之后，将结果通知调用方
		doCallback(13, propertys);
	}

	/**
	 * 反馈防沉迷查询失败
	 */
	protected final void doAntiAddictionQueryFailure(SError error) {
		doCallback(14, null != error ? error.getPropertys() : null);
	}

	/**
	 * 反馈支付成功
	 */
	protected final void doPaySuccess() {
		doCallback(7, null);
	}

	/**
	 * 反馈支付失败
	 */
	protected final void doPayFailure(SError error) {
		doCallback(8, null != error ? error.getPropertys() : null);
	}

	/**
	 * 实际支付
	 */
	protected abstract void doPay(SPayOrder payOrder);

	/**
	 * 反馈平台退出
	 */
	protected final void doPlatformExit() {
		doCallback(9, null);
	}

	/**
	 * 反馈调用平台方法
	 */
	protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> propertys) {
		Map<String, String> resultPropertys = new HashMap<String, String>();
		resultPropertys.put("funcName", funcName);
		if (null != propertys) {
			if (0 < propertys.size()) {
				// Added after funcName, so a "funcName" key in propertys replaces the given name;
				// the result is sent as code 100.
				resultPropertys.putAll(propertys);
			}
		}
		doCallback(100, resultPropertys);
	}

	/**
	 * 应用信息
	 */
	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}

	/**
	 * 获取平台SDK初始化参数
	 */
	protected JSONObject getPlatformSDKParams() {
		// Lazily reloads the parameters, for example after release set them to null.
		if (null == jsonSDKParams) {
			jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		}
		return jsonSDKParams;
	}

	/**
	 * 充值前请求的参数
	 */
	protected Map<String, String> getCreatePayOrderParams() {
		// Called from doPay after payInfo is assigned; psid prefers the zone in the pay info and
		// falls back to the role's zone, and amount is price times count.
		SMap createPayOrderParams = new SMap();
		if (null != user) {
			createPayOrderParams.put("uid", user.userId);
		}// if: user
		if (null != roleInfo) {
			String payInfoZoneId = payInfo.zoneId;
			if (null == payInfoZoneId || 0 >= payInfoZoneId.length()) {
				payInfoZoneId = roleInfo.zoneId;
			}// if: payInfoZoneId
			createPayOrderParams.put("roleid", roleInfo.roleId);
			createPayOrderParams.put("rolename", roleInfo.roleName);
			createPayOrderParams.put("level", roleInfo.roleLevel + "");
			createPayOrderParams.put("psid", payInfoZoneId);
			createPayOrderParams.put("psname", roleInfo.zoneName);
		}// if: roleInfo
		if (null != payInfo) {
			createPayOrderParams.put("amount", payInfo.productPrice * payInfo.productCount + "");
			createPayOrderParams.put("extinfo", payInfo.extendInfo);
			createPayOrderParams.put("paytype", payInfo.productType + "");
			createPayOrderParams.put("cp_sku", payInfo.productId);
		}// if: payInfo

		return createPayOrderParams.getMap();
	}

	/**
	 * 闪屏展示
	 */
	private void showSplash() {
		InputStream inputStream = null;
		try {
			// A missing splash asset only logs a warning, and no splash is shown.
			inputStream = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			SLog.w("未放置闪屏图片");
		}

		if (null != inputStream) {
			Bitmap sprite = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final ImageView splashView = new ImageView(getActivity());
			splashView.setImageBitmap(sprite);
			// The bitmap is stretched over the window layout and hidden with GONE after 2000 ms;
			// it remains in the view tree.
			getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				public void run() {
					splashView.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	/**
	 * 统一回调
	 */
	private void doCallback(int code, Map<String, String> map) {
		// All outcomes go through the SIPlatformFinal module by code: 1/2 init, 3/4 login, 5/6
		// logout or switch, 7/8 pay, 9 platform exit, 10 game exit, 12 update, 13/14
		// anti-addiction, 100 platform function.
		SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(code, map);
	}

	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		// Kept locally as well so subclasses can read it; the default before any call is 1.
		hoverButtonLocation = location;
	}

}

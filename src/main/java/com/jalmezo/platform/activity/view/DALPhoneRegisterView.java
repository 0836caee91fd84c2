/*
 * Builds and wires a sign-up form where the user enters a phone number or email, asks for a
 * verification code, sets a password and submits it to the server. createView inflates the layout
 * once, looks up the widgets and picks hints from which of phone and email sign-up DALDataCenter
 * has enabled. It then calls setSpecificProperty, the hook a subclass overrides to change labels,
 * request types and the confirm handler. The code button sends either the email or the SMS request
 * and starts a shared 60-second countdown when the server accepts it. A successful submit stores
 * the returned user in the data center and the local DB, posts DAL_USER_REGISTER and asks the host
 * activity, through its Handler, to finish.
 */
package com.jalmezo.platform.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Protected fields are shared with subclasses, which rewire the same widgets after createView has
 * looked them up.
 */
public class DALPhoneRegisterView {
	protected View phoneRegisterView;
	protected Activity activity;
	protected RelativeLayout countryCodeLayout;
	protected DALCountDownBt mCountDownBt;
	protected ViewFlipper mFlipper;
	ImageView backBtn;
	EditText phoneNumberEt;
	EditText securityCodeEt;
	EditText passwordEt;
	EditText rePasswordEt;
	Button confirmButton;
	ImageView closeBtn;
	protected TextView countDownTextView;
	protected LinearLayout container;
	protected RelativeLayout.LayoutParams flipperparams;

	/**
	 * These hold input read at click time, not live field values; submitToServer sends accountName
	 * as it was last set by the confirm handler.
	 */
	protected String accountName = "";
	protected String securityCode = "";
	protected String password = "";

	/**
	 * smsType is sent as "type" when requesting a code; requestType becomes the last path segment
	 * of the submit URL, so "mobilereg" posts to "user/mobilereg".
	 */
	protected String smsType = "";
	protected String requestType = "";
	/**
	 * Toast text shown after a successful submit, set by setSpecificProperty.
	 */
	protected String finishMessage;
	private TextView countryCodeTv;
	private ImageView ivDown;
	private DALCountryCodePopWindow popupWindow;
	protected LinearLayout securityCodeLayout;
	private List<String> codeList = new ArrayList<>();

	/**
	 * No views exist until createView runs; parentHandler receives the close, back and finish
	 * messages.
	 */
	public DALPhoneRegisterView(Activity activity, Handler parentHandler) {
		this.activity = activity;
		this.activityHandler = parentHandler;
	}

	// Management progress dialog
	private ProgressDialog mProgressDialog = null;
	protected Handler activityHandler;

	/**
	 * 下拉框
	 */
	private void doIvDown() {
		// The arrow points up while the list is open, and the dismiss listener turns it back down
		// however the popup closes.
		ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_up"));
		// The popup is built once, anchored to the country row, and reused on every later tap.
		if (popupWindow == null) {
			popupWindow = new DALCountryCodePopWindow(countryCodeLayout, DALDataCenter.getInstance().countryCodeList, itemClickListener);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_down"));
				}
			});
		}
		popupWindow.showAsDropDown(countryCodeLayout);

	}

	/**
	 * Unlike the phone path, this one checks the password fields before asking for an email code,
	 * so a short or mismatched password blocks the request.
	 */
	private void getEmailVerifyCode(String email, String smsType, DALCountDownBt countDownBt) {
		password = passwordEt.getText().toString();
		if (!isPasswordValid(password)) {
			return;
		}
		showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		// "reg" for registration, or "resetpasswd" from the reset subclass.
		map.put("type", smsType);
		String url = DALDataCenter.getInstance().getApiURL() + "user/sendemail";
		DALNullResponeParser parser = new DALNullResponeParser();
		parser.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity httpEntity) {
				dismissProgressDialog();
				// isCompleted separates a request the server accepted from one it rejected; both
				// cases toast the server's message.
				if (httpEntity.isCompleted) {
					// The countdown starts only on success, so after a rejection or network
					// failure the user can tap again at once.
					mCountDownBt.start();
					// 验证码发送成功，给个Toast提示一下
					DALUtils.doShowToast(activity, httpEntity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
					DALUtils.doShowToast(activity, httpEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, error.message);
			}
		});
	}

	private void getPhoneVerifyCode(String phoneNumber, String smsType, DALCountDownBt countDownBt) {
		showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
		Map<String, String> map = new HashMap<String, String>();
		// Uses the code last picked in the dropdown, which itemClickListener writes to the shared
		// data center.
		map.put("country_code", DALDataCenter.getInstance().mCountryCode);
		map.put("mobile", phoneNumber);
		map.put("type", smsType);
		String url = DALDataCenter.getInstance().getApiURL() + "user/sendsms";
		DALNullResponeParser parser = new DALNullResponeParser();
		parser.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity httpEntity) {
				dismissProgressDialog();
				if (httpEntity.isCompleted) {
					mCountDownBt.start();
					// 验证码发送成功，给个Toast提示一下
					DALUtils.doShowToast(activity, httpEntity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
					DALUtils.doShowToast(activity, httpEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, error.message);
			}
		});
	}

	/**
	 * Loads the font from the app's assets under "fonts/", creating a new Typeface on each call.
	 */
	private void setAssetsFont(Button button, String fontPath) {
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/" + fontPath);
		button.setTypeface(typeface);
	}

	private void setAssetsFont(TextView textView, String fontPath) {
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontPath);
		textView.setTypeface(typeface);

	}

	// 创建注册布局
	public void createView() {
		// The view is inflated only once, so calling createView again rewires the existing widgets
		// and keeps any text already typed.
		if (phoneRegisterView == null) {
			phoneRegisterView = activity.getLayoutInflater().inflate(DALUtils.getLayoutByR(activity, "dal_phone_register_view"), null);
		}
		// 标题
		TextView textView = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "title_view"));
		setAssetsFont(textView, "NotoSerifCJKsc-Black.ttf");
		countryCodeLayout = (RelativeLayout) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "country_code_layout"));
		// The country row is made visible only when phone sign-up is on and more than one code is
		// offered; otherwise it keeps the layout's own visibility.
		if (DALDataCenter.getInstance().countryCodeList.size() > 1 && DALDataCenter.getInstance().isPhoneOpen) {
			countryCodeLayout.setVisibility(View.VISIBLE);
		}
		ivDown = (ImageView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "iv_down"));
		ivDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//国家码
				if (DALDataCenter.getInstance().countryCodeList != null) {
					doIvDown();
				}
			}
		});

		countryCodeTv = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "country_code_tv"));
		countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);


		securityCodeLayout = (LinearLayout) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "security_code_layout"));
		// 返回按钮
		backBtn = (ImageView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_phone_register_back"));
		// 手机号
		phoneNumberEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_phone_num_input_et"));
		// If neither phone nor email is enabled, the hint from the layout stays unchanged.
		if (DALDataCenter.getInstance().isEmailOpen && DALDataCenter.getInstance().isPhoneOpen) {
			phoneNumberEt.setHint(DALUtils.getStringByR(activity, "please_input_phone_number_or_email"));
		} else if (DALDataCenter.getInstance().isPhoneOpen) {
			phoneNumberEt.setHint(DALUtils.getStringByR(activity, "dal_please_input_phone"));
		} else if (DALDataCenter.getInstance().isEmailOpen) {
			phoneNumberEt.setHint(DALUtils.getStringByR(activity, "please_input_email"));
		}
		// 点击获取验证码的按钮
		countDownTextView = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_get_code_btn"));
		// 验证码
		securityCodeEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_code_et"));
		// 密码
		passwordEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "dal_password_et"));
		// 重复密码
		rePasswordEt = (EditText) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "re_password_et"));
		// 确定按钮
		confirmButton = (Button) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "phone_confirm_btn"));
		// 关闭按钮
		closeBtn = (ImageView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "close_btn"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTIVITY_FINISH is also sent after a successful submit.
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
			}
		});
		countDownTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that stray spaces do not fail the email or phone format checks.
				accountName = phoneNumberEt.getText().toString().trim();
				if (isInputFormatError(accountName)) {
					return;
				}
				// The keyboard is hidden so the progress dialog and toasts are not covered.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
				// The countdown is made once with 60000 ms in total and 1000 ms ticks, and keeps
				// the button's current label as its text; later taps reuse the same timer.
				if (mCountDownBt == null) {
					mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
				}
				// When both methods are enabled, isInputFormatError does not check the format, so
				// any non-empty text that is not an email goes to the SMS endpoint.
				if (DALUtils.isEmail(accountName)) {
					getEmailVerifyCode(accountName, smsType, mCountDownBt);
				} else {
					getPhoneVerifyCode(accountName, smsType, mCountDownBt);
				}
			}
		});
		setAssetsFont(countryCodeTv, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(phoneNumberEt, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(countDownTextView, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(securityCodeEt, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(rePasswordEt, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(passwordEt, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(confirmButton, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(countryCodeTv, "NotoSerifCJKsc-Black.ttf");

		// Must run last, because overrides set listeners and text on the widgets looked up above.
		setSpecificProperty();
	}

	protected void dismissProgressDialog() {
		// Skipped when the activity is finishing, since its window may already be gone; it is also
		// a no-op before the first showProgressDialog.
		if (!activity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns null until createView has run.
	 */
	public View getFrameBound() {
		return phoneRegisterView;
	}

	/**
	 * Returns true and shows a toast when the account is unusable. Empty input always fails. A
	 * wrong email format fails only when email alone is enabled, and a wrong phone format only
	 * when phone alone is enabled. With both enabled, any non-empty text passes. With neither
	 * enabled, empty input fails with no toast.
	 */
	protected Boolean isInputFormatError(String accountName) {
		if (DALUtils.isNullOrEmpty(accountName)) {
			if (DALDataCenter.getInstance().isEmailOpen && DALDataCenter.getInstance().isPhoneOpen) {
				Toast.makeText(activity, DALUtils.getStringByR(activity, "please_input_phone_number_or_email"), Toast.LENGTH_SHORT).show();
			} else if (DALDataCenter.getInstance().isPhoneOpen) {
				Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_please_input_phone"), Toast.LENGTH_SHORT).show();
			} else if (DALDataCenter.getInstance().isEmailOpen) {
				Toast.makeText(activity, DALUtils.getStringByR(activity, "please_input_email"), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (DALDataCenter.getInstance().isEmailOpen && !DALDataCenter.getInstance().isPhoneOpen && !DALUtils.isEmail(accountName)) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "email_format_error"), Toast.LENGTH_SHORT).show();
			return true;
		} else if (DALDataCenter.getInstance().isPhoneOpen && !DALDataCenter.getInstance().isEmailOpen && !DALUtils.isPhoneNumber(accountName)) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_please_input_right_phone"), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * A password field set to GONE skips every check. Otherwise the length must be 6 to 16
	 * inclusive, so "abc12" (5) fails and "abc123" (6) passes. The repeat field is compared
	 * exactly, without trimming.
	 */
	protected boolean isPasswordValid(String password) {
		if (passwordEt.getVisibility() == View.GONE) {
			return true;
		}
		if (DALUtils.isNullOrEmpty(password) || password.length() < 6 || password.length() > 16) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "dal_pwd_length"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!rePasswordEt.getText().toString().equals(password)) {
			Toast.makeText(activity, DALUtils.getStringByR(activity, "pwds_not_match"), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	protected void setSpecificProperty() {
		// Registration defaults: a "reg" code type and the register-success toast; requestType is
		// chosen on each confirm tap.
		smsType = "reg";
		finishMessage = DALUtils.getStringByR(activity, "register_success");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_NUM_REGISTER);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountName = phoneNumberEt.getText().toString().trim();
				if (isInputFormatError(accountName)) {
					return;
				}
				// If the matching method is disabled, the tap does nothing and shows no message.
				if (DALUtils.isEmail(accountName)) {
					requestType = "emailreg";
					if (DALDataCenter.getInstance().isEmailOpen) {
						submitToEmailServer(true);
					}
				} else {
					requestType = "mobilereg";
					if (DALDataCenter.getInstance().isPhoneOpen) {
						submitToServer(true);
					}
				}
			}
		});
	}

	/** 下拉框的item点击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking an entry changes the shared country code that both the code request and the
			// submit send, not just the label.
			ivDown.setImageResource(DALUtils.getDrawByR(activity, "dal_down"));
			popupWindow.dismiss();
			DALDataCenter.getInstance().mCountryCode = DALDataCenter.getInstance().countryCodeList.get(position);
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);

		}
	};


	/**
	 * The dialog is created once and shows each call's message.
	 */
	protected void showProgressDialog(String message) {
		// Nothing is shown once the activity is finishing; the dialog cannot be cancelled by the
		// user and closes only through dismissProgressDialog.
		if (!activity.isFinishing()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}

	/**
	 * Re-reads the account field itself; callBack decides whether the static login listener is
	 * told about the new user.
	 */
	protected void submitToEmailServer(final boolean callBack) {
		accountName = phoneNumberEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (!isPasswordValid(password)) {
			return;
		}
		// The password is checked before the code, so only one toast appears even when both are
		// wrong.
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
			return;
		}
		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", accountName);
		map.put("password", password);
		map.put("vercode", securityCode);
		// For example, requestType "emailreg" gives the API base followed by "user/emailreg".
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		DALLoginParser parser = new DALLoginParser();
		parser.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity httpEntity) {
				dismissProgressDialog();
				if (httpEntity.isCompleted) {
					DALUtils.doShowToast(activity, finishMessage);
					// The login parser returns the user as the entity's object.
					DALUser user = (DALUser) httpEntity.object;
					DALDataCenter.getInstance().mUser = user;
					Map map = new HashMap<>();
					map.put("userid", user.userId);
					map.put("from", "email");
					DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER", map);
					if (user != null) {
						// Stores the user in the local database so the account persists beyond
						// this screen.
						DALDBHelper.getInstance().update(new DALDBUser(), user);
					}
					if (callBack && DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					// The host activity closes itself on ACTIVITY_FINISH, the same message the
					// close button sends.
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(activity, httpEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, error.message);
			}
		});
	}


	/**
	 * Does not re-read the account field; the caller must set accountName first, as both confirm
	 * handlers do.
	 */
	protected void submitToServer(final boolean callBack) {
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		if (!isPasswordValid(password)) {
			return;
		}
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
			return;
		}
		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("country_code", DALDataCenter.getInstance().mCountryCode);
		// The number is sent without the country code, which travels separately as "country_code".
		map.put("mobile", accountName);
		map.put("password", password);
		map.put("vercode", securityCode);
		// For example, "user/mobilereg" for registration, or "user/resetpasswd" from the reset
		// view.
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		DALLoginParser parser = new DALLoginParser();
		parser.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity httpEntity) {
				dismissProgressDialog();
				if (httpEntity.isCompleted) {
					DALUtils.doShowToast(activity, finishMessage);
					DALUser user = (DALUser) httpEntity.object;
					DALDataCenter.getInstance().mUser = user;
					Map map = new HashMap<>();
					map.put("userid", user.userId);
					map.put("from", "mobile");
					DALNotificationCenter.getInstance().postNotification("DAL_USER_REGISTER", map);
					if (user != null) {
						DALDBHelper.getInstance().update(new DALDBUser(), user);
					}
					if (callBack && DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(activity, httpEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(activity, error.message);
			}
		});
	}

}

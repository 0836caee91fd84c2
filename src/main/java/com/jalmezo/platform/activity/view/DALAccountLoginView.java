/*
 * Builds the account-and-password login screen. createView inflates a base layout and finds its
 * container, and initFliper puts a ViewFlipper holding the login form into it. The confirm button
 * checks the name and password locally, shows a blocking progress dialog and posts both to the
 * API's user/login path through DALLoginParser. On success the returned user is stored in
 * DALDataCenter and through DALDBHelper, the static login listener is told, and a follow-up
 * message goes to the activity handler. The back and forget-password buttons only post messages to
 * that handler, and getFrameBound returns null until createView has run.
 */
package com.jalmezo.platform.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

public class DALAccountLoginView {
	private DALPlatformLoginActivity context;
	// 存储弹出进度的View
	private ProgressDialog mProgressDialog = null;

	private Handler activityHandler;
	private RelativeLayout.LayoutParams flipperparams;
	private EditText nameET;
	private EditText pwET;
	private View baseView;

	private LinearLayout container;
	private View loginView;
	/**
	 * Optional account name put into the account field; null or empty leaves the field as
	 * inflated.
	 */
	private String userName;

	public DALAccountLoginView(DALPlatformLoginActivity context,
			Handler activityHandler, String name) {
		this.context = context;
		this.activityHandler = activityHandler;
		this.userName = name;
	}

	/**
	 * Inflates the login layout only on the first call, but finds its widgets and attaches every
	 * click listener again on each call, so nameET and pwET always point into the cached
	 * loginView.
	 */
	private void buildLoginView() {
		if (loginView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			int id = DALUtils.getLayoutByR(context, "dal_account_login_view");
			loginView = inflater.inflate(id, null);
		}
		Button backbtn = (Button) (loginView.findViewById(DALUtils.getViewByR(
                context, "account_login_back")));
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.FIRST_LOGIN_BACK_FROM_ACCOUNT_LOGIN);
			}
		});
		nameET = (EditText) loginView.findViewById(DALUtils.getViewByR(context,
				"account_et"));
		if (!DALUtils.isNullOrEmpty(userName))
			nameET.setText(userName);
		pwET = (EditText) loginView.findViewById(DALUtils.getViewByR(context,
				"password_et"));
		Button confirmLoginBT = (Button) loginView
				.findViewById(DALUtils.getViewByR(context,
						"login_confirm_btn"));
		confirmLoginBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
				imm.hideSoftInputFromWindow(pwET.getWindowToken(), 0);
				checkLoginInputPrams(nameET, pwET, context);
			}
		});
		// 忘记密码
		Button forgetbtn = (Button) (loginView.findViewById(DALUtils.getViewByR(
                context, "forget_pwd_btn")));
		forgetbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_ACCOUNT_PWD_FORGET_VIEW);
			}
		});

	}

	/**
	 * Checks run in a fixed order, and the first failure shows one toast and returns before any
	 * request is made: empty name, empty password, name length, password length. The progress
	 * dialog is shown and the request sent only after all four pass.
	 */
	private void checkLoginInputPrams(EditText username, EditText pw,
			Context mContext) {
		// 获取输入的用户名和密码
		String name = username.getText().toString();
		String pwstr = pw.getText().toString();

		// 判断输入的用户名/密码为空
		if (DALUtils.isNullOrEmpty(name)) {
			DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_account_cannot_null"));
			return;
		} else if (DALUtils.isNullOrEmpty(pwstr)) {
			DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_pwd_cannot_null"));
			return;
		}
		// Length is counted in chars, and '.' does not match line breaks: "abc" (3) fails, "abcd"
		// (4) passes and a 17-char name fails.
		if (!name.matches("^.{4,16}$")) {
			DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_account_length"));
			return;
		}
		// Same rule for the password with a range of 6 to 16, so "12345" fails and "123456"
		// passes.
		if (!pwstr.matches("^.{6,16}$")) {
			DALUtils.doShowToast(mContext, DALUtils.getStringByR(mContext, "dal_pwd_length"));
			return;
		}

		// The dialog cannot be cancelled by the user, so both callbacks below must dismiss it.
		String loginstr = DALUtils.getStringByR(mContext, "dal_is_logining");
		showProgressDialog(loginstr);

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", name);
		params.put("password", pwstr);
		String url = DALDataCenter.getInstance().getApiURL() + "user/login";
		final DALLoginParser parser = new DALLoginParser();
		parser.post(url, params, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				// When isCompleted is false, only entity.message is toasted; no user is stored and
				// no message is sent to the handler.
				if (entity.isCompleted) {
					DALUser user = (DALUser) entity.object;
					// The shared current user is replaced before the null check, so a null object
					// also clears it.
					DALDataCenter.getInstance().mUser = user;
					if (user != null) {
						// A fresh DALDBUser is passed together with the returned user to
						// DALDBHelper.update.
						DALDBUser dbuser = new DALDBUser();
						DALDBHelper.getInstance().update(dbuser, user);
						// mLoginListener is a static field on the activity and may be unset, hence
						// the null check.
						if (DALPlatformLoginActivity.mLoginListener != null)
							DALPlatformLoginActivity.mLoginListener
									.onLoginCompleted(user);
					}
					// A user with no mobile number is passed on with ENTER_PHONE_NUM_BINDING_GUIDE_VIEW carrying
					// the user; otherwise only ACTIVITY_FINISH is sent.
					if (DALUtils.isNullOrEmpty(user.mobile)) {
						if (activityHandler != null) {
							Message msg = new Message();
							msg.what = DALPlatformLoginActivity.ENTER_PHONE_NUM_BINDING_GUIDE_VIEW;

							msg.obj = user;
							activityHandler.sendMessage(msg);
						}
					} else {
						if (activityHandler != null) {
							activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
						}
					}
				} else
					DALUtils.doShowToast(mContext, entity.message);
			}

			@Override
			public void onFailed(DALError dalErr) {
				// On failure the dialog is closed and the error's message toasted, and the form
				// keeps what was typed.
				dismissProgressDialog();
				DALUtils.doShowToast(mContext, dalErr.message);
			}
		});

	}
	/**
	 * Does nothing while the activity is finishing, and only dismisses a dialog that exists and is
	 * showing, so a second call has no effect.
	 */
	private void dismissProgressDialog() {
		if (context.isFinishing())
			return;
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing())
			this.mProgressDialog.dismiss();
	}

	/**
	 * Current flipper; replaced each time initFliper runs.
	 */
	private ViewFlipper mFlipper;

	// 私有方法，初始化flipper
	private void initFliper() {
		// Removing the old flipper's children detaches the cached loginView, which can have only
		// one parent, before it is added to the new flipper.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		mFlipper = new ViewFlipper(context) {
			// Forward moves slide out and in to the left and backward moves slide to the right;
			// the animations are loaded again on every call before delegating.
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_left")));
				super.showNext();
			};
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_right")));
				super.showPrevious();
			};
		};
		// WRAP_CONTENT both ways, centred horizontally and vertically.
		flipperparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mFlipper.setLayoutParams(flipperparams);
		container.addView(mFlipper);
		// Must run before addView so that loginView is not null.
		buildLoginView();
		mFlipper.addView(loginView);
		// With only the login view in the flipper, the index wraps back to that same child,
		// through the overridden showNext and its left-slide animations.
		mFlipper.showNext();
	}

	/**
	 * The dialog is created once and its text set only then, so later calls keep the first
	 * message; nothing happens while the activity is finishing.
	 */
	private void showProgressDialog(String text) {
		if (context.isFinishing())
			return;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(text);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	/**
	 * Entry point: the base layout is inflated once and reused, while the container lookup and the
	 * flipper setup run again on every call.
	 */
	public void createView() {
		if (baseView == null) {
			LayoutInflater inflater = context.getLayoutInflater();

			int id = DALUtils.getLayoutByR(context, "dal_base_login_view");

			baseView = inflater.inflate(id, null);
		}
		container = (LinearLayout) baseView.findViewById(DALUtils
				.getViewByR(context, "base_login_view_container"));
		initFliper();
	}

	/**
	 * Null until createView has run.
	 */
	public View getFrameBound() {
		return baseView;
	}

}

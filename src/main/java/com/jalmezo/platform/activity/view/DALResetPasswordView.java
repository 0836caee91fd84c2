/*
 * Reuses the registration form for password reset by overriding only setSpecificProperty. It
 * retitles the form, relabels the confirm button, requests "resetpasswd" codes and routes back
 * taps to its own message. It submits through the inherited methods with callBack false, so the
 * login listener is not called.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALResetPasswordView extends DALPhoneRegisterView {

	public DALResetPasswordView(DALPlatformLoginActivity activity,Handler parentHandler) {
		super(activity,parentHandler);
	}

	@Override
	protected void setSpecificProperty() {
		TextView titleTextView = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity,"title_view"));
		titleTextView.setText(DALUtils.getStringByR(activity,"dal_user_center_change_pwd"));
		confirmButton.setText(DALUtils.getStringByR(activity,"dal_ok2"));
		// A default only; each confirm tap sets it again from the account type.
		requestType = "resetpasswd";
		smsType = "resetpasswd";
		finishMessage = DALUtils.getStringByR(activity,"dal_reset_password_success");
		passwordEt.setHint(DALUtils.getStringByR(activity,"please_input_new_pwd"));
		
		backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_PWD_FORGET_VIEW);
					}
				});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read without trimming, unlike the registration handler.
				accountName = phoneNumberEt.getText().toString();
				if (isInputFormatError(accountName)) {
					return;
				}else if (DALUtils.isEmail(accountName)) {
				requestType = "resetpasswdbyemail";
					if (DALDataCenter.getInstance().isEmailOpen) {
						// false keeps a reset from reporting a login to the static listener.
						submitToEmailServer(false);
					}
				}else {
					requestType = "resetpasswd";
					if (DALDataCenter.getInstance().isPhoneOpen) {
						submitToServer(false);
					}
				}
				// Runs once a submit has been started; it does not run when the account check
				// returns early.
				DALDataCenter.getInstance().reset();
			}
		});
	}
}

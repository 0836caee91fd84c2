/*
 * Account-login variant of the third-party phone-binding view: it keeps the parent's screen and
 * behaviour and only hides the password input.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.model.DALUser;

public class DALAccountBindingPhoneView extends DALThirdBindingPhoneView {


	public DALAccountBindingPhoneView(DALPhoneNumBindingActivity context,
			Handler activityHandler,  DALUser user) {
		super(context,activityHandler, user);
	}

	/**
	 * 根据第三方平台的不同修改信息
	 */
	@Override
	protected void setSpecificProperty() {
		super.setSpecificProperty();
		// Runs after the parent's setup, so the field ends up hidden.
		passwordEt.setVisibility(View.GONE);
	}

}

/*
 * Builds a DALUser from the response's data object and stores it on mHttpEntity.object when the
 * entity is completed; otherwise it reports a not-login error to the shared login listener.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

import org.json.JSONObject;

public class DALLoginParser extends DALHttpRequestParser {

	@Override
	protected void onParse(JSONObject response) {
		// The base parse runs before isCompleted is read.
		super.onParse(response);
		if (this.mHttpEntity.isCompleted) {
			JSONObject data = DALJSONHelper.getJSONObject(response,
					"data");
			DALUser user = new DALUser();
			user.setUserId(DALJSONHelper.getString(data,
					"uid"));
			user.setUserName(DALJSONHelper.getString(data,
					"username"));
			user.setTime(DALJSONHelper.getString(data, "time"));
			user.setToken(DALJSONHelper.getString(data, "token"));
			user.setMobile(DALJSONHelper.getString(data, "mobile"));
			user.setLtime(DALJSONHelper.getString(data, "ltime"));
			// The response key qltoken feeds the user's Ltoken.
			user.setLtoken(DALJSONHelper.getString(data, "qltoken"));
			user.setAccount(DALJSONHelper.getString(data, "account_name"));
			user.setCountryCode(DALJSONHelper.getString(data, "country_code"));
			// IsThird is fixed to "0" whatever the response holds.
			user.setIsThird("0");
			user.setEmail(DALJSONHelper.getString(data, "email"));
			this.mHttpEntity.object = user;
		} else {

			// With no listener registered the failure is silent, and object is not assigned on
			// this path.
			if (DALDataCenter.getInstance().mLoginListener != null) {
				DALDataCenter.getInstance().mLoginListener
						.onLoginFailed(DALError.getNotLoginError());
			}
		}
	}
}

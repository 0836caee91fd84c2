/*
 * Adds to the common parse: when errno is 0, it builds a DALUser from the answer's data object and
 * stores it as the entity's object for the register listener.
 */
package com.jalmezo.platform.request;

import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.model.DALUser;

import org.json.JSONObject;

/**
 * Reads the new account of a registration; unlike a login, a refused registration is no login
 * failure, it leaves the screen to show the message.
 */
public class DALRegisterParser extends DALHttpRequestParser {

    @Override
    protected void onParse(JSONObject response) {
        // The base parse runs first so that isCompleted is set before it is tested.
        super.onParse(response);
        if (this.mHttpEntity.isCompleted) {
            JSONObject data = DALJSONHelper.getJSONObject(response, "data");
            DALUser user = new DALUser();
            user.setUserId(DALJSONHelper.getString(data, "uid"));
            user.setUserName(DALJSONHelper.getString(data, "username"));
            user.setTime(DALJSONHelper.getString(data, "time"));
            user.setToken(DALJSONHelper.getString(data, "token"));
            user.setLtime(DALJSONHelper.getString(data, "ltime"));
            user.setLtoken(DALJSONHelper.getString(data, "qltoken"));
            // Mobile, email and country code are not read here, and isThird keeps its default of
            // "0".
            user.setAccount(DALJSONHelper.getString(data, "account_name"));
            this.mHttpEntity.object = user;
        }
    }
}

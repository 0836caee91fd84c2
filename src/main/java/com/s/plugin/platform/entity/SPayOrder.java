/*
 * Parses the server's reply to an order request. title is always attempted; the catch also covers
 * a null jsonResponse. Order fields are read only for code 0 with a data object: orderno is
 * required, sid defaults to "". An "sdk" object, when present, supplies payCode and webPayURL
 * (both default "") and sets isUseWebPay when use_web_pay is 1.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPayOrder extends SHttpEntityBase {
    public static final int PAY_CLOSED = 30010;
    public String title;
    public String customServerId;
    public JSONObject jsonSDK;
    public String orderId, payCode;
    public String webPayURL;
    public boolean isUseWebPay;

    public SPayOrder(String jsonString) {
        super(jsonString);

        try {
            this.title = jsonResponse.optString("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (0 == this.code && null != this.jsonData) {
            try {
                // If orderno is missing, the throw also skips the sid read, so customServerId
                // stays null rather than "".
                orderId = jsonData.getString("orderno");
                customServerId = jsonData.optString("sid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonData.has("sdk")) {
                jsonSDK = jsonData.optJSONObject("sdk");
                if (null != jsonSDK) {
                    payCode = jsonSDK.optString("code", "");
                    webPayURL = jsonSDK.optString("web_pay_url", "");
                    isUseWebPay = (1 == jsonSDK.optInt("use_web_pay", 0)) && (null != webPayURL);
                }
            }
        }
    }
}

/*
 * Callbacks HTGooglePay uses to report unconsumed purchases found by its history query, completed
 * or failed purchases, and subscriptions.
 */
package com.s.google;

import com.android.billingclient.api.Purchase;
import com.s.core.entity.SError;

public interface HTGooglePayListener {

    /**
     * 查询到商品之后
     */
    public void onGooglePayQueryCompleted(Purchase purchase);

    /**
     * 支付成功
     */
    public void onHTGooglePayCompleted(Purchase purchase);

    /**
     * 支付失败
     */
    public void onHTGooglePayFailed(SError error);

    public void onSubscribeSuccess();

}

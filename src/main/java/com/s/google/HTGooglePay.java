/*
 * Runs Google Play Billing purchases through one shared instance. init builds the BillingClient
 * with a purchase-update listener and starts the connection, whose callbacks keep isConnected
 * current. When connected, doPay stores the order, sets isFromPay and calls queryHistory. Each
 * unconsumed in-app purchase goes to the listener, and a successful consume resumes the flow while
 * isFromPay is set. Once nothing is left unconsumed, querySkuDetails looks up the SKU and
 * launchPay opens the billing flow, whose result comes back in onPurchasesUpdated. A step that
 * finds the connection down starts a reconnect instead of retrying.
 */
package com.s.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalmezo.platform.common.DALUtils;
import com.s.core.common.SLog;
import com.s.plugin.platform.entity.SErrorPlatform;

import java.util.ArrayList;
import java.util.List;

public class HTGooglePay {

    private static HTGooglePay instance;

    /* 初始化变量 */
    private Context mContext;
    /**
     * Created in init. queryHistory returns early while it is null, but the other methods assume
     * init has run.
     */
    private BillingClient billingClient;
    //google支付监听
    private HTGooglePayListener mListener;
    //发起支付的订单信息
    private HTGooglePayInfo mPayInfo;

    public boolean existUnconsumedOrder;                        //是否存在未消耗商品，消耗成功之后重置为false;
    public boolean isFromPay;                                   //标识是否是由支付流程走的查询流程，如果是则直接继续支付流程
    private boolean isConnected;                                //标识google支付sdk，是否处于连接google服务状态

    private HTGooglePay() {
        existUnconsumedOrder = false;
        isFromPay = false;
        isConnected =false;
    }

    public static HTGooglePay getInstance() {
        synchronized (HTGooglePay.class) {
            if (instance == null) {
                instance = new HTGooglePay();
            }
        }
        return instance;
    }

    /**
     * 初始化BillingClient
     */
    public void init(final Context context ,final HTGooglePayListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // Results are routed by the type of the last order given to doPay; while mPayInfo is null,
        // successful purchases are only logged and ITEM_ALREADY_OWNED is ignored.
        billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {

                        // Each purchase in the list gets its own callback, so a list of two INAPP
                        // purchases calls onHTGooglePayCompleted twice.
                        for (Purchase purc : list) {
                            if (mPayInfo != null) {
                                if (mPayInfo.type == HTGooglePayInfo.PayType.INAPP) {
                                    mListener.onHTGooglePayCompleted(purc);
                                } else if (mPayInfo.type == HTGooglePayInfo.PayType.SUBS) {
                                    mListener.onSubscribeSuccess();
                                }
                            }
                        }
                        SLog.i("Google Pay info : 支付成功");

                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (mPayInfo != null) {
                        if (mPayInfo.type == HTGooglePayInfo.PayType.SUBS){
                            SLog.i("Google Pay info : 已订阅");
                            mListener.onSubscribeSuccess();
                        } else if (mPayInfo.type == HTGooglePayInfo.PayType.INAPP) {
                            SLog.i("Google Pay info : 存在未消耗商品,进行处理");
                            // On the doPay path, isFromPay was cleared before the flow launched.
                            // This call therefore only reports the owned item through
                            // onGooglePayQueryCompleted and does not restart the purchase by
                            // itself.
                            queryHistory();
                        }
                    }
                } else {
                    // Handle any other error codes.
                    SLog.i("Google Pay info : 支付失败:错误码 = " + billingResult.getResponseCode());
                    // Any other code, user cancellation included, reaches the listener as the same
                    // generic purchase failure.
                    mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                }
            }
        })
                .enablePendingPurchases().build();
        // The connection is asynchronous, so isConnected stays false until setup finishes; a doPay
        // made straight after init fails and reconnects.
        connect2GoogleService();
    }


    /**
     * 开始连接google支付， 连接成功之后就可以进行查询商品信息以及发起支付
     */
    private void connect2GoogleService()
    {
        // Each call starts a new connection attempt; it is called from init and from every step
        // that finds isConnected false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                isConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    isConnected = true;
                } else {
                    isConnected = false;
                    // Only logged; callers learn of it when their next request sees isConnected
                    // false.
                    if (billingResult.getResponseCode() == 3) {
                        SLog.i("Google Pay info : 当前地区不支持google支付：错误码3");
                    }
                }



            }
        });
    }

    /**
     * 查询历史订单，查询到的未消耗商品交给监听处理
     */
    public void queryHistory() {
        SLog.i("Google Pay info : do queryHistory");
        if (billingClient == null) {
            return;
        }
        // Synchronously reads in-app purchases only; subscriptions are not checked here.
        Purchase.PurchasesResult queryPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // During a doPay run, a null list ends the payment with a failure; outside a pay run it is
        // silently ignored.
        if (queryPurchaseResult.getPurchasesList() == null) {
            if (isFromPay) {
                isFromPay = false;
                mListener.onHTGooglePayFailed(SErrorPlatform.getPayFailure());
            }
            return;
        }
        // Every returned purchase is reported and marks an unconsumed order; consume clears the
        // flag on success.
        for (Purchase purchase : queryPurchaseResult.getPurchasesList()) {
            SLog.i("Google Pay info : 存在未消耗商品");
            existUnconsumedOrder = true;
            mListener.onGooglePayQueryCompleted(purchase);
        }
        // An empty list is the only case that clears the flag here.
        if (queryPurchaseResult.getPurchasesList().size() == 0) {
            existUnconsumedOrder = false;
        }
        SLog.i("Google Pay info : queryHistory :\n" + " existUnconsumedOrder = " + existUnconsumedOrder + " || isFromPay = " + isFromPay);
        // Example: a doPay with one unconsumed purchase reports it and leaves isFromPay true, so
        // the payment waits for consume. With none, isFromPay is cleared and querySkuDetails
        // starts at once with the stored order.
        if (!existUnconsumedOrder && isFromPay) {
            SLog.i("Google Pay info : 不存在未消耗商品，继续支付流程");
            isFromPay = false;
            existUnconsumedOrder = false;
            querySkuDetails(mPayInfo);

        }
    }


    /**
     * 消耗商品
     */
    public void consume(Purchase purchase) {
        // Unlike the other steps, a dropped connection here only reconnects; no failure reaches
        // the listener and the purchase stays unconsumed.
        if (!isConnected) {
            SLog.i("Google Pay info : Google支付服务连接已断开，此次请求失败，重新连接Google支付服务");
            connect2GoogleService();
            return;
        }
        // Auto-renewing purchases are left as they are and return without any callback.
        boolean auto = purchase.isAutoRenewing();
        if (auto) {
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        //异步消耗
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // 0 is the OK response code. On success, a pending doPay resumes with the stored
                // order, or fails if no order was stored.
                if (billingResult.getResponseCode() == 0) {
                    SLog.i("Google Pay info : 消耗商品成功");
                    existUnconsumedOrder = false;
                    if (isFromPay) {
                        isFromPay = false;
                        if (mPayInfo != null) {
                            querySkuDetails(mPayInfo);
                        } else {
                            mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                        }
                    }
                } else {
                    // A failed consume is only logged, so existUnconsumedOrder and isFromPay keep
                    // their values.
                    SLog.i("Google Pay info : 消耗商品失败");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 查询商品信息，并发起支付
     */
    private void querySkuDetails(final HTGooglePayInfo payInfo) {
        if (!isConnected) {
            SLog.i("Google Pay info : Google支付服务连接已断开，此次请求失败，重新连接Google支付服务");
            mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
            connect2GoogleService();
            return;
        }
        List<String> skuList = new ArrayList<> ();
        // Exactly one SKU is queried, and only the first returned detail is used.
        skuList.add(payInfo.sku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if(payInfo.type == HTGooglePayInfo.PayType.INAPP) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        } else if(payInfo.type == HTGooglePayInfo.PayType.SUBS) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        }
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A non-OK result, a null list, an empty list or a null first entry each
                        // end with the same generic purchase failure.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                        {
                            if(skuDetailsList.size() > 0){
                                if(skuDetailsList.get(0) != null){
                                    launchPay(skuDetailsList.get(0),payInfo);
                                    SLog.i("Google Pay info : queryPurchase success,skuDetail = " + skuDetailsList.get(0).toString());
                                }else{
                                    mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                                    SLog.i("Google Pay info : queryPurchase success,but skuDetails is null");
                                }
                            }else{
                                SLog.i("Google Pay info : queryPurchase success,but skuDetails List size = 0");
                                mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                            }

                        }else {
                            mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                            SLog.i("Google Pay info : queryPurchase failed");
                        }
                    }
                });
    }

    /**
     * 发起支付
     */
    private void launchPay(SkuDetails skuDetails, HTGooglePayInfo payInfo) {
        if (!isConnected) {
            SLog.i("Google Pay info : Google支付服务连接已断开，此次请求失败，重新连接Google支付服务");
            mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
            connect2GoogleService();
            return;
        }
        // userID and orderNo go into the flow's account and profile id fields, so they come back
        // on the resulting Purchase.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(payInfo.userID)
                .setObfuscatedProfileId(payInfo.orderNo)
                .build();
        // The stored context must be an Activity for this cast; the context given to init serves
        // as the launch activity.
        BillingResult purchaseResump =  billingClient.launchBillingFlow((Activity) mContext,flowParams);
        int launchCode = purchaseResump.getResponseCode();
        // A non-OK launch code is only logged here and is not passed to the listener.
        if (launchCode == 3) {
            SLog.i("Google Pay info : purchase responseCode = " + launchCode + ",当前地区不支持google支付");
        } else if (launchCode == 7) {
            SLog.i("Google Pay info : purchase responseCode = " + launchCode + ",存在未消耗商品");
        }

    }

    /**
     * 发起支付，先查询未消耗商品再继续支付流程
     */
    public void doPay(HTGooglePayInfo payInfo) {
        // The order is stored before the connection check, so even a failed call replaces the
        // previous mPayInfo.
        this.mPayInfo = payInfo;
        if (isConnected) {
            // Marks the query as part of a payment, so queryHistory or consume's callback goes on
            // to querySkuDetails.
            isFromPay = true;
            queryHistory();
        } else {
            SLog.i("Google Pay info : Google支付服务连接已断开，此次请求失败，重新连接Google支付服务");
            mListener.onHTGooglePayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
            connect2GoogleService();
        }
    }
}

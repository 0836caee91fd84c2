/*
 * Stand-in for the Google Play Billing client and the Play service behind it (one per process).
 * It connects, knows the products a test gives it (addSku), and keeps the purchases owned until
 * consumed. It answers unpaid: a purchase flow ends with USER_CANCELED and no purchase, unless
 * a test's own call setPaying(true) lets flows complete. A completed purchase carries the
 * obfuscated account and profile ids of its flow. Answers arrive on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> skus = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paying;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A product the service sells from now on. */
    public static synchronized void addSku(String sku, String type, String price) {
        skus.put(sku, new SkuDetails(sku, type, price));
    }

    /** Whether purchase flows complete (true) or end unpaid (false, the default). */
    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    /** The purchases owned and not yet consumed. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Forgets the products and owned purchases and answers unpaid again. */
    public static synchronized void reset() {
        skus.clear();
        owned.clear();
        paying = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() below builds with or without it and with a null listener; the
         * real builder throws in either case.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always answers OK and never calls onBillingServiceDisconnected, and no method here waits for
     * this answer; the real client reports SERVICE_DISCONNECTED for calls made before it is ready.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                SkuDetails details = skus.get(purchase.getSku());
                if (details != null && details.getType().equals(skuType)) {
                    found.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                SkuDetails details = skus.get(sku);
                if (details != null && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen appears; the outcome comes only from the
     * known products, the owned list and the paying flag.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails == null ? null : params.skuDetails.getSku();
        final int code;
        final Purchase purchase;
        synchronized (BillingClient.class) {
            boolean alreadyOwned = false;
            for (Purchase p : owned) {
                alreadyOwned |= p.getSku().equals(sku);
            }
            if (sku == null || !skus.containsKey(sku)) {
                code = BillingResponseCode.DEVELOPER_ERROR;
                purchase = null;
            } else if (alreadyOwned) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
                purchase = null;
            } else if (paying) {
                code = BillingResponseCode.OK;
                purchase = newPurchase(params);
                owned.add(purchase);
            } else {
                code = BillingResponseCode.USER_CANCELED;
                purchase = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = null;
                if (purchase != null) {
                    purchases = new ArrayList<>();
                    purchases.add(purchase);
                }
                listener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(code == BillingResponseCode.USER_CANCELED ? BillingResponseCode.OK : code);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(p);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int result = code;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(new BillingResult(result), params.getPurchaseToken());
            }
        });
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.stand-in-" + (++orderCount));
            json.put("packageName", context.getPackageName());
            json.put("productId", params.skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 1);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("autoRenewing", SkuType.SUBS.equals(params.skuDetails.getType()));
            json.putOpt("obfuscatedAccountId", params.obfuscatedAccountId);
            json.putOpt("obfuscatedProfileId", params.obfuscatedProfileId);
            String text = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}

/*
 * Answers every call in memory and on the main looper, with no store or network; purchases live
 * only in this client's map until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's billing library client (no store here). It connects at once and answers
 * unpaid: every purchase flow ends, on the main looper, with USER_CANCELED and no purchase. Only a
 * test's own call to payNextFlow() makes the next flow end paid, with a Purchase of that SKU and a new
 * token, owned by this client until consumed.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    private static boolean payNextFlow = false;
    private static int tokens = 0;

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Map<Purchase, String> owned = new LinkedHashMap<>();
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real library's builder needs it to bind to the store's
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow ends paid. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        Log.i(TAG, "connected");
        // The callback runs inside startConnection, before it returns; the real library answers
        // later, once its service is bound.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady() {
        return ready;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNextFlow;
        payNextFlow = false;
        Log.i(TAG, "launchBillingFlow " + params.getSkuType() + " " + params.getSku());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) {
                Log.i(TAG, "cancelled " + params.getSku());
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                return;
            }
            Purchase purchase = new Purchase(params.getSku(), "token-" + (++tokens));
            owned.put(purchase, params.getSkuType());
            Log.i(TAG, "purchased " + purchase.getSku() + " " + purchase.getPurchaseToken());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(BillingResponse.OK, purchases);
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean consumed = owned.keySet().removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        int responseCode = consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        Log.i(TAG, "consume " + purchaseToken + " " + responseCode);
        consumeListener.onConsumeResponse(responseCode, purchaseToken);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(skuType)) {
                found.add(entry.getKey());
            }
        }
        Log.i(TAG, "queryPurchases " + skuType + " " + found.size());
        return new Purchase.PurchasesResult(BillingResponse.OK, found);
    }
}

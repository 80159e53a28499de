/*
 * Wraps one BillingClient built on the GameApplication context and turns its callbacks into calls
 * on three listener interfaces. Callers set the listeners through the chaining setters, then
 * build() creates the client and starts its connection. Setup results go to the setup listener,
 * purchase results to the purchase listener, and query errors to the query listener. A flow
 * launched by purchaseInApp or purchaseSubs reports its final outcome later through
 * onPurchasesUpdated, which the client calls because this object is its listener.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The store wrapper: one billing client on the application's context, reporting to AppActivity's
 * three listeners.
 */
public class GoogleBillingUtil implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * Created on the first getInstance() call and kept for the process, so every caller shares one
     * client and one set of listeners.
     */
    private static GoogleBillingUtil mGoogleBillingUtil;
    private BillingClient mBillingClient;
    private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private OnQueryFinishedListener mOnQueryFinishedListener;
    private OnStartSetupFinishedListener mOnStartSetupFinishedListener;

    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            mGoogleBillingUtil = new GoogleBillingUtil();
        }
        return mGoogleBillingUtil;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        mOnQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    /**
     * Call build() after the setters, because the connection callbacks use the setup listener with
     * no null check. It also reads GameApplication.getInstance(), which stays null until the
     * application's onCreate has run. Calling build() again replaces the client with a new one.
     */
    public GoogleBillingUtil build() {
        mBillingClient = BillingClient.newBuilder(GameApplication.getInstance()).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingResponse.OK) {
                    mOnStartSetupFinishedListener.onSetupSuccess();
                } else {
                    mOnStartSetupFinishedListener.onSetupFail(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is reported to the setup listener as an error.
                mOnStartSetupFinishedListener.onSetupError();
            }
        });
        return this;
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, sku, SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, SkuType.SUBS);
    }

    private void purchase(Activity activity, String sku, String skuType) {
        // Without a connected client the purchase listener hears onPurchError at once and no flow
        // is started.
        if (!mBillingClient.isReady()) {
            mOnPurchaseFinishedListener.onPurchError();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
        int responseCode = mBillingClient.launchBillingFlow(activity, params);
        // Only a flow that fails to launch is reported here. A launched flow's outcome, paid or
        // cancelled, arrives later in onPurchasesUpdated.
        if (responseCode != BillingResponse.OK) {
            mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
        }
    }

    /**
     * Success needs both OK and a non-null list; any other code, such as a cancel, goes to
     * onPurchaseFail with that code.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingResponse.OK && purchases != null) {
            mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
        } else {
            mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
        }
    }

    /**
     * The consume result is only logged, and no listener hears it.
     */
    public void consumeAsync(String purchaseToken) {
        mBillingClient.consumeAsync(purchaseToken, (responseCode, token) ->
                Log.d(TAG, "consume " + token + ": " + responseCode));
    }

    public void queryInventorySubs() {
        if (!mBillingClient.isReady()) {
            mOnQueryFinishedListener.onQueryError();
            return;
        }
        // Owned subscriptions are read from the client synchronously, not through a callback.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType.SUBS);
        if (result.getResponseCode() != BillingResponse.OK) {
            mOnQueryFinishedListener.onQueryFail(result.getResponseCode());
        } else if (!result.getPurchasesList().isEmpty()) {
            mOnPurchaseFinishedListener.onPurchaseSuccess(result.getPurchasesList());
        }
    }

    public interface OnPurchaseFinishedListener {
        void onPurchError();

        void onPurchaseFail(int responseCode);

        void onPurchaseSuccess(List<Purchase> purchaseList);
    }

    public interface OnQueryFinishedListener {
        void onQueryError();

        void onQueryFail(int responseCode);

        void onQuerySuccess(List<SkuDetails> skuDetailsList);
    }

    public interface OnStartSetupFinishedListener {
        void onSetupError();

        void onSetupFail(int responseCode);

        void onSetupSuccess();
    }
}

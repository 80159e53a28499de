/*
 * Plays purchases against the billing client in stubs, which pays a flow only after
 * BillingClient.payNextFlow(). Checks bridge scripts, toasts and which purchases get consumed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PurchaseTest extends GameTestBase {

    /**
     * Counts log lines of the form consume <token> 0, that is, consumes answered OK.
     */
    private static long consumed() {
        return logs("BillingClient").stream().filter(m -> m.startsWith("consume ") && m.endsWith(" 0")).count();
    }

    @Test
    public void unpaidFlowReportsTheCallsType() {
        // Without payNextFlow the flow ends cancelled, which reaches the game as a failure script.
        AppActivity.purchaseGoldTwo();
        idle();
        assertTrue(logs("BillingClient").contains("launchBillingFlow inapp g7_tmaa011811001.coins660.499"));
        assertEquals(List.of("window.getGoldCount()", "window.purchaseFailed(3)"), scripts());
    }

    @Test
    public void paidRemoveAdsIsKept() {
        BillingClient.payNextFlow();
        AppActivity.removeAdForNew();
        idle();
        assertEquals("purchase success", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("window.purchaseForRemoveAdNewSuccessCallBack()"), scripts());
        // Remove-ads is a lasting purchase and isn't consumed, unlike the coin packs below, each
        // of which is consumed once.
        assertEquals(0, consumed());
    }

    @Test
    public void paidCoinPacksAreCreditedAndConsumed() {
        BillingClient.payNextFlow();
        AppActivity.purchaseGoldOne();
        idle();
        BillingClient.payNextFlow();
        AppActivity.purchaseDoubleGoldTwo();
        idle();
        BillingClient.payNextFlow();
        AppActivity.purchaseGoldThree();
        idle();
        assertEquals(List.of("window.purchaseForOneSuccessCallBack(1)", "window.purchaseForTwoSuccessCallBack(2)",
                "window.purchaseForThreeSuccessCallBack(1)"), scripts());
        assertEquals(3, consumed());
    }

    @Test
    public void paidSubscriptionReturnsAndIsFoundByQuery() {
        BillingClient.payNextFlow();
        AppActivity.purchaseYear();
        idle();
        assertTrue(logs("BillingClient").contains("launchBillingFlow subs g7_tmab011811001.subscription.79.99"));
        // A paid subscription sends no script; the query then finds the one owned subscription in
        // the client.
        assertTrue(scripts().isEmpty());
        AppActivity.querySubsInfo();
        assertTrue(logs("BillingClient").contains("queryPurchases subs 1"));
    }
}

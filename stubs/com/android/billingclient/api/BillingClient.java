// Stand-in for the Google Play Billing Library (com.android.billingclient.api): the billing client, answering unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The connection to Google Play billing. The stand-in answers at once: setup OK, no purchases
 * owned or in the history, and every purchase flow ends USER_CANCELED, except the one flow a test
 * approves with approveNextPurchaseForTest(). Consuming a purchase answers OK.
 */
public final class BillingClient {
    private static boolean approveNextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;
    private int purchaseCount;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, unlike the library, whose builder needs it to reach Google
     * Play.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only (no game code calls it): the next purchase flow succeeds, delivering a
     * Purchase of the flow's SKU to the PurchasesUpdatedListener with BillingResponse.OK.
     */
    public static void approveNextPurchaseForTest() {
        approveNextPurchase = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        // This answers OK at once on the caller's thread, whereas the library connects to the Play
        // service and answers later.
        ready = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // This always gives an empty list, unlike the library, which returns the purchases the
        // user owns.
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>());
    }

    /**
     * Runs a purchase flow and reports its end to the PurchasesUpdatedListener: USER_CANCELED with
     * no purchases, or OK with the purchase when a test approved it. Returns the response code.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        // No purchase screen ever shows here; unless a test approved it, the flow ends cancelled
        // at once, whereas the library opens the Play purchase UI.
        if (!approveNextPurchase) {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        approveNextPurchase = false;
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", params.getSku());
            json.put("purchaseToken", "test-purchase-token-" + (++purchaseCount));
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        // This always answers OK without contacting Google Play.
        listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
    }

    /**
     * Builds a BillingClient.
     */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Response codes of the billing calls.
     */
    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponse() {
        }
    }

    /**
     * Types of SKU.
     */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}

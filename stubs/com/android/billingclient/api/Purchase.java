// Stand-in for the Google Play Billing Library (com.android.billingclient.api): a purchase, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase as Google Play describes it in JSON ("productId", "purchaseToken", ...).
 */
public final class Purchase {
    private final String originalJson;
    private final JSONObject parsedJson;

    /**
     * The signature is dropped; the library's Purchase keeps it for getSignature, which this stub
     * lacks.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /**
     * The purchases a query returned.
     */
    public static class PurchasesResult {
        private final List<Purchase> purchaseList;

        PurchasesResult(List<Purchase> purchaseList) {
            this.purchaseList = purchaseList;
        }

        public List<Purchase> getPurchasesList() {
            return purchaseList;
        }
    }
}

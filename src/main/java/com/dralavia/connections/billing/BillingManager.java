/*
 * Sells coin packs through Google Play Billing and credits the Wallet once each purchase is
 * consumed. The constructor sets up the Wallet and replaces the shared static BillingClient,
 * ending any earlier connection. It starts the connection, and BillingSetupListener then consumes
 * purchases already owned. New purchases arrive in onPurchasesUpdated, and matching ones go to
 * consume. ConsumeListener then adds the coin amount that priceMap holds for the purchase's SKU.
 */
package com.dralavia.connections.billing;

import android.app.Activity;
import android.app.DialogFragment;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.connections.Wallet;

import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Preferences file name that ConsumeListener opens after a successful consume.
     */
    static String prefsName = "SETTINGS";
    Activity activity;

    /**
     * Index order matters: position i pairs with prices[i] and with the purchase row at index i in
     * BuyCoinsDialog.
     */
    public static final String[] skus = new String[]{
            "com.dralavia.connections.150",
            "com.dralavia.connections.450",
            "com.dralavia.connections.600",
            "com.dralavia.connections.1350",
            "com.dralavia.connections.3000"
    };
    /**
     * Coin amounts credited per SKU, in the same order as skus: index 3 is "…1350", which credits
     * 1350 coins.
     */
    private final static int[] prices = {150, 450, 600, 1350, 3000};


    /**
     * Filled once by the static block below. A SKU not put here gets null from get.
     */
    static HashMap<String, Integer> priceMap = new HashMap<String, Integer>();

    static {
        priceMap.put(skus[0], prices[0]);
        priceMap.put(skus[1], prices[1]);
        priceMap.put(skus[2], prices[2]);
        priceMap.put(skus[3], prices[3]);
        priceMap.put(skus[4], prices[4]);

    }

    private FirebaseAnalytics analytics;


    /**
     * Static, so there is one client across all BillingManager instances. BillingSetupListener
     * reads it directly, so it always uses the most recently built client.
     */
    static BillingClient billingClient;
    /**
     * Read by BillingSetupListener on connect, and called back only if it implements
     * ConnectedListener.
     */
    DialogFragment dialog;

    public BillingManager(Activity activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(this.activity.getApplicationContext());
        // Each new manager closes the previous shared client before building its own, so two live
        // connections never overlap.
        if (billingClient != null) {
            billingClient.endConnection();
        }

        // The Wallet is initialised before the connection starts, so it is ready when consumes
        // finish and coins are added.
        Wallet.init(activity);

        BillingClient.Builder clientBuilder = BillingClient.newBuilder(this.activity);

        // Registers this object, so purchase results from launchBillingFlow come back to
        // onPurchasesUpdated.
        clientBuilder.setListener(this);

        billingClient = clientBuilder.build();
        // Connecting is asynchronous; consuming owned purchases waits until BillingSetupListener
        // hears back.
        billingClient.startConnection(new BillingSetupListener(this));

    }


    /**
     * Consuming lets the same pack be bought again. Coins are credited only in ConsumeListener,
     * after the consume succeeds.
     */
    void consume(final Purchase purchase) {


        ConsumeResponseListener consumeListener = new ConsumeListener(this, purchase);

        billingClient.consumeAsync(purchase.getPurchaseToken(), consumeListener);
    }

    // handle the eventual new purchases
    @Override
    public void onPurchasesUpdated(final int responseCode, final List<Purchase> purchases) {
        // Cancelled or failed flows credit nothing and consume nothing.
        if (responseCode != BillingClient.BillingResponse.OK) {
            return;
        }
        if (purchases == null) return;

        System.out.println("BILLING updated");

        for (final Purchase purchase : purchases) {

            // Only purchases whose SKU is one of skus are consumed; any other SKU is ignored here.
            for (String sku : skus) {
                if (sku.equals(purchase.getSku())) {
                    consume(purchase);
                }
            }

        }
    }


    /**
     * Starts the Play purchase screen for one in-app SKU; the outcome arrives asynchronously in
     * onPurchasesUpdated.
     */
    public void launchPurchase(String item) {
        Log.i("wmx_prch ", item + " ");
        BillingFlowParams.Builder purchase = BillingFlowParams.newBuilder();
        purchase.setSku(item);
        purchase.setType(BillingClient.SkuType.INAPP);
        BillingFlowParams params = purchase
                .build();

        billingClient.launchBillingFlow(activity, params);


    }
}

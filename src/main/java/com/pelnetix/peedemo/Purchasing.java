/*
 * Shows one in-app product and one subscription with their owned state, and lets the user buy,
 * subscribe, consume, view store listings or refresh ownership through a BillingProcessor.
 * onCreate builds the processor with a handler whose callbacks report results by toast, set
 * readyToPurchase once billing is initialized and refresh the status labels. onClick refuses every
 * action until that flag is set. onActivityResult hands purchase-flow results back to the
 * processor, and onDestroy releases it.
 */
package com.pelnetix.peedemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.Locale;

public class Purchasing extends Activity {
    /** Intent extra holding the activity number. */
    private static final String ACTIVITY_NUMBER = "activity_num";

    //Google Play Console InApps
    /** PRODUCT_ID. */
    private static final String PRODUCT_ID = "com.pelnetix.peedemo.compra";

    /** SUBSCRIPTION_ID. */
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";

    /** MERCHANT_ID. */
    private static final String MERCHANT_ID = null;

    /**Google Play License */
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    /** LOG TAG */
    private static final String LOG_TAG = "iabv3";

    /** The billing processor. */
    private BillingProcessor bp;

    TextView title;    //Texto title del producto.
    /**
     * Stays false until onBillingInitialized runs; until then onClick answers every button,
     * including the launch button, with a toast and does nothing else.
     */
    private boolean readyToPurchase = false;
    String DetProd = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchasing);

        // title
        title = findViewById(R.id.prdTextView);

        // Falls back to 1 when the intent carries no number; this numbered title is later replaced
        // by the price line once billing initializes.
        int activityNumber = getIntent().getIntExtra(ACTIVITY_NUMBER, 1);

        title.setText(String.format(getString(R.string.title), activityNumber));

        // This only warns: the processor is still created below and the screen stays usable.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // The handler callbacks run later, after onCreate returns, and are the only place where
        // readyToPurchase becomes true.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateTextViews();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("onBillingError: " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
                showToast("onBillingInitialized");
                readyToPurchase = true;
                updateTextViews();
                SkuDetails productDetails = bp.getPurchaseListingDetails(PRODUCT_ID);
                // Replaces the numbered title with the listing's currency and price text, or with
                // a failure message when the store returns no details; Locale.US only fixes the
                // formatter's locale, since both arguments are already strings.
                title.setText(productDetails != null ? String.format(Locale.US, "%s (%s)", productDetails.currency, productDetails.priceText) : "Failed to load SKU details"); //get Google Play currency and local price
            }

            @Override
            public void onPurchaseHistoryRestored() {

                showToast("onPurchaseHistoryRestored");

                // Owned items are only logged under the iabv3 tag; the screen itself is refreshed
                // by updateTextViews below.
                for (String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);

                updateTextViews();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels each time the screen comes back, for example after the purchase
        // dialog closes; bp already exists because onCreate runs first.
        updateTextViews();
    }

    @Override
    public void onDestroy() {
        // Releases the processor before the activity is torn down; the null check covers the case
        // where bp was never assigned.
        if (bp != null) {
            bp.release();
        }


        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor claims results from its own purchase flow, and any result it does not
        // handle goes to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds both status lines from the processor's owned state, e.g. an unowned product gives
     * "Product is not purchased" and an owned one gives "Product is purchased"; the subscription
     * line uses the subscription ID as its name.
     */
    private void updateTextViews() {
        ((TextView) findViewById(R.id.productIdTextView)).setText(String.format("%s is%s purchased", "Product", (bp.isPurchased(PRODUCT_ID) ? "" : " not")));
        ((TextView) findViewById(R.id.subscriptionIdTextView)).setText(String.format("%s is%s subscribed", SUBSCRIPTION_ID, (bp.isSubscribed(SUBSCRIPTION_ID) ? "" : " not")));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void onClick(View v)
    {
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }

        switch (v.getId()) {
            case R.id.purchaseButton:
                bp.purchase(this, PRODUCT_ID);
                break;
            case R.id.subscribeButton:
                bp.subscribe(this, SUBSCRIPTION_ID);
                break;
            case R.id.consumeButton:
                Boolean cons;
                // Consuming removes ownership, so the labels are refreshed whether or not it
                // succeeded; a false result shows no toast.
                cons = bp.consumePurchase(PRODUCT_ID);
                updateTextViews();

                if (cons) {
                    showToast("Successfully consumed");
                }
                break;
            case R.id.productDetailsButton:
                //Get purchase details from store
                SkuDetails productDetails = bp.getPurchaseListingDetails(PRODUCT_ID);
                showToast(productDetails != null ? productDetails.toString() : "Failed to load SKU details");
                break;
            case R.id.subsDetailsButton:
                //Get subscription details from store
                SkuDetails subscriptionDetails = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
                showToast(subscriptionDetails != null ? subscriptionDetails.toString() : "Failed to load subscription details");
                break;
            case R.id.launchMoreButton:
                // Opens MainActivity with the number increased by one, e.g. a screen opened with 2
                // passes 3, and one opened with no extra (read as 1) passes 2.
                startActivity(new Intent(this, MainActivity.class).putExtra(ACTIVITY_NUMBER, getIntent().getIntExtra(ACTIVITY_NUMBER, 1) + 1));
                break;
            case R.id.updateSubscriptionsButton:
                //Update subscriptions from Google Play
                boolean loaded = bp.loadOwnedPurchasesFromGoogle();
                if (loaded) {
                    showToast("Subscriptions updated.");
                    updateTextViews();
                }
                break;
            default:
                break;
        }
    }
}

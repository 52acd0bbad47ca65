/*
 * Takes three one-time Play products from price lookup to server credit. onCreateView inflates
 * three options that at first only toast "purchases disabled", then connects a BillingClient; on a
 * successful connection queryProductDetails loads the products and, on the main thread, shows each
 * price and rewires its option to launch that product's purchase flow. A finished purchase reaches
 * purchasesUpdatedListener, is matched to its option by product id, consumed, and then posted by
 * payment with that option's code, price and token. One option number, 0 to 2, indexes skus,
 * paymentTypes, flags, prices, options and priceViews alike.
 */
package com.dalnetra.btips.subfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnetra.btips.R;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.util.CustomRequest;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase screen of three Play products, shown as a bottom sheet (the Subs* tiers) or in
 * MainActivity's container (CampaignFragment). While billing isn't available each option says
 * purchases are disabled. A bought product is consumed and posted to the screen's endpoint with
 * its payment code; a reply without error sets its VIP flag in App.
 */
public abstract class SubsFragment extends BottomSheetDialogFragment implements Constants {

    private final String url;
    private final List<String> skus;
    private final int[] paymentTypes;
    private final String[] flags;
    /**
     * Formatted prices by option, filled as product details arrive and sent with the matching
     * payment.
     */
    private final String[] prices = new String[3];

    private BillingClient mBillingClient;
    private View[] options;
    private TextView[] priceViews;

    /**
     * A VIP tier: its three products share one payment code and one flag.
     */
    protected SubsFragment(String url, String sku1, String sku2, String sku3, int paymentType, String flag) {
        // All three entries repeat the one code and flag, so buying any of the three products
        // credits the same tier.
        this(url, new String[]{sku1, sku2, sku3}, new int[]{paymentType, paymentType, paymentType}, new String[]{flag, flag, flag});
    }

    protected SubsFragment(String url, String[] skus, int[] paymentTypes, String[] flags) {
        this.url = url;
        // A list, so that indexOf can map a product id back to its option; the order of skus must
        // match paymentTypes and flags, as CampaignFragment passes them.
        this.skus = Arrays.asList(skus);
        this.paymentTypes = paymentTypes;
        this.flags = flags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subs_sheet, container, false);
        options = new View[]{view.findViewById(R.id.option1), view.findViewById(R.id.option2), view.findViewById(R.id.option3)};
        priceViews = new TextView[]{view.findViewById(R.id.price1), view.findViewById(R.id.price2), view.findViewById(R.id.price3)};
        // Placeholder handlers; queryProductDetails replaces one for each product it gets back, so
        // an option whose product never loads keeps the toast.
        for (View option : options) {
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), R.string.msg_purchases_disabled, Toast.LENGTH_SHORT).show();
                }
            });
        }
        mBillingClient = BillingClient.newBuilder(requireActivity())
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup result leaves the placeholders in place, and a disconnect does
                // nothing here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return view;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Cancelled or failed purchases and a null list are skipped.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    for (String sku : purchase.getProducts()) {
                        // One purchase may list several products; each is handled on its own, and
                        // an id outside skus gives -1.
                        consume(purchase.getPurchaseToken(), skus.indexOf(sku));
                    }
                }
            }
        }
    };

    private void consume(final String purchaseToken, final int option) {
        // A product of another screen is neither consumed nor credited here.
        if (option < 0) return;
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // Consuming makes the product buyable again; the server is told only after a successful
        // consume, so a failed consume posts nothing.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    payment(option, purchaseToken);
                }
            }
        });
    }

    private void payment(final int option, final String token) {
        Map<String, String> params = new HashMap<>();
        // The account comes from App at send time, so the purchase is credited to whoever is
        // signed in then.
        params.put("clientId", CLIENT_ID);
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        // The option picks the payment code and the price of the product bought.
        params.put("paymentType", Integer.toString(paymentTypes[option]));
        params.put("price", prices[option]);
        // The purchase token goes under "tokens" and the product id under "skus", one of each.
        params.put("tokens", token);
        params.put("skus", skus.get(option));
        params.put("apptype", "android");
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        // Set and then saved, so the flag lasts across restarts; an error reply or
                        // a network failure leaves it unchanged.
                        App.getInstance().setVip(flags[option], true);
                        App.getInstance().saveData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : skus) {
            // Each sku is queried as a one-time INAPP product.
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // A failed query leaves every option on its placeholder.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null) return;
                for (final ProductDetails productDetail : productDetailsList) {
                    // Details may come back in any order, so each is matched by id, not by list
                    // position.
                    final int option = skus.indexOf(productDetail.getProductId());
                    if (option < 0) continue;
                    // View updates are posted to the main looper, so they run on the UI thread
                    // whichever thread delivers this callback.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        prices[option] = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        priceViews[option].setVisibility(View.VISIBLE);
                        priceViews[option].setText(prices[option]);
                        // Replaces the placeholder; the captured productDetail makes the tap
                        // launch this product's flow.
                        options[option].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(Collections.singletonList(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetail)
                                                        .build()))
                                        .build();
                                mBillingClient.launchBillingFlow(requireActivity(), billingFlowParams);
                            }
                        });
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only once onCreateView has run.
        if (mBillingClient != null)
            mBillingClient.endConnection();
    }
}

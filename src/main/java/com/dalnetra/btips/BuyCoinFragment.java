/*
 * Sells seven consumable coin packs through the Play Billing library and then reports each
 * purchase to the app's server so that it credits the account. setupBilling connects the
 * BillingClient, and once the connection succeeds querySkuDetails asks for all seven products.
 * Each returned product fills its price label, stores its formatted price and replaces its buy
 * button's listener with one that launches the purchase flow. A finished purchase reaches
 * purchasesUpdatedListener, which consumes it; after a successful consume, payment posts the
 * credits, pack index, token, product id and stored price, and applies the balance the server
 * returns.
 */
package com.dalnetra.btips;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.util.CustomRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants is implemented so that TAG and METHOD_PAYMENTS_NEW can be used unqualified.
 */
public class BuyCoinFragment extends Fragment implements Constants {

    /**
     * Created by setupBilling, which runs from onCreateView and again from onStart whenever the
     * client is not ready, so the field may be replaced by a fresh client during the fragment's
     * life.
     */
    private BillingClient mBillingClient;
    /**
     * Price labels, one per pack, filled in only after product details arrive.
     */
    private TextView coin_fiyat1, coin_fiyat5, coin_fiyat10, coin_fiyat30, coin_fiyat50, coin_fiyat100, coin_fiyat999;
    /**
     * Buy buttons, one per pack; until product details arrive, each shows a "purchases disabled"
     * toast instead of starting a purchase.
     */
    private LinearLayout buy_coin1, buy_coin5, buy_coin10, buy_coin30, buy_coin50, buy_coin100, buy_coin999;

    /**
     * Formatted prices indexed by pack position 1 to 7 in the order of skuList; each is null until
     * its product's details have been received, and payment sends the matching one to the server.
     */
    private String price_1, price_2, price_3, price_4, price_5, price_6, price_7;

    /**
     * Product ids queried as INAPP products and matched by string equality in both switch
     * statements, so an id must match the store entry exactly.
     */
    private static final String COIN_SKU_1 = "new.coin.coin1";
    private static final String COIN_SKU_5 = "new.coin.coin5";
    private static final String COIN_SKU_10 = "new.coin.coin10";
    /**
     * Holds the id ending in coin20; consume maps it to 20000 credits and payment type 4.
     */
    private static final String COIN_SKU_30 = "new.coin.coin20";
    private static final String COIN_SKU_50 = "new.coin.coin50";
    private static final String COIN_SKU_100 = "new.coin.coin100";
    private static final String COIN_SKU_999 = "new.coin.coin999";

    /**
     * Becomes true when the details query returns at least one product; onCreateView reads it to
     * decide whether to install the toast listeners.
     */
    private boolean active = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup must finish before setupBilling, because its asynchronous callbacks
        // post work that touches these fields.
        View view = inflater.inflate(R.layout.buycoin_fragment, container, false);
        coin_fiyat1 = view.findViewById(R.id.coin_fiyat1);
        coin_fiyat5 = view.findViewById(R.id.coin_fiyat5);
        coin_fiyat10 = view.findViewById(R.id.coin_fiyat10);
        coin_fiyat30 = view.findViewById(R.id.coin_fiyat30);
        coin_fiyat50 = view.findViewById(R.id.coin_fiyat50);
        coin_fiyat100 = view.findViewById(R.id.coin_fiyat100);
        coin_fiyat999 = view.findViewById(R.id.coin_fiyat999);
        buy_coin1 = view.findViewById(R.id.buy_coin1);
        buy_coin5 = view.findViewById(R.id.buy_coin5);
        buy_coin10 = view.findViewById(R.id.buy_coin10);
        buy_coin30 = view.findViewById(R.id.buy_coin30);
        buy_coin50 = view.findViewById(R.id.buy_coin50);
        buy_coin100 = view.findViewById(R.id.buy_coin100);
        buy_coin999 = view.findViewById(R.id.buy_coin999);
        // Starts the connection before the listeners below are set, but the query result is
        // delivered asynchronously and posted to the main thread, so in practice the toast
        // listeners are installed first and later replaced.
        setupBilling();
        // On a first view creation active is still false, so every button gets a placeholder
        // listener; if the view is recreated after a successful query, this block is skipped and
        // the buttons have no listener until the next query posts new ones.
        if (!active) {
            buy_coin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same toast is repeated for each of the seven buttons below.
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin30.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin100.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });

            buy_coin999.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "We're sorry, in-app purchases are currently disabled. You cannot proceed with this transaction.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;

    }
    /**
     * Set in a field initializer, so it already exists when setupBilling passes it to the
     * BillingClient builder in onCreateView.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A cancelled or failed purchase, or a null list, is ignored here: nothing is consumed
            // and no server call is made.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    JSONObject jObject = null;
                    try {
                        // The product id is read from the purchase's raw JSON rather than from a
                        // typed getter; the id then decides the credits in consume.
                        jObject = new JSONObject(purchase.getOriginalJson());
                        // Consuming is what allows the same pack to be bought again, and the
                        // credit request is only sent from the consume callback, so a purchase
                        // that is never consumed is never reported to the server.
                        consume(purchase.getPurchaseToken(), purchase.getDeveloperPayload(), jObject.getString("productId"));
                        Log.e("Billing", jObject.optString("productId"));
                    } catch (Throwable t) {
                        Log.e("Billing", "Could not parse malformed JSON");
                    }
                }
            }
        }

    };

    /**
     * Looks up the credits through sku; only purchaseToken and sku are used by the code below.
     */
    private void consume(String purchaseToken, String developerPayload, String sku) {
        // The token identifies the single purchase to consume.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // A failed consume ends here, with no server call for this purchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Maps each product id to its credits, pack index and stored price; for
                    // example, new.coin.coin10 becomes payment(10000, 3, token, "new.coin.coin10",
                    // price_3). An id outside the seven matches no case and nothing is sent.
                    switch (sku) {
                        case COIN_SKU_1:
                            payment(1000, 1, purchaseToken, COIN_SKU_1, price_1);
                            break;
                        case COIN_SKU_5:
                            payment(5000, 2, purchaseToken, COIN_SKU_5, price_2);
                            break;
                        case COIN_SKU_10:
                            payment(10000, 3, purchaseToken, COIN_SKU_10, price_3);
                            break;
                        case COIN_SKU_30:
                            payment(20000, 4, purchaseToken, COIN_SKU_30, price_4);
                            break;
                        case COIN_SKU_50:
                            payment(50000, 5, purchaseToken, COIN_SKU_50, price_5);
                            break;
                        case COIN_SKU_100:
                            payment(100000, 6, purchaseToken, COIN_SKU_100, price_6);
                            break;
                        case COIN_SKU_999:
                            payment(999999999, 7, purchaseToken, COIN_SKU_999, price_7);
                            break;
                    }
                }
            }
        };

        // Runs the consume asynchronously; the listener above decides what happens after it
        // completes.
        mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Builds a new handler bound to the main looper on every call, so each posted block runs on
     * the UI thread regardless of which thread delivered the billing callback.
     */
    private Handler findUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Sends one purchase to the server as a form POST through the app's shared Volley queue;
     * credits and paymentType come from consume, tok is the purchase token, and prc is the
     * formatted price stored when details were loaded.
     */
    private void payment(final int credits, final int paymentType, final String tok, final String sku, final String prc) {
        // The null third argument means no JSON body is supplied; the fields come from getParams
        // below.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, METHOD_PAYMENTS_NEW, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getBoolean throws JSONException when "error" is missing or not a
                            // boolean, which the catch below only prints.
                            if(!response.getBoolean("error")){
                                // A success reply without "balance" changes nothing locally.
                                if(response.has("balance")){
                                    // Stores the new balance in the App singleton, then casts the
                                    // host to MainActivity to refresh its coin display, so this
                                    // fragment must be hosted by MainActivity.
                                    App.getInstance().setBalance(response.getInt("balance"));
                                    ((MainActivity)getActivity()).updateCoin();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and server errors arrive here and take no action.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            // Volley calls this when it builds the POST body, and each entry becomes one form
            // field.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("clientId", "YOUR_CLIENT_ID");
                // Account id and access token are read from the App singleton at send time, not at
                // the moment the request is created.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Numbers are sent as decimal strings; for example, the coin10 pack sends credits
                // "10000" and paymentType "3".
                params.put("credits", Integer.toString(credits));
                params.put("paymentType", Integer.toString(paymentType));
                // Holds price_N as it was when consume ran; it is the store's formatted text,
                // currency symbol included, not a numeric amount.
                params.put("price", prc);
                params.put("tokens", tok);
                params.put("skus", sku);
                params.put("apptype", "android");

                return params;
            }
        };

        // Queued on the shared request queue; the listeners above then run on Volley's delivery
        // thread.
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Called only from onBillingSetupFinished after a successful connection.
     */
    private void querySkuDetails() {
        // The order here matches price_1 to price_7 and payment types 1 to 7.
        final List<String> skuList = Arrays.asList(COIN_SKU_1, COIN_SKU_5, COIN_SKU_10, COIN_SKU_30, COIN_SKU_50, COIN_SKU_100,COIN_SKU_999);

        // Each id becomes a one-time (INAPP) product entry; all seven are requested in a single
        // query.
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // Creating the query params for each SKU
        for (String skuId : skuList) {
            QueryProductDetailsParams.Product productParams =
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
            productList.add(productParams);
        }

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The listener handles each returned product independently, so a product missing from the
        // store just leaves its label hidden and its toast listener in place.
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                // On a failed response or a null list, active stays false and nothing changes.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    for (ProductDetails productDetail : productDetailsList) {
                        // Set on each pass, so it ends true whenever one or more products are
                        // returned.
                        active = true;
                        Log.d(TAG, "onProductDetailsResponse: " + productDetail);
                        // Built once per product and captured by that product's click listener, so
                        // each button always launches the flow for its own product.
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetail)
                                        .build()
                        );
                        // The seven cases do the same thing for different fields: show the label
                        // with the store's formatted price, store that price in the matching
                        // price_N, and replace the button's listener.
                        switch (productDetail.getProductId()) {
                            case COIN_SKU_1:
                                // View changes and the price_N writes happen on the main thread,
                                // and the price is read again inside the posted block.
                                findUiHandler().post(() -> {
                                    coin_fiyat1.setVisibility(View.VISIBLE);
                                    coin_fiyat1.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    // Stored so that a later purchase of this pack can send the
                                    // displayed price to the server.
                                    price_1 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // Replaces the toast listener installed in onCreateView.
                                    buy_coin1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            // Opens the purchase screen over the host activity;
                                            // the outcome is delivered to
                                            // purchasesUpdatedListener, not here.
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);
                                        }
                                    });
                                });
                                break;
                            // Same steps as the first case, with the coin5 label, price_2 and
                            // buy_coin5.
                            case COIN_SKU_5:
                                findUiHandler().post(() -> {
                                    coin_fiyat5.setVisibility(View.VISIBLE);
                                    coin_fiyat5.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    price_2 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                                    buy_coin5.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);

                                        }
                                    });
                                });
                                break;
                            // Same steps for the coin10 pack, using price_3.
                            case COIN_SKU_10:
                                findUiHandler().post(() -> {
                                    coin_fiyat10.setVisibility(View.VISIBLE);
                                    coin_fiyat10.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    price_3 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                                    buy_coin10.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);

                                        }
                                    });
                                });
                                break;
                            // Same steps for the pack whose id ends in coin20, using price_4 and
                            // the fields named 30.
                            case COIN_SKU_30:
                                findUiHandler().post(() -> {
                                    coin_fiyat30.setVisibility(View.VISIBLE);
                                    coin_fiyat30.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    price_4 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();


                                    buy_coin30.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);

                                        }
                                    });
                                });
                                break;
                            // Same steps for the coin50 pack, using price_5.
                            case COIN_SKU_50:
                                findUiHandler().post(() -> {
                                    coin_fiyat50.setVisibility(View.VISIBLE);
                                    coin_fiyat50.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    price_5 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                                    buy_coin50.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);

                                        }
                                    });
                                });
                                break;
                            // Same steps for the coin100 pack, using price_6.
                            case COIN_SKU_100:
                                findUiHandler().post(() -> {
                                    coin_fiyat100.setVisibility(View.VISIBLE);
                                    coin_fiyat100.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                    price_6 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                                    buy_coin100.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);
                                        }
                                    });
                                });
                                break;
                            // Same steps for the coin999 pack, using price_7.
                            case COIN_SKU_999:
                                findUiHandler().post(() -> {
                                    coin_fiyat999.setVisibility(View.VISIBLE);
                                    coin_fiyat999.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    price_7 = productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();

                                    buy_coin999.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                    .build();
                                            mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);
                                        }
                                    });
                                });
                                break;
                        }
                    }
                }
            }
        };
        // Returns immediately; results arrive at the listener above.
        mBillingClient.queryProductDetailsAsync(params, listener);
    }


    /**
     * Builds a new client each time, replacing the old one in mBillingClient without ending its
     * connection.
     */
    private void setupBilling() {
        // Pending purchases are enabled, and every purchase result is routed to
        // purchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        // The connection is asynchronous, so prices and working buttons appear only after
        // onBillingSetupFinished reports OK.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response code the products are never queried, so the buttons keep
                // their toast listeners.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                    Log.e("onBillingSetupFinished", "WORKS");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("onBillingSetupFinished", "NOT WORKS");
            }
        });
    }

    /**
     * The client created in onCreateView is ended along with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on setupBilling having run in onCreateView, because mBillingClient would
        // otherwise be null here.
        mBillingClient.endConnection();
    }

    /**
     * Rebuilds the connection when the fragment becomes visible again after a disconnect.
     */
    @Override
    public void onStart() {
        super.onStart();
        // isReady is false both while a connection is in progress and after a disconnect, so this
        // can also start a second client while the first one from onCreateView is still
        // connecting.
        if (!mBillingClient.isReady()) {
            setupBilling();
        }
    }

}

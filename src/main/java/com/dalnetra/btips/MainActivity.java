/*
 * Runs the home screen: a navigation drawer, a row of six category cards that swap fragments into
 * one container, an announcement banner, and an image slider that advances on its own and is
 * filled by a server request. Card taps, drawer items and the public go methods each pair
 * displayFragment or display2Fragment with updateCardBackground, so the highlighted card matches
 * the fragment shown. The slider shares one Handler and the Update runnable between the
 * page-change callback, getSlider and the pause, resume and destroy callbacks. onCreate must run
 * first because it binds every view field the other methods read.
 */
package com.dalnetra.btips;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dalnetra.btips.adapter.ImageSliderAdapter;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.model.SliderModel;
import com.dalnetra.btips.util.CustomRequest;

import dialog.maker.ImageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Constants gives unqualified access to the request URLs, VOLLEY_REQUEST_SECONDS and
 * MATCHTYPE_SUCCESS used below.
 */
public class MainActivity extends AppCompatActivity  implements Constants {
    /**
     * Balance label in the drawer header; bound in onCreate and rewritten by updateCoin.
     */
    private TextView totalcoin;

    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Toolbar item that hides or shows the slider; it is null until onCreateOptionsMenu runs and
     * stays hidden until getSlider has at least one item.
     */
    MenuItem toggle_sliderbutton;
    /**
     * The six cards; updateCardBackground highlights at most one of them, matched by reference.
     */
    private CardView cardview_free, cardview_paid, cardview_success, cardview_viptips, cardview_campaign, cardview_comment;
    private TextView textview_free, textview_paid, textview_success, textview_viptips, textview_campaign, textview_comment;
    private ImageView icon_free, icon_paid, icon_success, icon_viptips, icon_campaign, icon_comment;


    /**
     * Becomes true the first time the slide loop is scheduled and is never set back to false; the
     * lifecycle callbacks only touch the handler once it is true.
     */
    private Boolean isTimerStart = false;
    /**
     * Built with no Looper argument, so the handler uses the thread that creates the activity, and
     * Update runs on the UI thread where it may change the pager.
     */
    private final Handler handler = new Handler();
    /**
     * Mirrors the slider's visibility as flipped by the toolbar toggle; it starts true to match
     * the hide icon shown first.
     */
    private boolean isImageVisible = true;

    private View sliderview;
    private ViewPager2 enchantedViewPager;
    private ImageSliderAdapter adapterSlider;
    private ArrayList<SliderModel> arrayList_slider;
    /**
     * One dot per slide, rebuilt from scratch on every page change.
     */
    private TextView[] markers;
    private LinearLayout mMarkersLayout;
    /**
     * Advances the slider by one page and posts itself again; it is assigned in onCreate after the
     * page-change callback that also posts it.
     */
    private Runnable Update;

    /**
     * Clears the row, adds one grey dot per slider item, then colours the dot at currentPage
     * orange. With three items and currentPage 1 the row reads grey, orange, grey. With an empty
     * list no dot is drawn, and the length check skips indexing the array.
     */
    private void addMarkers(int currentPage) {
        markers = new TextView[arrayList_slider.size()];
        mMarkersLayout.removeAllViews();
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new TextView(this);
            markers[i].setText("●");
            markers[i].setTextSize(23);
            markers[i].setTextColor(Color.parseColor("#ECECEC"));
            mMarkersLayout.addView(markers[i]);
        }
        if (markers.length > 0) {
            markers[currentPage].setTextColor(Color.parseColor("#FF5C00"));
        }
    }

    /**
     * Replaces whatever fragment is in fragmentContainer and ignores null. Nothing is added to the
     * back stack, so Back does not step through earlier cards.
     */
    private void displayFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }

    /**
     * Works like displayFragment but first sets an arguments Bundle holding the int under the key
     * "deger". It replaces any arguments the fragment already had, and fragment must be non-null
     * because setArguments is called on it.
     */
    public void display2Fragment(Fragment fragment, int deger){
        Bundle bundle = new Bundle();
        bundle.putInt("deger", deger);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, fragment);
        ft.commit();
    }

    /**
     * Asks for confirmation, and on yes posts the account id and access token to
     * METHOD_ACCOUNT_LOGOUT. Whenever a response arrives, the local session is cleared and the
     * login screen opens, whatever the "error" flag says. A network or HTTP failure only shows a
     * toast and leaves the session in place.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.action_logout));
        builder.setMessage(getText(R.string.msg_action_logout));
        builder.setCancelable(true);
        builder.setNegativeButton(getText(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no just closes the dialog and sends nothing.
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getText(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = METHOD_ACCOUNT_LOGOUT;
                CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean error = response.getBoolean("error");
                            if (!error ) {
                                Log.d("Logout","Logout success");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the session is reset even when the response
                            // cannot be parsed; id and email are set explicitly after removeData
                            // and readData.
                            App.getInstance().removeData();
                            App.getInstance().readData();
                            App.getInstance().setId(0L);
                            App.getInstance().setEmail("");
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears this activity and the rest
                            // of the task, so Back from the login screen cannot return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, R.string.msg_logout_failed, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The server reads these form fields under these exact keys.
                        params.put("clientId", "92157359");
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        return params;
                    }
                };
                // Each attempt waits VOLLEY_REQUEST_SECONDS converted to milliseconds, and one
                // retry is allowed; the multiplier of 1.0 keeps the retry's timeout the same as
                // the first.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(VOLLEY_REQUEST_SECONDS),
                        1,
                        1.0f
                ));
                App.getInstance().addToRequestQueue(jsObjRequest);
            }
        });
        builder.show();
    }

    /**
     * Puts the balance stored in App into the R.string.balance template; it sends no request, so
     * it shows only what App already holds.
     */
    public void updateCoin() {
        totalcoin.setText(getString(R.string.balance, Integer.toString(App.getInstance().getBalance())));
    }

    /**
     * BuyCoinFragment has no card, so null is passed and all six cards are drawn unselected.
     */
    public void buyCoin() {
        displayFragment(new BuyCoinFragment());
        updateCardBackground(null);
    }

    /**
     * Asks the Play review library for a ReviewInfo and launches the review flow only if that
     * request succeeds; a failed request is dropped without a message.
     */
    private void requestInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares selectedCard by reference with each card. The match gets the orange background,
     * white text and white icon; every other card gets the white background, dark text and orange
     * icon. Passing null, or a view that is not one of the six, leaves all cards unselected.
     */
    private void updateCardBackground(CardView selectedCard) {
        cardview_free.setBackgroundResource(selectedCard == cardview_free ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);
        cardview_paid.setBackgroundResource(selectedCard == cardview_paid ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);
        cardview_success.setBackgroundResource(selectedCard == cardview_success ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);
        cardview_viptips.setBackgroundResource(selectedCard == cardview_viptips ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);
        cardview_campaign.setBackgroundResource(selectedCard == cardview_campaign ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);
        cardview_comment.setBackgroundResource(selectedCard == cardview_comment ? R.drawable.hometab_orange_new : R.drawable.hometab_white_new);

        // Text ve ikon renklerini de güncelle
        textview_free.setTextColor(selectedCard == cardview_free ? Color.WHITE : Color.parseColor("#1B253C"));
        textview_paid.setTextColor(selectedCard == cardview_paid ? Color.WHITE : Color.parseColor("#1B253C"));
        textview_success.setTextColor(selectedCard == cardview_success ? Color.WHITE : Color.parseColor("#1B253C"));
        textview_viptips.setTextColor(selectedCard == cardview_viptips ? Color.WHITE : Color.parseColor("#1B253C"));
        textview_campaign.setTextColor(selectedCard == cardview_campaign ? Color.WHITE : Color.parseColor("#1B253C"));
        textview_comment.setTextColor(selectedCard == cardview_comment ? Color.WHITE : Color.parseColor("#1B253C"));

        // SRC_IN fills the icon's shape with the given colour in place of its own colours.
        icon_free.setColorFilter(selectedCard == cardview_free ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
        icon_paid.setColorFilter(selectedCard == cardview_paid ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
        icon_success.setColorFilter(selectedCard == cardview_success ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
        icon_viptips.setColorFilter(selectedCard == cardview_viptips ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
        icon_campaign.setColorFilter(selectedCard == cardview_campaign ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
        icon_comment.setColorFilter(selectedCard == cardview_comment ? Color.parseColor("#FFFFFF") : Color.parseColor("#FF5C00"), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImageDialog.show(this);
        // Window and content setup come after super.onCreate, as AppCompatActivity requires.
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.parseColor("#172029"));
        setContentView(R.layout.activity_main);
        //GET TODAYS DAY
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        //GET SHARED PREFERENCES AND COMPARE
        SharedPreferences sharedPref = getSharedPreferences("PREFS", 0);
        // The default 0 never matches a day of the month (1 to 31), so the first launch always
        // schedules a review. The day is saved before scheduling, so reopening the screen on the
        // same day queues no second request.
        int lastDayPageVisit = sharedPref.getInt("day", 0);
        if(lastDayPageVisit != currentDay){
            // save it to preferences so the review is requested at most once a day
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("day", currentDay);
            editor.apply();
            // Uses its own Handler, so the slider's removeCallbacks calls never cancel this
            // 10-second delayed review request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInAppReview();
                }

            }, 10000);
        }

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        setTitle(getString(R.string.app_name));

        TextView textView = findViewById(R.id.duyurutext);
        View duyuruview = findViewById(R.id.duyuru);
        // The banner starts hidden and is shown only when the stored text is not equal to the
        // empty string.
        duyuruview.setVisibility(View.GONE);
        if (!Objects.equals(App.getInstance().getDuyuru_text(), "")) {
            textView.setText(App.getInstance().getDuyuru_text());
            // A TextView set to marquee ellipsizing scrolls only while it is selected.
            textView.setSelected(true);
            duyuruview.setVisibility(View.VISIBLE);
        }
        // The banner opens its link in a viewer only when the link is non-null and non-empty;
        // otherwise the tap does nothing.
        duyuruview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = App.getInstance().getDuyuru_link();
                if(url != null && !url.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });//end of onClick listener

        setSupportActionBar(toolbar);

        // Ties the toolbar's menu button to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.OpenDrawer, R.string.CloseDrawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Menu nav_menu = navigationView.getMenu();
        // Rebuilds the VIP item's title as a span coloured over its full length, since a menu
        // title has no colour attribute of its own.
        SpannableString spanString = new SpannableString(nav_menu.findItem(R.id.vip_subscribe).getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FAFF00")), 0, spanString.length(), 0); //highlight the VIP item in yellow
        nav_menu.findItem(R.id.vip_subscribe).setTitle(spanString);

        TextView textview = navigationView.getHeaderView(0).findViewById(R.id.usermail);
        textview.setText(App.getInstance().getEmail());

        totalcoin = navigationView.getHeaderView(0).findViewById(R.id.totalcoin);
        updateCoin();

        // A null tint list keeps each menu icon's own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        // Every branch falls through to closing the drawer and returning true, so each tap is
        // reported as handled. The VIP and discount items also move the card highlight, and the
        // link items do nothing when their URL is null or empty.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.contact) {
                    String url = App.getInstance().getContact();
                    if(url != null && !url.isEmpty()) {
                        Uri webpage = Uri.parse(url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(browserIntent);
                    }
                } else if (itemId == R.id.vip_subscribe) {
                    displayFragment(new VipTipsFragment());
                    updateCardBackground(cardview_viptips);
                } else if (itemId == R.id.big_discount) {
                    displayFragment(new CampaignFragment());
                    updateCardBackground(cardview_campaign);
                } else if (itemId == R.id.buy_coin) {
                    buyCoin();
                } else if (itemId == R.id.about) {
                    new AboutusFragment().show(getSupportFragmentManager(), "aboutus_fragment");
                } else if (itemId == R.id.privacy_policy) {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    String url = METHOD_APP_TERMS;
                    intent.putExtra("url", url);
                    // The title extra is the literal text "settings_terms", not a resolved string
                    // resource.
                    intent.putExtra("title", "settings_terms");
                    MainActivity.this.startActivity(intent);
                } else if (itemId == R.id.earn_coin) {
                    String url = App.getInstance().getTelegram();
                    if(url != null && !url.isEmpty()) {
                        Uri webpage = Uri.parse(url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(browserIntent);
                    }
                } else if (itemId == R.id.exit) {
                    logout();
                }
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // All eighteen card, text and icon views must be bound before the first
        // updateCardBackground call, which uses every one of them.
        cardview_free = findViewById(R.id.cardview_free);
        cardview_paid = findViewById(R.id.cardview_paid);
        cardview_success = findViewById(R.id.cardview_success);
        cardview_viptips = findViewById(R.id.cardview_viptips);
        cardview_campaign = findViewById(R.id.cardview_campaign);
        cardview_comment = findViewById(R.id.cardview_comment);

        textview_free = findViewById(R.id.textview_free);
        textview_paid = findViewById(R.id.textview_paid);
        textview_success = findViewById(R.id.textview_success);
        textview_viptips = findViewById(R.id.textview_viptips);
        textview_campaign = findViewById(R.id.textview_campaign);
        textview_comment = findViewById(R.id.textview_comment);

        icon_free = findViewById(R.id.icon_free);
        icon_paid = findViewById(R.id.icon_paid);
        icon_success = findViewById(R.id.icon_success);
        icon_viptips = findViewById(R.id.icon_viptips);
        icon_campaign = findViewById(R.id.icon_campaign);
        icon_comment = findViewById(R.id.icon_comment);

        // Runs on every onCreate, even when a saved state exists, so the screen always reopens on
        // the free fragment with its card highlighted.
        displayFragment(new FreeFragment());
        updateCardBackground(cardview_free);

        cardview_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFragment(new FreeFragment());
                updateCardBackground(cardview_free);
            }
        });

        cardview_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFragment(new PaidFragment());
                updateCardBackground(cardview_paid);
            }
        });

        cardview_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success card alone uses display2Fragment, passing MATCHTYPE_SUCCESS under
                // "deger".
                display2Fragment(new SuccessFragment(), MATCHTYPE_SUCCESS);
                updateCardBackground(cardview_success);
            }
        });

        cardview_viptips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFragment(new VipTipsFragment());
                updateCardBackground(cardview_viptips);
            }
        });

        cardview_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFragment(new CampaignFragment());
                updateCardBackground(cardview_campaign);
            }
        });

        cardview_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFragment(new CommentFragment());
                updateCardBackground(cardview_comment);
            }
        });

        /*
            SLIDER SECTION
         */
        sliderview = findViewById(R.id.sliderview);
        // Stays hidden until getSlider receives at least one item.
        sliderview.setVisibility(View.GONE);

        arrayList_slider = new ArrayList<>();
        enchantedViewPager = findViewById(R.id.viewPager_home);
        // Any page selection, whether a swipe or a step by Update, cancels the pending step, posts
        // a new one 3 seconds later and redraws the dots. Calling removeCallbacks first means
        // there is never more than one pending step.
        enchantedViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                isTimerStart = true;
                handler.removeCallbacks(Update);
                handler.postDelayed(Update, 3000);
                addMarkers(position);
            }
        });

        // Wraps from the last page back to the first: with three items the pages run 0, 1, 2, 0.
        // If an exception is thrown before the repost, it is printed and the loop stops until
        // something posts Update again.
        Update = new Runnable() {
            public void run() {
                try {
                    isTimerStart = true;
                    if (enchantedViewPager.getCurrentItem() == adapterSlider.getItemCount() - 1) {
                        enchantedViewPager.setCurrentItem(0, true);
                    } else {
                        enchantedViewPager.setCurrentItem(enchantedViewPager.getCurrentItem() + 1, true);
                    }
                    handler.removeCallbacks(Update);
                    handler.postDelayed(Update, 3000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // addMarkers(0) on the still-empty list only clears the row, which stays hidden until at
        // least two items arrive.
        mMarkersLayout = findViewById(R.id.layout_markers);
        addMarkers(0);
        mMarkersLayout.setVisibility(View.GONE);
        getSlider();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the toggle item so getSlider's delayed runnable can show it; it starts hidden so
        // an empty slider cannot be toggled.
        getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);
        // Açma/kapama butonunu kontrol etmek için
        toggle_sliderbutton = menu.findItem(R.id.action_toggle_image);
        toggle_sliderbutton.setVisible(false);  // Başlangıçta gizle
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes any pending step so Update cannot run after the activity is destroyed.
        if (isTimerStart) {
            try {
                handler.removeCallbacks(Update);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.about) {
            new AboutusFragment().show(getSupportFragmentManager(), "aboutus_fragment");
            return true;
        } else if (itemId == R.id.contact) {
            String url = App.getInstance().getContact();
            if(url != null && !url.isEmpty()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            return true;
        } else if (itemId == R.id.action_toggle_image) {
            // Hiding switches the icon to the show icon and showing switches it to the hide icon,
            // then the flag flips. The auto-advance timer keeps running while the slider is
            // hidden.
            if (isImageVisible) {
                sliderview.setVisibility(View.GONE);
                item.setIcon(R.drawable.showicon_new);
            } else {
                sliderview.setVisibility(View.VISIBLE);
                item.setIcon(R.drawable.hideicon_new);
            }
            isImageVisible = !isImageVisible;
            return true;
        } else if (itemId == R.id.buycoinbar){
            buyCoin();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops auto-advance while the screen is not in the foreground; onResume starts it again.
        if (isTimerStart) {
            try {
                handler.removeCallbacks(Update);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the step again with a 3-second delay, but only if the loop was started before;
        // removing first avoids two pending steps.
        if (isTimerStart) {
            handler.removeCallbacks(Update);
            handler.postDelayed(Update, 3000);
        }
    }

    /**
     * Posts the account id, the token, item id 0 and language "en" to METHOD_SLIDER, then turns
     * each entry of "items" into a SliderModel. The finally block sets an adapter even when the
     * error flag is set or parsing fails, and the item count picks the behaviour. One item or more
     * shows the slider and, after 1 second, the toolbar toggle. Two or more start auto-advance and
     * show the dots. Three or more start on the second page. On a network error nothing is set,
     * and the slider stays hidden.
     */
    public void getSlider() {
        String url = METHOD_SLIDER;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    // A true error flag or a missing "items" key leaves the list as it is; the
                    // adapter below is still set.
                    if (!error && response.has("items")) {
                        JSONArray items = response.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject data = (JSONObject) items.get(i);
                            SliderModel slider = new SliderModel(data);
                            arrayList_slider.add(slider);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    adapterSlider = new ImageSliderAdapter(MainActivity.this, arrayList_slider);
                    enchantedViewPager.setAdapter(adapterSlider);
                    if (adapterSlider.getItemCount() > 0) {
                        //Show slider view
                        sliderview.setVisibility(View.VISIBLE);
                        // Gecikmeli olarak toggle_sliderbutton görünürlüğünü ayarla
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggle_sliderbutton.setVisible(true);
                            }
                        }, 1000);  // 1000 ms gecikme
                    }
                    if (adapterSlider.getItemCount() > 1) {
                        isTimerStart = true;
                        handler.removeCallbacks(Update);
                        // The first step waits 4 seconds; later steps use the 3 seconds set by the
                        // page-change callback and by Update.
                        handler.postDelayed(Update, 4000);
                        mMarkersLayout.setVisibility(View.VISIBLE);
                    }
                    if (adapterSlider.getItemCount() > 2) {
                        // Selecting page 1 triggers the page-change callback, which replaces the
                        // 4-second post with a 3-second one and draws the dots with the second one
                        // orange.
                        enchantedViewPager.setCurrentItem(1);
                    }
                }

            }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse (VolleyError error){
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The item id is always 0 and the language always "en".
                params.put("itemId", Integer.toString(0));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Public shortcuts that do the same as the matching card taps, showing the fragment and moving
     * the highlight together.
     */
    public void goVip() {
        displayFragment(new VipTipsFragment());
        updateCardBackground(cardview_viptips);
    }
    public void goPaid() {
        displayFragment(new PaidFragment());
        updateCardBackground(cardview_paid);
    }
    public void goSuccess() {
        // Like the success card, passes MATCHTYPE_SUCCESS through the "deger" argument.
        display2Fragment(new SuccessFragment(), MATCHTYPE_SUCCESS);
        updateCardBackground(cardview_success);
    }
    public void gocampaign() {
        displayFragment(new CampaignFragment());
        updateCardBackground(cardview_campaign);
    }
    public void goComments() {
        displayFragment(new CommentFragment());
        updateCardBackground(cardview_comment);
    }
}

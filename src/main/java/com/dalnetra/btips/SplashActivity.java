/*
 * Runs a two-page introduction that the user steps through with one button, then opens the login
 * screen. onCreate sets up the pager, adapter, markers and button. The page-change listener
 * redraws the markers and relabels the button, and the button either moves the pager on or starts
 * LoginActivity. On Android 13 and later it asks for notification permission, and it writes a
 * first-open flag each time it is created. In each onStart, when online, it posts the client id to
 * the Telegram endpoint and keeps the returned link, which the second page's button opens.
 */
package com.dalnetra.btips;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.util.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout mMarkersLayout;
    private Button mButtonFinish;
    private TextView[] markers;
    /**
     * Layout resource ids, one per page; the length sets the adapter count, the marker count and
     * the button's finish test.
     */
    private int[] screens;
    /**
     * Link from the server response in onStart; it stays null until a successful response arrives.
     */
    private String telegram;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Markers are rebuilt rather than recolored, so position must be a valid index into
            // screens.
            addMarkers(position);
            if (position == screens.length - 1) {
                mButtonFinish.setText(getString(R.string.action_finish));
            } else {
                mButtonFinish.setText(getString(R.string.action_next));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Clears the marker row, adds one marker per screen in the inactive color, then paints the one
     * at position in the highlight color. The length check only protects an empty screens array;
     * any nonempty array still needs 0 <= position < length.
     */
    private void addMarkers(int position) {
        markers = new TextView[screens.length];
        this.mMarkersLayout.removeAllViews();
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new TextView(this);
            markers[i].setText(Html.fromHtml("&#8226;"));
            markers[i].setTextSize(35);
            markers[i].setTextColor(Color.parseColor("#ECECEC"));
            this.mMarkersLayout.addView(markers[i]);
        }
        if (markers.length > 0) {
            markers[position].setTextColor(Color.parseColor("#FFC500"));
        }
    }

    /**
     * Offset from the pager's current page; with i = 1 on page 0 it returns 1.
     */
    private int getItem(int i) {
        return this.mViewPager.getCurrentItem() + i;
    }

    /**
     * NEW_TASK with CLEAR_TASK removes this activity and anything under it from the back stack, so
     * Back does not return to the introduction.
     */
    private void startMainActivity() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);

        // The runtime notification permission exists only from API 33, so older versions skip the
        // request; request code 1 identifies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

        // Written each time onCreate runs, not just the first time; apply saves in the background.
        SharedPreferences.Editor editor = getSharedPreferences("firstopen", MODE_PRIVATE).edit();
        editor.putBoolean("first_open", true);
        editor.apply();

        this.mViewPager = this.findViewById(R.id.view_pager);
        this.mMarkersLayout = this.findViewById(R.id.layout_markers);
        this.mButtonFinish = this.findViewById(R.id.button_next);

        this.screens = new int[]{
                R.layout.splash_screen_1,
                R.layout.splash_screen_2
        };
        // The listener is attached only afterwards, so the first page's markers have to be drawn
        // here.
        this.addMarkers(0);
        this.myViewPagerAdapter = new MyViewPagerAdapter();
        this.mViewPager.setAdapter(this.myViewPagerAdapter);
        this.mViewPager.addOnPageChangeListener(this.viewPagerPageChangeListener);
        // keeps the user from swiping between pages; navigation goes through the button
        this.mViewPager.beginFakeDrag();

        this.mButtonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two screens: on page 0, position 1 is less than 2, so the pager moves; on
                // page 1, position 2 is not, so the login screen starts.
                int position = getItem(1);
                if (position < screens.length) {
                    mViewPager.setCurrentItem(position);
                } else {
                    startMainActivity();
                }
            }
        });
    }


    /**
     * Inflates screens[position] into the container and returns that view as the page key, which
     * isViewFromObject matches by identity and destroyItem removes.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(screens[position], container, false);
            container.addView(view);
            // Only the page at index 1 gets the Telegram handler, so its layout must contain
            // telegrambutton.
            if (position == 1) {
                view.findViewById(R.id.telegrambutton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing until onStart's request has stored a nonempty link.
                        if(telegram != null && !telegram.isEmpty()) {
                            Intent browseintent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegram));
                            startActivity(browseintent);
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public int getCount() {
            return screens.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When offline no request is made, and the link stays as it was (null on a fresh
        // activity).
        if (App.getInstance().isConnected()) {
            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    Constants.METHOD_TELEGRAM, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // An error response, or a missing field that throws, leaves telegram
                        // unchanged.
                        if (!response.getBoolean("error")) {
                            telegram = response.getString("telegram");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("clientId", Constants.CLIENT_ID);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(jsonReq);
        }
    }

}

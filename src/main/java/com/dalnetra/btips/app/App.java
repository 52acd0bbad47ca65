/*
 * Holds state shared by the whole process: one Volley queue made on first use, and the signed-in
 * account, mirrored between these fields and the "account" SharedPreferences. onCreate sets the
 * static instance and loads the saved account, so getInstance serves activities and fragments from
 * then on. authorize copies a server reply into the fields and saves it; the setters change memory
 * only, and a caller must call saveData to keep the change. The VIP flags sit in one map keyed by
 * VIP_FLAGS, which readData, saveData and authorize all walk.
 */
package com.dalnetra.btips.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalnetra.btips.constants.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The application: the shared Volley queue and the signed-in account, kept in SharedPreferences.
 */
public class App extends Application implements Constants {

    /**
     * The VIP flags, under the names that the server's account reply and the preferences use.
     */
    public static final String[] VIP_FLAGS = {"vip_1", "vip_2", "vip_3", "htft", "correct", "multi", "over", "single", "sure", "live", "premium"};

    /**
     * Set in onCreate, which runs before any activity is created.
     */
    private static App mInstance;

    private RequestQueue mRequestQueue;
    private SharedPreferences sharedPref;

    private long id;
    private int balance;
    private String accessToken, email, duyuru_text, duyuru_link, contact, telegram;
    /**
     * readData fills every VIP_FLAGS key at startup, so each isVip getter finds its flag here.
     */
    private final Map<String, Boolean> vip = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sharedPref = getSharedPreferences("account", Context.MODE_PRIVATE);
        readData();
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue outlives any activity that queues a
            // request.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Takes the account from the server's account reply (account.oauth, account.authorize) and
     * keeps it.
     */
    public void authorize(JSONObject response) {
        // The opt* reads give 0, false or "" for missing keys, so a partial reply overwrites kept
        // values with those defaults: a reply without "balance" leaves the balance at 0.
        id = response.optLong("id");
        balance = response.optInt("balance");
        accessToken = response.optString("accessToken");
        email = response.optString("email");
        duyuru_text = response.optString("duyuru_text");
        duyuru_link = response.optString("duyuru_link");
        contact = response.optString("contact");
        telegram = response.optString("telegram");
        for (String flag : VIP_FLAGS) {
            vip.put(flag, response.optBoolean(flag));
        }
        // Saved at once, so the next launch's readData finds the account and LoginActivity can
        // authorize it without the button.
        saveData();
    }

    public void readData() {
        // The defaults make up the signed-out account: id 0 and an empty token, which
        // LoginActivity reads as no account.
        id = sharedPref.getLong("id", 0);
        balance = sharedPref.getInt("balance", 0);
        accessToken = sharedPref.getString("accessToken", "");
        email = sharedPref.getString("email", "");
        duyuru_text = sharedPref.getString("duyuru_text", "");
        duyuru_link = sharedPref.getString("duyuru_link", "");
        contact = sharedPref.getString("contact", "");
        telegram = sharedPref.getString("telegram", "");
        for (String flag : VIP_FLAGS) {
            vip.put(flag, sharedPref.getBoolean(flag, false));
        }
    }

    public void saveData() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("id", id);
        editor.putInt("balance", balance);
        editor.putString("accessToken", accessToken);
        editor.putString("email", email);
        editor.putString("duyuru_text", duyuru_text);
        editor.putString("duyuru_link", duyuru_link);
        editor.putString("contact", contact);
        editor.putString("telegram", telegram);
        for (String flag : VIP_FLAGS) {
            editor.putBoolean(flag, vip.get(flag));
        }
        // apply writes in the background; the fields already hold the new values, so reads in this
        // process see them at once.
        editor.apply();
    }

    public void removeData() {
        // Empties the file only; the fields keep their values until readData runs again.
        sharedPref.edit().clear().apply();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDuyuru_text() {
        return duyuru_text;
    }

    public String getDuyuru_link() {
        return duyuru_link;
    }

    public String getContact() {
        return contact;
    }

    public String getTelegram() {
        return telegram;
    }

    /**
     * Changes memory only; SubsFragment calls saveData right after.
     */
    public void setVip(String flag, boolean active) {
        vip.put(flag, active);
    }

    /**
     * Each isVip getter reads one key of the map.
     */
    public boolean isVip_1() {
        return vip.get("vip_1");
    }

    public boolean isVip_2() {
        return vip.get("vip_2");
    }

    public boolean isVip_3() {
        return vip.get("vip_3");
    }

    public boolean isVip_htft() {
        return vip.get("htft");
    }

    public boolean isVip_correct() {
        return vip.get("correct");
    }

    public boolean isVip_multi() {
        return vip.get("multi");
    }

    public boolean isVip_over() {
        return vip.get("over");
    }

    public boolean isVip_single() {
        return vip.get("single");
    }

    public boolean isVip_sure() {
        return vip.get("sure");
    }

    public boolean isVip_live() {
        return vip.get("live");
    }

    public boolean isVip_premium() {
        return vip.get("premium");
    }
}

/*
 * Gathers the app's shared constants: server endpoint URLs, numeric codes for account state, match
 * types and purchasable items, and in-app product SKU strings. Fields in an interface are
 * implicitly public static final. API_DOMAIN comes from a system property, so it is not a
 * compile-time constant. The endpoint strings built from it are fixed once, when the interface is
 * first initialized, and later property changes do not affect them. The int and literal String
 * fields are compile-time constants and are inlined into the classes that use them, so changing
 * one requires recompiling those classes.
 */
package com.dalnetra.btips.constants;

public interface Constants {

    /**
     * Ends with a slash because every endpoint below appends a path with no leading slash.
     * Changing it moves every endpoint: the JVM system property api.domain overrides the default.
     */
    String API_DOMAIN = System.getProperty("api.domain", "https://tips-api.example/");

    /**
     * Each endpoint is API_DOMAIN followed by the path under api/v2/method/. The resulting value
     * depends on api.domain as set before first use.
     */
    String METHOD_ACCOUNT_AUTHORIZE = API_DOMAIN + "api/v2/method/account.authorize";
    String METHOD_ACCOUNT_LOGOUT = API_DOMAIN + "api/v2/method/account.logOut";
    String METHOD_ACCOUNT_OAUTH = API_DOMAIN + "api/v2/method/account.oauth";
    String METHOD_ACCOUNT_SET_GCM_TOKEN = API_DOMAIN + "api/v2/method/account.setGcmToken";
    String METHOD_APP_TERMS = API_DOMAIN + "api/v2/method/app.terms";
    String METHOD_CHECK_VERSION = API_DOMAIN + "api/v2/method/version";
    String METHOD_COMMENTS_NEW = API_DOMAIN + "api/v2/method/comments.new";
    String METHOD_FREE_CLICK = API_DOMAIN + "api/v2/method/freeclick";
    String METHOD_FREE_GET = API_DOMAIN + "api/v2/method/freeget";
    String METHOD_ITEM_GET_COMMENTS = API_DOMAIN + "api/v2/method/comments.get";
    String METHOD_MATCH_GET = API_DOMAIN + "api/v2/method/matchget";
    String METHOD_NEW_VIP = API_DOMAIN + "api/v2/method/vip.new";
    String METHOD_PAID_CLICK = API_DOMAIN + "api/v2/method/paidclick";
    String METHOD_PAYMENTS_NEW = API_DOMAIN + "api/v2/method/payments.new";
    String METHOD_SLIDER = API_DOMAIN + "api/v2/method/slider";
    String METHOD_SUCCESS_GET = API_DOMAIN + "api/v2/method/successget";
    String METHOD_TELEGRAM = API_DOMAIN + "api/v2/method/telegram";

    /**
     * Each sub.* endpoint shares its suffix with a MATCHTYPE_ code below, from HTFT through
     * PREMIUM. MATCHTYPE_FREE, MATCHTYPE_PAID and MATCHTYPE_SUCCESS have no sub.* counterpart.
     */
    String METHOD_SUB_CORRECT = API_DOMAIN + "api/v2/method/sub.correct";
    String METHOD_SUB_FIXED = API_DOMAIN + "api/v2/method/sub.fixed";
    String METHOD_SUB_HTFT = API_DOMAIN + "api/v2/method/sub.htft";
    String METHOD_SUB_LIVE = API_DOMAIN + "api/v2/method/sub.live";
    String METHOD_SUB_MEGA = API_DOMAIN + "api/v2/method/sub.mega";
    String METHOD_SUB_MULTI = API_DOMAIN + "api/v2/method/sub.multi";
    String METHOD_SUB_OVER = API_DOMAIN + "api/v2/method/sub.over";
    String METHOD_SUB_PREMIUM = API_DOMAIN + "api/v2/method/sub.premium";
    String METHOD_SUB_SINGLE = API_DOMAIN + "api/v2/method/sub.single";
    String METHOD_SUB_SURE = API_DOMAIN + "api/v2/method/sub.sure";

    int APP_TYPE_ANDROID = 2;

    /**
     * The name gives the unit as seconds. A caller expecting milliseconds would need to multiply
     * by 1000.
     */
    int VOLLEY_REQUEST_SECONDS = 15;
    int LIST_ITEMS = 20;

    String CLIENT_ID = "YOUR_CLIENT_ID";

    String TAG = "TAG";
    int OAUTH_TYPE_GOOGLE = 1;

    /**
     * Only the values 0 and 2 are defined here. A state of 1 has no named constant.
     */
    int ACCOUNT_STATE_ENABLED = 0;
    int ACCOUNT_STATE_BLOCKED = 2;

    /**
     * Match types run consecutively from 1 to 13 with no gaps or duplicates. These codes form a
     * separate number space from the AND_ item codes, for example MATCHTYPE_LIVE is 10 while
     * AND_VIP_LIVE is 18, so the two must not be interchanged.
     */
    int MATCHTYPE_FREE = 1;
    int MATCHTYPE_PAID = 2;
    int MATCHTYPE_HTFT = 3;
    int MATCHTYPE_CORRECT = 4;
    int MATCHTYPE_OVER = 5;
    int MATCHTYPE_MULTI = 6;
    int MATCHTYPE_SINGLE = 7;
    int MATCHTYPE_FIXED = 8;
    int MATCHTYPE_SURE = 9;
    int MATCHTYPE_LIVE = 10;
    int MATCHTYPE_MEGA = 11;
    int MATCHTYPE_PREMIUM = 12;
    int MATCHTYPE_SUCCESS = 13;

    /**
     * The AND_ int codes form one sequence from 1 to 20: coins use 1–7, AND_VIP_1..3 use 8–10, and
     * the category VIPs below use 11–20. Only AND_COIN_1 and AND_COIN_5 are paired with a SKU
     * string.
     */
    String AND_COIN_1_SKU = "new.coin.coin1";
    int AND_COIN_1 = 1;

    int AND_COIN_2 = 2;

    int AND_COIN_3 = 3;

    int AND_COIN_4 = 4;

    String AND_COIN_5_SKU = "new.coin.coin5";
    int AND_COIN_5 = 5;

    int AND_COIN_6 = 6;

    int AND_COIN_7 = 7;

    String AND_VIP_1_SKU = "new.vip.yenivip1";
    int AND_VIP_1 = 8;

    String AND_VIP_2_SKU = "new.vip.yenivip2";
    int AND_VIP_2 = 9;

    String AND_VIP_3_SKU = "new.vip.yenivip3";
    int AND_VIP_3 = 10;

    /**
     * This coin SKU has no matching int code, unlike AND_COIN_1_SKU and AND_COIN_5_SKU.
     */
    String AND_COIN_10_SKU = "new.coin.coin10";

    /**
     * Every VIP category below has three SKUs, suffixed 1 to 3.
     */
    String AND_VIP_HTFT_SKU_1 = "new.vip.htft1";
    String AND_VIP_HTFT_SKU_2 = "new.vip.htft2";
    String AND_VIP_HTFT_SKU_3 = "new.vip.htft3";

    String AND_VIP_CORRECT_SKU_1 = "new.vip.correct1";
    String AND_VIP_CORRECT_SKU_2 = "new.vip.correct2";
    String AND_VIP_CORRECT_SKU_3 = "new.vip.correct3";

    String AND_VIP_OVER_SKU_1 = "new.vip.over1";
    String AND_VIP_OVER_SKU_2 = "new.vip.over2";
    String AND_VIP_OVER_SKU_3 = "new.vip.over3";

    String AND_VIP_MULTI_SKU_1 = "new.vip.multi1";
    String AND_VIP_MULTI_SKU_2 = "new.vip.multi2";
    String AND_VIP_MULTI_SKU_3 = "new.vip.multi3";

    /**
     * These codes continue from AND_VIP_3 = 10 without overlap. A new item code should therefore
     * start at 21.
     */
    int AND_VIP_HTFT = 11;
    int AND_VIP_CORRECT = 12;
    int AND_VIP_OVER = 13;
    int AND_VIP_MULTI = 14;
    int AND_VIP_SINGLE = 15;
    int AND_VIP_FIXED = 16;
    int AND_VIP_SURE = 17;
    int AND_VIP_LIVE = 18;
    int AND_VIP_MEGA = 19;
    int AND_VIP_PREMIUM = 20;

    // vip for live
    String AND_VIP_LIVE_SKU_1 = "new.vip.live1";
    String AND_VIP_LIVE_SKU_2 = "new.vip.live2";
    String AND_VIP_LIVE_SKU_3 = "new.vip.live3";

    // vip for mega
    String AND_VIP_MEGA_SKU_1 = "new.vip.mega1";
    String AND_VIP_MEGA_SKU_2 = "new.vip.mega2";
    String AND_VIP_MEGA_SKU_3 = "new.vip.mega3";

    // vip for premium
    String AND_VIP_PREMIUM_SKU_1 = "new.vip.premium1";
    String AND_VIP_PREMIUM_SKU_2 = "new.vip.premium2";
    String AND_VIP_PREMIUM_SKU_3 = "new.vip.premium3";

    // vip for fixed
    String AND_VIP_FIXED_SKU_1 = "new.vip.fixed1";
    String AND_VIP_FIXED_SKU_2 = "new.vip.fixed2";
    String AND_VIP_FIXED_SKU_3 = "new.vip.fixed3";

    // vip for single
    String AND_VIP_SINGLE_SKU_1 = "new.vip.single1";
    String AND_VIP_SINGLE_SKU_2 = "new.vip.single2";
    String AND_VIP_SINGLE_SKU_3 = "new.vip.single3";

    // vip for sure
    String AND_VIP_SURE_SKU_1 = "new.vip.sure1";
    String AND_VIP_SURE_SKU_2 = "new.vip.sure2";
    String AND_VIP_SURE_SKU_3 = "new.vip.sure3";

    // coins
    String AND_COIN_20_SKU = "new.coin.coin20";
    String AND_COIN_50_SKU = "new.coin.coin50";
    String AND_COIN_100_SKU = "new.coin.coin100";
    String AND_COIN_999_SKU = "new.coin.coin999";

}

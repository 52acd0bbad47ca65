package com.dalnetra.btips.model;

import org.json.JSONObject;

/**
 * One slide: its image, and the section (duyuruActivity) or the URL that a tap opens.
 */
public class SliderModel {

    private String imgUrl, duyuruActivity, duyuruUrl;

    public SliderModel(JSONObject json) {
        imgUrl = json.optString("imgUrl");
        duyuruActivity = json.optString("duyuruActivity");
        duyuruUrl = json.optString("duyuruUrl");
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getduyuruActivity() {
        return duyuruActivity;
    }

    public String getduyuruUrl() {
        return duyuruUrl;
    }
}

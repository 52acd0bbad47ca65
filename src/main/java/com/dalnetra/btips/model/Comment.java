/*
 * Reads one comment from a JSON object at construction and exposes it read-only; a missing point
 * or vipuser reads as 0.
 */
package com.dalnetra.btips.model;

import org.json.JSONObject;

/**
 * One comment of a comments reply. A missing text field reads as "".
 */
public class Comment {

    private float point;
    private int vipuser;
    private String username, text, timeAgo;

    public Comment(JSONObject json) {
        // Narrowed to float, so 4.5 in the reply becomes 4.5f; a missing or non-numeric point
        // gives 0.
        point = (float) json.optDouble("point", 0);
        vipuser = json.optInt("vipuser");
        username = json.optString("username");
        text = json.optString("text");
        timeAgo = json.optString("timeAgo");
    }

    public float getPoint() {
        return point;
    }

    public int getVipuser() {
        return vipuser;
    }

    public String getUsername() {
        return username;
    }

    public String getText() {
        return text;
    }

    public String getTimeAgo() {
        return timeAgo;
    }
}

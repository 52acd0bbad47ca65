/*
 * Reads one tip from a JSON object at construction; missing numbers read as 0 and a missing
 * paidclick as false. paidClick is the only field with a setter, so it is the only value that can
 * change after parsing.
 */
package com.dalnetra.btips.model;

import org.json.JSONObject;

/**
 * One tip of a list reply's "items". A missing text field reads as "".
 */
public class Item {

    private long id, coin;
    /**
     * The text fields keep the reply's raw strings; no dates, times or odds are parsed here.
     */
    private String team1, team2, league, matchdate, matchtime, MS, IY, guesstip, guess, odd, durum;
    private String leaguelogo, team1logo, team2logo;
    private boolean paidClick;

    public Item(JSONObject json) {
        // A missing or non-numeric id reads as 0.
        id = json.optLong("id");
        team1 = json.optString("team1");
        team2 = json.optString("team2");
        league = json.optString("league");
        matchdate = json.optString("matchdate");
        matchtime = json.optString("matchtime");
        MS = json.optString("MS");
        IY = json.optString("IY");
        guesstip = json.optString("guesstip");
        guess = json.optString("guess");
        odd = json.optString("odd");
        durum = json.optString("durum");
        leaguelogo = json.optString("leaguelogo");
        team1logo = json.optString("team1logo");
        team2logo = json.optString("team2logo");
        // Read as a long; a tip without "coin" gets 0.
        coin = json.optLong("coin");
        // The reply key is lowercase "paidclick", unlike the field name.
        paidClick = json.optBoolean("paidclick");
    }

    public long getId() {
        return id;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getLeague() {
        return league;
    }

    public String getMatchdate() {
        return matchdate;
    }

    public String getMatchtime() {
        return matchtime;
    }

    public String getMS() {
        return MS;
    }

    public String getIY() {
        return IY;
    }

    public String getGuesstip() {
        return guesstip;
    }

    public String getGuess() {
        return guess;
    }

    public String getOdd() {
        return odd;
    }

    public String getDurum() {
        return durum;
    }

    public String getLeaguelogo() {
        return leaguelogo;
    }

    public String getTeam1logo() {
        return team1logo;
    }

    public String getTeam2logo() {
        return team2logo;
    }

    public long getCoin() {
        return coin;
    }

    public boolean isPaidClick() {
        return paidClick;
    }

    /**
     * Changes only this object; nothing is sent or saved from here, and a reload parses the value
     * anew from the reply.
     */
    public void setPaidClick(boolean paidClick) {
        this.paidClick = paidClick;
    }
}

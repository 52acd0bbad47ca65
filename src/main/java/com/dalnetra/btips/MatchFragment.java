package com.dalnetra.btips;

/**
 * The tips of one VIP category: its matchtype is the "deger" argument that display2Fragment
 * passes. Rows show as in SuccessFragment.
 */
public class MatchFragment extends SuccessFragment {

    public MatchFragment() {
        url = METHOD_MATCH_GET;
        today = true;
    }
}

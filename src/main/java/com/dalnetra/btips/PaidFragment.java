/*
 * Points SuccessFragment at METHOD_MATCH_GET with the paid matchtype for today's date, and builds
 * its rows with PaidAdapter through the createAdapter hook.
 */
package com.dalnetra.btips;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.btips.adapter.PaidAdapter;
import com.dalnetra.btips.model.Item;

import java.util.ArrayList;

/**
 * Today's paid tips; PaidAdapter unlocks a locked row with coins.
 */
public class PaidFragment extends SuccessFragment {

    public PaidFragment() {
        url = METHOD_MATCH_GET;
        matchtype = MATCHTYPE_PAID;
        today = true;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<Item> items) {
        return new PaidAdapter(getActivity(), items);
    }
}

package com.dalnetra.btips;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.btips.adapter.FreeAdapter;
import com.dalnetra.btips.model.Item;

import java.util.ArrayList;

/**
 * Today's free tips, by date, with SuccessFragment's date strip, refresh and paging.
 */
public class FreeFragment extends SuccessFragment {

    public FreeFragment() {
        url = METHOD_FREE_GET;
        matchtype = MATCHTYPE_FREE;
        today = true;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<Item> items) {
        return new FreeAdapter(getActivity(), items);
    }
}

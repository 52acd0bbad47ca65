/*
 * Shows a paged list of items for one calendar date, with pull-to-refresh and loading on scroll.
 * onCreateView sets the default date, sets up the views and calls getItems unless a load has
 * already finished. getItems posts the account, token, paging cursor, match type and date. Its
 * callbacks fill itemsList and end in loadingComplete, which decides whether more can load and
 * which message shows. Picking a date or refreshing resets the cursor itemId to 0, while scrolling
 * to the bottom sets loadingMore so the next response is added to the list instead of replacing
 * it. Subclasses change url, matchtype, today and createAdapter to reuse this flow.
 */
package com.dalnetra.btips;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnetra.btips.adapter.SuccessAdapter;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.date.HorizontalCalendarView;
import com.dalnetra.btips.date.Tools;
import com.dalnetra.btips.model.Item;
import com.dalnetra.btips.util.CustomRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessFragment extends Fragment implements Constants, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private NestedScrollView mNestedView;
    private TextView mMessage;
    private SwipeRefreshLayout mItemsContainer;
    private ArrayList<Item> itemsList;
    private RecyclerView.Adapter<?> itemsAdapter;
    private String selecteddate;

    /**
     * Endpoint, matchtype (replaced by the "deger" argument when one is given) and first day of
     * the list. FreeFragment, PaidFragment and MatchFragment set their own.
     */
    protected String url = METHOD_SUCCESS_GET;
    protected int matchtype = MATCHTYPE_SUCCESS;
    protected boolean today = false;

    /**
     * Called once from onCreate with the shared itemsList; an override must return an adapter
     * backed by that same list, because responses change it and then call notifyDataSetChanged.
     */
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<Item> items) {
        return new SuccessAdapter(getActivity(), items);
    }

    /**
     * Paging cursor: set from the response's itemId after each successful load and sent with the
     * next request; date changes and refresh set it to 0 to start over.
     */
    private int itemId = 0;
    /**
     * Size of the last parsed batch, compared with LIST_ITEMS in loadingComplete.
     */
    private int arrayLength = 0;
    /**
     * True only while a scroll-triggered load is running; it makes the response append instead of
     * clear, and loadingComplete resets it.
     */
    private Boolean loadingMore = false;
    /**
     * viewMore allows the next scroll load; loaded records that a load has finished, so a
     * recreated view reuses itemsList instead of fetching again.
     */
    private Boolean viewMore = false, loaded = false;

    public void getItems() {
        mItemsContainer.setRefreshing(true);
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response can arrive after the fragment has left its activity; this return
                // skips all view work, including loadingComplete.
                if (!isAdded() || getActivity() == null) return;
                // A fresh load replaces the list; a load-more keeps the current items and adds the
                // new batch after them.
                if (!loadingMore)
                    itemsList.clear();
                try {
                    // Reset before parsing, so an error response, a missing items array or an
                    // early parse failure counts as a short batch and turns load-more off.
                    arrayLength = 0;
                    if (!response.getBoolean("error")) {
                        itemId = response.getInt("itemId");
                        if (response.has("items")) {
                            JSONArray feedArray = response.getJSONArray("items");
                            arrayLength = feedArray.length();
                            if (arrayLength > 0) {
                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject aObj = (JSONObject) feedArray.get(i);
                                    Item c = new Item(aObj);
                                    itemsList.add(c);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Items parsed before a malformed entry stay in the list, and finally still
                    // ends the load.
                    e.printStackTrace();
                }
                finally {
                    loadingComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) return;
                // On failure the list is kept, and arrayLength keeps its previous value.
                loadingComplete();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the request body, so they carry the cursor,
                // match type and date as they are at that moment.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Integer.toString(itemId));
                params.put("matchtype", Integer.toString(matchtype));
                params.put("selecteddate", selecteddate);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsonReq);
    }

    public void hideMessage() {
        mMessage.setVisibility(View.GONE);
    }

    /**
     * Only a full batch of LIST_ITEMS enables load-more. For example, 20 keeps paging on, while 19 or 0
     * stops it.
     */
    public void loadingComplete() {
        loaded = true;
        if (arrayLength == LIST_ITEMS)
            viewMore = true;
        else
            viewMore = false;

        itemsAdapter.notifyDataSetChanged();
        if (itemsAdapter.getItemCount() == 0) {
            // While the fragment is not visible, the message is left as it was.
            if (isVisible())
                showMessage(getText(R.string.label_empty_list).toString());
        }
        else
            hideMessage();
        loadingMore = false;
        mItemsContainer.setRefreshing(false);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list and adapter are created here rather than in onCreateView, so they outlive the
        // view, and a recreated view shows the earlier items.
        itemsList = new ArrayList<Item>();
        // A "deger" argument replaces the match type from the field or the subclass.
        if (getArguments() != null)
            matchtype = getArguments().getInt("deger", matchtype);
        itemsAdapter = createAdapter(itemsList);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match, container, false);

        // The default selection is yesterday (today where set), formatted day-month-four-digit-year.
        Calendar calendar = Calendar.getInstance();
        // Offset 0 when today is set, otherwise -1 day; the same choice picks the highlighted day
        // and its label below.
        calendar.add(Calendar.DATE, today ? 0 : -1);
        selecteddate = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());

        HorizontalCalendarView calendarView = v.findViewById(R.id.calendar);
        // The calendar spans from two years before now to two years after.
        Calendar firstday = Calendar.getInstance();
        firstday.add(Calendar.YEAR, -2);
        Calendar lastday = Calendar.getInstance();
        lastday.add(Calendar.YEAR, 2);
        ArrayList<String> activedays = new ArrayList<>();
        activedays.add(today ? Tools.getFormattedDateToday() : Tools.getFormattedDateYesterday());
        calendarView.setUpCalendar(firstday.getTimeInMillis(), lastday.getTimeInMillis(), activedays, today ? "today" : "yesterday", new HorizontalCalendarView.OnCalendarListener() {
            @Override
            public void onDateSelected(String date) {
                selecteddate = date;
                // A new date restarts paging from the first batch.
                itemId = 0;
                getItems();
            }
        });

        mItemsContainer = v.findViewById(R.id.container_items);
        // SET LISTENER
        mItemsContainer.setOnRefreshListener(this);

        mMessage = v.findViewById(R.id.message);

        mNestedView = v.findViewById(R.id.nested_view);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(itemsAdapter);
        // With nested scrolling off, the NestedScrollView does the scrolling, so its listener can
        // see the bottom of the list.
        mRecyclerView.setNestedScrollingEnabled(false);

        // loads the next page once the list is scrolled to the bottom
        mNestedView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View contentView = view.getChildAt(0);
                // The bottom is the largest possible scroll offset: content height minus viewport
                // height, for example 3000 - 1200 = 1800.
                if (scrollY == (contentView.getMeasuredHeight() - view.getMeasuredHeight())) {
                    // These checks stop a second request while one is running or after a short
                    // batch.
                    if (!loadingMore && viewMore && !mItemsContainer.isRefreshing()) {
                        mItemsContainer.setRefreshing(true);
                        loadingMore = true;
                        getItems();
                    }
                }
            }
        });

        // Before the first load the empty text is set, and the loading text below then replaces
        // it.
        if (itemsAdapter.getItemCount() == 0)
            showMessage(getText(R.string.label_empty_list).toString());
        else
            hideMessage();
        if (!loaded) {
            showMessage(getText(R.string.msg_loading).toString());
            getItems();
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // When offline the spinner stops at once and nothing is requested.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            getItems();
        }
        else
            mItemsContainer.setRefreshing(false);
    }

    public void showMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

}

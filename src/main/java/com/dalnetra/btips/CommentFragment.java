/*
 * Shows and posts comments through App's shared Volley queue. onCreateView binds the RecyclerView
 * to itemsList through CommentsListAdapter, hooks the send button and starts getComments; both
 * requests carry the account id and access token that App holds. A reply is applied only while the
 * fragment is still added, and an error flag, a network error or malformed JSON leaves the list as
 * it was. A fetched list replaces the contents of itemsList, while a posted comment is inserted at
 * its head.
 */
package com.dalnetra.btips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnetra.btips.adapter.CommentsListAdapter;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.model.Comment;
import com.dalnetra.btips.util.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments, newest first, and a form that posts a new one with a star rating.
 */
public class CommentFragment extends Fragment implements Constants {

    /**
     * The adapter is built over this one list, so every change is made in place and followed by a
     * notify call.
     */
    private final ArrayList<Comment> itemsList = new ArrayList<>();
    private CommentsListAdapter itemsAdapter;
    private EditText commentText;
    private RatingBar ratingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comment, container, false);
        commentText = v.findViewById(R.id.comment_text);
        ratingBar = v.findViewById(R.id.comment_rating);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsAdapter = new CommentsListAdapter(getActivity(), itemsList);
        recyclerView.setAdapter(itemsAdapter);
        v.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
        // Runs each time the view is created, so coming back to this fragment reloads the list.
        getComments();
        return v;
    }

    /**
     * A new map per call, so each request adds its own keys without touching another's; a
     * signed-out App gives id "0" and an empty token.
     */
    private Map<String, String> accountParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        return params;
    }

    public void getComments() {
        Map<String, String> params = accountParams();
        params.put("itemId", "0");
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, METHOD_ITEM_GET_COMMENTS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Replies can arrive after the fragment has left its activity; returning here
                // keeps the callback away from views and resources it no longer has.
                if (!isAdded()) return;
                try {
                    if (!response.getBoolean("error")) {
                        JSONArray items = response.getJSONArray("items");
                        // Cleared only after "items" has been read as an array, so a reply without
                        // it keeps the old list; a bad entry further in leaves the list partly
                        // filled.
                        itemsList.clear();
                        for (int i = 0; i < items.length(); i++) {
                            itemsList.add(new Comment(items.getJSONObject(i)));
                        }
                        itemsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * An empty comment is not sent: the form says why. A sent one is shown at the top.
     */
    private void sendComment() {
        String text = commentText.getText().toString().trim();
        // Because of the trim above, text made only of spaces counts as empty too.
        if (text.isEmpty()) {
            commentText.setError(getString(R.string.msg_comment_empty));
            return;
        }
        Map<String, String> params = accountParams();
        params.put("text", text);
        // The float rating is truncated, so 3.5 stars are sent as "3".
        params.put("point", Integer.toString((int) ratingBar.getRating()));
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, METHOD_COMMENTS_NEW, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                try {
                    if (!response.getBoolean("error")) {
                        // Index 0 keeps the newest first without a reload; the input is cleared
                        // only on success, so text that failed to post stays for another try.
                        itemsList.add(0, new Comment(response.getJSONObject("comment")));
                        itemsAdapter.notifyDataSetChanged();
                        commentText.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        App.getInstance().addToRequestQueue(jsonReq);
    }
}

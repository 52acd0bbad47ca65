/*
 * Shows a list of match tips and lets the user spend coins to unlock locked ones. onBindItem fills
 * each row in one of two modes, chosen by the item's paid-click flag: the full tip with its
 * result, or a locked row that shows only its coin price. Tapping the locked area opens a confirm
 * dialog if the balance in App covers the price, or a buy-coins dialog if it does not. Confirming
 * calls paid, which posts to the server. On success it updates the item's flag and the shared
 * balance, refreshes the coin display in MainActivity, and redraws the row.
 */
package com.dalnetra.btips.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.dalnetra.btips.MainActivity;
import com.dalnetra.btips.R;
import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.model.Item;
import com.dalnetra.btips.util.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> implements Constants {
        /**
         * Replaced by the list given to the constructor, so the adapter reads and changes the
         * caller's own Item objects; paid changes an item's flag in place.
         */
        private List<Item> items = new ArrayList<>();
        private Context context;

        /**
         * Holds the views of one paid_adapter row, looked up once; viewType is passed in but not
         * used.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView team1, team2, league, matchdate, time, MS, IYMS, guess, oran, durum, coin;
            public ImageView leaguelogo, team1logo, team2logo, durumicon;
            public View lockedview, lockedview2, resultview;
            public ViewHolder(View view, int viewType) {
                super(view);
                team1 = view.findViewById(R.id.team1);
                team2 = view.findViewById(R.id.team2);
                league = view.findViewById(R.id.league);
                matchdate = view.findViewById(R.id.matchdate);
                time = view.findViewById(R.id.time);
                MS = view.findViewById(R.id.MS);
                IYMS = view.findViewById(R.id.IYMS);
                guess = view.findViewById(R.id.guess);
                oran = view.findViewById(R.id.oran);
                durum = view.findViewById(R.id.durum);
                coin = view.findViewById(R.id.coin);
                durumicon = view.findViewById(R.id.durumicon);
                lockedview = view.findViewById(R.id.lockedview);
                lockedview2 = view.findViewById(R.id.lockedview2);
                resultview = view.findViewById(R.id.resultview);
                leaguelogo = view.findViewById(R.id.leaguelogo);
                team1logo = view.findViewById(R.id.team1logo);
                team2logo = view.findViewById(R.id.team2logo);
            }
        }

        /**
         * The context must be a MainActivity, because the click handlers and paid cast it to call
         * buyCoin and updateCoin.
         */
        public PaidAdapter(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so an id follows the slot, not the Item in it.
            return position;
        }

        /**
         * Sets every view in both branches, because RecyclerView reuses holders and a recycled row
         * would otherwise keep the other mode's text, color or visibility.
         */
        public void onBindItem(final ViewHolder holder, final int position) {
            final Item item = items.get(position);

            holder.team1.setText(item.getTeam1());
            holder.team2.setText(item.getTeam2());
            holder.league.setText(item.getLeague());
            holder.matchdate.setText(item.getMatchdate());
            holder.time.setText(item.getMatchtime());

            // A false paid-click flag means the tip is shown in full; a true flag means the row is
            // locked.
            if (!item.isPaidClick()) {
                holder.oran.setVisibility(View.VISIBLE);
                holder.resultview.setVisibility(View.VISIBLE);
                holder.lockedview.setVisibility(View.GONE);
                holder.lockedview2.setVisibility(View.GONE);
                holder.MS.setText(item.getMS());
                holder.IYMS.setText(item.getIY() + " / " + item.getMS());
                holder.guess.setText(item.getGuesstip() + " - " + item.getGuess());
                holder.guess.setSelected(true);
                // The odds value is put into the R.string.odds format string.
                holder.oran.setText(context.getString(R.string.odds, item.getOdd()));
                // Clears any price left over from when this holder showed a locked row.
                holder.coin.setText("");
                holder.durum.setText(item.getDurum());
                // Compares the status text exactly, so case matters: "Waiting", "Won" and "Lost"
                // each get their own color and icon, and any other value falls back to the waiting
                // look.
                if (item.getDurum().equals("Waiting")) {
                    holder.durum.setTextColor(Color.parseColor("#FF9900"));
                    holder.durumicon.setImageResource(R.drawable.waitingicon);
                } else if (item.getDurum().equals("Won")) {
                    holder.durum.setTextColor(Color.parseColor("#1EDA00"));
                    holder.durumicon.setImageResource(R.drawable.wonicon);
                } else if (item.getDurum().equals("Lost")) {
                    holder.durum.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.durumicon.setImageResource(R.drawable.losticon);
                } else {
                    holder.durum.setTextColor(Color.parseColor("#FF9900"));
                    holder.durumicon.setImageResource(R.drawable.waitingicon);
                }
            } else {
                // Locked mode hides the odds and result, shows both lock overlays and masks the
                // scores with dashes.
                holder.oran.setVisibility(View.GONE);
                holder.resultview.setVisibility(View.GONE);
                holder.lockedview.setVisibility(View.VISIBLE);
                holder.lockedview2.setVisibility(View.VISIBLE);
                holder.MS.setText("- / -");
                holder.IYMS.setText("- / -");
                holder.guess.setText("");
                holder.guess.setSelected(true);
                holder.oran.setText("");
                // Shows the unlock price through the R.string.paidcoins format.
                holder.coin.setText(context.getString(R.string.paidcoins, Long.toString(item.getCoin())));
                // The status is always shown as waiting here, whatever the item's real status is.
                holder.durum.setText("WAITING");
                holder.durum.setTextColor(Color.parseColor("#FF9900"));
                holder.durumicon.setImageResource(R.drawable.waitingicon);
            }

            // An empty URL loads the placeholder directly; a non-empty URL that fails to load
            // falls back to the same placeholder. A null URL would throw here, because length() is
            // called on it.
            if (item.getLeaguelogo().length() != 0) {
                Picasso.get().load(item.getLeaguelogo()).error(R.drawable.nologo_new).into(holder.leaguelogo);
            } else {
                Picasso.get().load(R.drawable.nologo_new).into(holder.leaguelogo);
            }

            if (item.getTeam1logo().length() != 0) {
                Picasso.get().load(item.getTeam1logo()).error(R.drawable.nologo_new).into(holder.team1logo);
            } else {
                Picasso.get().load(R.drawable.nologo_new).into(holder.team1logo);
            }

            if (item.getTeam2logo().length() != 0) {
                Picasso.get().load(item.getTeam2logo()).error(R.drawable.nologo_new).into(holder.team2logo);
            } else {
                Picasso.get().load(R.drawable.nologo_new).into(holder.team2logo);
            }

            // Only lockedview has a listener. The item and position are captured now, so the
            // dialog and paid act on the row as it was bound.
            holder.lockedview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the locally cached balance with the price; a balance equal to the
                    // price is enough, for example 50 coins for a 50-coin tip.
                    if (App.getInstance().getBalance() >= item.getCoin()) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_alert_dialog);

                        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                        TextView feeTextView = dialog.findViewById(R.id.fee);
                        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                        TextView yesButton = dialog.findViewById(R.id.yes);
                        TextView noButton = dialog.findViewById(R.id.no);

                        titleTextView.setText(item.getTeam1() + " - " + item.getTeam2());
                        // The fee line is made visible only in this dialog, because the same
                        // layout is also used for the no-coins dialog.
                        feeTextView.setText(context.getString(R.string.fee, Long.toString(item.getCoin())));
                        feeTextView.setVisibility(View.VISIBLE);

                        String text = context.getString(R.string.coinpay, Long.toString(item.getCoin()));
                        SpannableString spannableString = new SpannableString(text);

                        // Bold the coin amount inside the message
                        int startIndex = text.indexOf(Long.toString(item.getCoin()));
                        // The end is the start plus the digit count; for a price of 50 found at
                        // index 10, the bold span covers indexes 10 to 12.
                        int endIndex = startIndex + Long.toString(item.getCoin()).length();
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        messageTextView.setText(spannableString);

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Starts the request before closing the dialog; paid runs
                                // asynchronously, so the dialog closes without waiting for the
                                // server.
                                paid(item, position);
                                dialog.dismiss();
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } else {
                        // The balance is too low, so the same dialog layout asks the user to buy
                        // coins instead.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_alert_dialog);

                        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                        TextView yesButton = dialog.findViewById(R.id.yes);
                        TextView noButton = dialog.findViewById(R.id.no);

                        titleTextView.setText(context.getString(R.string.nocoinheader));
                        messageTextView.setText(context.getString(R.string.nocoinmessage));

                        // Yes hands off to MainActivity's buyCoin, which is why the context has to
                        // be that activity.
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity)context).buyCoin();
                                dialog.dismiss();
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding is delegated to onBindItem.
            onBindItem(holder, position);
        }

        @NonNull
        @Override
        public PaidAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Passes false for attachToRoot because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paid_adapter, viewGroup, false);
            return new ViewHolder(v, i);
        }

    // Spends the item's coins on the server to unlock the tip
    private void paid(final Item item, final int position) {
        // A Volley POST to METHOD_PAID_CLICK; its form fields come from getParams below, and it
        // runs once App adds it to the request queue.
        CustomRequest paidjsobjRequest = new CustomRequest(Request.Method.POST, METHOD_PAID_CLICK, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a response whose error field is false changes anything; an error reply
                    // only reaches the log in finally.
                    if (!response.getBoolean("error")) {
                        // Stores the server's paidclick value, so the row unlocks only if the
                        // server returns false.
                        item.setPaidClick(response.getBoolean("paidclick"));
                        // Subtracts the price from the cached balance without asking the server
                        // for the new one; a balance of 120 and a price of 50 give 70.
                        App.getInstance().setBalance(App.getInstance().getBalance() - (int)item.getCoin());
                        ((MainActivity)context).updateCoin();
                        // Uses the position captured at bind time to redraw the row in its new
                        // mode.
                        notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Logs the raw response whether parsing succeeded or threw.
                    Log.e("Item.Reaction", response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; the item and the balance stay
                // unchanged.
                Log.e("Item.Like", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the account id and access token from App, plus the item id and its price
                // as credits.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(item.getId()));
                params.put("credits", Long.toString(item.getCoin()));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(paidjsobjRequest);
    }
}

/*
 * Displays a read-only list of match tips with their scores, odds, guess and result status, one
 * match_adapter row per Item. Each bind fills every view from the item, picks a status color and
 * icon from the status text, and loads three logos with Picasso, using a placeholder when a URL is
 * empty or fails to load. There is no click handling and no network call.
 */
package com.dalnetra.btips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalnetra.btips.R;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SuccessAdapter extends RecyclerView.Adapter<SuccessAdapter.ViewHolder> implements Constants {
        /**
         * The constructor replaces this with the caller's list, which the adapter reads directly.
         */
        private List<Item> items = new ArrayList<>();
        private Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView team1, team2, league, matchdate, time, MS, IYMS, guess, oran, durum;
            public ImageView leaguelogo, team1logo, team2logo, durumicon;
            /**
             * Looks up the row's views once; viewType is not used.
             */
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
                durumicon = view.findViewById(R.id.durumicon);
                leaguelogo = view.findViewById(R.id.leaguelogo);
                team1logo = view.findViewById(R.id.team1logo);
                team2logo = view.findViewById(R.id.team2logo);
            }
        }

        public SuccessAdapter(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not tied to particular items.
            return position;
        }

        /**
         * Fills all views on each bind, so reused holders take nothing over from an earlier item.
         */
        public void onBindItem(ViewHolder holder, int position) {
            Item item = items.get(position);

            holder.team1.setText(item.getTeam1());
            holder.team2.setText(item.getTeam2());
            holder.league.setText(item.getLeague());
            holder.matchdate.setText(item.getMatchdate());
            holder.time.setText(item.getMatchtime());
            holder.MS.setText(item.getMS());
            // Shows two values joined by a slash, with the same getMS value that MS displays
            // placed second.
            holder.IYMS.setText(item.getIY() + " / " + item.getMS());
            holder.durum.setText(item.getDurum());
            holder.oran.setText(context.getString(R.string.odds, item.getOdd()));
            holder.guess.setText(item.getGuesstip() + " - " + item.getGuess());
            // Selecting the guess view lets a marquee-style TextView scroll long text.
            holder.guess.setSelected(true);

            // Matches the status exactly: "Waiting", "Won" and "Lost" each get their own color and
            // icon, and any other text looks the same as "Waiting".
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

            // An empty URL loads the placeholder directly, and a failed load falls back to it.
            // Calling length() means a null URL would throw.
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
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindItem(holder, position);
        }

        @NonNull
        @Override
        public SuccessAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates match_adapter without attaching it, leaving the attach to RecyclerView.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.match_adapter, viewGroup, false);
            return new ViewHolder(v, i);
        }
}

/*
 * Shows a list of match predictions, each row with both teams, league, date and time, the MS and
 * IY values, odds, the tip and a status, plus three remote logos. onBindViewHolder hands each row
 * to onBindItem, which reads the Item at that position and fills the views cached by the
 * ViewHolder. The status text picks a color and an icon. Each logo URL is loaded with Picasso, and
 * a bundled image is used when the URL is empty or the load fails.
 */
package com.dalnetra.btips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalnetra.btips.R;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.model.Item;

import java.util.ArrayList;
import java.util.List;

public class FreeAdapter extends RecyclerView.Adapter<FreeAdapter.ViewHolder> implements Constants {

    private Context context;
    private List<Item> items = new ArrayList<>();
    public FreeAdapter(Context context, List<Item> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does all of the binding work; onBindViewHolder only forwards to it. The holder must come
     * from this adapter and the position must be inside the list.
     */
    public void onBindItem(final ViewHolder holder, int position) {

        final Item item = items.get(position);
        holder.team1.setText(item.getTeam1());
        holder.team2.setText(item.getTeam2());
        holder.league.setText(item.getLeague());
        holder.matchdate.setText(item.getMatchdate());
        holder.time.setText(item.getMatchtime());

        holder.MS.setText(item.getMS());
        // Joins the two values with a slash, so IY "1-0" and MS "2-1" show as "1-0 / 2-1".
        holder.IYMS.setText(item.getIY() + " / " + item.getMS());

        holder.durum.setText(item.getDurum());
        holder.oran.setText( context.getString(R.string.odds, item.getOdd()) );
        // Tip and guess are joined with a dash, so tip "1" and guess "Home" show as "1 - Home".
        holder.guess.setText( item.getGuesstip() + " - " + item.getGuess() );
        // A TextView runs marquee scrolling only while it is selected, so this lets long tip text
        // scroll when the layout uses marquee ellipsizing.
        holder.guess.setSelected(true);

        // Matching is exact and case-sensitive. Any status other than "Waiting", "Won" or "Lost",
        // such as "won", falls to the last branch and looks like "Waiting". Each branch sets both
        // the color and the icon, so a recycled row never keeps the old ones.
        if(item.getDurum().equals("Waiting")){
            holder.durum.setTextColor(Color.parseColor("#FF9900"));
            holder.durumicon.setImageResource(R.drawable.waitingicon);
        }else if(item.getDurum().equals("Won")){
            holder.durum.setTextColor(Color.parseColor("#1EDA00"));
            holder.durumicon.setImageResource(R.drawable.wonicon);
        }else if(item.getDurum().equals("Lost")){
            holder.durum.setTextColor(Color.parseColor("#FFFFFF"));
            holder.durumicon.setImageResource(R.drawable.losticon);
        }else {
            holder.durum.setTextColor(Color.parseColor("#FF9900"));
            holder.durumicon.setImageResource(R.drawable.waitingicon);
        }

        /*set team, league, unknown ico*/
        if(item.getLeaguelogo().length() != 0){
            // A non-empty URL is fetched, and the bundled image is shown if that load fails. An
            // empty URL skips the fetch and shows the same image at once. Either way the view gets
            // a new load request on every bind, so a recycled row does not keep the previous
            // match's logo. The two team logos below follow the same rule.
            Picasso.get().load(item.getLeaguelogo()).error(R.drawable.nologo_new).into(holder.leaguelogo);
        }else {
            Picasso.get().load(R.drawable.nologo_new).into(holder.leaguelogo);
        }

        if(item.getTeam1logo().length() != 0){
            Picasso.get().load(item.getTeam1logo()).error(R.drawable.nologo_new).into(holder.team1logo);
        }else {
            Picasso.get().load(R.drawable.nologo_new).into(holder.team1logo);
        }

        if(item.getTeam2logo().length() != 0){
            Picasso.get().load(item.getTeam2logo()).error(R.drawable.nologo_new).into(holder.team2logo);
        }else {
            Picasso.get().load(R.drawable.nologo_new).into(holder.team2logo);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem( holder, position );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_adapter, parent, false);
        return new ViewHolder( view, viewType );
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView durumicon, leaguelogo, team1logo, team2logo;
        public TextView team1, team2, league, matchdate, time, MS, IYMS, oran, guess, durum;
        /**
         * Caches each child view once per inflated row, so binding never searches the layout
         * again.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            team1 = itemView.findViewById(R.id.team1);
            team2 = itemView.findViewById(R.id.team2);
            league = itemView.findViewById(R.id.league);
            matchdate = itemView.findViewById(R.id.matchdate);
            time = itemView.findViewById(R.id.time);
            MS = itemView.findViewById(R.id.MS);
            IYMS = itemView.findViewById(R.id.IYMS);
            guess = itemView.findViewById(R.id.guess);
            oran = itemView.findViewById(R.id.oran);
            durum = itemView.findViewById(R.id.durum);
            durumicon = itemView.findViewById(R.id.durumicon);
            leaguelogo = itemView.findViewById(R.id.leaguelogo);
            team1logo = itemView.findViewById(R.id.team1logo);
            team2logo = itemView.findViewById(R.id.team2logo);
        }
    }
}

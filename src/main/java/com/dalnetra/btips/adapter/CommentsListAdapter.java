/*
 * Shows a list of comments as rows, each with a rating, author name, text, relative time and a
 * user-type badge. onCreateViewHolder inflates a row layout, and the ViewHolder looks up its child
 * views once. onBindViewHolder then fills those views from the Comment at the given position. The
 * list passed to the constructor is kept by reference and read on every bind, so its current size
 * and order are what the list shows.
 */
package com.dalnetra.btips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetra.btips.R;
import com.dalnetra.btips.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.ViewHolder> {

    private Context context;
    private List<Comment> items = new ArrayList<Comment>();

    public CommentsListAdapter(Context context, List<Comment> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it belongs to a slot rather than to a comment and
        // changes whenever items shift.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Even positions get one background and odd positions the other, so rows 0 and 2 match and
        // row 1 differs. Both branches set a color because a recycled row keeps whatever
        // background it had last.
        if( position % 2 == 0 ) {
            holder.itemView.setBackgroundColor( Color.parseColor("#EAEAEA") );
        } else {
            holder.itemView.setBackgroundColor( Color.parseColor("#FFFFFF") );
        }

        final Comment item = items.get(position);
        holder.ratingBar.setRating( item.getPoint() );
        holder.username.setText( item.getUsername() );
        holder.comment.setText( item.getText() );
        holder.mItemTimeAgo.setText( item.getTimeAgo() );

        // Only a value of 0 counts as a normal user; any other value, such as 1 or 2, gets the VIP
        // text, tint and photo. Each branch sets all three views, so a recycled row never keeps
        // the other type's look.
        if( item.getVipuser() == 0 ) {
            holder.usertype.setText( "NORMAL USER" );
            holder.vipicon.setColorFilter( Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN );
            holder.userphoto.setImageResource( R.drawable.normaluser_new );
        } else {
            holder.usertype.setText( "VIP USER" );
            holder.vipicon.setColorFilter( Color.parseColor("#FFB800"), PorterDuff.Mode.SRC_IN );
            holder.userphoto.setImageResource( R.drawable.vipuser_new );
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list_row, parent, false);
        return new ViewHolder( view );
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RatingBar ratingBar;
        public ImageView userphoto, vipicon;
        public TextView username, usertype, comment, mItemTimeAgo;

        /**
         * Finds the row's child views once per inflated row, so later binds reuse these
         * references.
         */
        public ViewHolder(View v) {
            super(v);
            ratingBar = v.findViewById(R.id.ratingBar);
            userphoto = v.findViewById(R.id.userphoto);
            username = v.findViewById(R.id.username);
            comment = v.findViewById(R.id.comment);
            usertype = v.findViewById(R.id.usertype);
            vipicon = v.findViewById(R.id.vipicon);
            mItemTimeAgo = v.findViewById(R.id.itemTimeAgo);
        }
    }
}

/*
 * Feeds a slider of remote images, one page per SliderModel, and turns a tap on a page into
 * navigation. Each bind loads the image URL with Picasso and attaches a click listener. The
 * listener first checks the model's activity value and calls the matching MainActivity method;
 * otherwise it opens the model's URL with an ACTION_VIEW intent. The context given to the
 * constructor is used both to start that intent and, cast to MainActivity, to run the named
 * actions.
 */
package com.dalnetra.btips.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dalnetra.btips.MainActivity;
import com.dalnetra.btips.R;
import com.dalnetra.btips.model.SliderModel;

import java.util.ArrayList;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder> {
    private Context mContext;
    private ArrayList<SliderModel> arrayList;
    public ImageSliderAdapter(Context mContext, ArrayList<SliderModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The listener is set again on every bind, replacing the one a recycled view carried. It
        // reads the model at the position captured here.
        Picasso.get().load(arrayList.get(position).getImgUrl()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * duyuru activity values handled for the slider:
                 * Buycoin, Vip, Paid, Success, Campaign, Comments
                 */
                if(arrayList.get(position).getduyuruActivity().length() != 0){
                    if(arrayList.get(position).getduyuruActivity().equals("Buycoin")){
                        ((MainActivity)mContext).buyCoin();
                    }else if(arrayList.get(position).getduyuruActivity().equals("Vip")){
                        ((MainActivity)mContext).goVip();
                    }else if(arrayList.get(position).getduyuruActivity().equals("Paid")){
                        ((MainActivity)mContext).goPaid();
                    }else if(arrayList.get(position).getduyuruActivity().equals("Success")){
                        ((MainActivity)mContext).goSuccess();
                    }else if(arrayList.get(position).getduyuruActivity().equals("Campaign")){
                        ((MainActivity)mContext).gocampaign();
                    }else if(arrayList.get(position).getduyuruActivity().equals("Comments")){
                        ((MainActivity)mContext).goComments();
                    }
                }else if(arrayList.get(position).getduyuruUrl().length() != 0){
                    // Reached only when the activity value is empty and the URL is not.
                    final String url = arrayList.get(position).getduyuruUrl();
                    if(url != null && !url.isEmpty()){
                        // The URL is parsed as given, so a web address opens in whatever app the
                        // system picks to handle its scheme, such as a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_slider, parent, false);
        return new ImageViewHolder(view);
    }
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        /**
         * Holds the single image view that both the picture and the click listener are attached
         * to.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}

/*
 * Displays gifts with image, name and price, and highlights one selected gift. The adapter works
 * on the caller's list directly. style sets the name colour for every row, and selectedIndex
 * decides which row gets the selected background. Tapping a row moves the selection, hands that
 * gift to the listener and redraws all rows.
 */
package com.fm.hy960.wky.adapter;

import app.media4.ImageUrlHelper;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fm.hy960.R;
import com.fm.hy960.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftItemAdapter extends RecyclerView.Adapter<GiftItemAdapter.ViewHolder> {


    private Context context;

    private List<GiftBean> giftList = new ArrayList<>();
    private OnGiftClickListener listener;
    private int selectedIndex = 0; // 默认选中第一个
    private  int  style=2;//1: 深色文字，其他: 白色文字

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(View view, GiftBean gift);
    }

    public GiftItemAdapter(Context  context ,List<GiftBean> giftList){
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so edits to that list appear after
        // the next notify.
        this.giftList = giftList;
    }

    /**
     * Takes effect on the next bind; it does not trigger a redraw by itself.
     */
    public void setStyle(int style){
        this.style = style;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
         private ImageView  imageView ;

        private TextView nameView , priceView  ;
        private  View  backgroundView ;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView  = itemView.findViewById(R.id.giftImage);
            nameView = itemView.findViewById(R.id.giftName);
            priceView = itemView.findViewById(R.id.giftMoney);
            backgroundView = itemView.findViewById(R.id.bj);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gift_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The path held by the gift's image object is expanded to a full URL by ImageUrlHelper
        // before Glide loads it into this row.
        Glide.with(context).load(ImageUrlHelper.getFullUrl(giftList.get(position).getImage().getImage())).into((holder).imageView) ;
        holder.nameView.setText(giftList.get(position).getName());
        // The price is shown with the yuan suffix appended, e.g. a price of 10 becomes "10元".
        holder.priceView.setText(giftList.get(position).getPrice()+"元");

        if(style==1){
            holder.nameView.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
        }


        // Only the background frame changes with selection; the name and price colours stay as set
        // above.
        if(position==selectedIndex){
            holder.backgroundView.setBackgroundResource(R.drawable.gift_select_bg);
        }else {
            holder.backgroundView.setBackgroundResource(R.drawable.gift_noselect_bg);
        }


        holder.itemView.setTag(position);

        // The selection is updated before the listener runs, so the listener already sees the new
        // selection; the full redraw then clears the old highlight.
        holder.itemView.setOnClickListener(v->{
            selectedIndex = position;
            listener.onGiftClick(v,giftList.get(position));
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }


}

/*
 * Feeds gift rows to an Android list or grid, each row showing one GiftItem's name, icon and
 * count. The items come either from the caller's list, kept by reference, or from the GiftConfig
 * tables. getView inflates a row only when no recycled view is offered and stores the row's three
 * child views in a ViewHolder tag, so rebinding a recycled row skips findViewById.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myzhibo.AppResources;
import com.example.myzhibo.bean.GiftType;

import app.chat.message.GiftConfig;

import model.GiftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift adapter
 * 
 */
public class GiftAdapter extends BaseAdapter {

    public List<GiftItem> gifts = new ArrayList<>();

    public LayoutInflater inflater;

    /**
     * Gift adapter backed by the given list
     */
    public GiftAdapter(List<GiftItem> gifts, Context context) {
        // Keeps the caller's list itself in place of the default empty one; a null list makes
        // getCount return 0.
        this.gifts = gifts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Gift adapter filled with every configured gift
     */
    public GiftAdapter(Context context){
        inflater = LayoutInflater.from(context);
        // Creates one item per giftIconIds entry, taking the name at the same index and a count of
        // 1, so giftNames must be at least as long. GiftType.typeOfValue receives the index, which
        // is 0 for the first gift.
        for (int i=0;i<GiftConfig.giftIconIds.length;i++){
            GiftItem gift = new GiftItem(GiftType.typeOfValue(i), GiftConfig.giftNames[i],1,GiftConfig.giftIconIds[i]);
            gifts.add(gift);
        }
    }

    @Override
    public int getCount() {
        if(gifts != null){
            return this.gifts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(view == null){
            view = inflater.inflate(AppResources.Layouts.giftItem, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView)view.findViewById(AppResources.Ids.giftName);
            viewHolder.iconImage = (ImageView)view.findViewById(AppResources.Ids.giftIcon);
            viewHolder.countText = (TextView)view.findViewById(AppResources.Ids.giftCount);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.nameText.setText(this.gifts.get(position).getName());
        viewHolder.iconImage.setImageResource(this.gifts.get(position).getIconResId());
        // Appending "" hands the count to setText as text, so it shows as digits and is not read
        // as a string resource id.
        viewHolder.countText.setText(this.gifts.get(position).getCount() + "");

        return view;
    }

    public class ViewHolder{
        public TextView nameText;
        public ImageView iconImage;
        public TextView countText;
    }

}

/*
 * Renders IM messages as rows holding the sender's nickname, the message text and a fixed status
 * icon. The constructor's list goes both to the TAdapter superclass and to messages, and the
 * overrides here read only messages. Rows reuse recycled views through a ViewHolder stored as the
 * view's tag. The event listener is only stored and returned. MessageListener declares click,
 * failed-button and long-click callbacks, and the long-click one returns a boolean.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myzhibo.AppResources;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends TAdapter<IMMessage> {
    public LayoutInflater inflater;
    public List<IMMessage> messages = new ArrayList<>();
    public MsgAdapter.ViewHolderEventListener listener;


    public MessageAdapter(Context context, List<IMMessage> items, TAdapterDelegate adapterDelegate) {
        super(context, items, adapterDelegate);
        this.messages = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Has no null check, unlike GiftAdapter, so the constructor's items must not be null.
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation with a null parent and the child lookups happen only for a fresh row; a
        // recycled row must carry the ViewHolder that an earlier call set as its tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(AppResources.Layouts.messageItem, null);
            viewHolder.contentText = (TextView)view.findViewById(AppResources.Ids.messageContent);
            viewHolder.nickText = (TextView)view.findViewById(AppResources.Ids.messageNick);
            viewHolder.statusImage = (ImageView)view.findViewById(AppResources.Ids.messageStatus);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.contentText.setText(messages.get(position).getContent());

        // getFromNick must not return null here. An empty nickname is shown as the fixed label
        // 匿名用户 ("anonymous user") instead.
        if(messages.get(position).getFromNick().equals("")){
            viewHolder.nickText.setText("匿名用户");
        }else{
            viewHolder.nickText.setText(messages.get(position).getFromNick());
        }

        // Every row gets the same drawable, whatever the message's state.
        viewHolder.statusImage.setImageResource(AppResources.Drawables.messageIcon);

        return view;
    }

    public MsgAdapter.ViewHolderEventListener getEventListener() {
        return listener;
    }

    public void setEventListener(MsgAdapter.ViewHolderEventListener listener) {
        this.listener = listener;
    }

    public final class ViewHolder{
        public TextView nickText;
        public TextView contentText;
        public ImageView statusImage;
    }

    public interface MessageListener{
        public void onFailedBtnClick(IMMessage msg);

        public void onMessageClick(IMMessage msg);

        public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);

    }

}

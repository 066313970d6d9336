/*
 * Flattens one combined search result into a single RecyclerView list. Each category gets a String
 * header followed by at most maxItemsPerGroup entries, in the fixed order news, works, live,
 * users, circles. The runtime class of each list element picks the view type, which in turn picks
 * the layout and holder. Tapping a header's more button posts the matching type constant under
 * "bus_all_search_type", so a listener elsewhere can switch to that category. Live rows report
 * taps through the listener set by setListener, while the other row types open their detail
 * screens themselves.
 */
package com.fm.hy960.app.search.all;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.circle.CircleDetailActivity;
import com.fm.hy960.app.news.NewsDetailActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.AllSearchBean;
import com.fm.hy960.bean.BaseCircleBean;
import com.fm.hy960.bean.BaseUserInfoBean;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.NewsBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.widget.CircleApplyLayout;
import com.fm.hy960.widget.NewsPlayLayout;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.TextFormatUtils;
import app.media4.TimeUtils;

public  class AllAdapter extends RecyclerView.Adapter {

    /**
     * Mixed list of header Strings and beans. Any element that is not a String, NewsBean,
     * WorkBean, LiveBean or BaseUserInfoBean is given the circle view type.
     */
    private List<Object> items = new ArrayList<>();
    private AllSearchBean searchBean;
    /**
     * These constants are both the RecyclerView view types and the payloads posted on the bus by a
     * header's more button.
     */
    public static final int TYPE_STRING = 0x0101;
    public static final int TYPE_NEWS_IMAGE = 0x0102;
    public static final int TYPE_WORKS_LIST = 0x0103;
    public static final int TYPE_LIVE_LIST = 0x0104;
    public static final int TYPE_USER_LIST = 0x0105;
    public static final int TYPE_CIRCLE_LIST = 0x0106;
    /**
     * Only live rows use this. While it is null, tapping a live row does nothing.
     */
    private AllAdapter.OnLiveClickListener listener;

    public interface OnLiveClickListener {
        void onLiveClick(View view, LiveBean item);
    }

    /**
     * Per-category lists, replaced on every setData call. They may be the result bean's own lists
     * and not copies.
     */
    private List<NewsBean> newsList = new ArrayList<>();
    private List<WorkBean> workList = new ArrayList<>();
    private List<LiveBean> liveList= new ArrayList<>();
    private List<BaseUserInfoBean> userList = new ArrayList<>();
    private List<BaseCircleBean> circleList = new ArrayList<>();

    private int maxItemsPerGroup = 10; // 每组最多显示的条目数

    @Override
    public int getItemCount() {
        if(items.size() == 0){
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof String){
            return TYPE_STRING;
        }else if(items.get(position) instanceof NewsBean){
            return TYPE_NEWS_IMAGE;
        }else if(items.get(position) instanceof WorkBean){
            return TYPE_WORKS_LIST;
        }else if(items.get(position) instanceof LiveBean){
            return TYPE_LIVE_LIST;
        }else if(items.get(position) instanceof BaseUserInfoBean){
            return TYPE_USER_LIST;
        }else{
            return TYPE_CIRCLE_LIST;
        }
    }

    /**
     * Rebuilds items from scratch and ends with a full refresh. A null result leaves the list
     * empty. Example: 3 news and 12 works give a news header plus 3 rows, then a works header plus
     * the first 10 works, for 15 items in total.
     */
    public void setData(AllSearchBean searchBean) {
        this.searchBean = searchBean;
        // Clearing first keeps rows from an earlier search from mixing with the new ones.
        this.items.clear();
        newsList = new ArrayList<>();
        workList = new ArrayList<>();
        liveList = new ArrayList<>();
        userList = new ArrayList<>();
        circleList = new ArrayList<>();

        if (searchBean != null) {
            this.searchBean = searchBean;
            // A null category list from the bean is treated as empty, so the size checks below
            // cannot fail.
            newsList = searchBean.getNewsBeanList() == null ? new ArrayList<>() : searchBean.getNewsBeanList();
            workList = searchBean.getWorkBeanList() == null ? new ArrayList<>() : searchBean.getWorkBeanList();
            liveList = searchBean.getLiveBeanList() == null ? new ArrayList<>() : searchBean.getLiveBeanList();
            userList = searchBean.getBaseUserInfoBeanList() == null ? new ArrayList<>() : searchBean.getBaseUserInfoBeanList();
            circleList = searchBean.getBaseCircleBeanList() == null ? new ArrayList<>() : searchBean.getBaseCircleBeanList();

            // Empty categories are skipped entirely, so a header never appears without rows under
            // it.
            if (newsList.size() != 0) {
                items.add("精选");
                if(newsList.size() <= maxItemsPerGroup){
                    items.addAll(newsList);
                } else {
                    // Only the first maxItemsPerGroup entries are shown. The rest are reached
                    // through the header's more button.
                    for (int i = 0; i < maxItemsPerGroup; i++) {
                        items.add(newsList.get(i));
                    }
                }
            }

            if (workList.size() != 0) {
                items.add("专辑");
                if(workList.size() <= maxItemsPerGroup){
                    items.addAll(workList);
                } else {
                    for (int i = 0; i < maxItemsPerGroup; i++) {
                        items.add(workList.get(i));
                    }
                }
            }

            if (liveList.size() != 0) {
                items.add("直播");
                if(liveList.size() <= maxItemsPerGroup){
                    items.addAll(liveList);
                } else {
                    for (int i = 0; i < maxItemsPerGroup; i++) {
                        items.add(liveList.get(i));
                    }
                }
            }

            if (userList.size() != 0) {
                items.add("主播");
                if(userList.size() <= maxItemsPerGroup){
                    items.addAll(userList);
                } else {
                    for (int i = 0; i < maxItemsPerGroup; i++) {
                        items.add(userList.get(i));
                    }
                }
            }

            if (circleList.size() != 0) {
                items.add("圈子");
                if(circleList.size() <= maxItemsPerGroup){
                    items.addAll(circleList);
                } else {
                    for (int i = 0; i < maxItemsPerGroup; i++) {
                        items.add(circleList.get(i));
                    }
                }
            }

        }
        // Positions and types may all have changed, so the whole list is redrawn rather than
        // partly updated.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, relying on onCreateViewHolder giving each view type
        // the holder whose bind takes that element's class.
        if (holder instanceof AllStringHolder) {
            ((AllStringHolder) holder).setTitle((String) items.get(position));
        } else if (holder instanceof AllNewsHolder) {
            ((AllNewsHolder) holder).bind((NewsBean) items.get(position));
        } else if (holder instanceof AllWorksHolder) {
            ((AllWorksHolder) holder).bind((WorkBean) items.get(position));
        } else if (holder instanceof AllLiveHolder) {
            ((AllLiveHolder) holder).bind((LiveBean) items.get(position));
        } else if (holder instanceof AllUserInfoHolder) {
            ((AllUserInfoHolder) holder).bind((BaseUserInfoBean) items.get(position));
        } else if (holder instanceof AllCircleHolder) {
            ((AllCircleHolder) holder).bind((BaseCircleBean) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_STRING has no case of its own and falls through to the default header layout, as
        // would any unknown type.
        switch (viewType) {
            case TYPE_NEWS_IMAGE:
                return new AllNewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
            case TYPE_WORKS_LIST:
                return new AllWorksHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fine_work, parent, false));
            case TYPE_LIVE_LIST:
                return new AllLiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false));
            case TYPE_USER_LIST:
                return new AllUserInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor, parent, false));
            case TYPE_CIRCLE_LIST:
                return new AllCircleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle, parent, false));

            default:
                return new AllStringHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_fragment, parent, false));
        }
    }

    /**
     * Section header row: a title plus a more button.
     */
    public class AllStringHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView  moreButton;

        public AllStringHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_works_title);
            moreButton = itemView.findViewById(R.id.iv_work_more);
            // Maps the displayed title back to its category, so the texts compared here must match
            // the header strings added in setData exactly. Any other text posts nothing.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(titleView.getText().toString().equals("精选")){
                        BusUtils.post("bus_all_search_type", TYPE_NEWS_IMAGE);
                    }else if(titleView.getText().toString().equals("专辑")){
                           BusUtils.post("bus_all_search_type", TYPE_WORKS_LIST);
                    }else if(titleView.getText().toString().equals("直播")){
                        BusUtils.post("bus_all_search_type", TYPE_LIVE_LIST);
                    }else if(titleView.getText().toString().equals("圈子")){
                        BusUtils.post("bus_all_search_type", TYPE_CIRCLE_LIST);
                    }else if(titleView.getText().toString().equals("主播")){
                        BusUtils.post("bus_all_search_type", TYPE_USER_LIST);
                    }
                }
            });
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
    /*新闻*/
    public class AllNewsHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private NewsPlayLayout playLayout;
        private TextView titleView, infoView;

        public AllNewsHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_news_image);
            playLayout = itemView.findViewById(R.id.v_play);
            titleView = itemView.findViewById(R.id.tv_news_title);
            infoView = itemView.findViewById(R.id.tv_news_info);
        }

        public void bind(NewsBean item) {
            // Without an image the view is cleared, so a recycled holder does not keep the picture
            // from the row it showed before.
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp(imageView, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(imageView);
            }
            titleView.setText(item.getName());

            // With no user, the name slot in the formatted line is empty. The date comes from
            // TimeUtils.trimToDate on the creation time.
            String name = "";
            if (item.getUser() != null) {
                name = item.getUser().getNickname();
            }
            String member_count = String.format(itemView.getResources().getString(R.string.home_news_info), name, TimeUtils.trimToDate(item.getCreateTime()));
            infoView.setText(member_count);
            // The listener is set again on every bind so it captures the current row's item, not
            // the one the holder was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivity.start(v.getContext(), item);
                }
            });

            // Hands the bean to the embedded play control so it reflects this news item.
            playLayout.setNewsBean(item);
        }
    }
    /*专辑*/
    public class AllWorksHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView topView;
        private ImageView statusView;
        private TextView titleView, contentView, infoView;
        private ImageView moreView;

        public AllWorksHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.iv_fine_work_top);
            imageView = itemView.findViewById(R.id.iv_fine_work_image);
            statusView = itemView.findViewById(R.id.tv_fine_work_status);
            titleView = itemView.findViewById(R.id.tv_fine_work_title);
            contentView = itemView.findViewById(R.id.tv_fine_work_content);
            infoView = itemView.findViewById(R.id.tv_fine_work_info);
            moreView = itemView.findViewById(R.id.iv_more);
            // The more icon stays hidden for every row in this list.
            moreView.setVisibility(View.GONE);
        }

        public void bind(WorkBean item) {
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp(imageView, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(imageView);
            }
            titleView.setText(item.getName());
            contentView.setText(item.getDescription());
            String info = itemView.getResources().getString(R.string.hone_fine_work_info);
            // Both counts are turned into strings before formatting, so the hone_fine_work_info
            // resource is filled with string arguments.
            String bind = String.format(info, String.valueOf(item.getSubscriptionNum()), String.valueOf(item.getCollectionsNum()));
            infoView.setText(bind);

            String tip = item.getTip();
            int status = item.getStatus();
            // Status 0 always shows the fixed label. Status 1 shows the tip, or hides the label
            // when the tip is null or empty. Other status values leave topView as it is.
            if (status == 0) {
                topView.setVisibility(View.VISIBLE);
                topView.setText("审核中");
            } else if (status == 1) {
                if (TextUtils.isEmpty(tip)) {
                    topView.setVisibility(View.GONE);
                } else {
                    topView.setText(tip);
                    topView.setVisibility(View.VISIBLE);
                }
            }
            // The ending badge appears only when isEnding() is true.
            statusView.setVisibility(item.isEnding() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkDetailActivity.startWithBean(view.getContext(), item);
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
    /*直播*/
    public class AllLiveHolder extends RecyclerView.ViewHolder{

        private ImageView coverView, anchorAvatar;
        private TextView statusView, listenerView;
        private TextView titleView, contentView, anchorName, anchorFans;
        private ConstraintLayout background;

        public AllLiveHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_live_image);
            anchorAvatar = itemView.findViewById(R.id.iv_anchor_image);
            statusView = itemView.findViewById(R.id.tv_live_status);
            listenerView = itemView.findViewById(R.id.tv_live_listener);
            titleView = itemView.findViewById(R.id.tv_live_title);
            contentView = itemView.findViewById(R.id.tv_live_content);
            anchorName = itemView.findViewById(R.id.tv_anchor_name);
            anchorFans = itemView.findViewById(R.id.tv_anchor_fans);
            background = itemView.findViewById(R.id.background);
        }

        public void bind(LiveBean item) {

            // The background is set to white on every bind.
            background.setBackgroundColor(Color.parseColor("#ffffff"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLiveClick(v, item);
                    }
                }
            });

            // The cover uses the 10dp live rounding, unlike the 6dp used for news and works. A
            // null image clears the view.
            if (item.getImage() != null) {
                ImageLoader.loadLiveRounded10Dp(coverView, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(coverView);
            }
            titleView.setText(item.getName());
            contentView.setText(item.getTopic());
            // Anchor name, avatar, fan count and the profile taps are set only when the live item
            // has a user.
            if (item.getUser() != null) {
                anchorName.setText(item.getUser().getNickname());
                ImageLoader.loadCircleAvatar(anchorAvatar, ImageUrlHelper.getFullUrl(item.getUser().getAvatar()));
                String result_fans = String.format(itemView.getResources().getString(R.string.hone_live_anchor_fans), String.valueOf(item.getUser().getFans_count()));
                anchorFans.setText(result_fans);
                UserDetailActivity.bindUserClick(anchorAvatar, item.getUser());
                UserDetailActivity.bindUserClick(anchorName, item.getUser());
            }

            // Status 2 shows the appointment label and time, with no leading icon. Any other
            // status shows the online count with a listener icon and different horizontal padding.
            // Both branches set the drawables and padding explicitly, so a recycled view carries
            // nothing over from the other state.
            if (item.getStatus() == 2) {
                statusView.setText(R.string.hone_live_on_appoint);
                statusView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.getContext(), R.drawable.zb_icon_yy), null, null, null);
                listenerView.setText(item.getAppointTime());
                listenerView.setPadding(ConvertUtils.dp2px(5.0F), 0, ConvertUtils.dp2px(5.0F), 0);
                listenerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                statusView.setText(R.string.hone_live_on_live);
                statusView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.getContext(), R.drawable.zb_icon_zxgk), null, null, null);
                listenerView.setText(TextFormatUtils.formatCount(item.getOnlineusercount()));
                listenerView.setPadding(ConvertUtils.dp2px(4.0F), 0, ConvertUtils.dp2px(7.0F), 0);
                listenerView.setCompoundDrawablePadding(ConvertUtils.dp2px(4.0F));
                listenerView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.getContext(), R.drawable.zb_icon_zxgk_l), null, null, null);
            }
        }
    }
    /*主播*/
    public class AllUserInfoHolder extends RecyclerView.ViewHolder{

        TextView nameView, infoView, countView;
        ImageView avatarView;

        public AllUserInfoHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_anchor_name);
            infoView = itemView.findViewById(R.id.tv_anchor_info);
            countView = itemView.findViewById(R.id.tv_count);
            avatarView = itemView.findViewById(R.id.iv_anchor_image);
        }

        public void bind(BaseUserInfoBean item) {
            // The fan count is rendered as a bare number, with no format resource.
            nameView.setText(item.getNickname());
            infoView.setText(item.getProfile());
            countView.setText(String.valueOf(item.getFans_count()));
            ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(item.getAvatar()));
            // Tapping anywhere on the row goes through UserDetailActivity.bindUserClick for this
            // user.
            UserDetailActivity.bindUserClick(itemView, item);
        }
    }
    /*圈子*/
    public  class AllCircleHolder extends RecyclerView.ViewHolder{

        TextView titleView, infoView;
        ImageView imageView;
        CircleApplyLayout applyLayout;

        public AllCircleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_circle_title);
            infoView = itemView.findViewById(R.id.tv_circle_info);
            imageView = itemView.findViewById(R.id.iv_circle);
            applyLayout = itemView.findViewById(R.id.v_apply);
        }

        public void bind(BaseCircleBean item) {
            titleView.setText(item.getName());
            // The apply control gets the whole circle bean. The info line is filled with the join
            // and post counts as strings.
            applyLayout.setCircleInfo(item);
            String info = String.format(itemView.getContext().getString(R.string.circle_info), String.valueOf(item.getJoinNum()), String.valueOf(item.getPostNum()));
            infoView.setText(info);
            if (item.getImage() != null) {
                ImageLoader.loadRounded4Dp(imageView, ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(imageView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleDetailActivity.start(v.getContext(), item);
                }
            });
        }
    }

    /**
     * The listener is read only when a live row is tapped, so it can be set before or after data
     * is loaded.
     */
    public void setListener(OnLiveClickListener listener) {
        this.listener = listener;
    }
}

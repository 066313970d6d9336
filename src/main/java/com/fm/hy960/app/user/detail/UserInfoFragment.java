/*
 * Renders a user's profile tab from a UserDetailBean passed as a serialized argument: sex,
 * birthday and profile lines, keyword chips, a short circle list and up to three subscribed works
 * with cover, title and tip. initView looks up every view and builds the circle adapter, then
 * reads the argument and calls bindData, so the views must be found before any binding runs.
 * bindData fills the text and keywords and then hands the subscription list to bindSubscription,
 * which resets all three work slots before filling them. Every "more" link goes through
 * openContentList, which opens the content list for the user's id with the type "circle" or
 * "subscribe". With the no-argument factory userDetail stays null, bindData returns at once and
 * the views keep their layout defaults.
 */
package com.fm.hy960.app.user.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.search.circle.CircleListAdapter;
import com.fm.hy960.app.user.content.UserContentListActivity;
import com.fm.hy960.app.work.WorkDetailActivity;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.widget.FlowLayout;

import java.util.List;

/**
 * View fields are public and assigned in initView; they are null until initView has run, and every
 * bind method dereferences them without checks.
 */
public class UserInfoFragment extends BaseFragment {

    public TextView sexText;
    public TextView birthdayText;
    public TextView infoText;
    public FlowLayout keywordsLayout;

    public RecyclerView circleRecycler;
    public TextView circleTitleText;
    /**
     * Created in initView with paging off; its getItemCount caps the rows at three whatever
     * setItems receives.
     */
    public UserCircleAdapter circleAdapter;

    public TextView subscribeTitleText;
    public TextView sortMoreText;
    public TextView titleFirstText;
    public TextView titleSecondText;
    public TextView titleThirdText;

    public ImageView sortMoreIcon;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public ImageView thirdIcon;

    public TextView topFirstText;
    public TextView topSecondText;
    public TextView topThirdText;

    /**
     * Stays null unless the "work_info" argument is present; bindData and openContentList both
     * test it before use.
     */
    public UserDetailBean userDetail = null;

    /**
     * The key "work_info" must match the one initView reads, or userDetail stays null and nothing
     * is bound.
     */
    public static UserInfoFragment newInstance(UserDetailBean detail) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no arguments, so initView leaves userDetail null and bindData exits before touching any
     * view.
     */
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void initView() {

        sexText = rootView.findViewById(R.id.tv_sex);
        birthdayText = rootView.findViewById(R.id.tv_birthday);
        infoText = rootView.findViewById(R.id.tv_info);
        keywordsLayout = rootView.findViewById(R.id.fl_keys);

        circleRecycler = rootView.findViewById(R.id.rv_circle);
        circleTitleText = rootView.findViewById(R.id.tv_circle_title);
        subscribeTitleText = rootView.findViewById(R.id.tv_subscribe_title);
        circleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing false turns off load-more on the circle list, since only the first three circles
        // appear here.
        circleAdapter = new UserCircleAdapter(false);
        circleRecycler.setAdapter(circleAdapter);

        sortMoreText = rootView.findViewById(R.id.tv_sort_more);
        titleFirstText = rootView.findViewById(R.id.tv_title_first);
        titleSecondText = rootView.findViewById(R.id.tv_title_second);
        titleThirdText = rootView.findViewById(R.id.tv_title_third);

        sortMoreIcon = rootView.findViewById(R.id.iv_sort_more);
        firstIcon = rootView.findViewById(R.id.iv_first);
        secondIcon = rootView.findViewById(R.id.iv_second);
        thirdIcon = rootView.findViewById(R.id.iv_third);

        // These are TextViews that hold each work's tip, shown only when the tip is non-empty.
        topFirstText = rootView.findViewById(R.id.iv_top_first);
        topSecondText = rootView.findViewById(R.id.iv_top_second);
        topThirdText = rootView.findViewById(R.id.iv_top_third);

        // The argument is read after all views are found, because bindData, called next, writes to
        // them straight away.
        if (getArguments() != null) {
            if (getArguments().containsKey("work_info")) {
                userDetail = (UserDetailBean) getArguments().getSerializable("work_info");
            }
        }

        // Binding happens here rather than in loadData because all data arrives with the argument
        // and no request is made.
        bindData();
    }

    /**
     * Left empty: this tab makes no request and shows only what the argument carried.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onResumeLoaded() {

    }


    /**
     * Each format string takes a single value; a null bean leaves all views untouched.
     */
    public final void bindData() {
        if (userDetail == null) {
            return;
        }
        String sex = String.format(getString(R.string.user_info_sex), userDetail.getSexString());
        String birthday = String.format(getString(R.string.user_info_birthday), userDetail.getBirthday());
        String info = String.format(getString(R.string.user_info_info), userDetail.getProfile());

        sexText.setText(sex);
        birthdayText.setText(birthday);
        infoText.setText(info);

        // Clearing first means a second bindData replaces the chips instead of appending another
        // set.
        keywordsLayout.removeAllViews();
        String keyWords = userDetail.getKeywords();
        if (TextUtils.isEmpty(keyWords)){
            // Placeholder item keeps the layout height when there are no keywords
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_key_words, keywordsLayout, false);
            TextView wordText = view.findViewById(R.id.tv_word);
            // The placeholder's background is set to white and its text to empty.
            wordText.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
            wordText.setText("");
            keywordsLayout.addView(view);
        }

        else{
            // Splits on commas with String.split, which drops trailing empty pieces:
            // "music,travel," gives two chips, while "a,,b" gives three, the middle one blank.
            String[] keys = keyWords.split(",");
            for (String key : keys) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_key_words, keywordsLayout, false);
                TextView wordText = view.findViewById(R.id.tv_word);
                wordText.setText(key);
                keywordsLayout.addView(view);
            }
        }

        // The adapter gets the full topic list; it draws at most three rows.
        circleAdapter.setItems(userDetail.getTopic());
        int topicSize;
        if (userDetail.getTopic() == null) {
            topicSize = 0;
        } else {
            topicSize = userDetail.getTopic().size();
        }
        // Fewer than three circles means all fit, so the more text and arrow are hidden; with none
        // at all the title goes too. Example: 2 topics hide only the more links, 0 topics hide the
        // title as well.
        if (topicSize < 3) {
            rootView.findViewById(R.id.tv_circle_more).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_circle_more).setVisibility(View.GONE);
            if (topicSize == 0) {
                rootView.findViewById(R.id.tv_circle_title).setVisibility(View.GONE);
            }
        }
        // The title is always set from the fixed resource, with no count, unlike the subscription
        // title.
        circleTitleText.setText(R.string.user_circle_title);


        // Text and arrow share one action so either tap opens the full circle list for this user.
        rootView.findViewById(R.id.tv_circle_more).setOnClickListener(v -> {
            openContentList("circle");
        });
        rootView.findViewById(R.id.iv_circle_more).setOnClickListener(v -> {
            openContentList("circle");
        });


        // A null subscription list is handled in bindSubscription, which counts it as zero.
        List<WorkBean> works = userDetail.getSubscription();
        bindSubscription(works);
    }


    /**
     * The title shows the full count even though at most three slots are drawn; for example 5
     * works give a title with 5, visible more links and three filled slots.
     */
    public final void bindSubscription(List<WorkBean> works) {

        int subscriptionSize = works == null ? 0 : works.size();

        subscribeTitleText.setText(String.format(getString(R.string.user_subscribe_title), subscriptionSize));
        if (subscriptionSize < 3) {
            rootView.findViewById(R.id.tv_sort_more).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_sort_more).setVisibility(View.GONE);
            if (subscriptionSize == 0) {
                rootView.findViewById(R.id.tv_subscribe_title).setVisibility(View.GONE);
            }
        }

        sortMoreIcon.setOnClickListener(v -> {
            openContentList("subscribe");
        });
        sortMoreText.setOnClickListener(v -> {
            openContentList("subscribe");
        });

        // Every slot is reset before the loop, so a shorter list leaves the unused slots blank;
        // INVISIBLE keeps their space while tips use GONE and collapse.
        ImageLoader.clearImage(firstIcon);
        firstIcon.setVisibility(View.INVISIBLE);

        ImageLoader.clearImage(secondIcon);
        secondIcon.setVisibility(View.INVISIBLE);

        ImageLoader.clearImage(thirdIcon);
        thirdIcon.setVisibility(View.INVISIBLE);

        topFirstText.setVisibility(View.GONE);
        topSecondText.setVisibility(View.GONE);
        topThirdText.setVisibility(View.GONE);

        // Listeners are dropped so an empty slot cannot still open a work from an earlier bind.
        firstIcon.setOnClickListener(null);
        secondIcon.setOnClickListener(null);
        thirdIcon.setOnClickListener(null);

        titleFirstText.setText("");
        titleSecondText.setText("");
        titleThirdText.setText("");

        if (works != null) {
            int index = 0;
            // Only the first three subscriptions are shown
            for (WorkBean work : works) {
                if (index == 0) {
                    firstIcon.setVisibility(View.VISIBLE);
                    // The title is built in a posted runnable, so it is written after this method
                    // returns; until then the slot keeps the empty text set above.
                    rootView.post(() -> {
                        SpanUtils spanUtils = SpanUtils.with(titleFirstText);
                        // When ending is 1 an icon and a 2dp gap are placed before the name in the
                        // same span.
                        if (work.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(work.getName()).create();
                    });
                    // A work with no image clears the cover; otherwise the stored path is made
                    // absolute by ImageUrlHelper before loading with 6dp rounding.
                    if (work.getImage() != null) {
                        ImageLoader.loadRounded6Dp(firstIcon, ImageUrlHelper.getFullUrl(work.getImage().getImage()));
                    } else {
                        ImageLoader.clearImage(firstIcon);
                    }
                    // An empty or null tip keeps the badge collapsed; otherwise the tip text is
                    // shown over the cover.
                    if (TextUtils.isEmpty(work.getTip())) {
                        topFirstText.setVisibility(View.GONE);
                    } else {
                        topFirstText.setText(work.getTip());
                        topFirstText.setVisibility(View.VISIBLE);
                    }

                    // Each listener captures its own loop's work, so the slot opens the detail
                    // page for that exact bean.
                    firstIcon.setOnClickListener(v -> {
                        WorkDetailActivity.startWithBean(v.getContext(), work);
                    });
                } else if (index == 1) {
                    // The second slot repeats the first slot's steps with its own cover, title,
                    // tip and listener.
                    secondIcon.setVisibility(View.VISIBLE);
                    rootView.post(() -> {
                        SpanUtils spanUtils = SpanUtils.with(titleSecondText);
                        if (work.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(work.getName()).create();
                    });
                    if (work.getImage() != null) {
                        ImageLoader.loadRounded6Dp(secondIcon, ImageUrlHelper.getFullUrl(work.getImage().getImage()));

                    } else {
                        ImageLoader.clearImage(secondIcon);

                    }
                    if (TextUtils.isEmpty(work.getTip())) {
                        topSecondText.setVisibility(View.GONE);
                    } else {
                        topSecondText.setText(work.getTip());
                        topSecondText.setVisibility(View.VISIBLE);
                    }
                    secondIcon.setOnClickListener(v -> {
                        WorkDetailActivity.startWithBean(v.getContext(), work);
                    });
                } else if (index == 2) {
                    // The third slot follows the same pattern as the first two.
                    thirdIcon.setVisibility(View.VISIBLE);
                    rootView.post(() -> {
                        SpanUtils spanUtils = SpanUtils.with(titleThirdText);
                        if (work.getEnding() == 1) {
                            spanUtils.appendImage(R.drawable.wj_icon, 2).appendSpace(ConvertUtils.dp2px(2.0F));
                        }
                        spanUtils.append(work.getName()).create();
                    });
                    if (work.getImage() != null) {
                        ImageLoader.loadRounded6Dp(thirdIcon, ImageUrlHelper.getFullUrl(work.getImage().getImage()));
                    } else {
                        ImageLoader.clearImage(thirdIcon);
                    }
                    if (TextUtils.isEmpty(work.getTip())) {
                        topThirdText.setVisibility(View.GONE);
                    } else {
                        topThirdText.setText(work.getTip());
                        topThirdText.setVisibility(View.VISIBLE);
                    }
                    thirdIcon.setOnClickListener(v -> {
                        WorkDetailActivity.startWithBean(v.getContext(), work);
                    });
                }
                // The index is raised before the check, so the loop stops right after the third
                // work; with 5 works the last two are never read.
                index++;
                if (index > 2) {
                    break;
                }
            }
        }
    }


    /**
     * Does nothing when userDetail is null; otherwise passes the user's id and the given type to
     * the content list screen.
     */
    public final void openContentList(String type) {
        if (userDetail != null) {
            UserContentListActivity.start(getContext(), userDetail.getId(), type);
        }
    }


    // Shows at most three circles
    public class UserCircleAdapter extends CircleListAdapter {

        /**
         * The flag goes straight to CircleListAdapter; this class only changes the item count.
         */
        public UserCircleAdapter(boolean loadMoreEnable) {
            super(loadMoreEnable);
        }


        /**
         * Returns the smaller of items.size() and 3, for example 5 items give 3 and 2 give 2;
         * items is inherited from the parent adapter.
         */
        @Override
        public int getItemCount() {
            if (items.size() > 3) {
                return 3;
            } else {
                return items.size();
            }
        }
    }
}

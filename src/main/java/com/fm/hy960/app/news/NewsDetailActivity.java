/*
 * Shows one article's detail screen: a header with author, cover, name and counts, a two-page
 * pager for content and comments, and audio controls tied to the shared music controller. onCreate
 * copies the launch extras into the presenter, wires the views and pager, and registers for
 * playback progress and bus events. It then posts loadNewsDetail, and the presenter answers
 * through showBaseInfo, showDetail, showCounts, addComment and onDeleted. Click handlers send
 * likes, comments, shares, deletes and reports to the presenter and read the loaded detail back
 * through getNewsDetail. onDestroy unregisters both listeners and detaches the presenter so late
 * network results no longer reach this screen.
 */
package com.fm.hy960.app.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.BusUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.comment.CommentListActivity;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseNewsBean;
import com.fm.hy960.bean.CommentBean;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.bean.NewsDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.player.MusicPlayerService;
import com.fm.hy960.widget.CommentDialog;
import com.fm.hy960.widget.dialog.PlayerTimerDialog;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.music.MusicController;

import player.MusicPlayerListener;

import progress.PlayProgressHelper;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;
import app.media4.TextFormatUtils;
import app.media4.TimeUtils;

/**
 * 文章详情
 */
public class NewsDetailActivity extends HyBaseActivity implements NewsDetailContract.NewsDetailView,
        View.OnClickListener, MusicPlayerListener {
    /**
     * Launch extra keys; EXTRA_TYPE carries a boolean that decides whether the view is recorded in
     * browse history, and onCreate reads it with a default of true when it is absent.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_BASE_INFO = "base_info";
    public static final String EXTRA_TYPE = "type";

    public AppCompatImageView spotIcon;
    public AppCompatTextView nameView;
    public TextView titleView, playCountView;
    public TextView commentCountView, likeCountView, endCountView;
    public NewsDetailContract.NewsDetailPresenter presenter;
    public String titleText;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] tabTitles;
    public SlidingTabLayout tabLayout;
    public View inputView;
    public TextView playTimeView, totalTimeView;
    public ImageView playIcon;
    public SeekBar progressBar;
    public ShareDialog shareDialog;
    public PlayerTimerDialog timerDialog;
    /**
     * True while the user drags the seek bar, so onPlayProgress skips its updates and the thumb
     * does not jump back to the player position mid-drag.
     */
    public boolean seeking = false;

    /**
     * Passes the whole base bean, which lets the presenter take the id from it and show the header
     * before the network detail arrives.
     */
    public static void start(Context context, BaseNewsBean baseInfo) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_BASE_INFO, baseInfo);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, long id) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Passing false for type opens the article without adding it to browse history.
     */
    public static void startWithIdAndType(Context context, long id, boolean type) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        presenter = new NewsDetailPresenterImpl(this);
        // Both extras may be present; EXTRA_ID is applied after the base bean, so an explicit id
        // overrides the id that setBaseNews took from the bean.
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_BASE_INFO)) {
                presenter.setBaseNews((BaseNewsBean) getIntent().getSerializableExtra(EXTRA_BASE_INFO));
            }
            if (getIntent().hasExtra(EXTRA_ID)) {
                presenter.setNewsId(getIntent().getLongExtra(EXTRA_ID, 0));
            }
            presenter.setRecordBrowse(getIntent().getBooleanExtra(EXTRA_TYPE, true));
        }


        findViewById(R.id.iv_back).setOnClickListener(this.backClickListener);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.v_share).setOnClickListener(this);
        findViewById(R.id.iv_end).setOnClickListener(this);
        findViewById(R.id.iv_back_15).setOnClickListener(this);
        findViewById(R.id.iv_forward_15).setOnClickListener(this);
        findViewById(R.id.iv_back_play).setOnClickListener(this);
        findViewById(R.id.iv_forward_play).setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.sb_player);
        // onProgressChanged updates the time text only for user drags, because setProgressText
        // itself calls setProgress and so fires this callback with fromUser false.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setProgressText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The seek is sent only when the finger lifts, and the bar's max is the player's
                // max from onPlayProgress, so the bar position maps directly onto the player
                // position.
                MusicController.seekTo(seekBar.getProgress());
            }
        });
        playTimeView = (TextView) findViewById(R.id.tv_time_play);
        totalTimeView = (TextView) findViewById(R.id.tv_time_total);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        // The player controls stay hidden until showDetail finds a non-empty audio address.
        findViewById(R.id.gp_player).setVisibility(View.GONE);
        playIcon.setOnClickListener(this);

        spotIcon = (AppCompatImageView) findViewById(R.id.iv_spot);
        nameView = (AppCompatTextView) findViewById(R.id.tv_name);
        inputView = findViewById(R.id.cl_input);
        playCountView = (TextView) findViewById(R.id.tv_work_play_count);
        titleView = (TextView) findViewById(R.id.tv_title);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        // Tapping the comment count opens the full comment list through commentClickListener,
        // which replaces the activity listener for this view.
        commentCountView.setOnClickListener(commentClickListener);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        endCountView = (TextView) findViewById(R.id.tv_end_count);
        likeCountView.setOnClickListener(this);
        findViewById(R.id.v_follow).setOnClickListener(this);
        findViewById(R.id.tv_comment_hint).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tb_detail);

        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(this.pagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        tabTitles = getResources().getStringArray(R.array.news_tab);
        // 内容页与评论区
        fragments.add(NewsContentFragment.newInstance());
        fragments.add(CommentFragment.newInstance(presenter.getNewsId()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The comment input bar is hidden on the content page (position 0) and shown on
                // the comments page.
                inputView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The fragments are added after setAdapter, so both the adapter and the tab strip must be
        // told to pick up the two pages and their titles.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();

        // These registrations are undone in onDestroy.
        MusicPlayerService.addProgressListener(this);
        BusUtils.register(this);
        // Loading is deferred to the view's message queue so it starts after onCreate has finished
        // setting up the pager; showBaseInfo may run at once inside it.
        viewPager.post(() -> {
            loadNewsDetail();
        });
    }

    @Override
    public void onDestroy() {

        // Detaching clears the presenter's pending requests and drops its view reference, so
        // network callbacks that arrive after destruction do not touch this activity.
        MusicPlayerService.removeProgressListener(this);
        BusUtils.unregister(this);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Index 0 is the content fragment because onCreate adds it first.
     */
    public NewsContentFragment getNewsContentFragment() {
        return (NewsContentFragment) fragments.get(0);
    }

    @Override
    public void showBaseInfo(BaseNewsBean news) {
        // The author's nickname goes into titleView, while the article's own name goes into
        // nameView.
        if (news.getUser() != null) {
            titleView.setText(news.getUser().getNickname());
        }
        if (news.getImage() != null) {
            ImageLoader.loadRounded6Dp(spotIcon, ImageUrlHelper.getFullUrl(news.getImage().getImage()));
        }
        nameView.setText(news.getName());
        // This read count comes from the base bean and is overwritten by showCounts once the
        // detail loads.
        playCountView.setText(String.valueOf(news.getReadNum()));
        getNewsContentFragment().bindNewsInfo(news);
    }

    @Override
    public void showDetail(NewsDetailBean newsDetail) {
        // A null or empty audio address hides the player; otherwise the player is shown with zero
        // elapsed time and the detail's time limit as the total.
        if (TextUtils.isEmpty(newsDetail.getAudioAddress())) {
            findViewById(R.id.gp_player).setVisibility(View.GONE);
        } else {
            findViewById(R.id.gp_player).setVisibility(View.VISIBLE);
            setTimeText(0, newsDetail.getTimeLimit());
        }
        getNewsContentFragment().showDetail(newsDetail);
        showCounts(newsDetail);
    }

    @Override
    public void showCounts(NewsDetailBean newsDetail) {
        commentCountView.setText(TextFormatUtils.formatCount(newsDetail.getCommentNum()));
        likeCountView.setText(TextFormatUtils.formatCount(newsDetail.getPraiseNum()));
        playCountView.setText(String.valueOf(newsDetail.getReadNum()));
        // An isPraise value of 1 means liked; the like count and the follow icon both use it as
        // their selected state.
        likeCountView.setSelected(newsDetail.getIsPraise() == 1);
        findViewById(R.id.iv_follow).setSelected(newsDetail.getIsPraise() == 1);
    }


    @Override
    public void setPlayState(boolean isPlay) {
        // The play icon lights only when the controller's current item is a "news" item with this
        // article's id and is playing, so another track playing leaves it unselected.
        super.setPlayState(isPlay);
        MusicBean item = MusicController.getCurrentItem();
        if (item != null && "news".equals(item.getType()) && presenter.getNewsId() == item.getId()) {
            playIcon.setSelected(MusicController.isPlaying());
        } else {
            playIcon.setSelected(false);
        }
    }

    /**
     * Bus handler for the "play_meta_change" tag, delivered on the main thread. It selects the
     * icon whenever the new item is this article, without checking whether playback is running.
     */
    @BusUtils.Bus(tag = "play_meta_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setPlayInfo(MusicBean musicBean) {
        if (musicBean != null && "news".equals(musicBean.getType()) && presenter.getNewsId() == musicBean.getId()) {
            playIcon.setSelected(true);
        } else {
            playIcon.setSelected(false);
        }
    }

    /**
     * Progress and max come in the player's units and are narrowed to int for the SeekBar. The
     * remaining time text is computed from both values, and the elapsed text is set through
     * setProgressText.
     */
    @Override
    public void onPlayProgress(long progress, long max) {
        if (this.seeking) {
            return;
        }
        this.progressBar.setMax((int) max);
        this.totalTimeView.setText(TimeUtils.formatDuration(max));
        showEndCount(PlayProgressHelper.ProgressUpdater.formatRemaining(progress, max));
        setProgressText(progress);
    }

    /**
     * Empty text hides the remaining-time label instead of leaving a blank gap.
     */
    public final void showEndCount(String text) {
        if (TextUtils.isEmpty(text)) {
            endCountView.setText("");
            endCountView.setVisibility(View.GONE);
        } else {
            endCountView.setText(text);
            endCountView.setVisibility(View.VISIBLE);
        }
    }

    public void setTimeText(long progress, long max) {
        playTimeView.setText(TimeUtils.formatDuration(progress));
        totalTimeView.setText(TimeUtils.formatDuration(max));
    }

    /**
     * Moves the bar and the elapsed label together, so a manual drag and playback progress render
     * the same way.
     */
    public void setProgressText(long progress) {
        progressBar.setProgress((int) progress);
        playTimeView.setText(TimeUtils.formatDuration(progress));
    }


    @Override
    public void addComment(CommentBean newComment) {
        // Index 1 is the comment fragment per the order in onCreate; the new comment is handed to
        // it for display.
        CommentFragment fragment = (CommentFragment) this.fragments.get(1);
        fragment.addComment(newComment);
    }

    @Override
    public void onDeleted() {
        // The article no longer exists on the server, so the screen closes after the toast.
        showToast("删除成功");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_count:
            case R.id.tv_comment_hint:
                showCommentDialog();
                break;
            case R.id.v_follow:
            case R.id.tv_like_count:
                // 点赞
                if (LoginActivity.ensureLogin(this)) {
                    presenter.praise();
                }
                break;
            case R.id.iv_more:
            case R.id.v_share:
                showShareDialog();
                break;
            case R.id.iv_end:
                showTimerDialog();
                break;
            case R.id.iv_back_15:
                // The skip buttons move 15000 units from the current position. For example, at
                // 40000 the back button seeks to 25000 and the forward button seeks to 55000.
                MusicController.seekTo(MusicController.getCurrentPosition() - 15000);
                break;
            case R.id.iv_forward_15:
                MusicController.seekTo(MusicController.getCurrentPosition() + 15000);
                break;
            case R.id.iv_back_play:
                MusicController.playPrevious();
                break;
            case R.id.iv_play:
                // Play builds a music item from the loaded detail and enqueues it; the tap does
                // nothing until the detail has loaded.
                if (presenter.getNewsDetail() != null) {
                    MusicController.enqueue(MusicController.newsToMusic(presenter.getNewsDetail()));
                }
                break;
            case R.id.iv_forward_play:
                MusicController.playNext();
                break;
        }
    }

    public final void showCommentDialog() {
        // The dialog opens only after ensureLogin returns true; its submitted text goes to
        // sendComment and then to the presenter.
        if (LoginActivity.ensureLogin(this)) {
            CommentDialog dialog = CommentDialog.newInstance("");
            dialog.setSubmitListener(NewsDetailActivity.this::sendComment);
            dialog.show(getSupportFragmentManager(), "input");
        }
    }

    public final void showShareDialog() {
        // A new dialog is built on each open and kept in a field so onCancel can read its delete
        // flag. Delete is offered only when a user is logged in and the loaded article's author id
        // equals the logged-in user's id.
        shareDialog = ShareDialog.newInstance();
        if (GlobalDataRepository.INSTANCE.isUserLogin() && presenter.getNewsDetail() != null
                && presenter.getNewsDetail().getUser() != null
                && presenter.getNewsDetail().getUser().getId() ==
                GlobalDataRepository.INSTANCE.getLoginUserInfo().getId()) {
            shareDialog.setCanDelete(true);
        }
        shareDialog.setListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void onShare(SHARE_MEDIA media) {
                // Sharing is ignored until the detail loads. The nickname is passed in two
                // argument slots, and a missing user or image falls back to empty strings.
                if (presenter.getNewsDetail() != null) {
                    ShareUtils.shareContent(NewsDetailActivity.this, media, "article",
                            presenter.getNewsDetail().getId(),
                            presenter.getNewsDetail().getName(),
                            presenter.getNewsDetail().getUser() != null ? presenter.getNewsDetail().getUser().getNickname() : "",
                            presenter.getNewsDetail().getUser() != null ? presenter.getNewsDetail().getUser().getNickname() : "",
                            presenter.getNewsDetail().getImage() != null ? presenter.getNewsDetail().getImage().getImage() : "");
                }
            }

            @Override
            public void onRightAction() {
                // The forward action opens ForwardActivity with the article type name, id, name
                // and image, after login and only once the detail has loaded.
                if (LoginActivity.ensureLogin(NewsDetailActivity.this)) {
                    if (presenter.getNewsDetail() != null) {
                        ForwardActivity.start(NewsDetailActivity.this, HomeTabTypeEnum.article.name(),
                                presenter.getNewsDetail().getId(), presenter.getNewsDetail().getName(),
                                presenter.getNewsDetail().getImage());
                    }
                }
            }

            @Override
            public void onCancel() {
                // The cancel slot acts as delete for the article's author and as report for
                // everyone else, chosen by the flag set when the dialog was built.
                if (LoginActivity.ensureLogin(NewsDetailActivity.this)) {
                    if (shareDialog.getCanDelete()) {
                        presenter.deleteNews();
                    } else {
                        presenter.reportNews();
                    }
                }
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");
    }


    public final void showTimerDialog() {
        timerDialog = PlayerTimerDialog.newInstance();
        timerDialog.show(getSupportFragmentManager(), "timer");
    }


    public Disposable disposable4 = null;

    private void loadNewsDetail() {
        presenter.loadNewsDetail();
    }

    private void sendComment(String content) {
        presenter.sendComment(content);
    }

    /**
     * Holder for an empty-comment row; hideEmptyView hides its no-data image and text.
     */
    public static class NoCommentHolder extends RecyclerView.ViewHolder {

        public NoCommentHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void hideEmptyView() {
            itemView.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_no_text).setVisibility(View.GONE);
        }
    }


    /**
     * Serves pages straight from the activity's fragments list and tabTitles array, so tabTitles
     * needs at least as many entries as there are fragments. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }


        /**
         * Return the Fragment associated with a specified position.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Opens the full comment list screen, but only once the detail has loaded.
     */
    public View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter.getNewsDetail() != null) {
                CommentListActivity.startForNews(NewsDetailActivity.this, presenter.getNewsDetail());
            }
        }
    };

}

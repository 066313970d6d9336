/*
 * Shows one work's detail screen: a header with cover, title, description, play and item counts
 * and author, a buy bar, and three tabbed pages that are built once the full detail arrives. It is
 * opened with either a whole WorkBean or just an id, and hands that to WorkDetailPresenterImpl,
 * which loads the detail and calls back onWorkDetailLoaded, onAuthInfo or onWorkDeleted. The
 * header is bound first from the passed bean, if there is one, and again from the loaded detail. A
 * purchase runs from the buy button through the presenter's order request to onAuthInfo, then a
 * worker thread for the AuthTask call, then payHandler, which reloads the detail on success.
 */
package com.fm.hy960.app.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.alipay.sdk.app.AuthTask;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.community.pubilsh.ForwardActivity;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.app.work.item.ItemFragment;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.bean.WorkDetailBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.enums.HomeTabTypeEnum;
import com.fm.hy960.widget.WorkSubscribeLayout;
import com.fm.hy960.widget.dialog.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.media2.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.media4.DigitUtils;
import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;
import app.media4.ShareUtils;
import app.media4.TextFormatUtils;

public class WorkDetailActivity extends HyBaseActivity implements WorkDetailContract.WorkDetailView {

  /**
   * Created in onCreate from the intent extras, and every later call here goes through it. Its
   * getWorkDetail stays null until the first load succeeds.
   */
  public WorkDetailContract.WorkDetailPresenter presenter;

  /**
   * Pages for the pager, filled once in bindWorkDetail; until then the list is empty, so the
   * adapter reports zero pages.
   */
  public List<BaseFragment> fragments = new ArrayList<>();

  public ImageView coverImage;
  public ImageView anchorAvatarImage;
  public ImageView anchorWkImage;
  public TextView titleView;
  public TextView infoView;
  public TextView anchorNameView;
  public WorkSubscribeLayout subscribeLayout;
  public TextView topFirstView;

  public ViewPager viewPager;
  public SlidingTabLayout tabLayout;
  public WorkDetailPagerAdapter pagerAdapter;
  /**
   * Set in the same step as fragments, so getPageTitle is only reached once titles exist; the
   * array needs at least as many entries as there are pages.
   */
  public String[] tabTitles;
  public TextView itemCountView;
  public ImageView itemOrderView;
  public TextView playCountView;
  /**
   * A fresh dialog replaces this on each showShareDialog call, and onCancel reads its delete flag.
   */
  public ShareDialog shareDialog;

  /**
   * The bean travels as a Serializable extra and lets the header show before the network load
   * finishes.
   */
  public static void startWithBean(Context context, WorkBean workBean) {
    Intent intent = new Intent(context, WorkDetailActivity.class);
    intent.putExtra("work_info", workBean);
    context.startActivity(intent);
  }

  /**
   * Only the id is passed, so the header stays empty and the tip is hidden until the detail loads.
   */
  public static void startWithId(Context context, long id) {
    Intent intent = new Intent(context, WorkDetailActivity.class);
    intent.putExtra("work_id", id);
    context.startActivity(intent);
  }

  @Override
  public void onWorkDeleted() {
    showToast("删除成功");
    finish();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_work_detail);
    if (getIntent() != null) {
      // The bean extra wins when both extras are present; with neither, the screen closes before
      // any view is set up.
      if (getIntent().hasExtra("work_info")) {
        presenter = new WorkDetailPresenterImpl(this, (WorkBean) getIntent().getSerializableExtra("work_info"));
      } else if (getIntent().hasExtra("work_id")) {
        presenter = new WorkDetailPresenterImpl(this, getIntent().getLongExtra("work_id", 0));
      } else {
        finish();
        return;
      }
    }
    findViewById(R.id.iv_back).setOnClickListener(backClickListener);
    findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View widget) {
        showShareDialog();
      }
    });
    topFirstView = findViewById(R.id.iv_top_first);
    // getWorkBean is null when the screen was started by id, which hides the tip view.
    WorkBean workBean = presenter.getWorkBean();
    if (workBean == null) {
      topFirstView.setVisibility(View.GONE);
    } else {
      if (TextUtils.isEmpty(workBean.getTip())) {
        topFirstView.setVisibility(View.GONE);
      } else {
        topFirstView.setText(workBean.getTip());
        topFirstView.setVisibility(View.VISIBLE);
      }
    }

    coverImage = findViewById(R.id.iv_image);
    anchorAvatarImage = findViewById(R.id.iv_anchor);
    anchorWkImage = findViewById(R.id.iv_anchor_wk);
    itemOrderView = findViewById(R.id.iv_item_order);
    itemOrderView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View widget) {
        // The order toggle flips only when the first page is an ItemFragment whose
        // toggleSortOrder() reloads in the other order.
        if (fragments.size() > 0 && fragments.get(0) instanceof ItemFragment) {
          if (((ItemFragment) fragments.get(0)).toggleSortOrder()) {
            widget.setSelected(!widget.isSelected());
          }
        }
      }
    });
    itemCountView = findViewById(R.id.tv_item_count);
    playCountView = findViewById(R.id.tv_work_play_count);
    // Hidden until bindWorkBean makes it visible, so no blank count shows before data is bound.
    playCountView.setVisibility(View.GONE);
    titleView = findViewById(R.id.tv_work_title);
    infoView = findViewById(R.id.tv_work_info);
    anchorNameView = findViewById(R.id.tv_anchor_name);

    subscribeLayout = findViewById(R.id.v_subscribe);
    viewPager = findViewById(R.id.vp_content);
    tabLayout = findViewById(R.id.tb_detail);
    // Starts with no pages; bindWorkDetail fills fragments and then notifies both the adapter and
    // the tab layout.
    pagerAdapter = new WorkDetailPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // A limit of 3 keeps all three pages alive once they are built, so switching tabs doesn't
    // recreate them.
    viewPager.setOffscreenPageLimit(3);
    tabLayout.setViewPager(viewPager);

    // The buy bar stays hidden until a loaded detail reports the work isn't ordered yet.
    findViewById(R.id.cl_buy).setVisibility(View.GONE);

    if (presenter.getWorkBean() != null) {
      bindWorkBean(presenter.getWorkBean());
    }

    // The load runs in both start modes, and its result rebinds the header and fills the pages.
    presenter.loadDetail();
  }

  @Override
  public void onWorkDetailLoaded(WorkDetailBean detail) {
    // A null detail is ignored, leaving whatever the passed bean showed.
    if (detail != null) {
      bindWorkDetail(detail);
    }
  }

  /**
   * Returns null while the presenter is unset or before the first successful load.
   */
  public WorkDetailBean getWorkDetail() {
    if (presenter != null) {
      return presenter.getWorkDetail();
    } else {
      return null;
    }
  }

  /**
   * Shared by both binds, since a WorkDetailBean is passed here too as a subtype. The read count
   * may be an Integer or a String: an Integer goes to formatCount, a digit-only String such as
   * "1234" is parsed to 1234 and formatted the same way, and any other String is shown as it is.
   * Other types leave the text unset while the view still becomes visible.
   */
  public final void bindWorkBean(WorkBean workBean) {
    if (workBean.getImage() != null) {
      ImageLoader.loadRounded6Dp(coverImage, ImageUrlHelper.getFullUrl(workBean.getImage().getImage()));
    }
    titleView.setText(workBean.getName());
    infoView.setText(workBean.getDescription());
    playCountView.setVisibility(View.VISIBLE);
    if (workBean.getReadNum() instanceof Integer) {
      playCountView.setText(TextFormatUtils.formatCount((Integer) workBean.getReadNum()));
    } else if (workBean.getReadNum() instanceof String) {
      if (DigitUtils.isDigitsOnly((String) workBean.getReadNum())) {
        playCountView.setText(TextFormatUtils.formatCount(Integer.valueOf((String) workBean.getReadNum())));
      } else {
        playCountView.setText((String) workBean.getReadNum());
      }
    }
    // The collection count is inserted as text into the work_item_count format string.
    itemCountView.setText(String.format(getString(R.string.work_item_count), String.valueOf(workBean.getCollectionsNum())));
  }

  /**
   * Binds the loaded detail on top of bindWorkBean: the buy bar, subscription state, author, and
   * on the first call only, the three pages.
   */
  public final void bindWorkDetail(WorkDetailBean workDetail) {
    bindWorkBean(workDetail);

    // An isOrder of 0 shows the buy bar with the formatted price; any other value hides it, for
    // example on the reload after a successful purchase.
    if (workDetail.getIsOrder() == 0) {
      findViewById(R.id.cl_buy).setVisibility(View.VISIBLE);
      TextView priceView = findViewById(R.id.tv_price);
      priceView.setText(String.format(getString(R.string.money), workDetail.getPrice()));

      // The listener is set again on each bind, and a false result from ensureLogin stops the
      // purchase.
      findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View widget) {
          if (LoginActivity.ensureLogin(widget.getContext())) {
            presenter.buyWork();
          }
        }
      });
    } else {
      findViewById(R.id.cl_buy).setVisibility(View.GONE);
    }

    // Only an isSubscription of exactly 1 counts as subscribed.
    subscribeLayout.setSubscriptionState(workDetail.getId(), workDetail.getIsSubscription() == 1);
    if (workDetail.getUser() != null) {
      anchorNameView.setText(workDetail.getUser().getNickname());
      ImageLoader.loadCircleAvatar(anchorAvatarImage, ImageUrlHelper.getFullUrl(workDetail.getUser().getAvatar()));
      // Any identity besides 1 and 2 leaves the badge image unchanged.
      if (workDetail.getUser().getIdentity() == 1) { // 个人
        anchorWkImage.setImageResource(R.drawable.txk_grzb);
      } else if (workDetail.getUser().getIdentity() == 2) { // 机构
        anchorWkImage.setImageResource(R.drawable.txk_qyzb);
      }
      // Both the name and the avatar open the author's profile.
      UserDetailActivity.bindUserClick(anchorNameView, workDetail.getUser());
      UserDetailActivity.bindUserClick(anchorAvatarImage, workDetail.getUser());
    }

    // Pages are built once. Later loads, such as the reload after a purchase, refresh the header
    // and buy bar but keep the existing pages and the order flag ItemFragment was created with.
    if (tabTitles == null && fragments.size() == 0) {
      tabTitles = getResources().getStringArray(R.array.work_detail_tab);
      fragments.add(ItemFragment.newInstance(workDetail.getId(), workDetail.getIsOrder() == 1));
      fragments.add(WorkInfoFragment.newInstance(workDetail));
      fragments.add(CommentFragment.newInstance(workDetail));
      // The item count and order toggle belong to the item list, so they show only on page 0.
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          itemCountView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
          itemOrderView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      // Both notify calls are needed: the adapter's to create the pages, and the tab layout's to
      // rebuild its tabs from the new titles.
      pagerAdapter.notifyDataSetChanged();
      tabLayout.notifyDataSetChanged();
    }
  }

  /**
   * Delete is offered only when a user is logged in and their id equals the loaded author's id.
   * Before the detail loads, or when there is no author, the dialog's action reports the work
   * instead.
   */
  public final void showShareDialog() {
    shareDialog = ShareDialog.newInstance();
    GlobalDataRepository dataRepository = GlobalDataRepository.INSTANCE;
    if (dataRepository.isUserLogin()) {
      if (presenter.getWorkDetail() != null && presenter.getWorkDetail().getUser() != null
              && presenter.getWorkDetail().getUser().getId() == dataRepository.getLoginUserInfo().getId()) {
        shareDialog.setCanDelete(true);
      }
    }
    shareDialog.setListener(new ShareDialog.OnShareActionListener() {
      @Override
      public void onShare(SHARE_MEDIA platform) {
        // Shares under the proCollection type. A missing author or image becomes an empty string,
        // and the nickname fills two arguments.
        if (presenter.getWorkDetail() != null) {
          ShareUtils.shareContent(WorkDetailActivity.this, platform, "proCollection", presenter.getWorkDetail().getId(), presenter.getWorkDetail().getName(),
                  presenter.getWorkDetail().getUser() != null ? presenter.getWorkDetail().getUser().getNickname() : "",
                  presenter.getWorkDetail().getUser() != null ? presenter.getWorkDetail().getUser().getNickname() : "",
                  presenter.getWorkDetail().getImage() != null ? presenter.getWorkDetail().getImage().getImage() : "");
        }
      }

      @Override
      public void onRightAction() {
        // Forwarding needs a login and a loaded detail; without them nothing happens beyond
        // ensureLogin.
        if (LoginActivity.ensureLogin(WorkDetailActivity.this)) {
          if (presenter.getWorkDetail() != null) {
            ForwardActivity.start(WorkDetailActivity.this, HomeTabTypeEnum.proCollection.name(), presenter.getWorkDetail().getId(),
                    presenter.getWorkDetail().getName(),
                    presenter.getWorkDetail().getImage());
          }
        }
      }

      @Override
      public void onCancel() {
        if (LoginActivity.ensureLogin(WorkDetailActivity.this)) {
          // The same cancel action deletes the work for its owner and reports it for everyone
          // else.
          if (shareDialog.getCanDelete()) {
            // 删除作品
            presenter.deleteWork();
          } else {
            // 举报
            presenter.reportWork();
          }
        }
      }
    });
    shareDialog.show(getSupportFragmentManager(), "share");
  }

  /**
   * Reads fragments and tabTitles from the enclosing activity, so it reflects the lists as
   * bindWorkDetail fills them.
   */
  public class WorkDetailPagerAdapter extends FragmentPagerAdapter {

    public WorkDetailPagerAdapter(FragmentManager fm) {
      // Only the visible page reaches the resumed state, while the others stop at started.
      super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
      return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }
  }

  /**
   * A Handler built with no looper binds to the thread that creates the activity, here the main
   * thread, so the worker thread in onAuthInfo posts its result here before any view is touched.
   */
  @SuppressLint("HandlerLeak")
  public Handler payHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == PAY_RESULT_WHAT) {
        PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
        String resultStatus = payResult.getResultStatus();
        // Only status 9000 counts as success, and it reloads the detail so the buy bar is bound
        // again from a fresh isOrder. Any other status, including null, shows the failure string.
        if (TextUtils.equals(resultStatus, "9000")) {
          showToast("购买成功");
          presenter.loadDetail();
        } else {
          showToastResource(R.string.buy_fail);
        }
      }
    }
  };

  /**
   * The message code shared by the worker thread in onAuthInfo and by payHandler.
   */
  public static final int PAY_RESULT_WHAT = 2;

  /**
   * authV2 returns its result map only when the user finishes, so it runs on a new thread. The map
   * is then posted to payHandler, which reads it on the main thread.
   */
  @Override
  public void onAuthInfo(String signedInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        AuthTask alipay = new AuthTask(WorkDetailActivity.this);
        Map<String, String> result = alipay.authV2(signedInfo, true);
        Message msg = new Message();
        msg.what = PAY_RESULT_WHAT;
        msg.obj = result;
        payHandler.sendMessage(msg);
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }
}

/*
 * The main screen shows four tab fragments in a ViewPager with a player bar below and four tab
 * icons that switch pages. onCreate reads the teen-mode flag from the intent and binds services.
 * It then starts push, builds the views, follows any pending welcome ad, registers a receiver for
 * finished downloads and asks the server for the latest version. A newer, not yet recorded version
 * opens an update dialog, and confirming it starts an APK download. onDestroy releases the player,
 * services, request and receiver that onCreate acquired, and onStart may replace the screen with
 * the teen-mode setup.
 */
package com.fm.hy960.app;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.ixtatia.base.ui.widget.ControlScrollViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.account.TeenModeSetActivity;
import com.fm.hy960.app.base.BaseMainFragment;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.community.CommunityFragment;
import com.fm.hy960.app.home.HomeFragment;
import com.fm.hy960.app.mine.MineFragment;
import com.fm.hy960.app.subscribe.SubscribeFragment;
import com.fm.hy960.bean.AppVersionBean;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.MusicBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.receiver.DownloadReceiver;
import com.fm.hy960.widget.dialog.UpdateDialog;
import com.fm.hy960.widget.spot.MainPlayer;
import com.igexin.sdk.PushManager;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.music.MusicController;

import app.media4.ApkUpdater;
import app.media4.AppRouter;
import app.media4.TimeUtils;

import io.reactivex.disposables.Disposable;

import app.audio.AudioPlayer2;

import net.ellazo.BaseSubscriber;

public class MainActivity extends HyBaseActivity implements View.OnClickListener {
    public static final String EXTRA_CHECK_TEEN_MODE_LOGIN = "checkTeenModeLogin";
    public ControlScrollViewPager viewPager;
    public FragmentAdapter pagerAdapter;
    public List<BaseMainFragment> fragments = new ArrayList<>();
    public boolean teenModeLoginChecked = false;
    public MainPlayer mainPlayer;
    public Disposable versionDisposable = null;
    public boolean receiverRegistered = false;
    public DownloadReceiver downloadReceiver;

    /**
     * Sets repeat mode 0 only when the play list holds exactly one track of type "default". A list
     * of two tracks, or one of another type, leaves the mode unchanged.
     */
    public final void checkDefaultMusic() {
        List<MusicBean> list = MusicController.getPlayList();
        if (list.size() == 1 && "default".equals(list.get(0).getType())) {
            MusicController.setRepeatMode(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When true, onStart skips the teen-mode redirect for this instance.
        teenModeLoginChecked = getIntent().getBooleanExtra(EXTRA_CHECK_TEEN_MODE_LOGIN, false);
        // Paired with unbindServices in onDestroy.
        bindServices();

        // 初始化个推推送
        PushManager.getInstance().initialize(this);
        String cid = PushManager.getInstance().getClientid(this);
        PreferenceLocalDataSource.INSTANCE.setKeyAppCid(cid);
        // The views must exist before the welcome ad routing and before any update dialog that
        // checkAppVersion may show.
        initViews();

        handleWelcomeAd();
        registerDownloadReceiver();
        // The returned Disposable is kept so onDestroy can cancel a request that is still pending.
        checkAppVersion();
    }

    public final void checkAppVersion() {
        versionDisposable = ApiDataSource.INSTANCE.getVersion()
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse<AppVersionBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<AppVersionBean> appVersionBeanBaseResponse) {
                        // A null response, null data or empty version string ends the callback
                        // without showing a dialog or recording anything.
                        if (appVersionBeanBaseResponse == null || appVersionBeanBaseResponse.getData() == null) {
                            return;
                        }

                        AppVersionBean appVersionBean = appVersionBeanBaseResponse.getData();
                        if (StringUtils.isEmpty(appVersionBean.getVersion())) {
                            return;
                        }

                        // The versions are compared number by number. For example, "1.3.10"
                        // counts as newer than "1.3.4". The dialog is skipped if this server
                        // version was already recorded.
                        if (compareVersion("1.3.4", appVersionBean.getVersion()) < 0
                                && !Objects.equals(PreferenceLocalDataSource.INSTANCE.getKeyLastVersion(), appVersionBean.getVersion())) {
                            openUpdateDialog(MainActivity.this, appVersionBean.getDownloadUrl());
                        }

                        // The version is recorded after every usable response, whether or not it
                        // was newer. For example, server "1.4.0" shows the dialog once, and the
                        // next launch finds "1.4.0" recorded and skips it.
                        PreferenceLocalDataSource.INSTANCE.setKeyLastVersion(appVersionBean.getVersion());

                    }

                    // Failures are dropped. No dialog is shown and the recorded version stays
                    // unchanged.
                    @Override
                    public void onFailure(String msg, String code) {
                    }
                });
    }

    /** Compares two versions by their numbers in order; a missing number counts as 0. */
    public static int compareVersion(String version, String other) {
        // Splits on runs of non-digits. "1.3.10" gives [1, 3, 10] and "1.3.4" gives [1, 3, 4]; the
        // first two numbers match, and 10 against 4 returns a positive result.
        String[] a = version.split("\\D+");
        String[] b = other.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // The "0" prefix makes an empty part parse as 0; for example, "v1.2" splits to ["",
            // "1", "2"]. A shorter version is padded with zeros, so "1.3" equals "1.3.0". A part
            // with more digits than an int holds throws NumberFormatException.
            int diff = Integer.compare(i < a.length ? Integer.parseInt("0" + a[i]) : 0, i < b.length ? Integer.parseInt("0" + b[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        AudioPlayer2.getInstance().release();
        unbindServices();
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag prevents that and is reset afterwards.
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the task to the background instead of finishing the activity. With false, the
        // move only happens when this activity is the root of its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the check repeats on every return.
        // It redirects and finishes only when teen mode is on, TimeUtils.isOutsideTimeRange(22, 0,
        // 6, 0) is true and the intent did not set checkTeenModeLogin.
        boolean openTeenMode = PreferenceLocalDataSource.INSTANCE.getTeenMode();
        boolean isOutsideTimeRange = TimeUtils.isOutsideTimeRange(22, 0, 6, 0);
        if (!teenModeLoginChecked && isOutsideTimeRange && openTeenMode) {
            TeenModeSetActivity.launch(MainActivity.this, openTeenMode, true);
            finish();
        }
    }

    public final void handleWelcomeAd() {
        // The ad is opened once and then cleared from GlobalDataRepository, so a recreated
        // activity does not open it again.
        if (GlobalDataRepository.INSTANCE.getWelcomeAd() != null) {
            AppRouter.openContent(this,
                    GlobalDataRepository.INSTANCE.getWelcomeAd().getJumpType(),
                    GlobalDataRepository.INSTANCE.getWelcomeAd().getJumpContent());
            GlobalDataRepository.INSTANCE.setWelcomeAd(null);
        }
    }

    public final void initViews() {
        viewPager = findViewById(R.id.vp_main);
        mainPlayer = findViewById(R.id.v_main_player);
        // Registering the player as a lifecycle observer lets it follow this activity's start,
        // stop and destroy events.
        getLifecycle().addObserver(mainPlayer);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_home_msg).setOnClickListener(this);
        findViewById(R.id.iv_home_dy).setOnClickListener(this);
        findViewById(R.id.iv_home_mine).setOnClickListener(this);
        // The list order matches the tab indices 0 to 3 used by onClick and selectTab.
        fragments.add(HomeFragment.newInstance());
        fragments.add(CommunityFragment.newInstance());
        fragments.add(SubscribeFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all four pages alive. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
        // only the visible page is resumed.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        selectTab(0, findViewById(R.id.iv_home));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                selectTab(0, view);
                break;
            case R.id.iv_home_msg:
                selectTab(1, view);
                break;
            case R.id.iv_home_dy:
                selectTab(2, view);
                break;
            case R.id.iv_home_mine:
                selectTab(3, view);
                break;
            default:
                break;
        }
    }

    public final void registerDownloadReceiver() {
        // The guard stops a second registration, which would replace downloadReceiver and leave
        // the first receiver registered.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            downloadReceiver = new DownloadReceiver();
            registerReceiver(downloadReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Clears all four icons first so exactly one stays selected, then jumps to the page without a
     * scroll animation.
     */
    public void selectTab(int index, View view) {
        clearTabSelection();
        view.setSelected(true);
        viewPager.setCurrentItem(index, false);
    }

    public void clearTabSelection() {
        findViewById(R.id.iv_home).setSelected(false);
        findViewById(R.id.iv_home_msg).setSelected(false);
        findViewById(R.id.iv_home_dy).setSelected(false);
        findViewById(R.id.iv_home_mine).setSelected(false);
    }

    /**
     * Static entry point used by the anonymous subscriber in checkAppVersion.
     */
    public static void openUpdateDialog(MainActivity activity,String url) {
        activity.showUpdateDialog(url);
    }

    public final void showUpdateDialog(String url) {
        UpdateDialog dialog = UpdateDialog.newInstance();
        // The download starts only when the dialog's listener fires, using the URL from the
        // version response.
        dialog.setListener(() -> downloadApk(url));
        dialog.show(getSupportFragmentManager(),"update");
    }

    private void downloadApk(String url) {
        ApkUpdater.startUpdate(MainActivity.this,url,"下载最新安装包");
    }

    /**
     * Reads the activity's fragments list on every call. The list therefore has to be filled
     * before setAdapter, as initViews does.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {


        public FragmentAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return getFragments(MainActivity.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(MainActivity.this).get(position);
        }
    }

    public static List<BaseMainFragment> getFragments(MainActivity activity) {
        return activity.fragments;
    }

}

/*
 * Sets up process-wide state when the app starts. It stores itself in the static field intance so
 * other code can reach the application, and creates the shared message handler. It also registers
 * buses, global data, app registration and a view inflation interceptor. The analytics, sharing,
 * NIM messaging and push SDKs start only when getKeyFirstOpen returns false; otherwise they wait
 * until initThirdPartySdks is called. NIM login details come from stored preferences and are also
 * copied into AppState, and the image loader is built on first use.
 */
package com.fm.hy960.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.PathUtils;
import com.example.myzhibo.message.CustomAttachParser;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.local.PreferenceLocalDataSource;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.bean.Preferences;
import com.igexin.sdk.PushManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.wkyxz.IUserInfoProvider;
import com.netease.nim.uikit.wkyxz.UIKitOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import imageloader.ImageLoader;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.util.List;

import nimconfig.NimCache;
import nimconfig.NimSdkConfig;

import registry.Registry;

import viewinterceptor.ViewInterceptors;


public class HyApplication extends MultiDexApplication {
    public static HyApplication intance;
    public ImageLoader imageLoader;


    public static HyApplication getInstance() {
        return intance;
    }

    /**
     * Builds the loader on the first call and returns the same instance afterwards. It must not
     * run before onCreate has set intance.
     */
    public static ImageLoader getImageLoader() {
        if (getInstance().imageLoader == null) {
            getInstance().imageLoader = getInstance().buildImageLoader();
        }
        return getInstance().imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;
        // The no-argument Handler binds to the looper of the thread it is made on, so messages
        // sent later are handled on the main thread. The guard keeps any handler that already
        // exists.
        if (handler == null) {
            handler = new MessageHandler();
        }

        BusRegistry.register();
        GlobalDataRepository.INSTANCE.initData();

        // Only the pre-initialisation runs unconditionally; the full UMConfigure.init is left to
        // initThirdPartySdks.
        UMConfigure.preInit(intance, "YOUR_UMENG_APP_KEY", "huawei");
        if (!PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen()) {
            initThirdPartySdks();
        }
        Registry.register(new appsetup.AppRegistration());
        ViewPump.init(ViewPump.builder().addInterceptor(ViewInterceptors.create()).build());
    }

    public void initThirdPartySdks() {
        UMConfigure.init(intance, "YOUR_UMENG_APP_KEY", "huawei", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "111111111");

        AppState.setAppContext(this);
        // buildLoginInfo runs here, so AppState receives its tokens before the NIM client starts.
        // It passes null when the stored account or token is empty.
        NIMClient.init(this, buildLoginInfo(), NimSdkConfig.getSdkOptions(this));
        NimCache.setContext(this);

        // Application.onCreate runs in every process of the app. The attachment parser, UIKit and
        // ImSupport are set up only in the main one.
        if (NIMUtil.isMainProcess(this)) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
            initNimUIKit();
            imsupport.ImSupport.init(intance);
        }

        // 初始化个推推送
        PushManager.getInstance().initialize(this);
        String cid = PushManager.getInstance().getClientid(this);
        PreferenceLocalDataSource.INSTANCE.setKeyAppCid(cid);
    }

    public final void initNimUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions());
    }

    public final UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 配置缓存图片的路径
        options.appCacheDir = NimSdkConfig.getAppCacheDir(this) + "/app";
        return options;
    }

    /**
     * Single-account lookups are passed to NimUIKit's own provider. The list lookup returns null
     * and the async variants do nothing.
     */
    public IUserInfoProvider userInfoProvider = new IUserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NimUIKit.getUserInfoProvider().getUserInfo(account);
        }

        @Override
        public List<UserInfo> getUserInfo(List<String> accounts) {
            return null;
        }

        @Override
        public void getUserInfoAsync(String s, SimpleCallback simpleCallback) {

        }

        @Override
        public void getUserInfoAsync(List<String> list, SimpleCallback simpleCallback) {

        }
    };

    /**
     * Both tokens are copied into AppState even when login info cannot be built. For example,
     * account "Alice01" with token "t" sets the sid and account to "alice01", while the LoginInfo
     * keeps "Alice01". An empty account or token returns null.
     */
    public final LoginInfo buildLoginInfo() {
        String account = Preferences.getUserAccount();
        String imToken = Preferences.getUserToken();
        String vodToken = Preferences.getVodToken();
        AppState.setStreamToken(vodToken);
        AppState.setRoomToken(imToken);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(imToken)) {
            AppState.setUserSid(account.toLowerCase());
            AppState.setAccount(account.toLowerCase());
            return new LoginInfo(account, imToken);
        } else {
            return null;
        }
    }

    /**
     * sendToHandler dereferences this field, so it needs onCreate to have run.
     */
    public static HyApplication.MessageHandler handler;

    /**
     * Only what == MSG_FANS_LIST has a branch here; messages with other codes are ignored.
     */
    public static class MessageHandler extends Handler {
        public static final int MSG_FANS_LIST = 0;
        public static final int MSG_SLOT_1 = 1;
        public static final int MSG_SLOT_2 = 2;
        public static final int MSG_SLOT_3 = 3;

        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.what == MSG_FANS_LIST) {
                // 粉丝列表跳转
                // Named, not referenced: the shared layer (BaseSubscriber needs this class) must build before the screens.
                Intent toFansList = new Intent().setClassName(HyApplication.getInstance(), "com.fm.hy960.app.fanslist.FansListActivity");
                // 从 Application 启动 Activity 需要新任务标志
                toFansList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HyApplication.getInstance().startActivity(toFansList);
                Toast.makeText(HyApplication.getInstance(), "", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void sendToHandler(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Sends logs at DEBUG level and above into the storage directory for log files.
     */
    public final void initLog() {
        String path = StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
        LogUtil.init(path, Log.DEBUG);
        LogUtil.i("demo", " demo log path=" + path);
    }

    public final ImageLoader buildImageLoader() {
        // Caches images in the external app cache path and names the files with
        // CacheFileNameGenerator.
        ImageLoader config = new ImageLoader.Builder(this)
                .cacheDirectory(new File(PathUtils.getExternalAppCachePath()))
                .fileNameGenerator(new cachename.CacheFileNameGenerator())
                .build();
        return config;
    }
}

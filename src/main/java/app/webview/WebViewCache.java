/*
 * Pools Android WebViews and sets them up for showing pages. preloadViews fills idleViews with
 * poolSize configured views; obtainView hands out an idle view or builds a new one and tracks it
 * in activeViews; the two recycle methods wipe a view and put it back as idle only while fewer
 * than poolSize are idle. The lists, poolSize and lastClearTime are static and shared, while
 * activeCount lives on the getInstance singleton; obtainView, the recycle methods and setPoolSize
 * change the pool under POOL_LOCK. loadPage injects a script that makes large page images
 * clickable through the imageListener JS bridge, sends navigations to outside apps and reports
 * long presses on images.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.fm.hy960.R;
import com.fm.hy960.app.HyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * webView的管理单元
 * 单例,可先调用preloadViews预加载
 * 然后使用obtainView，recycleView,recycleViewWithoutParent来循环利用
 */
public class WebViewCache {
  /**
   * Suffix appended to the app files directory path to form the app cache path in both settings
   * helpers.
   */
  public static final String WEB_CACHE_DIR = "webCache";
  /**
   * 当前闲置的webView
   */
  public static List<WebView> idleViews = new ArrayList<>();
  /**
   * 当前正在使用的webView
   */
  public static List<WebView> activeViews = new ArrayList<>();
  /**
   * 同步锁
   */
  public static final byte[] POOL_LOCK = new byte[0];
  /**
   * 池子容量
   */
  public static int poolSize = 2;
  /**
   * 上一次的清理时间
   */
  public static long lastClearTime = 0;
  /**
   * volatile pairs with the double-checked locking in getInstance, so another thread never sees a
   * half-built instance.
   */
  public static volatile WebViewCache instance = null;
  /************************************* 当前正在使用的webview个数 ***************************************/
  public int activeCount = 0;

  public static WebViewCache getInstance() {
    // The first check skips the lock once the instance exists; the second check inside the lock
    // stops two threads that both saw null from creating two.
    if (instance == null) {
      synchronized (WebViewCache.class) {
        if (instance == null) {
          instance = new WebViewCache();
        }
      }
    }
    return instance;
  }

  /**
   * 初始化的webViews
   *
   * @param context
   */
  public static void preloadViews(Context context) {
    // Adds poolSize new views to whatever is already idle, without taking POOL_LOCK, so a second
    // call grows idleViews past poolSize.
    for (int i = 0; i < poolSize; i++) {
      WebView webView = new WebView(context);
      applyDefaultSettings(context, webView);//配置了默认的设置
      idleViews.add(webView);
    }
  }

  /**
   * 配置默认的webview设置
   *
   * @param context
   * @param webView
   */
  public static void applyDefaultSettings(Context context, WebView webView) {
    // LinearLayout params with WRAP_CONTENT height, unlike applyFullSettings, which fills a
    // FrameLayout parent in both directions.
    webView.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);//是否支持js
    webSettings.setUseWideViewPort(true);//支持viewport
    webSettings.setLoadWithOverviewMode(true);//缩小内容以适应屏幕
    webSettings.setSupportZoom(true);//是否支持缩放
    webSettings.setBuiltInZoomControls(true);//使用内置缩放
    webSettings.setDisplayZoomControls(false);//隐藏缩放控制
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用缓存
    webSettings.setAllowFileAccess(true);//是否可访问文件
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setDomStorageEnabled(true);//本地存储
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);//开启缓存
    //设置缓存路径
    webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);
    //设置背景
    webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    // setBackgroundResource replaces the transparent color set just above, so the view ends up
    // with the white resource as its background.
    webView.setBackgroundResource(R.color.white);
    //去掉水平和垂直滚动条
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
  }

  /**
   * 配置铺满父布局的webview设置
   *
   * @param webView
   */
  public static void applyFullSettings(WebView webView) {
    // Same settings as applyDefaultSettings, but the cache path and color come from the
    // HyApplication instance instead of a passed Context, so that instance must exist first.
    webView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    ));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);//是否支持js
    webSettings.setUseWideViewPort(true);//支持viewport
    webSettings.setLoadWithOverviewMode(true);//缩小内容以适应屏幕
    webSettings.setSupportZoom(true);//是否支持缩放
    webSettings.setBuiltInZoomControls(true);//使用内置缩放
    webSettings.setDisplayZoomControls(false);//隐藏缩放控制
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用缓存
    webSettings.setAllowFileAccess(true);//是否可访问文件
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setDomStorageEnabled(true);//本地存储
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);//开启缓存
    //设置缓存路径
    webSettings.setAppCachePath(HyApplication.getInstance().getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);
    //设置背景
    webView.setBackgroundColor(ContextCompat.getColor(HyApplication.getInstance(), android.R.color.transparent));
    webView.setBackgroundResource(R.color.white);
    //去掉水平和垂直滚动条
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
  }

  /**
   * 处理长按webview，如果是图片，直接回调给前端
   *
   * @param webView
   * @param imageClickListener
   */
  public static boolean handleLongClick(WebView webView, ImageClickListener imageClickListener, View view) {
    WebView.HitTestResult result = ((WebView) (webView)).getHitTestResult();
    // 5 and 8 are HitTestResult.IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE; for these types getExtra
    // holds the image URL.
    if (result.getType() == 5 || result.getType() == 8) {
      if (imageClickListener != null) {
        imageClickListener.onImageLongClick(result.getExtra());
      }
      // Returns true on an image even with no listener, which consumes the long press so default
      // handling does not run.
      return true;
    }
    return false;
  }

  /**
   * 供js调用的图片点击接口
   */
  public static class ImageListener {
    /**
     * Called from openImage, which WebView runs on its JavaScript bridge thread, not the main
     * thread.
     */
    public ImageClickListener listener;

    @JavascriptInterface
    public void openImage(String allUrl, String clickUrl) {
      if (listener != null) {
        // The script ends allUrl with a comma, and split drops trailing empty strings, so "a,b,a,"
        // gives [a, b, a].
        String[] imagList = allUrl.split(",");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(imagList));
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
          //取最后一个与clickUrl相同的下标
          if (clickUrl.equals(list.get(i))) {
            // The last match wins: with [a, b, a] and clickUrl "a" the index is 2; with no match
            // it stays 0.
            index = i;
          }
        }
        listener.onImageClick(list, index);
      }
    }

    public void setListener(ImageClickListener listener) {
      this.listener = listener;
    }
  }

  //用于交给本地的事件
  public interface ImageClickListener {
    /**
     * 长点击时间
     *
     * @param url
     */
    void onImageLongClick(String url);

    /**
     * 点击时间
     *
     * @param arrayList
     * @param index
     */
    void onImageClick(ArrayList<String> arrayList, int index);

  }

  /**
   * 加载page页面，做了统一配置
   *
   * @param page               页面地址
   * @param webview            用于加载的webView
   * @param context            打开外部链接所用的context
   * @param imageClickListener 图片点击和长按的回调
   */
  public static void loadPage(String page, final WebView webview, Context context, ImageClickListener imageClickListener) {
    // The client is set before loadUrl, so onPageFinished runs for the first page too.
    webview.setWebViewClient(
            new WebViewClient() {
              @Override
              public void onPageFinished(WebView view, String url) {
                // Collects the src of each img wider than 80 pixels whose src contains none of the
                // filter paths into a comma-joined imgUrl, and sets an onclick on each one. The
                // handlers read imgUrl when clicked, after the loop has finished, so every image
                // passes the full list.
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "var imgUrl = \"\";" +
                        "var filter = [\"img//EventHead.png\",\"img//kong.png\",\"hdtz//button.png\"];" +
                        "var isShow = true;for(var i=0;i<objs.length;i++){isShow = true;" +
                        "for(var j=0;j<filter.length;j++){" +
                        "if(objs[i].src.indexOf(filter[j])>=0) {isShow = false; break;}}" +
                        "if(isShow && objs[i].width>80){" +
                        "imgUrl += objs[i].src + ',';" +
                        "isShow = true; " +
                        "   objs[i].onclick=function()  " +
                        "    {  " +
                        "        window.imageListener.openImage(imgUrl,this.src);    " +
                        "}" +
                        "}" +
                        "}" +
                        "})()");
                super.onPageFinished(view, url);
              }

              @Override
              @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
              public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation is handed to an external ACTION_VIEW activity instead; a failure,
                // such as no app to handle it, is only printed.
                view.stopLoading();
                try {
                  Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                  context.startActivity(intent);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // true tells the WebView not to load the URL itself.
                return true;
              }
            }
    );
    //增加javascript监听事件
    ImageListener imageListener = new ImageListener();
    imageListener.setListener(imageClickListener);
    // The name must match window.imageListener in the injected script; it is registered before
    // loadUrl so the page being loaded sees it.
    webview.addJavascriptInterface(imageListener, "imageListener");
    webview.loadUrl(page);
    //处理长按图片的情况
    webview.setOnLongClickListener((view) -> handleLongClick(webview, imageClickListener, view));

  }

  /********************************************
   * 获取一个webView
   *
   * @param context
   * @return
   ********************************************/
  public WebView obtainView(Context context) {
    WebView webView = null;
    synchronized (POOL_LOCK) {
      // Takes the oldest idle view; when none is idle a new one is built, so obtainView never
      // refuses and the number of active views is not capped by poolSize.
      if (idleViews.size() > 0) {
        webView = idleViews.get(0);
        idleViews.remove(0);
        // activeCount is an instance field, but it is guarded by the static POOL_LOCK like the
        // lists.
        activeCount++;
        activeViews.add(webView);
      } else {
        webView = new WebView(context);
        applyDefaultSettings(context, webView);
        activeViews.add(webView);
        activeCount++;
      }
    }
    return webView;
  }

  /********************************************
   * 回收一个webView
   *
   * @param webView
   ********************************************/
  public void recycleView(ViewGroup container, WebView webView) {
    //清空加载脏数据
    webView.loadUrl("about:blank");
    // about:blank is loaded first to drop the page, then the view is detached from the container
    // passed in.
    container.removeView(webView);
    webView.stopLoading();
    webView.setWebChromeClient(null);
    webView.setWebViewClient(null);
    // clearCache(true) also deletes disk files, and that cache is shared by every WebView in the
    // app, views still active included.
    webView.clearCache(true);
    webView.clearHistory();
    synchronized (POOL_LOCK) {
      activeViews.remove(webView);
      // A view that finds poolSize views already idle leaves both lists, so the pool keeps no
      // reference to it.
      if (idleViews.size() < poolSize) {
        idleViews.add(webView);
      }
      activeCount--;
    }
  }

  /********************************************
   * 回收一个webView，不从父视图移除
   *
   * @param webView
   ********************************************/
  public void recycleViewWithoutParent(WebView webView) {
    //清空加载脏数据
    webView.loadUrl("");//清空之前的内容，和上面的方法不同点在于这里用""，而上面用"about:blank"
    // Same cleanup as recycleView without detaching, so the caller must remove the view from any
    // parent before reusing it.
    webView.stopLoading();
    webView.setWebChromeClient(null);
    webView.setWebViewClient(null);
    webView.clearCache(true);
    webView.clearHistory();
    synchronized (POOL_LOCK) {
      activeViews.remove(webView);
      // Same poolSize limit as recycleView: a full idle list means the view is dropped.
      if (idleViews.size() < poolSize) {
        idleViews.add(webView);
      }
      activeCount--;
    }
  }

  /**
   * 最大限制个数
   *
   * @param size
   */
  public void setPoolSize(int size) {
    synchronized (POOL_LOCK) {
      // Lowering the size does not trim idleViews; only later recycles compare against the new
      // value.
      poolSize = size;
    }
  }
}

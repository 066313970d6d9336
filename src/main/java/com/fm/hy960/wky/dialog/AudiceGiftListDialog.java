/*
 * Shows a bottom-anchored dialog that loads the gift list, pages it eight gifts per page in a
 * ViewPager with a tab strip, and tracks one selected gift whose price fills the money text.
 * onCreateView creates the disposable container, restores themeType, binds the views, registers
 * with BusUtils and calls setListeners, which starts the load. A successful load refills giftList,
 * selects its first entry and rebuilds the pager adapter. Later posts on the djSet tag replace the
 * selection, and the send button posts it on the giftSet tag. onDestroy disposes the pending
 * request and unregisters from the bus.
 */
package com.fm.hy960.wky.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BusUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.fm.hy960.R;
import com.fm.hy960.app.login.LoginActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.GiftBean;
import com.fm.hy960.data.source.remote.ApiDataSource;
import com.fm.hy960.wky.fragment.GiftListFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;
import rx.RxSchedulers;

public class AudiceGiftListDialog extends DialogFragment {

    /**
     * Stays null until a load returns a non-empty list or a djSet post arrives; the send button
     * posts whatever it holds, null included.
     */
    public GiftBean selectedGift;
    /**
     * Shared by the load callback and the adapter's getCount; each successful load clears and
     * refills it in place.
     */
    public List<GiftBean> giftList = new ArrayList<>();
    public FragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TextView moneyText;
    /**
     * A value of 1 selects the light colors and background; any other value selects the dark ones.
     */
    public int themeType;
    public ImageView closeButton;
    public TextView titleText;
    public TextView sendGiftButton;
    public SlidingTabLayout tabLayout;
    public static final String DJ_SET_TAG = "djSet";
    /**
     * Created in onCreateView; addDisposable ignores subscriptions until it exists.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Used when the dialog is recreated; themeType then comes only from the arguments read in
     * onCreateView.
     */
    public AudiceGiftListDialog() {
    }

    public AudiceGiftListDialog(int themeType) {
        this.themeType = themeType;
        Bundle args = new Bundle();
        args.putInt("themeType", themeType);
        setArguments(args);
    }

    /**
     * When the container is missing or disposed, the subscription is not added, so onDestroy will
     * not dispose it.
     */
    public void addDisposable(Disposable subscribe) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(subscribe);
        }
    }


    /**
     * Runs on the main thread for each post on the djSet tag; a price of 10 shows as "￥ 10元".
     */
    @BusUtils.Bus(tag = DJ_SET_TAG, threadMode = BusUtils.ThreadMode.MAIN)
    public void DjSet(GiftBean giftBean) {
        selectedGift = giftBean;
        moneyText.setText("￥ "+giftBean.getPrice()+"元");
    }

    public void setListeners() {
        loadGiftList();
        closeButton.setOnClickListener(view -> {
            dismiss();
        });

        // ensureLogin gates only the post; the dialog is dismissed either way.
        sendGiftButton.setOnClickListener(v -> {
            if (LoginActivity.ensureLogin(getActivity())) {
                BusUtils.post("giftSet", selectedGift);
            }
            dismiss();

        });



    }

    /**
     * Runs after every successful load, replacing the adapter; each page fragment gets its page
     * index and the theme under "bg".
     */
    public void setupViewPager() {
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Fragment giftListFragment = new GiftListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position",position);
                bundle.putInt("bg",themeType);
                giftListFragment.setArguments(bundle);
                return giftListFragment;
            }

            @Override
            public int getCount() {
                // Pages of eight, rounded up: 17 gifts give 17 / 8 = 2 plus one for remainder 1,
                // so 3 pages; 16 gives 2; 0 gives none.
                int countPage = giftList.size() / 8;
                if (giftList.size() % 8 > 0) {//如果余数大于0，则页数+1；如果余数等于0，则是正常页数
                    countPage++;
                }
                return countPage;
            }
            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }


    public void loadGiftList(){
        // Results are delivered on the main thread, and the subscription is tracked so onDestroy
        // can dispose it.
        addDisposable(ApiDataSource.INSTANCE.getGiftList().compose(RxSchedulers.mainThread()).subscribeWith(new BaseSubscriber<BaseListResponse<GiftBean>>() {
            @Override
            public void onSuccess(BaseListResponse<GiftBean> response) {
                giftList.clear();;
                giftList.addAll(response.getData());
                // An empty response leaves the previous selection and price text unchanged.
                if (!giftList.isEmpty()) {
                    selectedGift=giftList.get(0);
                    moneyText.setText("￥ "+selectedGift.getPrice()+"元");
                }
                setupViewPager();
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure is only logged; giftList and the pager keep their previous state.
                Log.i("dfd",message);
            }
        }));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must exist before setListeners, because loadGiftList adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
        if (getArguments() != null) {
            themeType = getArguments().getInt("themeType", themeType);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        View view = inflater.inflate(R.layout.audice_gift_list_dialog, container, false);
        tabLayout = view.findViewById(R.id.tb_gift);
        viewPager = view.findViewById(R.id.vp_view);
        closeButton = view.findViewById(R.id.close);
        sendGiftButton = view.findViewById(R.id.zensong);
        moneyText = view.findViewById(R.id.money);
        titleText = view.findViewById(R.id.title);

        if (themeType == 1) {
            titleText.setTextColor(Color.parseColor("#616161")); // 字体颜色
            closeButton.setImageResource(R.drawable.mp_icon_close);
        }else {
            titleText.setTextColor(Color.parseColor("#FFFFFF")); // 字体颜色
            closeButton.setImageResource(R.drawable.mp_icon_close_white);
        }
        // Registered before the load starts; unregistered in onDestroy.
        BusUtils.register(this);
        setListeners();
        return view;
    }


    @Override
    public void onDestroy() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is styled here, after the dialog exists; the size and position are
        // applied only while an activity with a window manager is attached.
        Window window = getDialog().getWindow();
        if (window != null) {

            if (themeType == 1) {
                window.setBackgroundDrawableResource(R.drawable.gift_list_white);
            }else {
                window.setBackgroundDrawableResource(R.drawable.gift_list_isaudice);
            }

            window.setWindowAnimations(R.style.NoBottomDialog); // 设置动画效果
            if (getActivity() != null && getActivity().getWindowManager() != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM; // 设置 Dialog 的位置在底部
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置 Dialog 的宽度为屏幕宽度
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置 Dialog 的高度为自适应内容
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Always shows the dialog under the fixed tag "tag".
     */
    public void showDialog(FragmentManager manager) {
        show(manager, "tag");
    }



}

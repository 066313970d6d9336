/*
 * Lets the user pick a city from an alphabetical list grouped by initial, built from a bundled
 * JSON asset, with a search box, a letter side bar and a row showing the current city. Started
 * with startForResult it runs in add mode and returns the picked name as the "edit_city" extra
 * with RESULT_OK; started with start it posts the picked CitySection on the "local_selected" bus
 * tag instead. Loading and searching run on the io scheduler and deliver to the main thread. Every
 * subscription goes into one CompositeDisposable that onDestroy disposes. The full list in
 * sections is the source each search filters.
 */
package com.fm.hy960.app.spot;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.spot.CityBean;
import com.fm.hy960.bean.spot.CitySection;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.widget.SideBar;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class CityActivity extends HyBaseActivity {
    public AppCompatEditText searchEdit;
    public SideBar sideBar;
    public TextView locationView;
    public RecyclerView recyclerView;
    public CityAdapter adapter;
    /**
     * Set from the "isAdd" extra, which only startForResult puts.
     */
    public boolean isAddMode = false;
    public CompositeDisposable disposables;
    /**
     * Full grouped list of headers and cities; loadData fills it on the main thread and
     * filterSections reads it on an io thread.
     */
    public final List<CitySection> sections = new ArrayList<>();
    /**
     * Blocks a second search until the running one delivers its result or an error.
     */
    public boolean searching = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CityActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("isAdd", true);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_city);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        disposables = new CompositeDisposable();

        if (getIntent() != null) {
            isAddMode = getIntent().getBooleanExtra("isAdd", false);
        }

        searchEdit = findViewById(R.id.tv_search);
        searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            // Only the search action with non-empty text starts a search and consumes the event;
            // other actions or empty text return false and are handled as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = view.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                    KeyboardUtils.hideSoftInput(view);
                    return true;
                }
            }
            return false;
        });
        sideBar = findViewById(R.id.sb_key);
        locationView = findViewById(R.id.tv_location);
        locationView.setOnClickListener(view -> {
            // The row shows the city set by setCityInfo; tapping it picks that city the same way a
            // list row is picked, and empty text is ignored.
            String location = ((TextView) view).getText().toString();
            if (!StringUtils.isEmpty(location)) {
                CitySection loc = new CitySection(location, false);
                if (isAddMode) {
                    Intent it = new Intent();
                    it.putExtra("edit_city", loc.getText());
                    setResult(Activity.RESULT_OK, it);
                    finish();
                } else {
                    if (!loc.isHeader()) {
                        BusUtils.post("local_selected", loc);
                        finish();
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.rv_city);
        adapter = new CityAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            CitySection section = adapter.getItem(position);
            // The header check applies only outside add mode; in add mode the tapped row's text is
            // returned directly.
            if (isAddMode) {
                Intent it = new Intent();
                it.putExtra("edit_city", section.getText());
                setResult(Activity.RESULT_OK, it);
                finish();
            } else {
                if (!section.isHeader()) {
                    BusUtils.post("local_selected", section);
                    finish();
                }
            }
        });

        sideBar.setOnSelectListener(new SideBar.OnSelectListener() {

            @Override
            public void onLetterSelected(String letter) {

            }

            @Override
            public void onLetterMoved(String letter) {
                // indexOf relies on equals, so a position is found only if CitySection treats this
                // new header as equal to the list's header with the same letter; an unknown letter
                // gives -1 and no scroll.
                CitySection section = new CitySection(letter, true);
                if (adapter.getData() != null) {
                    int index = adapter.getData().indexOf(section);
                    if (index >= 0) {
                        recyclerView.scrollToPosition(index);
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                    }
                }
            }
        });

        // Shows the current city now; later changes arrive on the "local_change" bus tag once
        // register below has run.
        setCityInfo();
        loadData();
        BusUtils.register(this);
    }

    public final void loadData() {
        // Cleared first so a second call does not append another copy of the list.
        sections.clear();
        // loadCities emits one list and completes; onNext appends it to sections and shows it.
        // Errors are ignored, so a failed load leaves the list empty.
        addDisposable(Flowable.<List<CitySection>>create(emitter -> loadCities(emitter), BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<CitySection>>() {
                    @Override
                    public void onNext(List<CitySection> citySections) {
                        sections.addAll(citySections);
                        adapter.setList(sections);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Reads the asset and turns the flat city array into a sectioned list, inserting a header each
     * time a bean's initial differs from the previous one. For example, initials A, A, B give [A
     * header, city, city, B header, city]. The starting header has empty text, so the first bean
     * opens a header unless its initial is empty too. Cities with the same initial that are not
     * adjacent get a second header.
     */
    public static void loadCities(FlowableEmitter emitter) throws Exception {
        try {
            String json = ResourceUtils.readAssets2String("hy960_pc_city.json");
            List<CityBean> beans = JSON.parseArray(json, CityBean.class);
            List<CitySection> sections = new ArrayList<>();
            CitySection current = new CitySection("", true);
            // If parsing gives null, an empty list is emitted.
            if (beans != null) {
                for (CityBean bean : beans) {
                    if (!TextUtils.equals(current.getText(), bean.getInitial())) {
                        current = new CitySection(bean.getInitial(), true);
                        sections.add(current);
                    }
                    sections.add(new CitySection(bean.getName(), false));
                }
            }
            emitter.onNext(sections);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onComplete();
        }
    }

    /**
     * Filters the loaded list off the main thread and shows the matches; an empty keyword shows
     * the full list again.
     */
    public final void search(String keyword) {
        if (searching) {
            return;
        }
        searching = true;
        if (TextUtils.isEmpty(keyword)) {
            adapter.setList(sections);
        } else {
            addDisposable(Flowable.just(keyword)
                    .map(this::filterSections)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<List<CitySection>>() {

                        @Override
                        public void onNext(List<CitySection> list) {
                            adapter.setList(list);
                            searching = false;
                        }

                        @Override
                        public void onError(Throwable t) {
                            searching = false;
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }

    }

    /**
     * Keeps only city rows whose name contains the keyword, and drops headers so the result is a
     * flat list. For example, the keyword "jing" keeps "Beijing" and "Nanjing" and no letter
     * headers.
     */
    private List<CitySection> filterSections(String keyword) throws Exception {
        List<CitySection> temp = new ArrayList<>();
        for (CitySection section : sections) {
            if (!section.isHeader()) {
                String content = section.getText();
                if (content.contains(keyword) || TextUtils.equals(keyword, content)) {
                    temp.add(section);
                }
            }
        }
        return temp;
    }

    /**
     * Runs directly from onCreate and, as a bus subscriber on the main thread, whenever
     * "local_change" is posted.
     */
    @BusUtils.Bus(tag = "local_change", threadMode = BusUtils.ThreadMode.MAIN)
    public void setCityInfo() {
        locationView.setText(GlobalDataRepository.INSTANCE.getCity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed and nulled; addDisposable creates a new composite if anything is added
        // afterwards.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        BusUtils.unregister(this);
    }

    public void addDisposable(Disposable disposable) {
        // Recreates the composite when it is missing or disposed, so every added subscription is
        // tracked.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

}

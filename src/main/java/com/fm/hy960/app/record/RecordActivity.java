/*
 * Shows the user's browse history in a list and lets them pick and delete entries. Records are
 * read from BrowseRecordStore under a key built from the logged-in user's id and handed to
 * RecordAdapter, and a placeholder fills the container when there are none. The manage button
 * toggles select mode, which both the adapter and the bottom bar follow. Delete removes the chosen
 * entries from records, rewrites the store through saveRecords, and reloads. The adapter is built
 * in onCreate before initViews runs, because initViews attaches it to the list and loads records
 * into it.
 */
package com.fm.hy960.app.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import storage.BrowseRecordStore;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.BrowseRecordBean;
import com.fm.hy960.bean.UserInfoBean;
import com.fm.hy960.data.GlobalDataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe :
 * 浏览记录
 */
public class RecordActivity extends HyBaseActivity {
    public RecyclerView recordList;
    public LinearLayoutManager layoutManager;
    public FrameLayout container;
    public RecordAdapter adapter;
    /**
     * Activity-side copy of select mode; it drives the bottom bar, while the adapter keeps its own
     * flag that is set through setSelectMode.
     */
    public Boolean selectMode = false;
    public UserInfoBean userInfo;
    public ConstraintLayout bottomBar;
    public ImageView selectAllIcon;
    public TextView closeButton;
    public TextView deleteButton;
    /**
     * List most recently read from the store; loadRecords replaces it outright and handles the
     * store returning null.
     */
    public List<BrowseRecordBean> records = new ArrayList<>();
    /**
     * Snapshot of records that saveRecords walks while writing entries back to the store.
     */
    public List<BrowseRecordBean> recordsCopy = new ArrayList<>();


    /**
     * Rewrites the stored history to match records. It snapshots the list, clears the user's key,
     * adds each entry back in order, then reloads so that records and the adapter show what the
     * store now holds. Entries go under the user's key when logged in and under "record-1"
     * otherwise.
     */
    public final void saveRecords() {
        Log.i("RecordActivity", records.size() + "________1111111");
        recordsCopy.clear();
        recordsCopy.addAll(records);
        BrowseRecordStore.getInstance().clear("record" + userInfo.getId());
        Log.i("RecordActivity", records.size() + "__________22222222");
        for (int i = 0; i < recordsCopy.size(); i++) {
            if (GlobalDataRepository.INSTANCE.isUserLogin()) {
                BrowseRecordStore.getInstance().add("record" + userInfo.getId(), recordsCopy.get(i));
            } else {
                BrowseRecordStore.getInstance().add("record-1", recordsCopy.get(i));
            }
        }
        loadRecords();
    }

    /**
     * Replaces records with the store's list for this user and passes it to the adapter, which
     * copies it and drops any selection; a null or empty result shows the placeholder instead of
     * the list.
     */
    public final void loadRecords() {
        records = BrowseRecordStore.getInstance().getList("record" + userInfo.getId());
        adapter.setRecords(records);
        if (records == null) {
            setEmptyState(true);
            return;
        }
        if (records.size() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    public void updateSelectAllIcon(Boolean select) {
        if (select) {
            selectAllIcon.setImageResource(R.drawable.lljl_icon_selected);
        } else {
            selectAllIcon.setImageResource(R.drawable.lljl_icon_default);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        // The adapter must exist before initViews, which sets it on the RecyclerView and loads
        // records into it.
        adapter = new RecordAdapter(this, this);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showRecordList() {
        if (container != null) {
            container.removeAllViews();

            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public View manageButton;

    public final void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        manageButton = findViewById(R.id.guanli_btn);
        recordList = (RecyclerView) findViewById(R.id.record_list);
        container = (FrameLayout) findViewById(R.id.container);
        bottomBar = (ConstraintLayout) findViewById(R.id.czlan);
        selectAllIcon = (ImageView) findViewById(R.id.allSelect);
        closeButton = (TextView) findViewById(R.id.close);
        deleteButton = (TextView) findViewById(R.id.del);
        layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordList.setNestedScrollingEnabled(false);
        recordList.setAdapter(adapter);
        // userInfo must be set before loadRecords, which builds the store key from its id.
        userInfo = GlobalDataRepository.INSTANCE.getLoginUserInfo();
        loadRecords();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomBar.setVisibility(View.GONE);
                selectMode = false;
                adapter.setSelectMode(selectMode);
            }
        });
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select mode cannot be entered with no records; otherwise each press flips it and
                // shows or hides the bottom bar to match.
                if (records == null) {
                    showToast("没有缓存记录");
                    return;
                }
                if (records.size() == 0) {
                    showToast("没有缓存记录");
                    return;
                }
                selectMode = !selectMode;
                adapter.setSelectMode(selectMode);
                if (selectMode) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> selects = adapter.getSelectedPositions();
                // Records are gathered first and removed by object afterwards, so one removal does
                // not shift the indices still to be read; for example, positions [0, 2] of [a, b,
                // c] pick a and c and leave [b].
                List<BrowseRecordBean> selectRecords = new ArrayList<>();
                for (int i = 0; i < selects.size(); i++) {
                    selectRecords.add(records.get(selects.get(i)));
                }
                for (int i = 0; i < selectRecords.size(); i++) {
                    records.remove(selectRecords.get(i));
                }
                saveRecords();
                // saveRecords has already taken the adapter out of select mode; flipping the flag
                // here, true to false during a delete, hides the bottom bar.
                selectMode = !selectMode;
                if (selectMode) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setEmptyState(boolean isShow) {
        if (isShow) {
            showEmptyView();
        } else {
            showRecordList();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEmptyView() {
        if (container != null) {
            View placeholderView = LayoutInflater.from(this).inflate(R.layout.view_no_tongyong, container, false);
            placeholderView.findViewById(R.id.iv_no_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView textView = placeholderView.findViewById(R.id.tv_no_text);
            textView.setText("暂无浏览记录");
            container.addView(placeholderView);
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

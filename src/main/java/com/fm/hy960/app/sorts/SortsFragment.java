/*
 * Shows a list of TabParentBean parents in a RecyclerView through SortsAdapter, and adds extra
 * bottom space under the last row. The parents come only from the "tab_info" argument that both
 * factory methods set, and initView hands them to the adapter once; loadData and onResumeLoaded do
 * nothing. The title and the activity-context flag are set through constructors, so they are saved
 * and restored by hand, while the arguments bundle survives recreation on its own.
 */
package com.fm.hy960.app.sorts;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.TabParentBean;

import java.util.ArrayList;

public class SortsFragment extends BaseFragment {
    public RecyclerView recyclerView;

    /**
     * When true, the adapter is built with the hosting activity and put into edit mode; when
     * false, it is built without a context and edit mode stays off. Restored from saved state in
     * onCreate.
     */
    public boolean useActivityContext = false;

    public SortsAdapter adapter;

    /**
     * No-argument constructor used when the system recreates the fragment; title and
     * useActivityContext are then filled from saved state in onCreate.
     */
    public SortsFragment() {
    }

    public SortsFragment(String title) {
        this.title = title;
    }
    public SortsFragment(String title, boolean useActivityContext) {
        this.title = title;
        this.useActivityContext = useActivityContext;
    }

    /**
     * Creates a fragment whose adapter is not in edit mode; the parents list travels in the
     * arguments bundle under "tab_info", which initView reads back.
     */
    public static SortsFragment newInstance(String title, ArrayList<TabParentBean> parents) {
        SortsFragment f = new SortsFragment(title);
        Bundle data = new Bundle();
        data.putSerializable("tab_info", parents);
        f.setArguments(data);
        return f;
    }

    /**
     * Like newInstance, but the flag selects the activity-backed adapter and edit mode.
     */
    public static SortsFragment newInstanceWithActivity(String title,boolean useActivityContext, ArrayList<TabParentBean> parents) {
        SortsFragment f = new SortsFragment(title, useActivityContext);
        Bundle data = new Bundle();
        data.putSerializable("tab_info", parents);
        f.setArguments(data);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate runs. Constructor values are not kept across recreation,
        // so without this a recreated fragment would have a null title and the flag back at false.
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("sorts_title");
            this.useActivityContext = savedInstanceState.getBoolean("sorts_use_activity_context", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a plain string; a null title stays null.
        outState.putString("sorts_title", title == null ? null : title.toString());
        outState.putBoolean("sorts_use_activity_context", useActivityContext);
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rv_sorts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BottomSpaceDecoration());

        // Both branches pass the same flag to setEditMode, so edit mode is on exactly when the
        // activity is passed in.
        if(useActivityContext){
            adapter = new SortsAdapter(getActivity());
            adapter.setEditMode(useActivityContext);
        }else {
            adapter = new SortsAdapter();
            adapter.setEditMode(useActivityContext);
        }
        recyclerView.setAdapter(adapter);

        // Skipped when the fragment was built without a factory method; the adapter then receives
        // no parents.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            // Unchecked cast; the factory methods store the value as an ArrayList<TabParentBean>.
            adapter.setParents((ArrayList<TabParentBean>) getArguments().getSerializable("tab_info"));
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sorts;
    }

    /**
     * 底部留边
     */
    public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // Only the last adapter position gets an 80dp bottom offset; with 6 items itemCount
            // drops to 5, so only position 5 gets the space. Other items keep the zero offsets
            // RecyclerView sets before calling each decoration.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (parent.getAdapter() != null) {
                int itemCount = parent.getAdapter().getItemCount();
                itemCount--;
                if (layoutManager != null && itemPosition == itemCount) {
                    // 设置当前的Item在recyclerView中的偏移量
                    outRect.set(0, 0, 0, ConvertUtils.dp2px(80.0F));
                }
            }
        }
    }
}

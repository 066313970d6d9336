/*
 * Shows a horizontal strip of sub-tabs for one home tab, with one child content fragment below it.
 * initView builds the strip, creates a SortsPresenter and starts loading at once. The result
 * arrives in showSorts, which fills the strip and selects the first sub-tab. Selecting a sub-tab
 * either creates the content fragment on first use or hands the sub-tab to the existing one. Taps
 * on the strip are ignored while that content fragment reports it is loading.
 */
package com.fm.hy960.app.home.sorts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.app.home.finework.FineWorkListFragment;
import com.fm.hy960.app.home.live.LiveListFragment;
import com.fm.hy960.bean.TabBean;
import com.fm.hy960.bean.TabChildBean;
import com.fm.hy960.data.enums.HomeTabTypeEnum;

import java.util.ArrayList;
import java.util.List;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class ListWithSortFragment extends BaseFragment implements SortsContract.View2 {

    private RecyclerView sortRecyclerView;
    private SortsAdapter sortsAdapter;
    private SortsContract.Presenter presenter;
    /**
     * Created once, by selectTab. The type of the first sub-tab selected decides its class, and
     * every later sub-tab is forwarded to this same instance whatever its type. It stays null if
     * the first type matches neither program nor live.
     */
    private BaseFragment contentFragment;

    /**
     * Stores the tab under the "tab_info" key that initView reads back, so both sides must use the
     * same key.
     */
    public static ListWithSortFragment newInstance(TabBean bean) {
        ListWithSortFragment fragment = new ListWithSortFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_info", bean);
        fragment.setArguments(bundle);
        fragment.setTitle(bean.getName());
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_with_sort;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void showSorts(List<TabChildBean> beans) {
        // Guards against a result arriving before initView has built the adapter.
        if (sortsAdapter != null) {
            sortsAdapter.setData(beans);
        }
    }

    @Override
    public void initView() {
        sortRecyclerView = rootView.findViewById(R.id.rv_sorts);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sortsAdapter = new SortsAdapter();
        sortRecyclerView.setAdapter(sortsAdapter);

        // Without a tab argument no presenter is made, so the strip stays empty.
        if (getArguments() != null && getArguments().containsKey("tab_info")) {
            TabBean tab = (TabBean) getArguments().getSerializable("tab_info");
            if (tab != null) {
                presenter = new SortsPresenter(this, tab);
                presenter.loadSorts();
            }
        }
    }

    @Override
    public void onResumeLoaded() {

    }

    /**
     * Nested adapter for the strip; inside this fragment it shadows the package-level SortsAdapter
     * class.
     */
    private class SortsAdapter extends RecyclerView.Adapter<SortsHolder> {

        private List<TabChildBean> items = new ArrayList<>();

        /**
         * Position drawn as selected; it is reset to 0 on every setData that gets a non-null list.
         */
        private int selectedIndex = 0;

        void setData(List<TabChildBean> children) {
            items.clear();
            if (children != null) {
                items.addAll(children);
                // Each new list re-selects its first entry, which also creates or retargets the
                // content fragment. A null list empties the strip but leaves the content fragment
                // as it was.
                selectedIndex = 0;
                if (!children.isEmpty()) {
                    selectTab(children.get(0));
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public SortsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SortsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_top_sorts, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SortsHolder sortsHolder, final int i) {
            // The listener below captures i. notifyDataSetChanged rebinds every row, so the
            // captured position stays in step with items.
            sortsHolder.bindItem(items.get(i), i == selectedIndex);
            sortsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the content is still loading is dropped, so the strip and the
                    // content cannot disagree about which sub-tab is shown.
                    if (handleBackPressed()) return;
                    selectTab(items.get(i));
                    selectedIndex = i;
                    // Redraw all rows so that both the old and the new selection swap their icon.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns true only when the content fragment is one of the two known list types and reports
     * that it is loading; the strip's click handler uses this to block switching.
     */
    public boolean handleBackPressed() {
        if (contentFragment == null) {
            return false;
        }
        if (contentFragment instanceof FineWorkListFragment) {
            FineWorkListFragment f = (FineWorkListFragment) contentFragment;
            return f.isLoading();
        } else if (contentFragment instanceof LiveListFragment) {
            LiveListFragment f = (LiveListFragment) contentFragment;
            return f.isLoading();
        }
        return false;
    }

    void selectTab(TabChildBean child) {
        if (contentFragment == null) {
            if (HomeTabTypeEnum.program.name().equals(child.getType()))
                contentFragment = FineWorkListFragment.newInstance(child);
            else if (HomeTabTypeEnum.live.name().equals(child.getType()))
                contentFragment = LiveListFragment.newInstance(child);

            if (contentFragment != null) {
                // commitAllowingStateLoss lets the add go through even when the first result
                // arrives after the fragment's state has been saved, where commit would throw.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.container, contentFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (contentFragment instanceof FineWorkListFragment) {
                FineWorkListFragment f = (FineWorkListFragment) contentFragment;
                f.changeTab(child);
            } else if (contentFragment instanceof LiveListFragment) {
                LiveListFragment f = (LiveListFragment) contentFragment;
                f.setTab(child);
            }
        }

    }

    private class SortsHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;

        public SortsHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_sort);
            title = itemView.findViewById(R.id.tv_sort);
        }


        void bindItem(TabChildBean child, boolean selected) {
            title.setText(child.getName());
            String url = "";
            // Selected rows use the image from getImageHold and all others the one from getImage,
            // so the icon changes when the selection moves.
            if (selected) {
                if (child.getImageHold() != null) {
                    url = ImageUrlHelper.getFullUrl(child.getImageHold().getImage());
                }
            } else {
                if (child.getImage() != null) {
                    url = ImageUrlHelper.getFullUrl(child.getImage().getImage());
                }
            }
            ImageLoader.loadWithPlaceholder(image, url);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy keeps a response still in flight from reaching
        // showSorts on a destroyed fragment.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}

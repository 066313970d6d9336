/*
 * Bottom-sheet dialog that lists spots for the user to pick one, with an extra first row for
 * creating a new one. Callers create it with newInstance, pass the list through setSpots and
 * register a SpotSelectListener. setSpots may run before or after the view exists: the list is
 * kept in the spots field, and whichever of setSpots and initViews runs second hands it to the
 * adapter. Tapping a row passes that row's bean to the listener and closes the dialog; the close
 * icon only dismisses.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fm.hy960.R;
import com.fm.hy960.bean.spot.BaseSpotInfoBean;

import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

public class DialogSelectSpot extends DialogFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public SpotAdapter spotAdapter;

    /**
     * Backing list for the rows; it lives only in this field, not in the fragment arguments.
     */
    public List<BaseSpotInfoBean> spots = new ArrayList<>();

    public SpotSelectListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so if onCreateView runs again the same view is returned and
        // initViews is not repeated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.dialog_select_spot, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go here because the dialog window exists by onStart; a null window
        // leaves the layout untouched. Outside touches cancel, and the window spans the full
        // screen width at the bottom with a transparent background, so only the inflated layout
        // draws one.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (null == window) {
                return;
            }
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static DialogSelectSpot newInstance() {
        DialogSelectSpot dialog = new DialogSelectSpot();
        return dialog;
    }

    public final void initViews() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_spot);
        spotAdapter = new SpotAdapter();
        recyclerView.setAdapter(spotAdapter);

        // Applies any spots set before the view existed; if setSpots has not run yet, the list is
        // empty and no rows appear.
        spotAdapter.setList(spots);

        spotAdapter.setOnItemClickListener(this::onSpotItemSelected);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public void setSpots(List<BaseSpotInfoBean> spots) {
        // Clears and refills the existing list, so the spots field stays the same object. Example:
        // passing two spots gives three rows, the id-less entry at position 0 and the two spots at
        // 1 and 2.
        this.spots.clear();
        // Leading entry without an id stands for creating a new album
        BaseSpotInfoBean spotInfo = new BaseSpotInfoBean();
        spotInfo.setName("\u65b0\u5efa\u4e13\u8f91");
        this.spots.add(spotInfo);
        this.spots.addAll(spots);

        // Before initViews the adapter is null; the list is then applied in initViews instead.
        if (null != spotAdapter) {
            spotAdapter.setList(this.spots);
        }
    }

    /**
     * Position 0 hands over the id-less entry, which the listener can tell apart by its null id.
     * The dialog closes even when no listener is set.
     */
    private void onSpotItemSelected(BaseQuickAdapter adapter, View view, int position) {
        if (null != listener) {
            listener.onSpotSelected(spotAdapter.getItem(position));
        }
        dismiss();
    }

    public void setOnSpotSelectListener(SpotSelectListener listener) {
        this.listener = listener;
    }

    public interface SpotSelectListener {
        public void onSpotSelected(BaseSpotInfoBean spotInfo);
    }

    /**
     * Draws each row from a bean: the id-less entry gets the add icon and the accent text colour,
     * and real spots get their image and dark text.
     */
    public class SpotAdapter extends BaseQuickAdapter<BaseSpotInfoBean, BaseViewHolder> {

        public SpotAdapter() {
            super(R.layout.item_select_spot);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseSpotInfoBean item) {
            helper.setText(R.id.tv_spot, item.getName());
            if (item.getId() == null) {
                helper.setVisible(R.id.iv_spot, false);
                helper.setVisible(R.id.iv_add, true);
                helper.setTextColor(R.id.tv_spot, Color.parseColor("#00B3E7"));
            } else {
                helper.setVisible(R.id.iv_spot, true);
                helper.setVisible(R.id.iv_add, false);
                helper.setTextColor(R.id.tv_spot, Color.parseColor("#333333"));
            }

            // Rows are reused, so a bean without an image clears the image view; otherwise an
            // earlier row's picture could remain.
            if (item.getImage() != null) {
                ImageLoader.loadRounded6Dp(helper.findView(R.id.iv_spot), ImageUrlHelper.getFullUrl(item.getImage().getImage()));
            } else {
                ImageLoader.clearImage(helper.findView(R.id.iv_spot));
            }
        }
    }
}

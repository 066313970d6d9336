/*
 * A bottom-anchored dialog listing the gifts received in the current room, with a summary above
 * the list. The theme constructor loads the room's gifts from GiftCacheManager; the other
 * constructors start with an empty list. On creation, initViews finds the views, then
 * refreshSummary fills the total income and distinct-sender count and chooses between the list and
 * the empty view. Finally initAdapter binds the list. setGifts replaces the data without touching
 * the summary; showWithRefresh shows the dialog and then recomputes the summary.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import giftcache.GiftCacheManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.fm.hy960.R;
import com.fm.hy960.bean.GiftCacheBean;
import com.fm.hy960.wky.AppState;
import com.fm.hy960.wky.adapter.GiftListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends Dialog {

    public ImageView closeButton;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TextView totalIncomeText;
    public TextView senderCountText;

    public Context context;
    public LinearLayoutManager layoutManager;
    public GiftListAdapter adapter;
    /**
     * Starts as an empty list, so the summary and adapter work even when no constructor loads
     * gifts. It can become null through setGifts or the cache lookup.
     */
    public List<GiftCacheBean> gifts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout dialogLayout = (ConstraintLayout) LayoutInflater.from(AppState.getAppContext()).inflate(R.layout.gift_dialog, null);
        setContentView(dialogLayout);

        initViews(dialogLayout);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);

        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = ConvertUtils.dp2px(22.0F);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        lp.width = screenWidth - ConvertUtils.dp2px(20.0F);

        View layout = dialogLayout;
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Height is fixed through ConvertUtils.dp2px(366) whatever the content measures.
        lp.height = ConvertUtils.dp2px(366.0F);
        lp.alpha = 9.0f;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    public GiftDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public GiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The cache is keyed by the room id as a String, matching the lookup in
        // AudienceListDialog.
        gifts = GiftCacheManager.getInstance()
                .getGifts(String.valueOf(AppState.getRoomInfo().getRoomid()));
    }

    public GiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public void initViews(ConstraintLayout layout) {
        closeButton = layout.findViewById(R.id.close);
        recyclerView = layout.findViewById(R.id.jilu);
        emptyView = layout.findViewById(R.id.nogift);
        totalIncomeText = layout.findViewById(R.id.zsr);
        senderCountText = layout.findViewById(R.id.dsrs);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialog.this.dismiss();
            }
        });

        // The summary runs before the adapter is bound. Both read the same gifts list.
        refreshSummary();
        initAdapter();
    }

    /**
     * Reads the views found in initViews, so it must run after onCreate. For example, gifts priced
     * 10, 5 and 10 from accounts a, b and a show a total of "25.0", since the total is a double,
     * and 2 senders.
     */
    public void refreshSummary() {
        if (gifts != null){
            double total = 0;
            List<String> senders = new ArrayList<>();
            List<GiftCacheBean> giftSource = gifts;
            for (int i = 0; i < giftSource.size(); i ++){
                total += giftSource.get(i).getPrice();
                // count each sender account only once
                String account = giftSource.get(i).getUseraccount();
                // Uses a linear contains check, so each new gift scans the senders already seen.
                if (!senders.contains(account)) {
                    senders.add(account);
                }
            }
            senderCountText.setText(String.valueOf(senders.size()));
            totalIncomeText.setText(String.valueOf(total));
            // An empty list and a null list both hide the list and show the empty view. Only a
            // non-empty list shows the records.
            if (giftSource.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }else {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void initAdapter() {
        adapter = new GiftListAdapter(gifts, AppState.getCurrentActivity());
        layoutManager = new LinearLayoutManager(AppState.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null is stored but not passed to the adapter. The summary is not recomputed here, so call
     * refreshSummary or showWithRefresh afterwards.
     */
    public void setGifts(List<GiftCacheBean> gifts) {
        this.gifts = gifts;
        if (this.gifts != null && adapter != null) {
            adapter.setGifts(gifts);
            adapter.notifyDataSetChanged();
        }
    }

    public void showWithRefresh() {
        // On the first show, onCreate has already computed the summary. The second call picks up
        // any gifts set since then.
        show();
        refreshSummary();
    }
}

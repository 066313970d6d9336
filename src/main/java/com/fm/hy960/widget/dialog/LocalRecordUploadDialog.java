/*
 * Shows a full-width dialog at the bottom of the screen that fetches the logged-in user's works
 * from the remote API and lists them so one can be picked. onCreateView inflates the layout once,
 * wires the close button and the RecyclerView, and then starts the request. A successful result
 * replaces the shared workList and refreshes WorkAdapter, whose WorkViewHolder reads entries from
 * that same list by position. Tapping a row hands the chosen WorkBean to the registered listener
 * and closes the dialog, and onDestroy cancels the request through the stored disposable.
 */
package com.fm.hy960.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.WorkBean;
import com.fm.hy960.data.GlobalDataRepository;
import com.fm.hy960.data.source.remote.ApiDataSource;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import screen.ScreenUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

public class LocalRecordUploadDialog extends DialogFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public WorkAdapter adapter;
    /**
     * Backing list shared by the adapter and the view holders. It is cleared and refilled in place
     * on each successful load, so the adapter never needs a new reference and getItemCount always
     * reads the current size.
     */
    public List<WorkBean> workList = new ArrayList<>();
    /**
     * Optional callback for the chosen work; when it is null, a tap still dismisses the dialog but
     * reports nothing.
     */
    public OnWorkSelectedListener listener;
    /**
     * Handle to the work request, set by loadWorks and disposed in onDestroy if it is still
     * active.
     */
    public Disposable disposable = null;

    public interface OnWorkSelectedListener {
        void onWorkSelected(WorkBean work);
    }

    public static LocalRecordUploadDialog newInstance() {
        return new LocalRecordUploadDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls on the same instance return the
        // cached rootView, so initViews and the network request in loadWorks are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_local_record_upload, container, false);
            // initViews must run before loadWorks because the success callback calls
            // adapter.notifyDataSetChanged, which needs adapter to be set.
            initViews();
            loadWorks();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only an active subscription is disposed; disposing it stops a late response from
        // reaching onSuccess after the fragment is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside taps do not dismiss the dialog; in this class it closes through the close
            // button or by picking a row.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }

            // The window is sized to the full display width with wrap-content height and anchored
            // to the bottom. The transparent background keeps the default dialog frame from
            // drawing behind the layout.
            int width = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setLayout(width, height);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final void initViews() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = rootView.findViewById(R.id.rv_work);

        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void loadWorks() {
        // The user id passed is 0 when no user is logged in; otherwise it is the logged-in user's
        // id.
        disposable = ApiDataSource.INSTANCE.getUserWork(GlobalDataRepository.INSTANCE.getLoginUserInfo() == null ? 0L : GlobalDataRepository.INSTANCE.getLoginUserInfo().getId())
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseListResponse<WorkBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<WorkBean> response) {
                        // A null data field leaves the current list untouched. Non-null data, even
                        // an empty list, replaces everything: a list of 3 works followed by an
                        // empty response shows no rows.
                        if (response.getData() != null) {
                            workList.clear();
                            workList.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(String code, String message) {
                        // 加载失败时不做处理
                    }
                });
    }
    /**
     * 作品列表适配器
     */
    public class WorkAdapter extends RecyclerView.Adapter<WorkViewHolder> {

        @NonNull
        @Override
        public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_record_upload_selection, parent, false);
            return new WorkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
            // Binding is delegated to the holder, which looks the item up in workList by this
            // adapter position.
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return workList.size();
        }

    }
    /**
     * 作品列表项ViewHolder
     */
    public class WorkViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
        }
        public void bind(int position) {
            WorkBean work = workList.get(position);
            // A work without an image clears the ImageView, so a recycled holder does not keep the
            // picture of its previous row. Otherwise the stored path is turned into a full URL and
            // loaded with 6dp rounded corners.
            if(work.getImage()!=null){
                ImageLoader.loadRounded6Dp(imageView, ImageUrlHelper.getFullUrl(work.getImage().getImage()));
            }else {
                ImageLoader.clearImage(imageView);
            }
            nameView.setText(work.getName());
            // A new click listener is set on every bind and captures this row's work, so a
            // recycled holder reports the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onWorkSelected(work);
                    }
                    // The dialog closes after every pick, whether or not a listener is set.
                    dismiss();
                }
            });
        }
    }

    public void setListener(OnWorkSelectedListener listener) {
        this.listener = listener;
    }
}

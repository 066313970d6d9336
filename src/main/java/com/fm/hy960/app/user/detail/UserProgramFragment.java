/*
 * Shows a user's works and lives in two lists filled from one request by user id. initView hides
 * both titles and all "more" links, builds the two adapters, reads the UserDetailBean argument and
 * wires the more links to openMore; loadData calls loadPrograms, whose result goes to
 * bindPrograms. bindPrograms makes a section's title and links visible only when that section has
 * items, so a failed or empty response leaves both sections hidden. openMore sends "live" to
 * LiveTransactionActivity and any other type to UserContentListActivity. The request is disposed
 * in onDestroy.
 */
package com.fm.hy960.app.user.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.app.gongzuotai.liveTransaction.LiveTransactionActivity;
import com.fm.hy960.app.home.finework.FineWorkAdapter;
import com.fm.hy960.app.user.content.UserContentListActivity;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.LiveBean;
import com.fm.hy960.bean.UserDetailBean;
import com.fm.hy960.bean.UserProgramBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import io.reactivex.disposables.Disposable;

import net.ellazo.BaseSubscriber;

import rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserProgramFragment extends BaseFragment {
    public RecyclerView worksRecycler;
    public RecyclerView liveRecycler;
    public UserWorkAdapter worksAdapter;
    public UserLiveAdapter liveAdapter;

    public TextView worksTitleText;
    public TextView liveTitleText;

    public UserDetailBean userDetail = null;

    /**
     * Holds the single program request so onDestroy can dispose it.
     */
    public Disposable requestDisposable = null;

    public static UserProgramFragment newInstance(UserDetailBean bean) {
        UserProgramFragment fragment = new UserProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("work_info", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_program;
    }

    @Override
    public void initView() {
        // Titles and more links start hidden; only bindPrograms makes them visible, and only for
        // sections with items.
        worksTitleText = rootView.findViewById(R.id.tv_works_title);
        worksTitleText.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_work_more).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_work_more).setVisibility(View.GONE);

        liveTitleText = rootView.findViewById(R.id.tv_live_title);
        liveTitleText.setVisibility(View.GONE);

        rootView.findViewById(R.id.tv_live_more).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_live_more).setVisibility(View.GONE);

        worksRecycler = rootView.findViewById(R.id.rv_work);
        worksRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Load-more is off; this adapter also caps the rows at three.
        worksAdapter = new UserWorkAdapter(false);
        worksRecycler.setAdapter(worksAdapter);


        liveRecycler = rootView.findViewById(R.id.rv_live);
        liveRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        liveAdapter = new UserLiveAdapter();
        liveRecycler.setAdapter(liveAdapter);


        if (getArguments() != null) {
            if (getArguments().containsKey("work_info")) {
                userDetail = (UserDetailBean) getArguments().getSerializable("work_info");
            }
        }

        // Text and arrow in each section share one action.
        rootView.findViewById(R.id.iv_work_more).setOnClickListener(v -> {
            openMore("proCollection");
        });
        rootView.findViewById(R.id.tv_work_more).setOnClickListener(v -> {
            openMore("proCollection");
        });

        rootView.findViewById(R.id.tv_live_more).setOnClickListener(v -> {
            openMore("live");
        });
        rootView.findViewById(R.id.iv_live_more).setOnClickListener(v -> {
            openMore("live");
        });
    }

    @Override
    public void loadData() {
        loadPrograms();
    }

    @Override
    public void onResumeLoaded() {

    }

    /**
     * Returns at once when no argument was supplied; a failed request changes nothing, so both
     * sections stay hidden.
     */
    public final void loadPrograms() {
        if (userDetail == null) {
            return;
        }

        requestDisposable = ApiDataSource.INSTANCE.getUserProgram(userDetail.getId())
                .compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseSubscriber<BaseResponse<UserProgramBean>>() {

                    @Override
                    public void onSuccess(BaseResponse<UserProgramBean> response) {
                        // Binds only while the fragment is still attached.
                        if (!isDetached()) {
                            bindPrograms(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * A null bean leaves every view as initView set it. Example: 2 works show the title but no
     * more links, 5 works show both and three rows.
     */
    public final void bindPrograms(UserProgramBean programBean) {
        if (programBean != null) {
            int proSize = programBean.getProCollection() == null ? 0 : programBean.getProCollection().size();
            if (proSize > 0) {
                worksTitleText.setVisibility(View.VISIBLE);
                worksTitleText.setText(String.format(getString(R.string.user_work_title), proSize));

                // The more links appear from three works upward, matching the three-row cap of
                // UserWorkAdapter.
                if (proSize >= 3) {
                    rootView.findViewById(R.id.tv_work_more).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.iv_work_more).setVisibility(View.VISIBLE);
                }
            }

            worksAdapter.setData(programBean.getProCollection());

            // Unlike works, any live count above zero shows the more links, since the live list is
            // not capped; for example 1 live shows title and links.
            int liveSize = programBean.getLive() == null ? 0 : programBean.getLive().size();
            if (liveSize > 0) {
                liveTitleText.setVisibility(View.VISIBLE);
                liveTitleText.setText(String.format(getString(R.string.user_live_title), liveSize));
                rootView.findViewById(R.id.tv_live_more).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_live_more).setVisibility(View.VISIBLE);
            }
            liveAdapter.setData(programBean.getLive());
        }
    }


    /**
     * type must be non-null because equals is called on it; nothing opens when userDetail is null.
     */
    public final void openMore(String type) {
        if (userDetail != null) {
            if (type.equals("live")) {
                LiveTransactionActivity.start(getContext(), userDetail.getId());
            } else {
                UserContentListActivity.start(getContext(), userDetail.getId(), type);
            }
        }
    }


    @Override
    public void onDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            // The field is cleared after disposing, so a later check sees no request.
            requestDisposable = null;
        }
        super.onDestroy();
    }

    // Shows at most three works
    public class UserWorkAdapter extends FineWorkAdapter {
        /**
         * The flag goes straight to FineWorkAdapter; this class only changes the item count.
         */
        public UserWorkAdapter(boolean loadMoreEnable) {
            super(loadMoreEnable);
        }

        @Override
        public int getItemCount() {
            // Returns the smaller of items.size() and 3, for example 7 works give 3; items comes
            // from the parent adapter.
            if (items.size() > 3) {
                return 3;
            } else {
                return items.size();
            }
        }
    }

    /**
     * Keeps its own list: setData clears it, copies in the new items (none for null) and redraws
     * every row.
     */
    public class UserLiveAdapter extends RecyclerView.Adapter {
        public List<LiveBean> liveList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserLiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_live, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates UserLiveViewHolder, so this check always passes
            // here.
            if (holder instanceof UserLiveViewHolder) {
                ((UserLiveViewHolder) holder).bind(liveList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return liveList.size();
        }

        public void setData(List<LiveBean> list) {
            liveList.clear();
            if (list != null) {
                liveList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public class UserLiveViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView onIcon;
            public TextView titleText;
            public TextView timeText;

            /**
             * Child views are looked up once per holder and reused on every bind.
             */
            public UserLiveViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_live_image);
                onIcon = itemView.findViewById(R.id.iv_on);
                titleText = itemView.findViewById(R.id.tv_live_title);
                timeText = itemView.findViewById(R.id.tv_live_time);
            }

            /**
             * Both branches set the image and the on-air icon, so a recycled row never keeps the
             * previous live's picture or state.
             */
            public void bind(LiveBean bean) {
                titleText.setText(bean.getName());
                if (bean.getImage() != null) {
                    ImageLoader.loadCircle(image, ImageUrlHelper.getFullUrl(bean.getImage().getImage()));
                } else {
                    ImageLoader.clearImage(image);
                }

                // Status 3 marks a live that is on air
                if (bean.getStatus() == 3) {
                    onIcon.setVisibility(View.VISIBLE);
                } else {
                    onIcon.setVisibility(View.GONE);
                }
                // appointTime is shown as stored, with no formatting.
                timeText.setText(bean.getAppointTime());
            }
        }

    }

}

/*
 * Shows the members of one circle and lets the owner promote members to manager, demote managers,
 * or remove members. start packs the circle id and an owner flag into the intent, and onCreate
 * reads them and calls loadUsers. Each row's buttons call setManager or removeUser, and after a
 * success either one reloads the whole list through loadUsers instead of patching the row. Every
 * request is added to one CompositeDisposable, which onDestroy disposes so no callback runs after
 * the screen is gone.
 */
package com.fm.hy960.app.circle.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.widget.loding.LoadMoreRecycleView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.user.detail.UserDetailActivity;
import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.BaseResponse;
import com.fm.hy960.bean.CircleUserBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import net.ellazo.BaseSubscriber;

import app.media4.ImageLoader;
import app.media4.ImageUrlHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import rx.RxSchedulers;

public class CircleUserManageActivity extends HyBaseActivity {
    public LoadMoreRecycleView recyclerView;
    public UserListAdapter userAdapter;
    public CompositeDisposable disposables;
    /**
     * Zero means no circle id was passed; loadUsers then does nothing.
     */
    public long workId = 0;
    /**
     * Controls only whether the manager toggle and its divider are shown in each row.
     */
    public boolean isOwner = false;

    public static void start(Context context, long workId, boolean isOwner) {
        Intent intent = new Intent(context, CircleUserManageActivity.class);
        intent.putExtra("work_id", workId);
        intent.putExtra("is_owner", isOwner);
        context.startActivity(intent);
    }

    /**
     * Once onDestroy has disposed the composite, a new disposable is neither added nor disposed
     * here.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            return;
        }

        disposables.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_user_manage);
        disposables = new CompositeDisposable();

        // Both extras are read only when "work_id" is present; otherwise workId stays 0 and
        // isOwner stays false.
        if (getIntent() != null && getIntent().hasExtra("work_id")) {
            workId = getIntent().getLongExtra("work_id", 0);
            isOwner = getIntent().getBooleanExtra("is_owner", false);
        }

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        recyclerView = findViewById(R.id.rv_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userAdapter = new UserListAdapter();
        recyclerView.setAdapter(userAdapter);
        loadUsers();
    }

    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    public final void loadUsers() {
        if (workId == 0) {
            return;
        }
        // Callbacks run on the main thread, so onSuccess can update the adapter directly.
        addDisposable(ApiDataSource.INSTANCE.getCircleUserList(workId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseListResponse<CircleUserBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        CircleUserManageActivity.this.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseListResponse<CircleUserBean> response) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        // Replaces the whole list; a null data list shows an empty list.
                        userAdapter.setData(response.getData());
                    }
                }));
    }

    /**
     * Sends the new role for one member of this circle: auth 1 makes the member a manager and 0
     * removes the role. For example, tapping the toggle on a row whose auth is 0 calls this with
     * 1, and after success the success toast appears and the list reloads showing that member as a
     * manager.
     */
    public final void setManager(long userId, final int auth) {
        this.showLoading();
        addDisposable(ApiDataSource.INSTANCE.setAuth(userId, workId, auth)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        // The loading dialog opened at the start is dismissed on both outcomes,
                        // except when the screen is already finishing.
                        CircleUserManageActivity.this.dismissLoading();
                        CircleUserManageActivity.this.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        CircleUserManageActivity.this.dismissLoading();
                        // The toast text follows the auth value that was requested, not anything
                        // in the response.
                        if (auth == 1) {
                            CircleUserManageActivity.this.showToastResource(R.string.circle_user_set_manage_success);
                        } else {
                            CircleUserManageActivity.this.showToastResource(R.string.circle_user_remove_manage_success);
                        }
                        // Reloading refreshes every row's role and buttons from the server.
                        loadUsers();
                    }
                }));
    }

    /**
     * Removes one member from this circle, then reloads the list on success, so the row disappears
     * only after the server confirms.
     */
    public final void removeUser(long userId) {
        this.showLoading();
        addDisposable(ApiDataSource.INSTANCE.removeUser(userId, workId)
                .compose(RxSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        CircleUserManageActivity.this.dismissLoading();
                        CircleUserManageActivity.this.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (CircleUserManageActivity.this.isFinishing()) {
                            return;
                        }
                        CircleUserManageActivity.this.dismissLoading();
                        CircleUserManageActivity.this.showToastResource(R.string.circle_user_remove_success);
                        loadUsers();
                    }
                }));
    }

    public class UserListAdapter extends RecyclerView.Adapter {
        public List<CircleUserBean> users = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not affect what is shown.
         */
        public void setData(List<CircleUserBean> data) {
            users.clear();
            if (data != null) {
                users.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only one view type is created, so the check always passes; it guards the cast.
            if (holder instanceof UserViewHolder) {
                ((UserViewHolder) holder).bind(users.get(position));
            }
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView actionView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            actionView = itemView.findViewById(R.id.tv_set);
        }

        /**
         * Rows are recycled, so every visibility is first reset to visible and then hidden again
         * as the rules require. auth 1 shows the manager badge and a demote action, auth 0 shows a
         * promote action, and any other value hides the toggle, divider, badge and remove button.
         */
        public void bind(CircleUserBean user) {
            ImageLoader.loadCircleAvatar(avatarView, ImageUrlHelper.getFullUrl(user.getAvatar()));
            nameView.setText(user.getNickname());
            UserDetailActivity.bindWorkClick(avatarView, user.getId());
            UserDetailActivity.bindWorkClick(nameView, user.getId());

            actionView.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_remove).setVisibility(View.VISIBLE);
            if (user.getAuth() == 1) {
                actionView.setText(R.string.circle_user_remove_manage);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Demote: passes 0 for this member.
                        setManager(user.getId(), 0);
                    }
                });
                itemView.findViewById(R.id.iv_manage).setVisibility(View.VISIBLE);
            } else if (user.getAuth() == 0) {
                actionView.setText(R.string.circle_user_set_manage);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Promote: passes 1 for this member.
                        setManager(user.getId(), 1);
                    }
                });
                itemView.findViewById(R.id.iv_manage).setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.GONE);
                itemView.findViewById(R.id.v_divider).setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_manage).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_remove).setVisibility(View.GONE);
            }

            // The remove listener is attached on every row, including rows where the other-auth
            // branch hid the remove button.
            itemView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUser(user.getId());
                }
            });
            // For a non-owner only the toggle and divider are hidden; the remove button keeps the
            // visibility set by the auth rules above.
            if (!isOwner) {
                actionView.setVisibility(View.GONE);
                itemView.findViewById(R.id.v_divider).setVisibility(View.GONE);
            }

        }
    }
}

package com.fm.hy960.app.work.item;

import com.fm.hy960.bean.BaseListResponse;
import com.fm.hy960.bean.WorkItemBean;
import com.fm.hy960.data.source.remote.ApiDataSource;

import net.ellazo.BaseSubscriber;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import rx.RxSchedulers;

public class ItemListPresenter implements ItemListContract.ItemListPresenter {
	private ItemListContract.ItemListView view;

	private long workId;

	private int pageNum = 0;
	private boolean loading = false;
	private boolean hasMore = false;
	private CompositeDisposable disposables;
	private String sortOrder = "asc";

	public ItemListPresenter(ItemListContract.ItemListView view, long workId) {
		this.view = view;
		this.workId = workId;
		disposables = new CompositeDisposable();
	}

	@Override
	public boolean toggleSortOrder() {
		if (loading) {
			return false;
		}

		if ("asc".equals(sortOrder)) {
			sortOrder = "desc";
		} else {
			sortOrder = "asc";
		}

		pageNum = 0;
		loadData();

		return true;
	}

	private void addDisposable(Disposable disposable) {
		if (disposables != null && !disposables.isDisposed()) {
			disposables.add(disposable);
		}
	}

	@Override
	public void loadData() {
		if (workId == 0 || loading) return;
		loading = true;
		pageNum++;
		addDisposable(ApiDataSource.INSTANCE.getWorkItemList(workId, pageNum, sortOrder)
				.compose(RxSchedulers.applySchedulers())
				.subscribeWith(new BaseSubscriber<BaseListResponse<WorkItemBean>>() {
					@Override
					public void onFailure(String code, String message) {
						loading = false;
						pageNum--;
					}

					@Override
					public void onSuccess(BaseListResponse<WorkItemBean> response) {
						loading = false;
						if (view != null) {
							List<WorkItemBean> items = response.getData();
							hasMore = items.size() >= 20;
							view.showItems(items, pageNum == 1);
						}
					}
				}));
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	public void detachView() {
		if (disposables != null && !disposables.isDisposed()) {
			disposables.clear();
		}
		view = null;
	}
}

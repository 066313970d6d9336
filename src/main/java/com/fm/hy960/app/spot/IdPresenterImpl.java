/*
 * Holds a view and a numeric id for presenters that only need to expose that id, and collects
 * their Rx subscriptions in one composite that is disposed when the view detaches.
 */
package com.fm.hy960.app.spot;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class IdPresenterImpl implements SpotPresenterContract.IdPresenter {

    public SpotPresenterContract.SpotView view;
    public long id;
    public final CompositeDisposable disposables;

    public IdPresenterImpl(SpotPresenterContract.SpotView view, long id) {
        this.view = view;
        this.id = id;
        this.disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void detachView() {
        view = null;
        if (disposables != null && !disposables.isDisposed()) {
            // Once disposed, the composite reports isDisposed, so any later addDisposable call
            // skips adding and that subscription stays untracked.
            disposables.dispose();
        }
    }

    @Override
    public long getId() {
        return id;
    }
}

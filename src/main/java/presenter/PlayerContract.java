/*
 * Keeps the view in a public final field; start() is empty, so starting it has no effect.
 */
package presenter;

import mvp.BaseView;

/** The presenter BaseActivity.initPresenter starts; it holds its view and does nothing more. */
public class PlayerContract {
    public final BaseView view;

    public PlayerContract(BaseView view) {
        this.view = view;
    }

    public void start() {
    }
}

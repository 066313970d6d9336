/*
 * The minimal presenter contract shared by the app's screens.
 */
package mvp;

public interface BasePresenter {
    /** Drops the view and any running request; the screen calls it when it goes away. */
    void detachView();
}

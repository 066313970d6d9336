/*
 * Each kind of feedback comes in a text form and in a form taking a string resource id.
 */
package mvp;

/** What every screen offers its presenter: the loading dialog and toasts. */
public interface BaseView {
    void showLoading();
    void dismissLoading();
    void showError(String msg);
    void showErrorResource(int res);
    void showSuccess(String msg);
    void showSuccessResource(int res);
    void showToast(String msg);
    void showToastResource(int res);
}

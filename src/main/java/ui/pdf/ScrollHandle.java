package ui.pdf;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Contract for a page handle laid over a PDFView. setupLayout attaches it, setScroll moves it, and
 * scheduleHide hides it after a delay.
 */
public interface ScrollHandle {

    /**
     * PDFView 设置
     *
     * @param pdfView 当前父视图
     */
    void setupLayout(PDFView pdfView);

    /**
     * 隐藏
     */
    void hide();

    /**
     * 显示
     */
    void show();

    /**
     * @return 判断是否展示
     */
    boolean isShowing();

    /**
     * @param progress 滑动的进度
     */
    void setScroll(float progress);

    /**
     * @param page 当前页码
     */
    void setPageNum(int page);

    /**
     * 移除
     */
    void removeFromParent();

    /**
     * 延迟隐藏
     */
    void scheduleHide();
}

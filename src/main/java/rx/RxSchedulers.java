/*
 * One transformer factory: the upstream subscription runs on the io scheduler and downstream
 * emissions arrive on the Android main thread. Every other method returns that same transformer,
 * whatever its name suggests.
 */
package rx;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Work on the io threads, results on the main thread. The other names are the same transformer. */
public final class RxSchedulers {
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        // subscribeOn moves the work off the main thread, and observeOn delivers results where
        // views may be touched. It applies to Flowables only.
        return f -> f.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    public static <T> FlowableTransformer<T, T> applyScheduler() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> ioMain() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> ioToMain() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> mainThread() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> normalSchedulers() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> scheduler() { return applySchedulers(); }
    public static <T> FlowableTransformer<T, T> io() { return applySchedulers(); }
}

// Stand-in for RxFFmpeg's RxFFmpegSubscriber: progress, finish and error callbacks (cancel is never raised: nothing here exits a run).
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override public void onNext(RxFFmpegProgress p) { onProgress(p.progress, p.progressTime); }

    @Override public void onError(Throwable t) { onError(String.valueOf(t.getMessage())); }

    @Override public void onComplete() { onFinish(); }
}

// Stand-in for RxFFmpeg (native ffmpeg). A command "... -i IN ... OUT" writes OUT as a copy of IN
// (no decoding or cutting happens here), reporting progress 0..100 and completion; a missing input
// is an error.
package io.microshow.rxffmpeg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() { return INSTANCE; }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.create(e -> {
            int i = Arrays.asList(command).indexOf("-i");
            File in = new File(i < 0 || i + 1 >= command.length ? "" : command[i + 1]), out = new File(command[command.length - 1]);
            if (!in.isFile()) { e.onError(new IllegalArgumentException("no input: " + in)); return; }
            e.onNext(new RxFFmpegProgress(0, 0));
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            e.onNext(new RxFFmpegProgress(100, 0));
            e.onComplete();
        }, BackpressureStrategy.BUFFER);
    }
}

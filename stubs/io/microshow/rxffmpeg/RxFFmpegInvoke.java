// Stand-in for RxFFmpeg (native ffmpeg). A command "... -i IN ... OUT" writes OUT from IN, reporting
// progress 0..100 and completion; a missing input is an error. With "-ss START -to END" and an AAC
// (ADTS) input, OUT holds the input's frames that start in that range (a stream copy, as
// "-acodec copy" does); any other input is copied whole (no decoding happens here).
package io.microshow.rxffmpeg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public static RxFFmpegInvoke getInstance() { return INSTANCE; }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.create(e -> {
            List<String> args = Arrays.asList(command);
            int i = args.indexOf("-i"), ss = args.indexOf("-ss"), to = args.indexOf("-to");
            File in = new File(i < 0 || i + 1 >= command.length ? "" : command[i + 1]), out = new File(command[command.length - 1]);
            if (!in.isFile()) { e.onError(new IllegalArgumentException("no input: " + in)); return; }
            // Only 0 and 100 are reported here, while RxFFmpeg reports progress in steps as ffmpeg
            // works.
            e.onNext(new RxFFmpegProgress(0, 0));
            byte[] b = Files.readAllBytes(in.toPath());
            if (ss > 0 && to > 0) b = cut(b, ms(command[ss + 1]), ms(command[to + 1]));
            Files.write(out.toPath(), b);
            e.onNext(new RxFFmpegProgress(100, 0));
            e.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /** "HH:mm:ss.SSS" in ms. */
    private static double ms(String time) {
        String[] p = time.split(":");
        return (Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Double.parseDouble(p[2])) * 1000;
    }

    /** The ADTS frames (1024 samples each) that start in [from, to) ms; b itself when it is no ADTS stream. */
    private static byte[] cut(byte[] b, double from, double to) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        double t = 0;
        for (int i = 0; i < b.length; ) {
            if (i + 7 > b.length || (b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xF0) != 0xF0) return b;
            int len = ((b[i + 3] & 0x03) << 11) | ((b[i + 4] & 0xFF) << 3) | ((b[i + 5] & 0xE0) >> 5);
            if (len < 7 || i + len > b.length) return b;
            if (t >= from && t < to) o.write(b, i, len);
            t += 1024 * 1000.0 / RATES[Math.min((b[i + 2] >> 2) & 0x0F, RATES.length - 1)];
            i += len;
        }
        return o.toByteArray();
    }
}

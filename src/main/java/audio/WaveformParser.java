/*
 * Reads an ADTS file whole and walks it frame by frame using each header's length field. It stops
 * at the exact end of the file and throws IOException on any misaligned, truncated or malformed
 * frame.
 */
package audio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Waveform of an AAC (ADTS) recording, read in plain Java: one value per frame (its payload size,
 * which follows the loudness) and the duration (frames x 1024 samples / sample rate).
 */
public class WaveformParser {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private int[] waveform;
    private long duration;

    public static WaveformParser parse(String path) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(path));
        // Each frame is at least 7 header bytes, so the file holds at most length/7 frames, plus
        // one slot of slack.
        int[] sizes = new int[b.length / 7 + 1];
        int frames = 0, rate = 0;
        for (int i = 0; i < b.length; frames++) {
            // Every frame must start with the 12-bit sync word 0xFFF, with 7 header bytes still
            // inside the file.
            if (i + 7 > b.length || (b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xF0) != 0xF0) throw new IOException("not an ADTS stream: " + path);
            // The 4-bit sampling index is clamped to the table's last entry. The rate kept for the
            // duration is the one from the last frame.
            rate = RATES[Math.min((b[i + 2] >> 2) & 0x0F, RATES.length - 1)];
            // The 13-bit frame length counts the header and is spread over bytes 3 to 5.
            int len = ((b[i + 3] & 0x03) << 11) | ((b[i + 4] & 0xFF) << 3) | ((b[i + 5] & 0xE0) >> 5);
            if (len < 7) throw new IOException("bad ADTS frame in " + path);
            sizes[frames] = len - 7;
            i += len;
        }
        if (frames == 0) throw new IOException("no audio frames in " + path);
        WaveformParser parser = new WaveformParser();
        parser.waveform = java.util.Arrays.copyOf(sizes, frames);
        // 430 frames at 44100 Hz give 430*1024*1000/44100 = 9984 ms after integer division.
        parser.duration = frames * 1024L * 1000 / rate;
        return parser;
    }

    public int[] getWaveform() {
        return waveform;
    }

    /** In ms. */
    public long getDuration() {
        return duration;
    }
}

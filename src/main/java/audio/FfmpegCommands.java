/*
 * Builds time strings and ffmpeg argument arrays for cutting recordings.
 */
package audio;

import java.util.Locale;

/**
 * ffmpeg argument lists for the recording editor.
 */
public class FfmpegCommands {

    /** "HH:mm:ss.SSS" of a time given in ms (isMillis) or in µs. */
    public static String formatTime(long time, boolean isMillis) {
        long ms = isMillis ? time : time / 1000;
        // 3723456 ms formats as "01:02:03.456": 1 hour, 62 minutes mod 60 gives 2, 3723 seconds
        // mod 60 gives 3, and 456 ms remain.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** Copies the part of input between start and end (formatTime values) into output. */
    public static String[] cut(String input, String start, String end, String output) {
        // -y overwrites the output. -acodec copy cuts without re-encoding the audio.
        return new String[]{"ffmpeg", "-y", "-i", input, "-ss", start, "-to", end, "-acodec", "copy", output};
    }
}

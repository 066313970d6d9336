/*
 * An immutable settings object built through its Builder. The builder starts from the context's
 * cache directory and lets callers override the directory and the name generator, and build()
 * copies both into final fields.
 */
package imageloader;

import android.content.Context;

import cachename.CacheFileNameGenerator;

import java.io.File;

/** Settings of the audio/video cache: where cached files go and how they are named. */
public class ImageLoader {
    public final File cacheDirectory;
    public final CacheFileNameGenerator fileNameGenerator;

    /**
     * Package-private, so instances come only through Builder.build().
     */
    ImageLoader(Builder builder) {
        cacheDirectory = builder.cacheDirectory;
        fileNameGenerator = builder.fileNameGenerator;
    }

    public static class Builder {
        File cacheDirectory;
        /**
         * Stays null unless fileNameGenerator() is called; build() copies it as is.
         */
        CacheFileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            cacheDirectory = context.getCacheDir();
        }

        public Builder cacheDirectory(File dir) {
            cacheDirectory = dir;
            return this;
        }

        public Builder fileNameGenerator(CacheFileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}

/*
 * Copies top-level app assets into the files folder on first need, streaming each one through a
 * shared 8 KB buffer. A file that is already there is left untouched.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the app's top-level asset files into its files folder, those not there yet. */
public class AssetExtractor {
    private final Context context;

    public AssetExtractor(Context context) {
        this.context = context;
    }

    public void copyMissingAssets() throws IOException {
        AssetManager assets = context.getAssets();
        // The empty string lists the asset root only, so nested folders are not walked.
        String[] names = assets.list("");
        if (names == null) {
            return;
        }
        byte[] buf = new byte[8192];
        for (String name : names) {
            File out = new File(context.getFilesDir(), name);
            if (out.exists()) {
                continue;
            }
            try (InputStream in = assets.open(name); OutputStream os = new FileOutputStream(out)) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            } catch (IOException folder) {
                // A failed copy removes the partial output, so the next run tries that asset again
                // instead of skipping an incomplete file.
                out.delete();
            }
        }
    }
}

/*
 * The same URL always gives the same name, a hex digest of fixed length with no path characters.
 */
package cachename;

import com.blankj.utilcode.util.EncryptUtils;

/** A cached file's name: the MD5 of its URL. */
public class CacheFileNameGenerator {
    public String generate(String url) {
        return EncryptUtils.encryptMD5ToString(url);
    }
}

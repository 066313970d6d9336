/*
 * Hashes text with utilcode's MD5 helper and lower-cases the hex it returns.
 */
package crypto;

import com.blankj.utilcode.util.EncryptUtils;

public final class HashUtils {
    /** Lower-case hex MD5 of the text. */
    public static String hash(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }
}

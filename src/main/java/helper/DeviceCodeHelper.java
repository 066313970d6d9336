/*
 * Makes a random 32-character hex code from a UUID with its four dashes removed.
 */
package helper;

import java.util.UUID;

public final class DeviceCodeHelper {
    /** A new random code for this install; the caller stores it. */
    public static String createDeviceCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

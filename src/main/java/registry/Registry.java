/*
 * register accepts any object and ignores it.
 */
package registry;

/** Takes the app's registration at start; it needs nothing more. */
public final class Registry {
    public static void register(Object registration) {
    }
}

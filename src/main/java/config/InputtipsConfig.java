/*
 * Fallback location values: fixed defaults plus a mutable city that starts at the default and can
 * be reassigned app-wide.
 */
package config;

/** The city searches and the guide start from until a location fix arrives. */
public final class InputtipsConfig {
    public static final String defaultCity = "杭州";
    public static final double defaultLongitude = 120.155;
    public static final double defaultLatitude = 30.274;
    /** The city input tips search in. */
    public static String city = defaultCity;
}

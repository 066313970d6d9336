package annotation;

/**
 * Marks an API group (the one marker annotation the api-marker interfaces carry).
 */
public @interface Marker {
}

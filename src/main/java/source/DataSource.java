package source;

/**
 * A readable media source, as the cache hands it out.
 */
public interface DataSource {
}

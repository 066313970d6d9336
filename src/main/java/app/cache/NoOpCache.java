/*
 * Cache that stores nothing: every lookup misses and release does nothing.
 */
package app.cache;

import source.DataSource;

public class NoOpCache implements Cache {
    @Override
    public DataSource get(String url) {
        // Always a miss.
        return null;
    }

    @Override
    public void put(String url, DataSource dataSource) {
        // No-op
    }

    @Override
    public void release() {
        // No-op
    }
}

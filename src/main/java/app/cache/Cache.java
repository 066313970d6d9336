/*
 * Maps URL strings to DataSource objects, with a release hook.
 */
package app.cache;

import source.DataSource;

public interface Cache {
    DataSource get(String url);
    void put(String url, DataSource dataSource);
    void release();
}

package org.lansaza.lib.content.request;

/**
 * Told when the cached output of a request was made from a failed load.
 */
public interface CacheHolder {
    void onException(Exception e);
}

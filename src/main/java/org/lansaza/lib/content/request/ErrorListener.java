package org.lansaza.lib.content.request;

/**
 * Listener for callbacks on errors when loading data
 */

public interface ErrorListener {

    /**
     * Called from fetchCache with the exception stored on the returned cache entry.
     */
    void onError(Exception e);

}

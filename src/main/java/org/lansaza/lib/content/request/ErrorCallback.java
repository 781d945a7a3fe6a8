/*
 * Callback contract that reports a failure as one exception.
 */
package org.lansaza.lib.content.request;

public interface ErrorCallback {
    /**
     * Receives the exception that describes the failure.
     */
    void onError( Exception e );
}

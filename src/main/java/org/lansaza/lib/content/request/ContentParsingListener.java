/*
 * Callback that receives an exception raised while parsing content.
 */
package org.lansaza.lib.content.request;

public interface ContentParsingListener {
    void onException(Exception e);
}

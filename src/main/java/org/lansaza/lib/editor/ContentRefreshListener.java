/*
 * Single callback the broadcast receiver invokes after storage or package changes.
 */
package org.lansaza.lib.editor;

public interface ContentRefreshListener {
    void refreshContent();
}

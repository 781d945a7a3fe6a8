/*
 * Single callback that RefreshReceiver invokes when storage content or installed packages change
 * and the editor should refresh.
 */
package org.lansaza.lib.editor;

public interface EditorRefreshListener {
    void onRefreshRequested();
}

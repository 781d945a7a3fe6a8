/*
 * Lets the preview hand off touches and report content changes.
 */
package org.lansaza.lib.editor.preview;

import org.lansaza.lib.render.TouchEvent;

public interface PreviewViewCallbacks {

    boolean handleTouch(TouchEvent touchEvent);

    void onContentChanged();
}

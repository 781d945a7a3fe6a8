/*
 * Sizes the preview to the width and height reported by getContextInfo() on each refresh; all
 * constructors chain down to the three-argument superclass constructor.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;

public class LockPreviewView extends GyroPreviewView {

    public LockPreviewView(Context context) {
        this(context, null);
    }

    public LockPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshPreview() {
        // Reads width and height from getContextInfo() on every call.
        this.setPreviewSize(getContextInfo().getWidth(), getContextInfo().getHeight());
    }
}

/*
 * Holds a fragment and a touch event, and on click passes both, with the clicked view, to the
 * static PreviewFragment.onTouchClick, so each instance serves exactly one touch event.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

import org.lansaza.lib.render.TouchEvent;

public final class TouchClickListener implements View.OnClickListener {
    public final PreviewFragment fragment;
    public final TouchEvent touchEvent;

    public TouchClickListener(PreviewFragment previewFragment, TouchEvent touchEvent) {
        this.fragment = previewFragment;
        this.touchEvent = touchEvent;
    }

    @Override
    public void onClick(View view) {
        PreviewFragment.onTouchClick(this.fragment, this.touchEvent, view);
    }
}

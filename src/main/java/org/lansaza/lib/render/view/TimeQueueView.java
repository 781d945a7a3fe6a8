package org.lansaza.lib.render.view;

/**
 * A module view that keeps frames queued in time (a playing movie, a running effect) and so needs
 * redrawing even when no flag changed.
 */
public interface TimeQueueView {

    /**
     * @return true while the view has queued frames to draw
     */
    boolean isQueued();
}

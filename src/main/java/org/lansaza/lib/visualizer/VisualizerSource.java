package org.lansaza.lib.visualizer;

/**
 * Audio visualizer levels that a render context hands to its modules (KContext.RenderInfo).
 */
public interface VisualizerSource {

    /**
     * @param index the bar, 0 based
     * @param bars  the number of bars the spectrum is split into
     * @return the level of that bar, 0..1
     */
    double getLevel(int index, int bars);
}

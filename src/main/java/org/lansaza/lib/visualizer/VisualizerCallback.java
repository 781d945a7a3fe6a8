/*
 * Declares a single-method callback that receives non-null visualizer data updates.
 */
package org.lansaza.lib.visualizer;

import org.jetbrains.annotations.NotNull;

public interface VisualizerCallback {
    void onUpdate(@NotNull VisualizerData data);

}

/*
 * Comparator whose ordering is decided entirely by
 * IconPackPickerViewModel.LoadCollectionsJob.compareIcons, given a FilterItem and a set of
 * priority IDs fixed at construction.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import java.util.Comparator;
import java.util.Set;

import org.lansaza.feature.icons.IconCollectionInfo;

public final class PackIconComparator implements Comparator {
    public final FilterItem packInfo;
    public final Set priorityIds;

    public PackIconComparator(FilterItem packInfo, Set priorityIds) {
        this.packInfo = packInfo;
        this.priorityIds = priorityIds;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both operands must be IconCollectionInfo, or the cast throws ClassCastException partway
        // through a sort.
        return IconPackPickerViewModel.LoadCollectionsJob.compareIcons(this.packInfo, this.priorityIds, (IconCollectionInfo) o1, (IconCollectionInfo) o2);
    }
}

/*
 * Row events passed to the host: item clicks, content changes and the store search query.
 */
package org.lansaza.lib.loader;

import org.lansaza.lib.loader.entry.PresetListItem;

public interface PresetListCallbacks {

    void onItemClicked(PresetListItem item);

    void onPresetListContentChanged(boolean show);

    String getStoreSearchQuery();

}

/*
 * Declares an abstract paging source that loads IconData pages keyed by Integer, with a fixed page
 * size of eight.
 */
package org.lansaza.lib.iconpicker.icon.data;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.paging.PagingSource;

import org.lansaza.feature.icons.IconData;

@StabilityInferred(parameters = 0)
public abstract class IconPagingSource extends PagingSource<Integer, IconData> {

    public static final int PAGE_SIZE = 8;

}

package org.lansaza.lib.iconpicker.icon.data;

import androidx.compose.runtime.internal.z0_2;
import androidx.paging.h2_2;

import org.lansaza.feature.icons.IconData;

@z0_2(parameters = 0)
public abstract class IconPagingSource extends h2_2<Integer, IconData> {

    /**
     * Compile-time constant: other classes inline the 8, so changing it means rebuilding them too.
     */
    public static final int PAGE_SIZE = 8;

}

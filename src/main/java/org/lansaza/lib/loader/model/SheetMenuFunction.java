/*
 * Callback for one bottom-sheet menu action that captures the card holder, the BaseDataSource the
 * menu belongs to and the a_2 sheet. When invoked, it casts its argument to BottomSheetMenu and
 * returns onFaveMenuAction's result for all four, so the handler receives the sheet alongside the
 * item.
 */
package org.lansaza.lib.loader.model;

import com.google.android.material.bottomsheet.a_2;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.BaseDataSource;
import org.lansaza.lib.widget.BottomSheetMenu;

public final class SheetMenuFunction implements Function1 {
    public final LoaderEntryCardHolder owner;
    public final BaseDataSource item;
    public final a_2 sheet;

    public SheetMenuFunction(LoaderEntryCardHolder owner, BaseDataSource item, a_2 sheet) {
        this.owner = owner;
        this.item = item;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object menu) {
        return LoaderEntryCardHolder.onFaveMenuAction(this.owner, this.item, this.sheet, (BottomSheetMenu) menu);
    }
}

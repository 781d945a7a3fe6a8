package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class PackViewModelHolder {

    @dagger.internal.m_2
    static IconPackPickerViewModel instance;
    /**
     * Not final and static, so any reassignment is seen by every reader.
     */
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.a1";
}

package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ViewModelSingletonHolder {

    @dagger.internal.m_2
    static IconPackPickerViewModel instance;
    /**
     * Holds the same class name as PackViewModelHolder. It is not final, so reassignment is
     * visible everywhere.
     */
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.a1";
}

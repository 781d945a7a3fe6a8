package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ViewModelHolder {

    @dagger.internal.m_2
    static IconPickerViewModel injectedViewModel;

    /**
     * The class name is held as plain text, so renaming that class does not update it.
     */
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.icon.ui.z0";
}

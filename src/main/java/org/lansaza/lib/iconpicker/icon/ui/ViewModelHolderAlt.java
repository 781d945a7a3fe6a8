package org.lansaza.lib.iconpicker.icon.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ViewModelHolderAlt {

    @dagger.internal.m_2
    static IconPickerViewModel injectedViewModel;

    /**
     * Same text as ViewModelHolder.viewModelClassName; neither class reads the other.
     */
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.icon.ui.z0";
}

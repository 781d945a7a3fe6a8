package org.lansaza.lib.editor.preference;

/**
 * Told by a preference row when it is clicked and when its checkbox changes.
 */
public interface ChangeListener {

    void onPreferenceClicked(BasePreference preference);

    void onPreferenceChecked(BasePreference preference, boolean checked);
}

/*
 * Callbacks from a Preference row for clicks and user check-box changes.
 */
package org.lansaza.lib.editor.preference;

public interface PreferenceStateListener {
    void onPreferenceClick(Preference preference);

    void onPreferenceCheckStateChanged(Preference preference, boolean isChecked);
}

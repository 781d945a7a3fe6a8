/*
 * Receives option-bar actions. PreviewFragment implements it, saving each choice and applying it
 * to the preview view.
 */
package org.lansaza.lib.editor.preview;

import androidx.annotation.NonNull;

public interface PreviewOptionsCallbacks {

    void setScreenSize(int width, int height);
    void setBackground(@NonNull String value);
    void refreshPreview();
    void setPreviewOffset(int x, int y);

    void onOptionToggled(String optionId, boolean status, String title);
}

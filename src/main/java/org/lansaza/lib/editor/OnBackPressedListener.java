/*
 * Single callback for back presses, returning a boolean to its dispatcher.
 */
package org.lansaza.lib.editor;

public interface OnBackPressedListener {

    boolean onBackPressed();

}

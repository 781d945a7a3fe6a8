/*
 * Declares a single handleBack callback whose boolean result goes back to its caller.
 */
package org.lansaza.lib.editor;

public interface BackPressHandler {

    boolean handleBack();

}

/*
 * Lets the top back-stack fragment claim a back press; true means consumed.
 */
package org.lansaza.lib.editor;

public interface BackInterceptor {
    boolean interceptBackPress();
}

/*
 * Contract for objects that report a dirty flag through isDirty.
 */
package org.lansaza.lib.editor;

public interface Dirtyable {
    boolean isDirty();
}

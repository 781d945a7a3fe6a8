package org.lansaza.lib.editor;

/**
 * Implemented by fragments that need to handle back presses
 */
public interface BackPressInterceptor {

    /**
     * True consumes the press. Only the fragment tagged like the top back-stack entry is asked.
     */
    boolean isBackBlocked();

}

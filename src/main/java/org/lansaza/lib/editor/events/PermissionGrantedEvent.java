/*
 * Immutable event that carries the Permission it was created with, readable through getPermission.
 */
package org.lansaza.lib.editor.events;

import org.lansaza.lib.permission.Permission;

public class PermissionGrantedEvent {

    private final Permission permission;

    public PermissionGrantedEvent(Permission permission) {
        this.permission = permission;
    }

    public Permission getPermission() {
        return permission;
    }
}

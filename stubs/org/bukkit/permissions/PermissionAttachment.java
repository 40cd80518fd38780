// Stand-in for Bukkit's PermissionAttachment: grants or takes a permission of its player.
package org.bukkit.permissions;

import java.util.Set;

public class PermissionAttachment {
    private final Set<String> permissions;

    public PermissionAttachment(Set<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Removes on false; Bukkit keeps an explicit false.
     */
    public void setPermission(String name, boolean value) {
        if (value) {
            permissions.add(name);
        } else {
            permissions.remove(name);
        }
    }
}

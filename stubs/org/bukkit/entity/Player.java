// Stand-in for a Bukkit player: a name, the scoreboard shown to it and the permissions set on it.
package org.bukkit.entity;

import java.util.Set;
import java.util.TreeSet;

import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player {
    private final String name;
    private final Set<String> permissions = new TreeSet<>();
    private Scoreboard scoreboard;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        return new PermissionAttachment(permissions);
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}

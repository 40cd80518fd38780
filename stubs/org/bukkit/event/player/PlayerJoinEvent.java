// Stand-in for Bukkit's PlayerJoinEvent: the player who joined and the message shown for it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {
    private final Player player;
    private String joinMessage;

    public PlayerJoinEvent(Player player) {
        this.player = player;
        this.joinMessage = player.getName() + " joined the game";
    }

    public Player getPlayer() {
        return player;
    }

    public void setJoinMessage(String joinMessage) {
        this.joinMessage = joinMessage;
    }

    public String getJoinMessage() {
        return joinMessage;
    }
}

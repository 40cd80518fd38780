/*
 * Rewrites each chat line with the sender's rank prefix, which it finds through the name-to-UUID
 * and UUID-to-rank maps in Data that the join listener fills.
 */
package de.obleza.permissions.listeners;

import de.obleza.permissions.util.Data;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        UUID playeruuid = Data.realuuids.get(e.getPlayer().getName());
        String msg = e.getMessage();
        String prefix = ChatColor.translateAlternateColorCodes('&', Data.rang_prefix.getOrDefault(Data.rang.get(playeruuid), ""));
        // The first two characters of the translated prefix, normally a colour code, recolour the
        // name. Percent signs are doubled because the message is placed straight into the format
        // string.
        e.setFormat(prefix+" §7● "+prefix.substring(0, Math.min(2, prefix.length()))+e.getPlayer().getName()+" §7» "+msg.replace("%", "%%"));
    }
}

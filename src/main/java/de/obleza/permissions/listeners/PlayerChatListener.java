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
        e.setFormat(ChatColor.translateAlternateColorCodes('&', Data.rang_prefix.get(Data.rang.get(playeruuid)))+" §7● "+ChatColor.translateAlternateColorCodes('&', Data.rang_prefix.get(Data.rang.get(playeruuid))).substring(0, 2)+e.getPlayer().getName()+" §7» "+msg);
    }
}

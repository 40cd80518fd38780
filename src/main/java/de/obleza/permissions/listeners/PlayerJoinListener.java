/*
 * Gives each joining player a rank from the database. It resolves the player's UUID and caches it
 * in Data, along with the rank name and the rank's prefix, then grants the rank's permissions. A
 * player with no rankusers row gets the default rank if one is set, and otherwise gets no rank.
 * Scoreboard teams are named by a six-digit zero-padded priority followed by the rank name, so
 * text order follows priority order. buildScoreboard must run before setScoreboard, because
 * setScoreboard only fills teams that already exist on the shared board.
 */
package de.obleza.permissions.listeners;

import de.obleza.permissions.main.Main;
import de.obleza.permissions.util.Data;
import de.obleza.permissions.util.MySQL;
import de.obleza.permissions.util.Rank;
import de.obleza.permissions.util.UUIDGetter;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerJoinListener implements Listener {
    /**
     * Shared by both static methods. It is replaced by a new, empty board on every join, and that
     * board is then shown to all online players.
     */
    private static Scoreboard sb;
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // The board is new on each join, so every team is rebuilt and every online player's entry
        // is added again before the board is shown.
        sb = Bukkit.getScoreboardManager().getNewScoreboard();
        Player p = e.getPlayer();
        UUID playeruuid = UUIDGetter.getRealUUID(p.getName());
        // Later lookups by name (chat, setScoreboard) read this map instead of calling UUIDGetter
        // again.
        Data.realuuids.put(p.getName(), playeruuid);
        System.out.println(playeruuid);
        if(MySQL.hasRank(playeruuid)) {
            Data.rang.put(playeruuid, MySQL.getRank(playeruuid));
            // Only the first join for a rank loads its prefix. Later joins reuse the cached value.
            if(!Data.rang_prefix.containsKey(MySQL.getRank(playeruuid))) {
                Data.rang_prefix.put(MySQL.getRank(playeruuid), MySQL.getPrefix(MySQL.getRank(playeruuid)));
            }
            buildScoreboard();
            // setScoreboard uses p only for logging and assigns every online player to their team.
            setScoreboard(p);
            // Every online player gets the same board, so everyone sees the newest team entries.
            for(Player player : Bukkit.getOnlinePlayers()) {
                player.setScoreboard(sb);
            }
            // Permissions are stored as one semicolon-separated string. For example, 'a.b;c.d'
            // gives two nodes, and each node gets its own attachment set to true.
            String[] permsarray = MySQL.getPerms(MySQL.getRank(playeruuid)).split(";");
            for(String perm : permsarray) {
                PermissionAttachment attachment = p.addAttachment(Main.getInstance());
                attachment.setPermission(perm, true);
            }
        } else if(MySQL.defaultisset()) {
            // Stores the default rank for the new player, then reads it back through getRank so
            // the rest of this branch matches the branch above.
            MySQL.update("INSERT INTO rankusers (name, UUID, rank) VALUES('"+e.getPlayer().getName()+"','"+playeruuid+"','"+MySQL.getDefaultRank()+"')");
            Data.rang.put(playeruuid, MySQL.getRank(playeruuid));
            if(!Data.rang_prefix.containsKey(MySQL.getRank(playeruuid))) {
                Data.rang_prefix.put(MySQL.getRank(playeruuid), MySQL.getPrefix(MySQL.getRank(playeruuid)));
            }
            buildScoreboard();
            setScoreboard(p);
            for(Player player : Bukkit.getOnlinePlayers()) {
                player.setScoreboard(sb);
            }
            String[] permsarray = MySQL.getPerms(MySQL.getRank(playeruuid)).split(";");
            for(String perm : permsarray) {
                PermissionAttachment attachment = p.addAttachment(Main.getInstance());
                attachment.setPermission(perm, true);
            }
        }
        // The join message is suppressed in both branches and also for players left without a
        // rank.
        e.setJoinMessage(null);
    }
    /**
     * Reads each online player's rank and priority from the database and adds the player to the
     * matching team. A player whose team buildScoreboard did not register is skipped.
     */
    public static void setScoreboard(Player p){
        for(Player player : Bukkit.getOnlinePlayers()) {
            StringBuilder priority_all = new StringBuilder();
            System.out.println(Data.realuuids);
            System.out.println(p.getName());
            UUID uuid = Data.realuuids.get(player.getName());
            String rank = MySQL.getRank(uuid);
            int priority = MySQL.getPriority(rank);
            // Priority 15 has two digits, so four zeros are added and rank 'admin' becomes team
            // '000015admin'. A priority longer than six digits gets no padding.
            int length_all = (priority+"").length();
            int zeros_all = 6 - length_all;
            for(int i = 0; i < zeros_all; i++) {
                priority_all.append("0");
            }
            priority_all.append(priority);
            String teamname_all = priority_all + rank;
            if(sb.getTeam(teamname_all) != null) {
                sb.getTeam(teamname_all).addEntry(player.getName());
            }
        }
    }
    /**
     * Registers one team per ranks row, reusing a team of the same name if it exists, and sets its
     * prefix each time, so repeated calls on one board are fine.
     */
    public static void buildScoreboard() {
        for (Rank rank : MySQL.getRanks()) {
            int length = (rank.getPriority()+"").length();
            int zeros = 6 - length;
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < zeros; i++) {
                stringBuilder.append("0");
            }
            stringBuilder.append(rank.getPriority());
            String teamname = stringBuilder+rank.getName();
            if(sb.getTeam(teamname) == null) {
                sb.registerNewTeam(teamname);
            }
            // The team prefix is the translated rank prefix, a separator, then its first two
            // characters to colour the name. Translation swaps characters one for one, so the
            // untranslated length is a valid bound.
            sb.getTeam(teamname).setPrefix(ChatColor.translateAlternateColorCodes('&', rank.getPrefix() + " §7● " + ChatColor.translateAlternateColorCodes('&', rank.getPrefix()).substring(0, Math.min(2, rank.getPrefix().length()))));
        }
    }
}

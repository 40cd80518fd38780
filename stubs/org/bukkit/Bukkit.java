// Stand-in for Bukkit's server access: the state of the one server that server.ConsoleServer runs.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private static final ConsoleCommandSender console = new ConsoleCommandSender();
    private static List<Player> players;
    private static BukkitScheduler scheduler;
    private static PluginManager pluginManager;
    private static boolean shutdown;

    static {
        reset();
    }

    public static void reset() {
        players = new ArrayList<>();
        scheduler = new BukkitScheduler();
        pluginManager = new PluginManager();
        shutdown = false;
    }

    public static List<Player> getOnlinePlayers() {
        // Returns the live, writable list that ConsoleServer.join adds to, whereas Bukkit's is
        // read-only.
        return players;
    }

    public static Player getPlayer(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static void shutdown() {
        // Only sets the flag that isShutdown reports, whereas Bukkit's shutdown stops the server.
        shutdown = true;
    }

    public static boolean isShutdown() {
        return shutdown;
    }
}

/*
 * Enables the plug-in: it stores the instance for getInstance, writes and reads the configuration,
 * runs the update check, connects to the database, creates the ranks and rankusers tables if
 * absent, loads the groups and registers the join and chat listeners. onDisable closes the
 * connection.
 */
package de.obleza.permissions.main;

import de.obleza.permissions.listeners.PlayerChatListener;
import de.obleza.permissions.listeners.PlayerJoinListener;
import de.obleza.permissions.util.FileManager;
import de.obleza.permissions.util.MySQL;
import de.obleza.permissions.util.Updater;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Main instance;

    @Override
    public void onEnable() {
        instance = this;
        FileManager.setDefaultConfig();
        FileManager.readConfig();
        try {
            // An IOException from the update check is only printed, so enabling goes on to the
            // database steps.
            Updater.update();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MySQL.connect();
        // `default` is backquoted because DEFAULT is an SQL keyword.
        MySQL.update("CREATE TABLE IF NOT EXISTS ranks (id INT AUTO_INCREMENT PRIMARY KEY, rank VARCHAR(64), perms TEXT, `default` VARCHAR(5), prefix VARCHAR(64), priority INT)");
        MySQL.update("CREATE TABLE IF NOT EXISTS rankusers (name VARCHAR(16), UUID VARCHAR(36), rank VARCHAR(64))");
        MySQL.disableAutoDisconnect();
        MySQL.reloadGroups();
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerChatListener(), this);
    }

    @Override
    public void onDisable() {
        MySQL.close();
    }

    public static Main getInstance() {
        return instance;
    }
}

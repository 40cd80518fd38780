/*
 * Creates and reads the plugin's YAML config. setDefaultConfig writes any missing keys with
 * default values, and readConfig copies the values into the static fields of Data, MySQL,
 * UUIDGetter and Updater. setDefaultConfig should run first, because each getString in readConfig
 * would return null for a key that is missing from the file.
 */
package de.obleza.permissions.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager {
    public static File getConfigFile() {
        // The path is relative to the server's working directory, not the plugin's data folder.
        return new File("plugins/BungeeCordSystem-Bukkit", "config.yml");
    }
    public static YamlConfiguration getConfigFileConfiguration() {
        return YamlConfiguration.loadConfiguration(FileManager.getConfigFile());
    }

    public static void setDefaultConfig() {
        FileConfiguration cfg = FileManager.getConfigFileConfiguration();
        // copyDefaults writes the defaults into the saved file, so existing values are kept and
        // only absent keys are added.
        cfg.options().copyDefaults(true);
        cfg.addDefault("prefix","&bSystem &7● ");
        cfg.addDefault("mysql.host","localhost");
        cfg.addDefault("mysql.database","server");
        cfg.addDefault("mysql.username","root");
        cfg.addDefault("mysql.password","password");
        cfg.addDefault("uuid.url","https://api.mojang.com/users/profiles/minecraft");
        cfg.addDefault("updater.url","http://updates.example/updater/bungeecord_system");
        try {
            cfg.save(getConfigFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void readConfig() {
        FileConfiguration cfg = FileManager.getConfigFileConfiguration();
        Data.setPrefix(ChatColor.translateAlternateColorCodes('&', cfg.getString("prefix")));
        MySQL.host = cfg.getString("mysql.host");
        MySQL.database = cfg.getString("mysql.database");
        MySQL.username = cfg.getString("mysql.username");
        MySQL.password = cfg.getString("mysql.password");
        UUIDGetter.url = cfg.getString("uuid.url");
        Updater.url = cfg.getString("updater.url");
    }
}

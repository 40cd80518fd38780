/*
 * Keeps one static JDBC connection and wraps it in helpers that build SQL text and return single
 * values about ranks and rank users. getResult copies each result into a CachedRowSet, so the
 * Statement closes at once while callers still read rows. Two scheduled tasks use the connection.
 * One repeats a query and discards the result. The other re-reads the ranks of online users and
 * rebuilds the join listener's scoreboard. connect needs the four connection fields, which
 * FileManager.readConfig sets.
 */
package de.obleza.permissions.util;

import de.obleza.permissions.listeners.PlayerJoinListener;
import de.obleza.permissions.main.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MySQL {

    public static String host;

    public static String database;

    public static String username;

    public static String password;
    /**
     * Null until connect succeeds. isConnected, and so every query helper, only tests this for
     * null.
     */
    public static Connection con;

    public static void connect() {
        if(!isConnected()){
            try {
                // The port is fixed at 3306. On an SQLException the stack trace is printed and con
                // stays null, so later queries get null from getResult.
                con = DriverManager.getConnection("jdbc:mysql://"+host+":3306/"+database, username, password);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static void close(){

        if(isConnected()){
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    private static boolean isConnected(){
        return con != null;
    }

    /**
     * Does nothing without a connection. SQL errors are printed, not thrown.
     */
    public static void update(String qry){
        if (isConnected()){
            try (Statement statement = con.createStatement()) {
                statement.executeUpdate(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public static void disableAutoDisconnect() {
        // Runs off the main thread every 6000 ticks, about five minutes at 20 ticks per second,
        // starting after the same delay, and ignores the result.
        Bukkit.getScheduler().scheduleAsyncRepeatingTask(Main.getInstance(), () -> {
            getResult("SELECT * FROM `ranks`");
        }, 100*60, 100*60);
    }

    /**
     * Returns null without a connection or on an SQL error. Otherwise it returns a disconnected
     * CachedRowSet, so closing the Statement in try-with-resources leaves the copied rows
     * readable.
     */
    public static ResultSet getResult(String qry){
        if(isConnected()){
            try (Statement statement = con.createStatement()) {
                CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
                rs.populate(statement.executeQuery(qry));
                return rs;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * True when rankusers has at least one row whose UUID column equals the UUID's toString form.
     */
    public static boolean hasRank(UUID uuid) {
        ResultSet rs = MySQL.getResult("SELECT * FROM rankusers WHERE UUID = '"+uuid+"'");
        try {
            if(rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The default rank is a ranks row whose `default` column holds the text 'true'.
     */
    public static boolean defaultisset() {
        ResultSet rs = MySQL.getResult("SELECT * FROM `ranks` WHERE `default` = 'true'");
        try {
            if(rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the rank name of the first default row, or an empty string if there is none.
     */
    public static String getDefaultRank() {
        ResultSet rs = MySQL.getResult("SELECT * FROM `ranks` WHERE `default` = 'true'");
        try {
            if(rs.next()) {
                return rs.getString("rank");
            } else {
                return "";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string when the UUID has no row. With several rows, only the first is used.
     */
    public static String getRank(UUID uuid) {
        ResultSet rs = MySQL.getResult("SELECT * FROM rankusers WHERE UUID = '"+uuid+"'");
        try {
            if(rs.next()) {
                return rs.getString("rank");
            } else {
                return "";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Checks that the rank exists first, so an unknown rank returns 0. Each call therefore runs
     * two queries.
     */
    public static int getPriority(String rang) {
        if(MySQL.rangexists(rang)) {
            ResultSet rs = MySQL.getResult("SELECT * FROM ranks WHERE rank = '"+rang+"'");
            try {
                // The row was just shown to exist, so the result of next is not tested.
                rs.next();
                return rs.getInt("priority");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the prefix as stored, still with '&' codes. Callers translate it.
     */
    public static String getPrefix(String rang) {
        ResultSet rs = MySQL.getResult("SELECT * FROM ranks WHERE rank = '"+rang+"'");
        try {
            if(rs.next()) {
                return rs.getString("prefix");
            } else {
                return "";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Returns the raw semicolon-separated permission text, or an empty string for an unknown rank.
     */
    public static String getPerms(String rang) {
        if(MySQL.rangexists(rang)) {
            ResultSet rs = MySQL.getResult("SELECT * FROM ranks WHERE rank = '"+rang+"'");
            try {
                rs.next();
                if(rs != null) {
                    return rs.getString("perms");
                } else {
                    return "";
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * Existence test that getPriority and getPerms run before reading the row.
     */
    public static boolean rangexists(String rang) {
        ResultSet rs = MySQL.getResult("SELECT * FROM ranks WHERE rank = '"+rang+"'");
        try {
            if(rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one Rank per ranks row. The `default` text becomes true only for 'true' in any letter
     * case, and perms are split at semicolons. An SQLException ends the loop quietly and returns
     * the ranks read so far.
     */
    public static ArrayList<Rank> getRanks() {
        ArrayList<Rank> ranks = new ArrayList<>();
        ResultSet rs = MySQL.getResult("SELECT * FROM ranks");
        try {
            while (rs.next()) {
                int id = rs.getInt("id");
                String name = rs.getString("rank");
                ArrayList<String> perms = new ArrayList<>(Arrays.asList(rs.getString("perms").split(";")));
                boolean defaultbool = Boolean.parseBoolean(rs.getString("default"));
                String prefix = rs.getString("prefix");
                int priority = rs.getInt("priority");
                Rank rank = new Rank(id, name, perms, defaultbool, prefix, priority);
                ranks.add(rank);
            }
        } catch (SQLException ignored) {
        }
        return ranks;
    }

    /**
     * Every 300 ticks on the main thread, walks all rankusers rows. For each row whose name
     * matches an online player, it resolves the UUID again, refreshes the cached prefix and rank,
     * and rebuilds the scoreboard.
     */
    public static void reloadGroups() {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), () -> {
            ResultSet rs = MySQL.getResult("SELECT * FROM `rankusers`");
            assert rs != null;
            try {
                while (rs.next()) {
                    // Online status is decided by a case-insensitive name match only.
                    boolean online = false;
                    for(Player p : Bukkit.getOnlinePlayers()) {
                        try {
                            if(p.getName().equalsIgnoreCase(rs.getString("name"))) {
                                online = true;
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    if(online) {
                        UUID uuid = UUIDGetter.getRealUUID(rs.getString("name"));
                        if(!Data.rang_prefix.containsKey(MySQL.getRank(uuid))) {
                            Data.rang_prefix.put(MySQL.getRank(uuid), MySQL.getPrefix(MySQL.getRank(uuid)));
                        }
                        System.out.println(MySQL.getRank(uuid));
                        // replace only changes an existing entry, so a player missing from
                        // Data.rang is not added here.
                        Data.rang.replace(uuid, MySQL.getRank(uuid));
                        // Runs once per matching row, each time updating teams on the current
                        // shared board and re-adding every online player.
                        PlayerJoinListener.buildScoreboard();
                        PlayerJoinListener.setScoreboard(Bukkit.getPlayer(rs.getString("name")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5*60, 5*60);
    }
}

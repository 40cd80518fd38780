/*
 * Integration tests that start the plug-in through ConsoleServer, with a database connection and a
 * local WebServer that serves profile ids, version.txt and the update jar. Before each test it
 * drops the tables, resets the static state in MySQL and Data, deletes earlier downloads and
 * rewrites config.yml to point at the web server's port. As a result, each start behaves like a
 * first start. Each test then adds ranks and users by SQL, joins or chats through ConsoleServer
 * and advances ticks to reach scheduled work. The server is stopped after each test.
 */
package de.obleza.permissions;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import de.obleza.permissions.util.Data;
import de.obleza.permissions.util.MySQL;
import de.obleza.permissions.util.UUIDGetter;

import java.io.File;
import java.nio.file.*;
import java.sql.*;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.*;

import server.ConsoleServer;
import server.WebServer;

// Runs in target/server (pom.xml), against MariaDB's database test.
class PluginTest {
    /**
     * Relative to the working directory, and rewritten before each test so the plug-in finds its
     * database and URL settings.
     */
    static final Path CONFIG = Path.of("plugins/BungeeCordSystem-Bukkit/config.yml");
    /**
     * These are the expected team prefixes. A rank prefix such as '&c[Admin]' becomes '§c[Admin]',
     * followed by ' §7● ' and the prefix's own colour again.
     */
    static final String ADMIN = "§c[Admin] §7● §c", SPIELER = "§7[Spieler] §7● §7";
    static HttpServer web;
    static Connection db;
    static String version;

    @BeforeAll
    static void services() throws Exception {
        // With port 0 the system picks a free port, which freshServer reads back. Files are served
        // from the folder web.
        web = WebServer.start(0, new File("web"));
        db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
        Files.createDirectories(Path.of("web/spigot"));
        // The plug-in's own version. Writing it to version.txt makes the update check find nothing
        // new.
        version = new PluginDescriptionFile(PluginTest.class.getResourceAsStream("/plugin.yml")).getVersion();
    }

    @AfterAll
    static void closeServices() throws Exception {
        web.stop(0);
        db.close();
    }

    @BeforeEach
    void freshServer() throws Exception {
        // Dropping the tables lets onEnable's CREATE TABLE IF NOT EXISTS build them anew in each
        // test.
        sql("DROP TABLE IF EXISTS ranks, rankusers");
        // These static fields would otherwise carry plug-in state from one test into the next
        // within the same JVM.
        MySQL.con = null;
        Data.rang.clear();
        Data.rang_prefix.clear();
        Data.realuuids.clear();
        // listFiles gives null when the folder is absent, so an empty array is used instead. The
        // update test expects exactly one file here afterwards.
        for (File file : Objects.requireNonNullElse(new File("plugins/update").listFiles(), new File[0])) {
            file.delete();
        }
        Files.createDirectories(CONFIG.getParent());
        String base = "http://127.0.0.1:" + web.getAddress().getPort();
        // The config leaves out the prefix key, so the start test can check that the plug-in adds
        // it as a default. The uuid url ends in /profiles, where WebServer answers with an id
        // computed from the name.
        Files.writeString(CONFIG, "mysql:\n  host: 127.0.0.1\n  database: test\n  username: root\n  password: ''\n"
                + "uuid:\n  url: " + base + "/profiles\nupdater:\n  url: " + base + "\n");
        // By default no update is found. The update test overwrites this file with another
        // version.
        Files.writeString(Path.of("web/version.txt"), version);
    }

    @AfterEach
    void stopServer() {
        // Calls onDisable, so the plug-in closes its connection before the next test.
        ConsoleServer.stop();
    }

    static void sql(String qry) throws Exception {
        db.createStatement().executeUpdate(qry);
    }

    static void ranks() throws Exception {
        // Admin has priority 10, Spieler 90 and Gast 95. No rank is default until a test sets one.
        // Gast has no permissions and an empty prefix.
        sql("INSERT INTO ranks (rank, perms, `default`, prefix, priority) VALUES "
                + "('Admin', 'server.admin;server.kick', 'false', '&c[Admin]', 10), ('Spieler', 'server.chat', 'false', '&7[Spieler]', 90), ('Gast', '', 'false', '', 95)");
    }

    static void user(String name, String rank) throws Exception {
        // Stores the same id that the plug-in's own lookup will get from the web server. The
        // values are spliced into the SQL text, so a name must not contain a quote.
        sql("INSERT INTO rankusers VALUES ('" + name + "', '" + UUIDGetter.getRealUUID(name) + "', '" + rank + "')");
    }

    static String team(Player player) {
        // Throws NullPointerException if the player has no scoreboard or its name is in no team.
        return player.getScoreboard().getEntryTeam(player.getName()).getPrefix();
    }

    static long count(String qry) throws Exception {
        // Reads the first column of the first row, as returned by a COUNT(*) query.
        ResultSet rs = db.createStatement().executeQuery(qry);
        rs.next();
        return rs.getLong(1);
    }

    @Test
    void startWritesMissingDefaultsCreatesTablesAndFindsNoUpdate() throws Exception {
        ConsoleServer.start();
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(CONFIG.toFile());
        // freshServer wrote no prefix, so a value here shows that the plug-in added its defaults
        // while keeping the given database.
        assertEquals("&bSystem &7● ", cfg.getString("prefix"));
        assertEquals("test", cfg.getString("mysql.database"));
        assertEquals(2, count("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'test' AND table_name IN ('ranks', 'rankusers')"));
        // No plugins/update folder means no jar was downloaded, since version.txt matched.
        assertFalse(Files.exists(Path.of("plugins/update")));
        assertFalse(Bukkit.isShutdown());
    }

    @Test
    void joinSetsPermissionsAndTeamOfRank() throws Exception {
        ConsoleServer.start();
        ranks();
        user("Bob", "Admin");
        Player bob = ConsoleServer.join("Bob");
        // The expected set comes from the semicolon-separated perms column,
        // 'server.admin;server.kick'.
        assertEquals(Set.of("server.admin", "server.kick"), bob.getPermissions());
        // The expected team name is the priority 10 zero-padded to six digits followed by the rank
        // name, giving 000010Admin.
        assertSame(bob.getScoreboard().getTeam("000010Admin"), bob.getScoreboard().getEntryTeam("Bob"));
        assertEquals(ADMIN, team(bob));
    }

    @Test
    void everyOnlinePlayerIsInTeamOfOwnRank() throws Exception {
        ConsoleServer.start();
        ranks();
        user("Alice", "Spieler");
        user("Bob", "Admin");
        Player alice = ConsoleServer.join("Alice");
        Player bob = ConsoleServer.join("Bob");
        // Both players see one shared scoreboard, which holds a team for each rank.
        assertSame(bob.getScoreboard(), alice.getScoreboard());
        assertEquals(SPIELER, team(alice));
        assertEquals(ADMIN, team(bob));
    }

    @Test
    void newPlayerGetsDefaultRank() throws Exception {
        ConsoleServer.start();
        ranks();
        // Makes Spieler the default rank, which a joining player without a rankusers row should
        // receive.
        sql("UPDATE ranks SET `default` = 'true' WHERE rank = 'Spieler'");
        Player alice = ConsoleServer.join("Alice");
        // The row must carry the web server's id for Alice, so the plug-in looked up her UUID when
        // she joined.
        assertEquals(1, count("SELECT COUNT(*) FROM rankusers WHERE name = 'Alice' AND rank = 'Spieler' AND UUID = '" + UUIDGetter.getRealUUID("Alice") + "'"));
        assertEquals(Set.of("server.chat"), alice.getPermissions());
        assertEquals(SPIELER, team(alice));
    }

    @Test
    void newPlayerStaysWithoutRankWhereNoneIsDefault() throws Exception {
        ConsoleServer.start();
        ranks();
        Player alice = ConsoleServer.join("Alice");
        // Without a default rank, no row is written and no permissions are set.
        assertEquals(0, count("SELECT COUNT(*) FROM rankusers"));
        assertTrue(alice.getPermissions().isEmpty());
        user("Bob", "Admin");
        assertEquals(ADMIN, team(ConsoleServer.join("Bob")));
        // A rankless player has an empty prefix. The message holds a %, which String.format would
        // reject if it reached the format text instead of the arguments.
        assertEquals(" §7● Alice §7» 100%", ConsoleServer.chat("Alice", "100%"));
        // An empty profile reply: pointing the url at web/spigot serves this empty file for Carl,
        // so getRealUUID must give null.
        Files.write(Path.of("web/spigot/Carl"), new byte[0]);
        UUIDGetter.url = UUIDGetter.url.replace("profiles", "spigot");
        assertNull(UUIDGetter.getRealUUID("Carl"));
    }

    @Test
    void chatShowsRankPrefixAndName() throws Exception {
        ConsoleServer.start();
        ranks();
        user("Alice", "Spieler");
        ConsoleServer.join("Alice");
        assertEquals(SPIELER + "Alice §7» hallo", ConsoleServer.chat("Alice", "hallo"));
    }

    @Test
    void changedRankReachesTeamAndChatAfter300Ticks() throws Exception {
        ConsoleServer.start();
        ranks();
        user("Alice", "Spieler");
        Player alice = ConsoleServer.join("Alice");
        // The rank changes only in the database, so the plug-in must pick it up on its own.
        sql("UPDATE rankusers SET rank = 'Admin' WHERE name = 'Alice'");
        // After 299 ticks the old Spieler prefix still holds in team and chat. The 300th tick
        // applies the change to both.
        ConsoleServer.tick(299);
        assertEquals(SPIELER, team(alice));
        assertEquals(SPIELER + "Alice §7» hallo", ConsoleServer.chat("Alice", "hallo"));
        ConsoleServer.tick(1);
        assertEquals(ADMIN, team(alice));
        assertEquals(ADMIN + "Alice §7» hallo", ConsoleServer.chat("Alice", "hallo"));
    }

    @Test
    void keepAliveQueriesEvery6000Ticks() throws Exception {
        ConsoleServer.start();
        // Logs every statement into mysql.general_log so that the keep-alive query can be counted.
        // The setting is global, so finally turns it off again.
        sql("SET GLOBAL log_output = 'TABLE'");
        sql("TRUNCATE mysql.general_log");
        sql("SET GLOBAL general_log = 'ON'");
        try {
            String keepAlives = "SELECT COUNT(*) FROM mysql.general_log WHERE argument = 'SELECT * FROM `ranks`'";
            // No keep-alive query runs before tick 6000, and exactly one runs at it.
            ConsoleServer.tick(5999);
            assertEquals(0, count(keepAlives));
            ConsoleServer.tick(1);
            assertEquals(1, count(keepAlives));
        } finally {
            sql("SET GLOBAL general_log = 'OFF'");
        }
    }

    @Test
    void otherVersionDownloadsJarAndShutsDown() throws Exception {
        // The test only compares these bytes with the downloaded file.
        byte[] jar = {80, 75, 3, 4, 42};
        // A version that differs from the plug-in's triggers the update.
        Files.writeString(Path.of("web/version.txt"), version + ".1");
        // Served at /spigot/BungeeCordSystem-Spigot.jar below the updater url.
        Files.write(Path.of("web/spigot/BungeeCordSystem-Spigot.jar"), jar);
        ConsoleServer.start();
        File[] downloaded = new File("plugins/update").listFiles();
        assertEquals(1, downloaded.length);
        assertArrayEquals(jar, Files.readAllBytes(downloaded[0].toPath()));
        // After downloading, the plug-in shuts the server down, which the stub only records as a
        // flag.
        assertTrue(Bukkit.isShutdown());
    }

    @Test
    void stopClosesConnection() throws Exception {
        ConsoleServer.start();
        ConsoleServer.stop();
        // The plug-in's own connection must be closed by onDisable.
        assertTrue(MySQL.con.isClosed());
    }
}

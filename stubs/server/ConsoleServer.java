// Stand-in for the Bukkit server program: enables the plug-in that plugin.yml names, then reads console commands.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;

public class ConsoleServer {
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!Bukkit.isShutdown() && (line = in.readLine()) != null) {
            try {
                command(line.trim().split(" ", 3));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        stop();
    }

    public static void start() throws ReflectiveOperationException {
        Bukkit.reset();
        PluginDescriptionFile description = new PluginDescriptionFile(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void stop() {
        plugin.onDisable();
    }

    private static void command(String[] words) {
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "chat" -> System.out.println(chat(words[1], words[2]));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "list" -> list();
            case "stop" -> Bukkit.shutdown();
            default -> System.out.println("join NAME | chat NAME MESSAGE | tick N | list | stop");
        }
    }

    public static Player join(String name) {
        Player player = new Player(name);
        Bukkit.getOnlinePlayers().add(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        Bukkit.getPluginManager().callEvent(event);
        if (event.getJoinMessage() != null) {
            System.out.println(event.getJoinMessage());
        }
        return player;
    }

    /**
     * Fires the chat event on the calling thread and returns the formatted line, whereas the
     * Bukkit server fires player chat asynchronously and sends it to recipients.
     */
    public static String chat(String name, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(Bukkit.getPlayer(name), message);
        Bukkit.getPluginManager().callEvent(event);
        return String.format(event.getFormat(), event.getPlayer().getName(), message);
    }

    /**
     * Ticks advance only through this call, not with time as on a running server.
     */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    private static void list() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Team team = player.getScoreboard() == null ? null : player.getScoreboard().getEntryTeam(player.getName());
            System.out.println((team == null ? "" : team.getPrefix()) + player.getName() + " " + player.getPermissions());
        }
    }
}

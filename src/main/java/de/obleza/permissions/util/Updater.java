/*
 * Compares the first line of a remote version file with the plugin's own version. When the text
 * differs, it downloads a new jar into plugins/update under the running jar's file name and shuts
 * the server down. The version file is saved as a temp file in the plugin folder, read, then
 * deleted in both outcomes. url comes from the config through FileManager.readConfig and must be
 * set before update runs.
 */
package de.obleza.permissions.util;

import de.obleza.permissions.main.Main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;

public class Updater {

    public static String url;

    public static void update() throws IOException {

        if(!new File("plugins/BungeeCordSystem-Bukkit").exists()) {
            new File("plugins/BungeeCordSystem-Bukkit").mkdir();
        }
        // Removes a leftover update folder before checking. File.delete only removes a directory
        // that is empty.
        if(new File("plugins/update").exists()) {
            new File("plugins/update").delete();
        }
        Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§7================== §bUpdate §7==================");
        Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§7Suche nach Updates...");
        download(url+"/version.txt", "plugins/BungeeCordSystem-Bukkit/temp.txt");
        FileReader fr = new FileReader("plugins/BungeeCordSystem-Bukkit/temp.txt");
        BufferedReader br = new BufferedReader(fr);
        // Only the first line of the version file is compared.
        String version = br.readLine();
        br.close();
        fr.close();
        // File name of the jar this class was loaded from, reused so the downloaded copy has the
        // same name.
        String jarname = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getName();
        // Case-insensitive text match. Any difference, including a lower remote version, counts as
        // an update.
        if(version.equalsIgnoreCase(Main.getInstance().getDescription().getVersion())) {
            Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§aKeine Updates gefunden!");
            Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§7============================================");
            new File("plugins/BungeeCordSystem-Bukkit/temp.txt").delete();
        } else {
            new File("plugins/BungeeCordSystem-Bukkit/temp.txt").delete();
                Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§c1 Update gefunden!");
                Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§7Lade neue BungeeCordSystem-Spigot.jar herunter...");
                if(!new File("plugins/update").exists()) {
                    new File("plugins/update").mkdir();
                }
                download(url+"/spigot/BungeeCordSystem-Spigot.jar", "plugins/update/"+jarname);
                Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§aUpdate heruntergeladen!");
                Bukkit.getConsoleSender().sendMessage(Data.getPrefix() + "§7Server wird neugestartet...");
                Bukkit.getConsoleSender().sendMessage(Data.getPrefix()+"§7============================================");
                // Stops the server right after the download. Nothing in this code starts it again.
                Bukkit.shutdown();
        }
    }

    /**
     * Copies the response body into the file in chunks of up to 1024 bytes, overwriting any
     * existing file. read returns -1 at end of stream, and only chunksize bytes of the last chunk
     * are written.
     */
    private static void download(String source, String save) throws IOException {
        URL url = new URL(source);
        URLConnection con = url.openConnection();
        InputStream is = new BufferedInputStream(con.getInputStream());
        OutputStream os = new BufferedOutputStream(new FileOutputStream(save));
        byte[] chunk = new byte[1024];
        int chunksize = 0;
        while ((chunksize = is.read(chunk)) != -1) {
            os.write(chunk, 0, chunksize);
        }
        os.flush();
        os.close();
        is.close();
    }
}

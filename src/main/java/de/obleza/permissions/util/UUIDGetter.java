/*
 * Asks a JSON profile service at url about a player name and turns the undashed id in the reply
 * into a UUID, giving null for an empty reply or an I/O error.
 */
package de.obleza.permissions.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UUIDGetter {

    public static String url;

    public static UUID getRealUUID(String name) {
        try {
            InputStreamReader reader = new InputStreamReader(new URL(url+"/"+name).openStream(), StandardCharsets.UTF_8);
            UUIDPlayer player = new Gson().fromJson(reader, UUIDPlayer.class);
            reader.close();
            // Gson gives null for an empty body.
            if(player == null) {
                return null;
            }
            // Example: 0123456789abcdef0123456789abcdef becomes
            // 01234567-89ab-cdef-0123-456789abcdef.
            return UUID.fromString(player.getUuid().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Static state shared across listeners: maps from name to UUID, from UUID to rank name and from
 * rank name to prefix, plus the message prefix taken from the config.
 */
package de.obleza.permissions.util;

import java.util.HashMap;
import java.util.UUID;

public class Data {
   public static HashMap<String, UUID> realuuids = new HashMap<>();
   public static HashMap<UUID, String> rang = new HashMap<>();
   public static HashMap<String, String> rang_prefix = new HashMap<>();
   private static String prefix;
    public static String getPrefix() {
        return prefix;
    }

    public static void setPrefix(String prefix) {
        Data.prefix = prefix;
    }
}

/*
 * Holds a rank's name, chat prefix and priority, which the constructor sets once and the getters
 * only read.
 */
package de.obleza.permissions.util;

import java.util.ArrayList;

public class Rank {
    private String name;
    private String prefix;
    private int priority;

    public Rank(int id, String name, ArrayList<String> perms, boolean defaultbool, String prefix, int priority) {
        this.name = name;
        this.prefix = prefix;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPriority() {
        return priority;
    }
}

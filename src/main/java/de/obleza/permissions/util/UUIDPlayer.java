/*
 * Plain holder that pairs a UUID string with a player name, with a getter and a setter for each.
 */
package de.obleza.permissions.util;

public class UUIDPlayer {
    /**
     * Kept as text, not as a java.util.UUID.
     */
    private String id;
    private String name;

    public UUIDPlayer(String uuid, String playername) {
        this.id = uuid;
        this.name = playername;
    }

    public String getUuid() {
        return id;
    }

    public void setUuid(String uuid) {
        this.id = uuid;
    }

    public String getPlayername() {
        return name;
    }

    public void setPlayername(String playername) {
        this.name = playername;
    }
}

// Stand-in for authlib's GameProfile: a player's id, name and profile properties (e.g. skin).
package com.mojang.authlib;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    /** Property name to value, live. */
    public Map<String, String> getProperties() { return properties; }
}

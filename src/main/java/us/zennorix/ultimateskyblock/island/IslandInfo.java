/*
 * Reads one island's YAML file once at construction and answers from that snapshot: the leader
 * defaults to an empty string, locked to false.
 */
package us.zennorix.ultimateskyblock.island;

import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;

public class IslandInfo {
    private final YamlConfiguration config;

    public IslandInfo(Path file) {
        config = YamlConfiguration.loadConfiguration(file.toFile());
    }

    public String getLeader() {
        return config.getString("party.leader", "");
    }

    public boolean isLocked() {
        return config.getBoolean("general.locked", false);
    }
}

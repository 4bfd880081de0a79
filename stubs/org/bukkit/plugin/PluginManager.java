// Stand-in for Bukkit's plug-in manager: which plug-ins are enabled.
package org.bukkit.plugin;

import java.util.HashSet;
import java.util.Set;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void markEnabled(String name) {
        enabled.add(name);
    }
}

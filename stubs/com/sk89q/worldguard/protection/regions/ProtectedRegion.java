// Stand-in for WorldGuard's region: its id and flags.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.HashMap;
import java.util.Map;

public class ProtectedRegion {
    private final String id;
    private final Map<StateFlag, StateFlag.State> flags = new HashMap<>();

    /**
     * Takes any id unchecked; WorldGuard's region rejects ids that fail its validity test.
     */
    public ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setFlag(StateFlag flag, StateFlag.State value) {
        flags.put(flag, value);
    }

    public StateFlag.State getFlag(StateFlag flag) {
        return flags.get(flag);
    }
}

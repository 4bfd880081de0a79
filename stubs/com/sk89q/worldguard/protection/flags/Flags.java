// Stand-in for WorldGuard's flags: the entry flag.
package com.sk89q.worldguard.protection.flags;

public class Flags {
    public static final StateFlag ENTRY = new StateFlag();
}

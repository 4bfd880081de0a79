// Stand-in for WorldGuard's allow or deny flag.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
    public enum State {
        ALLOW, DENY
    }
}

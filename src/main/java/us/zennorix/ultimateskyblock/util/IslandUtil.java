package us.zennorix.ultimateskyblock.util;

import java.io.FilenameFilter;

public class IslandUtil {
    // "<x>,<z>.yml"; with a spawn, its 0,0.yml is no island.
    public static FilenameFilter createIslandFilenameFilter(int spawnSize) {
        // A spawnSize of 0 or less lets 0,0.yml through. Names like notes.yml or 1,1.yaml never
        // match.
        return (dir, name) -> name.matches("-?\\d+,-?\\d+\\.yml") && !(spawnSize > 0 && name.equals("0,0.yml"));
    }
}

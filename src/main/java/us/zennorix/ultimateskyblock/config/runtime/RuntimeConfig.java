/*
 * Immutable settings read at start; general holds the island spawn size.
 */
package us.zennorix.ultimateskyblock.config.runtime;

public record RuntimeConfig(General general) {
    public record General(int spawnSize) {
    }
}

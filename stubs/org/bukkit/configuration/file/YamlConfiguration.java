// Stand-in for Bukkit's YamlConfiguration: a YAML file, through SnakeYAML, by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Object root;

    private YamlConfiguration(Object root) {
        this.root = root;
    }

    // A missing or unreadable file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        // A null file is caught here too and gives an empty configuration, whereas Bukkit's loader
        // throws on a null file.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return new YamlConfiguration(new Yaml().load(reader));
        } catch (Exception e) {
            return new YamlConfiguration(null);
        }
    }

    public String getString(String path, String def) {
        return get(path) != null ? get(path).toString() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }
}

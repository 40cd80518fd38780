// Stand-in for Bukkit's FileConfiguration: nested YAML values read and written by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public class Options {
        public void copyDefaults(boolean value) {
            copyDefaults = value;
        }
    }

    public Options options() {
        return new Options();
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /**
     * Ignores values given by addDefault, unlike Bukkit, which returns the default for an unset
     * path. Here defaults reach values only in save with copyDefaults on.
     */
    public String getString(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                if (getString(entry.getKey()) == null) {
                    String[] keys = entry.getKey().split("\\.");
                    Map<String, Object> map = values;
                    for (int i = 0; i < keys.length - 1; i++) {
                        map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
                    }
                    map.put(keys[keys.length - 1], entry.getValue());
                }
            }
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values), StandardCharsets.UTF_8);
    }
}

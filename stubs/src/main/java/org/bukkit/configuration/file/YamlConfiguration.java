// Stand-in for the Bukkit server API (org.bukkit.configuration.file.YamlConfiguration): a
// FileConfiguration read from a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

public class YamlConfiguration extends FileConfiguration {

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object loaded = new Yaml().load(reader);
                // YAML whose top level is not a map leaves the config empty here without a word,
                // whereas Bukkit logs an error for it.
                if (loaded instanceof Map) {
                    config.root = (Map<String, Object>) loaded;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }
}

package de.welromex.smartgeoip.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import java.io.File;
import java.io.IOException;

public class YamlConfig {

    private final File file;
    private final FileConfiguration config;

    /**
     * Loads plugins/<name>/config.yml, or starts an empty config when the file is missing
     *
     * @param name Name of the plugin's folder
     */
    public YamlConfig(String name) {
        file = new File("plugins/" + name, "config.yml");
        config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Accessor for the loaded config
     *
     * @return FileConfiguration
     */
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Writes the config to its file
     */
    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

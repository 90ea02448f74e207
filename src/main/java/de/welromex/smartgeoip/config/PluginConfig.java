package de.welromex.smartgeoip.config;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginConfig extends YamlConfig {

    /**
     * Set name of the config
     */
    public PluginConfig() {
        super("SmartGeoIP");

        init();
    }

    /**
     * Create the config file
     */
    private void init() {
        FileConfiguration cfg = getConfig();

        // Database details
        cfg.addDefault("SmartGeoIP.database.hostname", "localhost");
        cfg.addDefault("SmartGeoIP.database.port", 3306);
        cfg.addDefault("SmartGeoIP.database.username", "mysql-username");
        cfg.addDefault("SmartGeoIP.database.password", "mysql-password");
        cfg.addDefault("SmartGeoIP.database.database", "smartgeoip");

        cfg.options().copyDefaults(true);
        save();
    }

    /**
     * Returns the hostname of the database to connect
     *
     * @return String
     */
    public String getHostname() {
        return getConfig().getString("SmartGeoIP.database.hostname");
    }

    /**
     * Returns the port of the database to connect
     *
     * @return int
     */
    public int getPort() {
        return getConfig().getInt("SmartGeoIP.database.port");
    }

    /**
     * Returns the username to connect with the database
     *
     * @return String
     */
    public String getUsername() {
        return getConfig().getString("SmartGeoIP.database.username");
    }

    /**
     * Returns the password to connect with the database
     *
     * @return String
     */
    public String getPassword() {
        return getConfig().getString("SmartGeoIP.database.password");
    }

    /**
     * Returns the database to use for connection
     *
     * @return String
     */
    public String getDatabase() {
        return getConfig().getString("SmartGeoIP.database.database");
    }

}

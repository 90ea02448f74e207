/*
 * Bootstraps the plugin. On enable it stores itself in a static field, loads the config, registers
 * the lookup command and the join listener, and opens the database helper with the config's
 * connection values. It then makes sure the ip_records table exists and creates the request
 * watcher. Other classes reach the config, database and watcher through getInstance() and the
 * accessors, so those values exist only after onEnable has run.
 */
package de.welromex.smartgeoip;

import de.welromex.smartgeoip.commands.LookupPlayerCommand;
import de.welromex.smartgeoip.config.PluginConfig;
import de.welromex.smartgeoip.database.AsyncMySQL;
import de.welromex.smartgeoip.geo.RequestWatcher;
import de.welromex.smartgeoip.listeners.PlayerJoinListener;
import de.welromex.smartgeoip.utils.ConsoleHelper;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class SmartGeoIpPlugin extends JavaPlugin {

    /**
     * Console sender used for the enable and disable messages; it is fetched once, when the plugin
     * object is constructed.
     */
    private CommandSender s = Bukkit.getConsoleSender();

    private static SmartGeoIpPlugin instance;

    private PluginConfig config;

    private AsyncMySQL mysql;

    private RequestWatcher requestWatcher;

    @Override
    public void onEnable() {
        // Set first so any code run during the rest of enabling can already reach getInstance();
        // before this, getInstance() returns null.
        instance = this;

        // Load config.yml
        config = new PluginConfig();

        // Init commands
        getCommand("lookup").setExecutor(new LookupPlayerCommand());

        // Init events (listeners)
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);

        // Init mysql
        mysql = new AsyncMySQL(this, config.getHostname(), config.getPort(), config.getUsername(), config.getPassword(), config.getDatabase());
        // Runs on every enable, and IF NOT EXISTS keeps existing rows. The id column is filled by
        // AUTO_INCREMENT, which is why inserts leave it out.
        mysql.update("CREATE TABLE IF NOT EXISTS ip_records (id INT AUTO_INCREMENT PRIMARY KEY, player_uuid TEXT, player_name TEXT, "
                + "ip_address TEXT, country TEXT, region TEXT, city TEXT, longitude FLOAT, latitude FLOAT, provider TEXT, time_recorded TEXT)");

        // Init request watcher
        requestWatcher = new RequestWatcher(150, 60);

        // Notify program
        ConsoleHelper.sendInfo(s, "Plugin enabled!");
    }

    @Override
    public void onDisable() {
        // Notify program
        ConsoleHelper.sendInfo(s, "Plugin disabled!");
    }

    /**
     * Accessor for the main plugin
     *
     * @return SmartGeoIpPlugin
     */
    public static SmartGeoIpPlugin getInstance() {
        return instance;
    }

    /**
     * Accessor for the plugin config
     *
     * @return PluginConfig
     */
    public PluginConfig getPluginConfig() {
        return config;
    }

    /**
     * Accessor for mysql
     *
     * @return AsyncMySQL
     */
    public AsyncMySQL getMysql() {
        return mysql;
    }

    /**
     * Accessor for the api-requests
     *
     * @return RequestWatcher
     */
    public RequestWatcher getRequestWatcher() {
        return requestWatcher;
    }
}

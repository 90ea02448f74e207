// Plain stand-in for a Bukkit server, which can't be had here. It does the host's part and no more:
// reads plugin.yml from the class path, creates the plugin's main class, offers its commands and
// calls onEnable; then runs console lines: "<command> <args...>", "join <name> <address>" and "stop".
// Tests use it in-process through start(), dispatch() and the PrintStream it prints to.
package org.bukkit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Server {

    private final CommandSender console;
    private final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        // A console shows no colours: the § codes are dropped
        this.console = message -> out.println(message.replaceAll("§.", ""));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean running = true;
        while (running) {
            String line = in.readLine();
            try {
                // The end of the input stops the server as "stop" does
                running = server.dispatch(line == null ? "stop" : line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /**
     * Loads the plugin that plugin.yml names and enables it
     */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            ((Map<String, Object>) declared).keySet().forEach(name -> commands.put(name.toLowerCase(), new Command()));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    /**
     * Runs one console line
     *
     * @return false once the line was "stop"
     */
    public boolean dispatch(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (label.isEmpty()) {
            return true;
        }
        if (label.equals("stop")) {
            plugin.onDisable();
            return false;
        }
        if (label.equals("join") && args.length == 2) {
            Player player = new Player(args[0], new InetSocketAddress(InetAddress.getByName(args[1]), 0));
            players.put(player.getName().toLowerCase(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            return true;
        }
        Command command = commands.get(label);
        if (command == null || command.getExecutor() == null) {
            out.println("Unknown command \"" + label + "\". Known: join <name> <address>, stop, " + String.join(", ", commands.keySet()));
            return true;
        }
        command.getExecutor().onCommand(console, command, label, args);
        return true;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}

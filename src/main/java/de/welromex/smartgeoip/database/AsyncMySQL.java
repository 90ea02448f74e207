package de.welromex.smartgeoip.database;

import org.bukkit.plugin.java.JavaPlugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class AsyncMySQL {

    /**
     * One thread runs all statements, so they keep the order in which they were given
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Connection connection;

    /**
     * Connects to the MySQL database
     *
     * @param plugin   The plugin that uses the connection
     * @param hostname
     * @param port
     * @param username
     * @param password
     * @param database
     */
    public AsyncMySQL(JavaPlugin plugin, String hostname, int port, String username, String password, String database) {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port + "/" + database, username, password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a query off the calling thread and hands its scrollable result to the consumer
     *
     * @param sql      String
     * @param consumer Consumer (has ResultSet as parameter)
     */
    public void query(String sql, Consumer<ResultSet> consumer) {
        executor.execute(() -> {
            try (Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                 ResultSet resultSet = statement.executeQuery(sql)) {
                consumer.accept(resultSet);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs an update off the calling thread
     *
     * @param sql String
     */
    public void update(String sql) {
        executor.execute(() -> {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }
}

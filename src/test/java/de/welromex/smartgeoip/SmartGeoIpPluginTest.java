/*
 * Starts the stub Server once for the whole class, runs the plugin against it, then drives it with
 * console lines and reads back what it printed. Before start, the setup writes a config naming the
 * test database, drops ip_records, and points GeolocationApiRequest.API_URL at the local
 * geolocation service on a free port. Because the plugin answers on other threads, run() polls the
 * captured output and records() blocks on the IpRecord callback. The server, output buffer and
 * table are shared by every test, so records pile up between tests, and each test uses player
 * names of its own so the exact counts it checks stay true.
 */
package de.welromex.smartgeoip;

import de.welromex.smartgeoip.database.IpRecord;
import de.welromex.smartgeoip.geo.GeolocationApiRequest;
import de.welromex.smartgeoip.geo.RequestWatcher;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.GeolocationService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the plugin in the stand-in server, as the README's start does, against the database
 * smartgeoip_test (its ip_records is dropped first) and the geolocation stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SmartGeoIpPluginTest {

    /**
     * Only grows, so the tests slice it from an earlier length to see just the output that came
     * after that point.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Set once in start() and used by every test.
     */
    private static Server server;

    /**
     * The steps run in order: the config and a dropped table must already be in place when
     * server.start() calls the plugin's onEnable.
     */
    @BeforeAll
    static void start() throws Exception {
        Path config = Path.of("plugins/SmartGeoIP/config.yml");
        Files.createDirectories(config.getParent());
        // Only the database name is given; the other connection settings come from the defaults
        // that PluginConfigTest checks.
        Files.writeString(config, "SmartGeoIP:\n  database:\n    database: smartgeoip_test\n");
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/smartgeoip_test", "mysql-username", "mysql-password")) {
            // With the table gone, enabling has to create it again, which enableCreatesTheTable
            // checks, and every record count starts from zero.
            connection.createStatement().execute("DROP TABLE IF EXISTS ip_records");
        }
        // Port 0 lets the service take a free loopback port; the service answers GET
        // /json/<query>, so the base URL ends in /json.
        GeolocationApiRequest.API_URL = "http://127.0.0.1:" + GeolocationService.start(0).getAddress().getPort() + "/json";
        // Autoflush is on, so each println reaches the buffer at once and the polling loop can see
        // it.
        server = new Server(new PrintStream(console, true, StandardCharsets.UTF_8));
        server.start();
    }

    /**
     * Decodes the whole buffer on every call, with the same UTF-8 that the PrintStream writes.
     */
    private static String printed() {
        return console.toString(StandardCharsets.UTF_8);
    }

    /**
     * Sends a console line and waits until what it prints contains the expected text
     */
    private static String run(String line, String expected) throws Exception {
        // Taken before dispatch, so text printed earlier can't satisfy the wait; late output from
        // an earlier command can still land after this point.
        int from = printed().length();
        server.dispatch(line);
        // Waits up to 10 s, checking every 20 ms, because the plugin does its database and HTTP
        // work off the dispatching thread.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!printed().substring(from).contains(expected)) {
            // On timeout the failure shows what this line did print, to help find a changed
            // message.
            assertTrue(System.currentTimeMillis() < deadline, "'" + line + "' printed no '" + expected + "':\n" + printed().substring(from));
            Thread.sleep(20);
        }
        // May hold more than the expected line, such as other fields of the same answer, which the
        // callers then check.
        return printed().substring(from);
    }

    private static List<IpRecord> records(String playerName) throws Exception {
        // Turns the callback into a blocking wait; get throws TimeoutException if the callback
        // never runs within 10 s.
        CompletableFuture<List<IpRecord>> found = new CompletableFuture<>();
        IpRecord.getRecords("player_name", playerName, found::complete);
        return found.get(10, TimeUnit.SECONDS);
    }

    @Test
    void enableCreatesTheTable() throws Exception {
        // The enable message was printed during @BeforeAll, so it is already in the buffer.
        assertTrue(printed().contains("Plugin enabled!"));
        CompletableFuture<Boolean> exists = new CompletableFuture<>();
        // Goes through the plugin's single-threaded AsyncMySQL, so it runs after every statement
        // queued before it.
        SmartGeoIpPlugin.getInstance().getMysql().query("SHOW TABLES LIKE 'ip_records'", r -> {
            try {
                // SHOW TABLES LIKE gives a row only when the table exists, so next() alone answers
                // the check.
                exists.complete(r.next());
            } catch (SQLException e) {
                exists.completeExceptionally(e);
            }
        });
        assertTrue(exists.get(10, TimeUnit.SECONDS));
    }

    @Test
    void joinStoresTheLocationOfPublicAddressesOnly() throws Exception {
        // The record is stored asynchronously, so the test waits for its confirmation before
        // reading the table.
        run("join Alex 8.8.8.8", "Created new geo-ip record for player Alex");
        List<IpRecord> records = records("Alex");
        assertEquals(1, records.size());
        IpRecord record = records.get(0);
        assertEquals("8.8.8.8", record.getIpAddress());
        assertEquals("United States", record.getCountry());
        assertEquals("California", record.getRegion());
        assertEquals("Mountain View", record.getCity());
        // Doubles are compared within 0.001.
        assertEquals(37.4056, record.getLatitude(), 0.001);
        assertEquals(-122.0775, record.getLongitude(), 0.001);
        assertEquals("Google LLC", record.getProvider());

        // Loopback addresses, IPv4 here and IPv6 below, must print the skip message and store
        // nothing.
        run("join Steve 127.0.0.1", "Skipping record for local loopback address (Steve)");
        assertTrue(records("Steve").isEmpty());
        run("join Lou ::1", "Skipping record for local loopback address (Lou)");
    }

    @Test
    void lookupPrintsHelpAndOnlinePlayers() throws Exception {
        run("lookup", "Show details of a record: /lookup details <record-id>");

        // Not awaited, because the lookup only needs Pia online, and the stub Server registers the
        // player before it fires the join event.
        server.dispatch("join Pia 1.1.1.1");
        // The lowercase name still finds Pia, since the stub Server keys players by their
        // lowercased name.
        String overview = run("lookup player pia", "Query: 1.1.1.1");
        assertTrue(overview.contains("City: South Brisbane") && overview.contains("Provider: Cloudflare, Inc"), overview);

        // The service is expected to give no usable answer for this address, so the lookup reports
        // that no data could be found.
        server.dispatch("join Eve 203.0.113.9");
        run("lookup player Eve", "Could not get any usable geo-ip data for 'Eve'");
        // Nobody never joined, so the player-online check fails first.
        run("lookup player Nobody", "The player 'Nobody' is not online");

        // The URL is saved and restored in finally so that later tests still reach the service.
        String url = GeolocationApiRequest.API_URL;
        GeolocationApiRequest.API_URL = "http://127.0.0.1:1/json"; // nothing answers: the result is null
        try {
            run("lookup player Pia", "Could not get any usable geo-ip data for 'Pia'");
        } finally {
            GeolocationApiRequest.API_URL = url;
        }
    }

    @Test
    void lookupShowListsAPlayersRecords() throws Exception {
        run("join Sam 193.0.0.1", "Created new geo-ip record for player Sam");
        // The list line reads "<address> | <player> | from <country>"; the count must be exactly 1
        // because Sam joins only here.
        String list = run("lookup show Sam", "193.0.0.1 | Sam | from Netherlands");
        assertTrue(list.contains("Found 1 records for player 'Sam'"), list);
        run("lookup show Nobody", "No records found for player 'Nobody'");
    }

    @Test
    void lookupSearchFindsPartsOfAnyColumn() throws Exception {
        run("join Quin 208.67.222.222", "Created new geo-ip record for player Quin");
        // OpenDNS is neither Quin's address nor name, so the match has to come from another stored
        // column.
        String found = run("lookup search OpenDNS", "208.67.222.222 | Quin | from United States");
        assertTrue(found.contains("Found 1 records for 'OpenDNS'"), found);
        // A lone "?" is expected to give the usage line rather than a search.
        run("lookup search ?", "/lookup search <keyword>");
    }

    @Test
    void lookupDetailsPrintsOneRecord() throws Exception {
        run("join Dee 140.82.112.3", "Created new geo-ip record for player Dee");
        // The id is assigned by the database, so it is read back before asking for the details.
        int id = records("Dee").get(0).getId();
        // Waits for the last field, then checks the other fields in the same output.
        String details = run("lookup details " + id, "DateRecorded:");
        assertTrue(details.contains("Record #" + id) && details.contains("PlayerName: Dee") && details.contains("Provider: GitHub, Inc."), details);
        // The table was dropped at start and only a few records exist, so id 99999 is expected not
        // to be found.
        run("lookup details 99999", "Record with the id 99999 not found");
    }

    @Test
    void requestWatcherAllowsItsLimitInEachPeriod() throws Exception {
        RequestWatcher watcher = new RequestWatcher(2, 1);
        Thread.sleep(100); // its first reset runs at once
        // Taken after the sleep, so output from the first reset is left out of the check.
        int from = printed().length();
        assertTrue(watcher.canRequest());
        watcher.request();
        watcher.request();
        assertFalse(watcher.canRequest());
        String remaining = printed().substring(from);
        // Two requests with a limit of 2 print 1 and then 0 remaining, after which canRequest is
        // false.
        assertTrue(remaining.contains("1 requests remaining for this time period of 1 seconds") && remaining.contains("0 requests remaining"), remaining);

        // The period is 1 s, so a reset is expected well within 3 s.
        long deadline = System.currentTimeMillis() + 3_000;
        while (!watcher.canRequest()) {
            assertTrue(System.currentTimeMillis() < deadline, "the period did not end");
            Thread.sleep(20);
        }
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopDisablesThePlugin() throws Exception {
        run("stop", "Plugin disabled!");
    }
}

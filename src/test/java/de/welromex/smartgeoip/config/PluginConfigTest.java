/*
 * Checks that a fresh PluginConfig writes a config.yml with the default database settings, and
 * that on the next load a value edited in the file wins over its default while the untouched
 * values stay.
 */
package de.welromex.smartgeoip.config;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginConfigTest {

    /**
     * The same file that SmartGeoIpPluginTest's start() writes.
     */
    private final Path file = Path.of("plugins/SmartGeoIP/config.yml");

    @Test
    void writesDefaultsAndKeepsEditedValues() throws Exception {
        // Deleted first so that the defaults are written into an empty file.
        Files.deleteIfExists(file);
        try {
            new PluginConfig();
            String written = Files.readString(file);
            for (String line : new String[]{"hostname: localhost", "port: 3306", "username: mysql-username", "password: mysql-password", "database: smartgeoip"}) {
                assertTrue(written.contains(line), written);
            }

            // Only the port changes, so the database line still holds its default, 'smartgeoip'.
            Files.writeString(file, written.replace("port: 3306", "port: 3307"));
            PluginConfig edited = new PluginConfig();
            assertEquals(3307, edited.getPort());
            assertEquals("smartgeoip", edited.getDatabase());
        } finally {
            // Removed even when an assertion fails.
            Files.deleteIfExists(file);
        }
    }
}

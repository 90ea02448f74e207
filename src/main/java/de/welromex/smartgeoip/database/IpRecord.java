/*
 * Represents one row of the ip_records table and holds the static queries that read and write it.
 * A record comes either from a result row, carrying its database id, or from a
 * GeolocationApiResult plus player details, which leaves the id at 0 and stamps the current time.
 * Each static method builds an SQL string with escaped text values and hands it to the plugin's
 * AsyncMySQL. It reports back through a Consumer instead of a return value, passing null when a
 * read fails. Callers need onEnable to have run, since the database helper is reached through the
 * plugin's static instance.
 */
package de.welromex.smartgeoip.database;

import com.google.common.collect.Lists;

import de.welromex.smartgeoip.SmartGeoIpPlugin;
import de.welromex.smartgeoip.geo.GeolocationApiResult;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class IpRecord {

    /**
     * Stays 0 until loaded from the database; the table assigns it on insert.
     */
    private int id;
    private String playerUuid;
    private String playerName;
    private String ipAddress;
    private String country;
    private String region;
    private String city;
    private float longitude;
    private float latitude;
    private String provider;
    private String timeRecorded;

    /**
     * Inits and loads an IP-Record
     *
     * @param id          Database id
     * @param playerUuid
     * @param playerName
     * @param ipAddress
     * @param country
     * @param region
     * @param city
     * @param longitude
     * @param latitude
     * @param provider
     * @param timeRecorded
     */
    public IpRecord(int id, String playerUuid, String playerName, String ipAddress, String country, String region, String city, float longitude, float latitude, String provider, String timeRecorded) {
        this.id = id;
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.ipAddress = ipAddress;
        this.country = country;
        this.region = region;
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
        this.provider = provider;
        this.timeRecorded = timeRecorded;
    }

    /**
     * Inits an IP-Record
     *
     * @param playerUuid
     * @param playerName
     * @param result     GeolocationApiResult
     */
    public IpRecord(String playerUuid, String playerName, GeolocationApiResult result) {
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.ipAddress = result.getQuery();
        this.country = result.getCountry();
        this.region = result.getRegionName();
        this.city = result.getCity();
        this.longitude = result.getLon();
        this.latitude = result.getLat();
        this.provider = result.getIsp();
        // Formatted with the server's default locale, so the stored text, and what searches can
        // match in time_recorded, depends on that locale.
        this.timeRecorded = new Date(System.currentTimeMillis()).toLocaleString();
    }

    /**
     * Escapes a value for use inside a quoted SQL string literal
     *
     * @param value String
     * @return String
     */
    private static String escape(String value) {
        // Doubles each backslash and single quote so the value cannot end the quoted literal it is
        // placed in; for example, it's becomes it''s. A null input stays null, and string
        // concatenation then writes the word null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Returns one matching IP record from the database
     *
     * @param key    String
     * @param value  String
     * @param record Consumer (has IpRecord as parameter)
     */
    public static void getRecord(String key, String value, Consumer<IpRecord> record) {
        // The key becomes the column name as given, so it must be a column of ip_records, such as
        // id; only the value is escaped and quoted, and LIMIT 1 keeps at most one row.
        final String sql = "SELECT * FROM ip_records WHERE " + key + "='" + escape(value) + "' LIMIT 1";
        SmartGeoIpPlugin.getInstance().getMysql().query(sql, r -> {
            try {
                // Moves to the first row if there is one. When neither call finds a row, the
                // consumer gets null, the same signal used for an SQLException, so callers cannot
                // tell the two apart.
                if (r.first() || r.next()) {
                    record.accept(new IpRecord(r.getInt("id"),
                            r.getString("player_uuid"),
                            r.getString("player_name"),
                            r.getString("ip_address"),
                            r.getString("country"),
                            r.getString("region"),
                            r.getString("city"),
                            r.getFloat("longitude"),
                            r.getFloat("latitude"),
                            r.getString("provider"),
                            r.getString("time_recorded")));
                    return;
                }
                record.accept(null);
            } catch (SQLException e) {
                record.accept(null);
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns multiple IP records from the database
     *
     * @param key     String
     * @param value   String
     * @param records Consumer (has List<IpRecord> as parameter)
     */
    public static void getRecords(String key, String value, Consumer<List<IpRecord>> records) {
        // A fresh list is created for each call, filled inside the callback and handed over whole
        // once every row has been read.
        final List<IpRecord> recordsList = Lists.newArrayList();
        final String sql = "SELECT * FROM ip_records WHERE " + key + "='" + escape(value) + "'";
        SmartGeoIpPlugin.getInstance().getMysql().query(sql, r -> {
            try {
                while (r.next()) {
                    recordsList.add(new IpRecord(r.getInt("id"),
                            r.getString("player_uuid"),
                            r.getString("player_name"),
                            r.getString("ip_address"),
                            r.getString("country"),
                            r.getString("region"),
                            r.getString("city"),
                            r.getFloat("longitude"),
                            r.getFloat("latitude"),
                            r.getString("provider"),
                            r.getString("time_recorded")));
                }
                // No matching rows give an empty list, not null; null below means reading the
                // results threw.
                records.accept(recordsList);
            } catch (SQLException e) {
                records.accept(null);
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns multiple IP records from the database that matches a keyword
     *
     * @param keyword String
     * @param records Consumer (has List<IpRecord> as parameter)
     */
    public static void searchRecords(String keyword, Consumer<List<IpRecord>> records) {
        final List<IpRecord> recordsList = Lists.newArrayList();
        // Escaped once and reused in every LIKE pattern. Each pattern wraps the keyword in %, so
        // it matches anywhere in a value; for example, erl matches a city of Berlin.
        keyword = escape(keyword);
        // A row is selected if any one of the ten listed columns contains the keyword; id is the
        // only column not searched.
        final String sql = "SELECT * FROM ip_records WHERE "
                + "player_uuid LIKE '%" + keyword + "%' "
                + "OR player_name LIKE '%" + keyword + "%' "
                + "OR ip_address LIKE '%" + keyword + "%' "
                + "OR country LIKE '%" + keyword + "%' "
                + "OR region LIKE '%" + keyword + "%' "
                + "OR city LIKE '%" + keyword + "%' "
                + "OR longitude LIKE '%" + keyword + "%' "
                + "OR latitude LIKE '%" + keyword + "%' "
                + "OR provider LIKE '%" + keyword + "%' "
                + "OR time_recorded LIKE '%" + keyword + "%'";
        SmartGeoIpPlugin.getInstance().getMysql().query(sql, r -> {
            try {
                while (r.next()) {
                    recordsList.add(new IpRecord(r.getInt("id"),
                            r.getString("player_uuid"),
                            r.getString("player_name"),
                            r.getString("ip_address"),
                            r.getString("country"),
                            r.getString("region"),
                            r.getString("city"),
                            r.getFloat("longitude"),
                            r.getFloat("latitude"),
                            r.getString("provider"),
                            r.getString("time_recorded")));
                }
                // Same contract as getRecords: an empty list for no match, and null when reading
                // rows throws.
                records.accept(recordsList);
            } catch (SQLException e) {
                records.accept(null);
                e.printStackTrace();
            }
        });
    }

    /**
     * Inserts a record into the database
     *
     * @param record
     */
    public static void addRecord(final IpRecord record) {
        // Inserts every column except id, which AUTO_INCREMENT fills. Text values are escaped and
        // quoted, and longitude and latitude are quoted too, as their float text; for example,
        // 13.4f gives '13.4'. A null text field is written as the word null inside quotes.
        final String sql = "INSERT INTO ip_records (player_uuid, player_name, ip_address, country, region, city, longitude, latitude, provider, time_recorded) VALUES ('"
                + escape(record.getPlayerUuid()) + "', '"
                + escape(record.getPlayerName()) + "', '"
                + escape(record.getIpAddress()) + "', '"
                + escape(record.getCountry()) + "', '"
                + escape(record.getRegion()) + "', '"
                + escape(record.getCity()) + "',  '"
                + record.getLongitude() + "', '"
                + record.getLatitude() + "', '"
                + escape(record.getProvider()) + "', '"
                + escape(record.getTimeRecorded()) + "')";
        // Unlike the reads, the write takes no callback, so the caller gets no result or id back.
        SmartGeoIpPlugin.getInstance().getMysql().update(sql);
    }

    /**
     * Returns 0 for a record built from a GeolocationApiResult, since that constructor never sets
     * it.
     */
    public int getId() {
        return id;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * The text exactly as stored, in whatever locale format it was written with.
     */
    public String getTimeRecorded() {
        return timeRecorded;
    }
}

/*
 * Holds one geolocation lookup, filled by Gson from the API's JSON response, and prints it to a
 * command sender as coloured lines. Gson matches fields to JSON keys by name. A key missing from
 * the response leaves strings null, lat and lon at 0.0 and the flags false. printOverview shows a
 * subset of the fields, and printComplete shows every field.
 */
package de.welromex.smartgeoip.geo;

import de.welromex.smartgeoip.utils.ConsoleHelper;

import org.bukkit.command.CommandSender;

public class GeolocationApiResult {

    /**
     * The join listener compares this against "fail" to tell an address that could not be located
     * from a usable result.
     */
    private String status;
    private String country;
    private String countryCode;
    private String region;
    private String regionName;
    private String city;
    private String zip;
    private float lat;
    private float lon;
    private String timezone;
    private String isp;
    private String org;
    private String as;
    private String reverse;
    private boolean mobile;
    private boolean proxy;
    /**
     * Filled from the response's query key, and used in the header of both print methods.
     */
    private String query;

    /**
     * Prints a header through ConsoleHelper, then location, timezone, provider and the mobile and
     * proxy flags. The § sequences are Minecraft chat formatting codes: §2 colours each label and
     * a second code colours each group of values.
     */
    public void printOverview(CommandSender s) {
        ConsoleHelper.sendWarning(s, "GeoLocation result for '" + query + "'");

        s.sendMessage("§2Country: §e" + country);
        s.sendMessage("§2RegionName: §e" + regionName);
        s.sendMessage("§2City: §e" + city);

        s.sendMessage("§2Latitude: §b" + lat);
        s.sendMessage("§2Longitude: §b" + lon);

        s.sendMessage("§2Timezone: §3" + timezone);

        s.sendMessage("§2Provider: §c" + isp);

        s.sendMessage("§2Mobile: §d" + mobile);
        s.sendMessage("§2Proxy: §d" + proxy);

        s.sendMessage("§2Query: §6" + query);
    }

    /**
     * Uses the same layout as printOverview and adds lines for status, country code, region, zip,
     * organisation, AS and reverse.
     */
    public void printComplete(CommandSender s) {
        ConsoleHelper.sendWarning(s, "GeoLocation result for '" + query + "'");

        s.sendMessage("§2Status: §a" + status);

        s.sendMessage("§2Country: §e" + country);
        s.sendMessage("§2CountryCode: §e" + countryCode);
        s.sendMessage("§2Region: §e" + region);
        s.sendMessage("§2RegionName: §e" + regionName);
        s.sendMessage("§2City: §e" + city);
        s.sendMessage("§2Zipcode: §e" + zip);

        s.sendMessage("§2Latitude: §b" + lat);
        s.sendMessage("§2Longitude: §b" + lon);

        s.sendMessage("§2Timezone: §3" + timezone);

        s.sendMessage("§2Provider: §c" + isp);
        s.sendMessage("§2Organisation: §c" + org);

        s.sendMessage("§2AS: §6" + as);
        s.sendMessage("§2Reverse: §6" + reverse);

        s.sendMessage("§2Mobile: §d" + mobile);
        s.sendMessage("§2Proxy: §d" + proxy);

        s.sendMessage("§2Query: §6" + query);
    }

    public String getStatus() {
        return status;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIsp() {
        return isp;
    }

    public String getOrg() {
        return org;
    }

    public String getAs() {
        return as;
    }

    public String getReverse() {
        return reverse;
    }

    public boolean isMobile() {
        return mobile;
    }

    public boolean isProxy() {
        return proxy;
    }

    public String getQuery() {
        return query;
    }
}

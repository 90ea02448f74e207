// Stand-in for the public geolocation web API, which can't be reached from here: a small HTTP server
// on 127.0.0.1 that answers GET /json/<query> from the IPv4 ranges in ip-ranges.tsv, with the JSON
// keys that the API's answers carry. Start: GeolocationService <port>
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GeolocationService {

    private static final String[] KEYS = {"country", "countryCode", "region", "regionName", "city", "zip", "lat", "lon", "timezone", "isp", "org", "as"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Geolocation stand-in answers on http://127.0.0.1:" + server.getAddress().getPort() + "/json");
    }

    /**
     * Starts the service on a loopback port (0 takes a free one)
     */
    public static HttpServer start(int port) throws IOException {
        List<String[]> ranges;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GeolocationService.class.getResourceAsStream("/ip-ranges.tsv"), StandardCharsets.UTF_8))) {
            ranges = reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
                    .map(line -> line.split("\t")).collect(Collectors.toList());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/", exchange -> {
            String query = exchange.getRequestURI().getPath().substring("/json/".length());
            byte[] body = new Gson().toJson(lookup(ranges, query)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Map<String, Object> lookup(List<String[]> ranges, String query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        // Only dotted IPv4 text parses here; the public API also answers IPv6 addresses and host
        // names, which this stub rejects as "invalid query".
        long address = parse(query);
        String[] found = null;
        for (String[] row : ranges) {
            String[] range = row[0].split("/");
            long mask = (0xFFFFFFFFL << (32 - Integer.parseInt(range[1]))) & 0xFFFFFFFFL;
            if (address >= 0 && (address & mask) == (parse(range[0]) & mask)) {
                found = row;
            }
        }
        if (found == null) {
            answer.put("status", "fail");
            // Any address outside the listed ranges gets "unknown range" here, whereas the public
            // API reports private and reserved ranges by name.
            answer.put("message", address < 0 ? "invalid query" : "unknown range");
        } else {
            answer.put("status", "success");
            for (int i = 0; i < KEYS.length; i++) {
                String value = found[i + 1];
                answer.put(KEYS[i], KEYS[i].equals("lat") || KEYS[i].equals("lon") ? (Object) Double.parseDouble(value) : value);
            }
        }
        answer.put("query", query);
        return answer;
    }

    /**
     * Returns an IPv4 address as a number, or -1 for text that is none
     */
    private static long parse(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return -1;
            }
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }
}

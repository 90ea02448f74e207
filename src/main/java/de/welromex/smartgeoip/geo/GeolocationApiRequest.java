/*
 * Looks up geolocation data for one IP address through an HTTP JSON API and hands the parsed
 * result, or null, to a callback. The constructor first asks the plugin's shared RequestWatcher
 * whether the rate limit allows another call. If it does not, the callback gets null at once and
 * no request is sent. Otherwise the constructor starts an asynchronous GET and then counts the
 * request with the watcher.
 */
package de.welromex.smartgeoip.geo;

import com.mb3364.http.AsyncHttpClient;
import com.mb3364.http.HttpClient;
import com.mb3364.http.StringHttpResponseHandler;

import de.welromex.smartgeoip.SmartGeoIpPlugin;
import de.welromex.smartgeoip.utils.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class GeolocationApiRequest {

    /**
     * Base URL, which the smartgeoip.api-url system property can override; the IP address is
     * appended after a slash.
     */
    public static String API_URL = System.getProperty("smartgeoip.api-url", "http://ip-api.com/json");

    private String ipAddress;
    private HttpClient client;

    public GeolocationApiRequest(String ipAddress, Consumer<GeolocationApiResult> result) {
        this.ipAddress = ipAddress;

        if(!SmartGeoIpPlugin.getInstance().getRequestWatcher().canRequest()) {
           result.accept(null);
           return;
        }

        client = new AsyncHttpClient();
        client.get(API_URL + "/" + ipAddress, new StringHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
                result.accept(JsonUtils.getGson().fromJson(response, GeolocationApiResult.class));
            }

            @Override
            public void onFailure(int statusCode, Map<String, List<String>> headers, String errorResponse) {
                result.accept(null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.accept(null);
            }
        });

        SmartGeoIpPlugin.getInstance().getRequestWatcher().request();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public HttpClient getClient() {
        return client;
    }
}

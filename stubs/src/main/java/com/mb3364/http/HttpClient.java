// Replacement for the com.mb3364.http client, which no registry serves here: a real HTTP GET with
// the JDK's own client, answered on the calling thread.
package com.mb3364.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class HttpClient {

    private static final java.net.http.HttpClient CLIENT = java.net.http.HttpClient.newHttpClient();

    public void get(String url, StringHttpResponseHandler handler) {
        HttpResponse<String> response;
        try {
            response = CLIENT.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException e) {
            handler.onFailure(e);
            return;
        }
        if (response.statusCode() / 100 == 2) {
            handler.onSuccess(response.statusCode(), response.headers().map(), response.body());
        } else {
            handler.onFailure(response.statusCode(), response.headers().map(), response.body());
        }
    }
}

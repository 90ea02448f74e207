// Replacement for the com.mb3364.http client, which no registry serves here: the same GET as
// HttpClient, run and answered on a background thread.
package com.mb3364.http;

public class AsyncHttpClient extends HttpClient {

    @Override
    public void get(String url, StringHttpResponseHandler handler) {
        new Thread(() -> super.get(url, handler), "AsyncHttpClient").start();
    }
}

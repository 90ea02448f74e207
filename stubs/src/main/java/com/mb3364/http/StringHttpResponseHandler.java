// Replacement for the com.mb3364.http client, which no registry serves here: receives the answer
// of a request as text.
package com.mb3364.http;

import java.util.List;
import java.util.Map;

public abstract class StringHttpResponseHandler {

    /**
     * Called with a 2xx answer
     */
    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String response);

    /**
     * Called with any other answer
     */
    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, String errorResponse);

    /**
     * Called when no answer came, such as on an I/O error
     */
    public abstract void onFailure(Throwable throwable);
}

package de.welromex.smartgeoip.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns the shared Gson instance
     *
     * @return Gson
     */
    public static Gson getGson() {
        return gson;
    }
}

/*
 * Rate-limits geolocation requests by counting them in a fixed time window. Callers check
 * canRequest before sending and call request afterwards. A repeating asynchronous Bukkit task
 * clears the counter every period, so the limit applies per window rather than over a rolling
 * span.
 */
package de.welromex.smartgeoip.geo;

import de.welromex.smartgeoip.SmartGeoIpPlugin;
import de.welromex.smartgeoip.utils.ConsoleHelper;

import org.bukkit.Bukkit;

public class RequestWatcher {

    private int maxRequests;
    private int timePeriodInSeconds;
    private int requestCount;

    public RequestWatcher(int maxRequests, int timePeriodInSeconds) {
        this.maxRequests = maxRequests;
        this.timePeriodInSeconds = timePeriodInSeconds;

        this.requestCount = 0;

        // Reset the counter once per time period (20 ticks per second)
        Bukkit.getScheduler().runTaskTimerAsynchronously(SmartGeoIpPlugin.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The timer runs off the main thread, so the reset locks the same monitor as the
                // synchronized methods.
                synchronized (RequestWatcher.this) {
                    requestCount = 0;
                }
            }
        }, 0, 20 * this.timePeriodInSeconds);
    }

    public synchronized boolean canRequest() {
        return requestCount < maxRequests;
    }

    public synchronized void request() {
        requestCount++;

        // With maxRequests at 45, the first request in a window logs 44 remaining.
        ConsoleHelper.sendWarning(Bukkit.getConsoleSender(), "Request executed! " + (maxRequests - requestCount) + " requests remaining for this time period of " + timePeriodInSeconds + " seconds");
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getTimePeriodInSeconds() {
        return timePeriodInSeconds;
    }

    public int getRequestCount() {
        return requestCount;
    }
}

package de.welromex.smartgeoip.listeners;

import de.welromex.smartgeoip.database.IpRecord;
import de.welromex.smartgeoip.geo.GeolocationApiRequest;
import de.welromex.smartgeoip.utils.ConsoleHelper;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        // Loopback connections are not looked up, since they carry no public location.
        if(player.getAddress().getAddress().isLoopbackAddress()) {
            ConsoleHelper.sendWarning(Bukkit.getConsoleSender(), "Skipping record for local loopback address (" + player.getName() + ")");
            return;
        }

        String ipAddress = player.getAddress().getAddress().getHostAddress();
        // The callback runs on the HTTP client's thread, not the server thread.
        new GeolocationApiRequest(ipAddress, result -> {
            // A null result means the rate limit was reached or the request failed, and a failed
            // status means the API could not locate the address; no record is created for either.
            if(result == null || "fail".equals(result.getStatus())) {
                ConsoleHelper.sendWarning(Bukkit.getConsoleSender(), "There is no useful data within this request");
                return;
            }

            IpRecord record = new IpRecord(player.getUniqueId().toString(), player.getName(), result);
            IpRecord.addRecord(record);

            ConsoleHelper.sendInfo(Bukkit.getConsoleSender(), "Created new geo-ip record for player §a" + player.getName());
        });
    }
}

// Stand-in for the Bukkit server API (org.bukkit.entity.Player): an online player, with the
// offline-mode UUID that a server derives from the name.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {

    private final String name;
    private final InetSocketAddress address;
    private final UUID uniqueId;

    public Player(String name, InetSocketAddress address) {
        this.name = name;
        this.address = address;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}

/*
 * Sends messages to a command sender with a shared plugin prefix and a colour code for each
 * severity; sendSimple leaves out the prefix.
 */
package de.welromex.smartgeoip.utils;

import org.bukkit.command.CommandSender;

public class ConsoleHelper {

    public static String getPrefix() {
        // Ends with §r, which resets formatting so the prefix colours do not carry into the
        // message.
        return "§f[§3SmartGeoIP§f] §r";
    }

    public static void send(CommandSender s, String message) {
        s.sendMessage(getPrefix() + message);
    }

    public static void sendSimple(CommandSender s, String message) {
        s.sendMessage(message);
    }

    public static void sendInfo(CommandSender s, String message) {
        s.sendMessage(getPrefix() + "§f" + message);
    }

    public static void sendWarning(CommandSender s, String message) {
        s.sendMessage(getPrefix() + "§6" + message);
    }

    public static void sendError(CommandSender s, String message) {
        s.sendMessage(getPrefix() + "§4Error: §c" + message);
    }
}

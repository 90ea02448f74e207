/*
 * Handles the /lookup command by matching the argument count and the first argument,
 * case-insensitively, against the subcommands details, show, search and player. The database
 * subcommands pass a callback to IpRecord and print from inside it, so output appears whenever the
 * query hands back its result. The player subcommand instead asks GeolocationApiRequest for live
 * data about an online player's current address. Every path returns true, and an argument shape
 * that no branch expects, such as three arguments, ends silently.
 */
package de.welromex.smartgeoip.commands;

import de.welromex.smartgeoip.database.IpRecord;
import de.welromex.smartgeoip.geo.GeolocationApiRequest;
import de.welromex.smartgeoip.utils.ConsoleHelper;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LookupPlayerCommand implements CommandExecutor {

    /**
     * Each branch checks both the length and the first argument, so at most one branch acts on a
     * given call; the one-argument form of each subcommand only prints its usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("§f----------[§3SmartGeoIP]§f----------");
            sender.sendMessage("§2Lookup a players geo-ip data: §f/lookup player <playerName>");
            sender.sendMessage("§2Show a players records: §f/lookup show <playerName>");
            sender.sendMessage("§2Search the database (help): §f/lookup search ?");
            sender.sendMessage("§2Search the database: §f/lookup search <keyword>");
            sender.sendMessage("§2Show details of a record: §f/lookup details <record-id>");
            return true;
        }

        /* DETAILS */

        if (args.length == 1 && args[0].equalsIgnoreCase("details")) {
            ConsoleHelper.sendWarning(sender, "/lookup details <record-id>");
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("details")) {
            String recordId = args[1];
            // Looks up by the id column using the raw argument. getRecord gives null both when no
            // row matches and when the query fails, so both cases show the not-found warning. This
            // branch has no return, so control falls through the remaining checks, none of which
            // match details, to the final return true.
            IpRecord.getRecord("id", recordId, record -> {
                if (record == null) {
                    ConsoleHelper.sendWarning(sender, "Record with the id " + recordId + " not found");
                    return;
                }

                ConsoleHelper.sendWarning(sender, "Record #" + recordId);
                sender.sendMessage("§2PlayerUUID: §e" + record.getPlayerUuid());
                sender.sendMessage("§2PlayerName: §e" + record.getPlayerName());
                sender.sendMessage("§2IP-Address: §a§l" + record.getIpAddress());
                sender.sendMessage("§2Country: §3" + record.getCountry());
                sender.sendMessage("§2Region: §3" + record.getRegion());
                sender.sendMessage("§2City: §3" + record.getCity());
                sender.sendMessage("§2Longitude: §b" + record.getLongitude());
                sender.sendMessage("§2Latitude: §b" + record.getLatitude());
                sender.sendMessage("§2Provider: §9" + record.getProvider());
                sender.sendMessage("§2DateRecorded: §7" + record.getTimeRecorded());
            });
        }

        /* SHOW */

        if (args.length == 1 && args[0].equalsIgnoreCase("show")) {
            ConsoleHelper.sendWarning(sender, "/lookup show <playerName>");
            return true;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("show")) {
            String playername = args[1];
            // Exact, whole-value match on player_name. getRecords gives null only when reading the
            // results throws, and an empty list when nothing matches, which is why the two are
            // reported differently.
            IpRecord.getRecords("player_name", playername, records -> {
                if (records == null) {
                    ConsoleHelper.sendError(sender, "Could not execute this search");
                    return;
                }

                int recordCount = records.size();
                if (recordCount == 0) {
                    ConsoleHelper.sendWarning(sender, "No records found for player '" + playername + "'");
                    return;
                }

                ConsoleHelper.send(sender, "§aFound " + recordCount + " records for player '" + playername + "'");
                // One line per record; the ID shown is the value that /lookup details expects.
                records.forEach(r -> sender.sendMessage("§2" + r.getIpAddress() + " §7| §6" + r.getPlayerName() + " §7| §cfrom " + r.getCountry() + " §7| §d(ID: " + r.getId() + ")"));
            });
        }

        /* SEARCH */

        if ((args.length == 1 && args[0].equalsIgnoreCase("search")) || (args.length == 2 && args[0].equalsIgnoreCase("search") && args[1].equalsIgnoreCase("?"))) {
            ConsoleHelper.send(sender, "§2With this command you can search the database for keywords like playername, ip-address, country, region, city or the provider (For more keywords, see the database structure)");
            ConsoleHelper.sendWarning(sender, "/lookup search <keyword>");
            return true;
        }

        // Reached only after the help check above, so a keyword of ? is never searched;
        // searchRecords matches any other keyword as a substring of the searched columns.
        if (args.length == 2 && args[0].equalsIgnoreCase("search")) {
            String keyword = args[1];
            IpRecord.searchRecords(keyword, records -> {
                if (records == null) {
                    ConsoleHelper.sendError(sender, "Could not execute this search");
                    return;
                }

                int recordCount = records.size();
                if (recordCount == 0) {
                    ConsoleHelper.sendWarning(sender, "No records found for '" + keyword + "'");
                    return;
                }
                ConsoleHelper.send(sender, "§aFound " + recordCount + " records for '" + keyword + "'");
                records.forEach(r -> sender.sendMessage("§2" + r.getIpAddress() + " §7| §6" + r.getPlayerName() + " §7| §cfrom " + r.getCountry() + " §7| §d(ID: " + r.getId() + ")"));
            });
        }

        /* PLAYER */

        if (args.length == 1 && args[0].equalsIgnoreCase("player")) {
            ConsoleHelper.sendWarning(sender, "/lookup player <playerName>");
            return true;
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            String playerName = args[1];
            // Only online players can be looked up, since the address comes from the live
            // connection rather than from stored records.
            Player player = Bukkit.getPlayer(playerName);

            if (player == null) {
                ConsoleHelper.sendWarning(sender, "The player '" + playerName + "' is not online");
                return true;
            }

            // Takes the textual IP of the player's current connection, without the port.
            String address = player.getAddress().getAddress().getHostAddress();
            new GeolocationApiRequest(address, result -> {
                // The request reports failure through a null result or a status of fail; in either
                // case nothing is printed beyond this warning.
                if (result == null || "fail".equals(result.getStatus())) {
                    ConsoleHelper.sendWarning(sender, "Could not get any usable geo-ip data for '" + playerName + "'");
                    return;
                }

                result.printOverview(sender);
            });
            return true;
        }

        // Returning true in every case keeps Bukkit from echoing the command's usage text.
        return true;
    }
}

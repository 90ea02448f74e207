// Stand-in for the Bukkit server API (org.bukkit.command.Command): a command declared in plugin.yml
// and the executor the plugin set for it.
package org.bukkit.command;

public class Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}

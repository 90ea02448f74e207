// Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitScheduler): runs repeating async
// tasks on a background timer, a tick being 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import java.util.Timer;
import java.util.TimerTask;

public class BukkitScheduler {

    private final Timer timer = new Timer("Scheduler", true);

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay * 50, period * 50);
    }
}

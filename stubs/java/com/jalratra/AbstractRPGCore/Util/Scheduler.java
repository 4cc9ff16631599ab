/* Stand-in for the server's core plug-in: runs tasks on the server's next tick. */
package com.jalratra.AbstractRPGCore.Util;

import org.bukkit.Bukkit;

public class Scheduler {

    /** Queues the task for the next tick; the stand-in server runs every task on its one thread. */
    public void scheduleNewTask(Runnable task, boolean sync) {
        Bukkit.runTask(task);
    }
}

// Stand-in of the game server API (see README).
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
}

// Stand-in of the game server API (see README).
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}

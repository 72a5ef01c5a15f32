// Stand-in of the game server API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks, sync and async alike, run only when the console says that ticks pass. */
public class BukkitScheduler {
	private final List<long[]> times = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private long tick;

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] {tick + Math.max(1, delay), Math.max(1, period)});
	}

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { runTaskTimer(plugin, task, delay, period); }

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			for (int t = 0; t < tasks.size(); t++) if (times.get(t)[0] <= tick) {
				times.get(t)[0] += times.get(t)[1];
				try {
					tasks.get(t).run();
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
				}
			}
		}
	}
}

// Stand-in of the game server API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks, sync and async alike, run only when the console says that ticks pass. */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	private final class Task implements BukkitTask {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }
		public void cancel() { tasks.remove(this); }
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		Task t = new Task(task, tick + Math.max(1, delay), Math.max(1, period));
		tasks.add(t);
		return t;
	}

	/**
	 * Runs on the ticking thread like a sync task; Bukkit runs async tasks on a separate thread
	 * pool.
	 */
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period); }

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.next > tick || !tasks.contains(task)) continue;
				task.next += task.period;
				try {
					task.run.run();
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
				}
			}
		}
	}
}

// Stand-in of the game server API (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Tasks, sync and async alike, run only when the console says that ticks pass. */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	private static final class Task {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }
	}

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + Math.max(1, delay), Math.max(1, period)));
	}

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { runTaskTimer(plugin, task, delay, period); }

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			for (int t = 0; t < tasks.size(); t++) {
				Task task = tasks.get(t);
				if (task.next > tick) continue;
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

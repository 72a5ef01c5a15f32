// Stand-in of the game server API (see README).
package org.bukkit.event;

/** Every event here can be cancelled; the plug-in cancels only those that can be in the game. */
public class Event {
	private boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

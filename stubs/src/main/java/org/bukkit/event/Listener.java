// Stand-in of the game server API (see README).
package org.bukkit.event;

public interface Listener {
}

// Stand-in of the game server API (see README).
package org.bukkit;

public enum Sound { NOTE_PLING, BAT_TAKEOFF }

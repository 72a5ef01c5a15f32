// Stand-in of the game server API (see README).
package org.bukkit;

public enum Effect { MOBSPAWNER_FLAMES }

// Stand-in of the game server API (see README).
package org.bukkit.enchantments;

public enum Enchantment { DURABILITY }

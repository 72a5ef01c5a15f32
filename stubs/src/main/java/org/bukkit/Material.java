// Stand-in of the game server API (see README).
package org.bukkit;

public enum Material { AIR, STONE, DIRT, LOG, WOOD, COAL_ORE, IRON_ORE, DIAMOND_ORE, STICK, TORCH, WORKBENCH, BREAD, PAPER, BOOK, ENCHANTED_BOOK, GOLD_INGOT, DIAMOND, IRON_SWORD }

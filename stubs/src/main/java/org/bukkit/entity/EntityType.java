// Stand-in of the game server API (see README).
package org.bukkit.entity;

public enum EntityType { PLAYER, ZOMBIE, SKELETON, SPIDER, CREEPER, ENDERMAN, PIG_ZOMBIE, COW, PIG, SHEEP, CHICKEN, VILLAGER }

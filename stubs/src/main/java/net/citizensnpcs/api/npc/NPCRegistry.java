// Stand-in of the NPC library (see README).
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class NPCRegistry {
	private final Map<Integer, NPC> npcs = new HashMap<>();

	public NPC getById(int id) { return npcs.get(id); }

	/** Places NPC id, a villager, at a place. */
	public void place(int id, Location at) { npcs.put(id, new NPC(new LivingEntity(EntityType.VILLAGER, at))); }
}

// Stand-in of the NPC library (see README).
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;

public class NPC {
	private final Entity entity;

	public NPC(Entity entity) { this.entity = entity; }
	public Entity getEntity() { return entity; }
}

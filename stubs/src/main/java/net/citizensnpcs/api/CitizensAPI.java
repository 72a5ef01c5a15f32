// Stand-in of the NPC library (see README).
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public class CitizensAPI {
	private static final NPCRegistry registry = new NPCRegistry();

	public static NPCRegistry getNPCRegistry() { return registry; }
}

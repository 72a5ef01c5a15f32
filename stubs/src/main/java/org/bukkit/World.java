// Stand-in of the game server API (see README).
package org.bukkit;

public class World {
	private final String name;

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	/**
	 * Prints the sound instead of playing it to players.
	 */
	public void playSound(Location l, Sound sound, float volume, float pitch) { System.out.println("[sound " + sound + " at " + l + "]"); }
	public void playEffect(Location l, Effect effect, int data) { System.out.println("[effect " + effect + " at " + l + "]"); }
}

// Stand-in of the game server API (see README).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();

	public Collection<Player> getOnlinePlayers() { return players.values(); }
	/**
	 * Names must match exactly here, while Bukkit also matches a case-insensitive prefix.
	 */
	public Player getPlayer(String name) { return players.get(name); }
	public void addPlayer(Player p) { players.put(p.getName(), p); }
	public void removePlayer(Player p) { players.remove(p.getName()); }
	/**
	 * An unknown name creates a new world here, while Bukkit returns null.
	 */
	public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public File getUpdateFolderFile() { return new File("plugins/update"); }
}

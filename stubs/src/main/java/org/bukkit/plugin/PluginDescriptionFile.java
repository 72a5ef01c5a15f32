// Stand-in of the game server API (see README).
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

/** What a plug-in's plugin.yml says. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }
	public String getName() { return (String) yml.get("name"); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public String getMain() { return (String) yml.get("main"); }
	public Set<String> getCommands() { return ((Map<String, ?>) yml.getOrDefault("commands", Map.of())).keySet(); }
}

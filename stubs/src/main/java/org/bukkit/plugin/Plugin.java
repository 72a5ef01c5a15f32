// Stand-in of the game server API (see README).
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	Server getServer();
	PluginDescriptionFile getDescription();
	FileConfiguration getConfig();
	Logger getLogger();
}

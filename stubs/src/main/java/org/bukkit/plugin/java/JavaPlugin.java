// Stand-in of the game server API (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private PluginDescriptionFile description;
	private File file;
	private FileConfiguration config;
	private final Logger logger = Logger.getAnonymousLogger();
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server once it has made the plug-in from its jar. */
	public final void init(Server server, PluginDescriptionFile description, File file) {
		this.server = server;
		this.description = description;
		this.file = file;
		for (String name : description.getCommands()) commands.put(name, new PluginCommand(name, this));
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			// Prints only the message to standard output; Bukkit's plug-in logger passes records
			// on to the server log.
			public void publish(LogRecord r) { System.out.println("[" + description.getName() + "] " + r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getFile() { return file; }
	public File getDataFolder() { return new File("plugins", description.getName()); }
	public Logger getLogger() { return logger; }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	/** plugins/<name>/config.yml, with the jar's config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				YamlConfiguration defaults = new YamlConfiguration();
				if (in != null) defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				config.setDefaults(defaults);
			} catch (IOException e) {
				logger.severe("Cannot read the default config.yml: " + e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			logger.severe("Cannot save config.yml: " + e);
		}
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { return false; }
}

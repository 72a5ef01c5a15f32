// Stand-in of the game server API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		try {
			if (file.exists()) cfg.loadFromString(Files.readString(file.toPath()));
		} catch (IOException e) {
			// Prints the failure to standard output; Bukkit logs it as severe.
			System.out.println("Cannot load " + file + ": " + e);
		}
		return cfg;
	}
}

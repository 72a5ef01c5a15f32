// Stand-in of the config library (see README): a configuration read from YAML text.
package me.mrCookieSlime.CSCoreLibPlugin.Configuration;

import org.bukkit.configuration.file.YamlConfiguration;

public class Config extends YamlConfiguration {
	/** The path names where the configuration would be saved; only the text is read. */
	public Config(String path, String yaml) {
		loadFromString(yaml);
	}
}

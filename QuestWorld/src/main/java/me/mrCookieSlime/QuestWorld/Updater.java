package me.mrCookieSlime.QuestWorld;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the update server (options.update-api) for the files of the project, off the main thread.
 * When the newest file's version, the last word of its name, is not the plug-in's own, it is
 * downloaded into the server's update folder under the plug-in jar's file name.
 */
public class Updater implements Runnable {

	public enum UpdateType { DEFAULT }

	private final Plugin plugin;
	private final int id;
	private final File file;
	private final boolean announce;

	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
		this.plugin = plugin;
		this.id = id;
		this.file = file;
		this.announce = announce;
		new Thread(this, "Quest World Updater").start();
	}

	public void run() {
		try (InputStreamReader in = new InputStreamReader(new URL(plugin.getConfig().getString("options.update-api") + "?projectIds=" + id).openStream(), StandardCharsets.UTF_8)) {
			JsonArray files = JsonParser.parseReader(in).getAsJsonArray();
			if (files.size() == 0) return;
			JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
			String[] name = latest.get("name").getAsString().split(" ");
			String version = name[name.length - 1];
			if (version.equals(plugin.getDescription().getVersion())) {
				plugin.getLogger().info("Quest World is up to date (v" + version + ")");
				return;
			}
			File folder = plugin.getServer().getUpdateFolderFile();
			folder.mkdirs();
			try (InputStream jar = new URL(latest.get("downloadUrl").getAsString()).openStream()) {
				Files.copy(jar, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (announce) plugin.getLogger().info("Downloaded Quest World v" + version + " into " + folder);
		} catch (Exception e) {
			plugin.getLogger().warning("Could not check for updates: " + e);
		}
	}
}

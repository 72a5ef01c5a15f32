// Stand-in of the game server API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths, read from and written to YAML; item stacks are kept in their serialized form. */
public class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public FileConfiguration options() { return this; }
	public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }
	public void copyDefaults(boolean copy) { if (copy && defaults != null) merge(defaults.root, root); }

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> to) {
		from.forEach((k, v) -> {
			if (!to.containsKey(k)) to.put(k, v);
			else if (v instanceof Map && to.get(k) instanceof Map) merge((Map<String, Object>) v, (Map<String, Object>) to.get(k));
		});
	}

	public Object get(String path) {
		Object o = root;
		for (String key : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		return o == null && defaults != null ? defaults.get(path) : o;
	}

	public boolean contains(String path) { return get(path) != null; }
	public String getString(String path) { Object o = get(path); return o == null ? null : o.toString(); }
	public int getInt(String path) { Object o = get(path); return o instanceof Number ? ((Number) o).intValue() : 0; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	/**
	 * A missing list gives an empty list here, while Bukkit gives null.
	 */
	public List<?> getList(String path) { Object o = get(path); return o instanceof List ? (List<?>) o : new ArrayList<>(); }
	/**
	 * Every element becomes text here, nulls included, while Bukkit keeps only strings and
	 * primitive wrappers.
	 */
	public List<String> getStringList(String path) { List<String> list = new ArrayList<>(); getList(path).forEach(o -> list.add(String.valueOf(o))); return list; }
	public ItemStack getItemStack(String path) { Object o = get(path); return o instanceof ItemStack ? (ItemStack) o : null; }

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		// A null value is stored here, while Bukkit removes the key.
		map.put(keys[keys.length - 1], value);
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(convert(root, true));
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	@SuppressWarnings("unchecked")
	public void loadFromString(String yaml) {
		Object o = convert(new Yaml().load(yaml), false);
		// A root that is not a map empties the configuration here, while Bukkit throws
		// InvalidConfigurationException.
		root = o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	/** To YAML, item stacks become their serialized maps; from YAML, keys become text and those maps item stacks again. */
	private static Object convert(Object o, boolean toYaml) {
		if (toYaml && o instanceof ItemStack) return ((ItemStack) o).serialize();
		if (o instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) o).forEach((k, v) -> map.put(String.valueOf(k), convert(v, toYaml)));
			return !toYaml && map.containsKey("==") ? ItemStack.deserialize(map) : map;
		}
		if (o instanceof List) {
			List<Object> list = new ArrayList<>();
			((List<?>) o).forEach(v -> list.add(convert(v, toYaml)));
			return list;
		}
		return o;
	}
}

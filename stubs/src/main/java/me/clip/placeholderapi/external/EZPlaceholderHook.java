// Stand-in of the placeholder library (see README).
package me.clip.placeholderapi.external;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Once hooked, answers the placeholders %<identifier>_<params>% of a text. */
public abstract class EZPlaceholderHook {
	private static final Map<String, EZPlaceholderHook> hooks = new HashMap<>();
	private final String identifier;

	public EZPlaceholderHook(Plugin plugin, String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Always succeeds and replaces an earlier hook, while PlaceholderAPI refuses an identifier
	 * that is already taken.
	 */
	public boolean hook() {
		hooks.put(identifier, this);
		return true;
	}

	public abstract String onPlaceholderRequest(Player p, String params);

	public static String setPlaceholders(Player p, String text) {
		Matcher m = Pattern.compile("%([^_%]+)_([^%]+)%").matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			EZPlaceholderHook hook = hooks.get(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(hook == null ? m.group() : hook.onPlaceholderRequest(p, m.group(2))));
		}
		return m.appendTail(sb).toString();
	}
}

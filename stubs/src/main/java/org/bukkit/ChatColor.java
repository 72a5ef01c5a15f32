// Stand-in of the game server API (see README).
package org.bukkit;

public enum ChatColor {
	/**
	 * Only ten of Bukkit's colours are defined here.
	 */
	DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), MAGIC('k'), BOLD('l');

	private final char code;

	ChatColor(char code) { this.code = code; }
	public String toString() { return "\u00a7" + code; }
	public static String translateAlternateColorCodes(char alt, String text) { return text.replaceAll("\\Q" + alt + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00a7"); }
	public static String stripColor(String text) { return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", ""); }
}

// Stand-in game server (see README): loads the plug-ins in plugins/ and plays console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import com.google.gson.JsonParser;
import com.mchim.MessageHub.Message.AbstractClientMessageHandler;

import me.clip.placeholderapi.external.EZPlaceholderHook;
import net.citizensnpcs.api.CitizensAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {
	private final Server server = new Server();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Economy economy = new Economy() {
		private final Map<String, Double> balances = new HashMap<>();

		public void depositPlayer(String player, double amount) { balances.merge(player, amount, Double::sum); }
		public double getBalance(String player) { return balances.getOrDefault(player, 0.0); }
	};
	private final CommandSender console = new CommandSender() {
		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { System.out.println("[to CONSOLE] " + ChatColor.stripColor(message)); }
	};

	public static void main(String[] args) throws IOException {
		Main main = new Main();
		main.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && main.run(line); line = in.readLine());
	}

	/** Registers the economy, then loads and enables each jar in plugins/ through its plugin.yml. */
	public void start() {
		Bukkit.setServer(server);
		server.getServicesManager().register(Economy.class, economy);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try (JarFile jf = new JarFile(jar)) {
				PluginDescriptionFile d = new PluginDescriptionFile(new Yaml().load(jf.getInputStream(jf.getEntry("plugin.yml"))));
				JavaPlugin plugin = (JavaPlugin) new PluginLoader(jar.toURI().toURL()).loadClass(d.getMain()).getDeclaredConstructor().newInstance();
				plugin.init(server, d, jar);
				plugins.add(plugin);
			} catch (Exception e) {
				System.out.println("[Server] Cannot load " + jar + ": " + e);
			}
		}
		// Plug-ins are enabled in the order the jars were listed, ignoring depend and softdepend
		// in plugin.yml, unlike Bukkit, which orders plug-ins by those entries so that a plug-in's
		// dependencies are enabled before it.
		for (JavaPlugin plugin : plugins) {
			System.out.println("[Server] Enabling " + plugin.getDescription().getName());
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				e.printStackTrace(System.out);
			}
		}
	}

	/** Plays one console line; false once the server has stopped. */
	public boolean run(String line) {
		String[] a = line.trim().split(" +");
		Player p = a.length > 1 ? server.getPlayer(a[1]) : null;
		try {
			switch (a[0]) {
			case "join":
				// Each join creates a fresh player at 0, 64, 0 in world, and nothing is kept from
				// an earlier session, unlike a real server, which puts a returning player back
				// where they left.
				p = new Player(a[1], new Location(server.getWorld("world"), 0, 64, 0));
				server.addPlayer(p);
				call(new PlayerJoinEvent(p));
				break;
			case "quit":
				call(new PlayerQuitEvent(p));
				server.removePlayer(p);
				break;
			case "command":
				command(a[1].equals("console") ? console : p, Arrays.copyOfRange(a, 2, a.length));
				break;
			case "use":
				call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(0)));
				break;
			case "click":
				int slot = Integer.parseInt(a[2]);
				call(new InventoryClickEvent(p, slot, p.getOpenInventory() == null ? null : p.getOpenInventory().getItem(slot)));
				break;
			case "close":
				p.closeInventory();
				break;
			case "kill":
				Player victim = server.getPlayer(a[2]);
				LivingEntity dead = victim != null ? victim : new LivingEntity(EntityType.valueOf(a[2].toUpperCase()), p.getLocation());
				dead.setKiller(p);
				call(victim != null ? new PlayerDeathEvent(victim) : new EntityDeathEvent(dead));
				break;
			case "die":
				p.setKiller(null);
				call(new PlayerDeathEvent(p));
				break;
			case "craft":
				call(new CraftItemEvent(p, new ItemStack(Material.valueOf(a[2].toUpperCase()), Integer.parseInt(a[3]))));
				break;
			case "break":
				call(new BlockBreakEvent(new Block(Material.valueOf(a[2].toUpperCase())), p));
				break;
			case "interact":
				LivingEntity entity = new LivingEntity(EntityType.valueOf(a[2].toUpperCase()), p.getLocation());
				entity.setCustomName(ChatColor.translateAlternateColorCodes('&', rest(line, 3)));
				call(new PlayerInteractEntityEvent(p, entity));
				break;
			case "exp":
				p.giveExp(call(new PlayerExpChangeEvent(p, Integer.parseInt(a[2]))).getAmount());
				System.out.println("[Server] " + p.getName() + " is at level " + p.getLevel());
				break;
			case "move":
				p.teleport(new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
				break;
			case "tick":
				server.getScheduler().tick(Integer.parseInt(a[1]));
				break;
			case "balance":
				System.out.println("[Server] " + a[1] + " has " + economy.getBalance(a[1]));
				break;
			case "client":
				AbstractClientMessageHandler.receive(p, a[2], JsonParser.parseString(rest(line, 3)).getAsJsonObject());
				break;
			case "papi":
				System.out.println("[Server] " + EZPlaceholderHook.setPlaceholders(p, rest(line, 2)));
				break;
			case "npc":
				CitizensAPI.getNPCRegistry().place(Integer.parseInt(a[1]), new Location(server.getWorld(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5])));
				break;
			case "stop":
				// Plug-ins are disabled in the order they were enabled, unlike Bukkit, which
				// disables them in reverse order.
				for (JavaPlugin plugin : plugins) plugin.onDisable();
				return false;
			default:
				System.out.println("[Server] Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			System.out.println("[Server] Cannot play \"" + line + "\": " + e);
		}
		return true;
	}

	/** The line from its n-th word on. */
	private static String rest(String line, int n) { return line.trim().split(" +", n + 1)[n]; }

	private <T extends Event> T call(T event) { return server.getPluginManager().callEvent(event); }

	private void command(CommandSender sender, String[] words) {
		String label = words[0].replaceFirst("^/", "");
		for (JavaPlugin plugin : plugins) {
			PluginCommand cmd = plugin.getCommand(label);
			if (cmd != null) {
				cmd.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + label);
	}

	/** Finds a plug-in's own classes in its jar first, so that each start loads them anew. */
	private static class PluginLoader extends URLClassLoader {
		PluginLoader(URL jar) { super(new URL[] {jar}, Main.class.getClassLoader()); }

		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c != null) return c;
				try {
					return findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		}
	}
}

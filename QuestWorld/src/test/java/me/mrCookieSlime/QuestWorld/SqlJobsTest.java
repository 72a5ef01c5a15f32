package me.mrCookieSlime.QuestWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import me.mrCookieSlime.QuestWorld.SQL.SQLQuery;
import me.mrCookieSlime.utils.Base64Util;

import org.bukkit.entity.Player;
import org.junit.Test;

/** The MySQL quest model jobs, against the MariaDB that the defaults of Items.yml name. */
public class SqlJobsTest extends ServerTest {

	/**
	 * A serialized item stack in YAML flow form; its == key makes the configuration read it back
	 * as an ItemStack.
	 */
	private static final String ITEM = "{==: org.bukkit.inventory.ItemStack, type: BREAD, amount: 1}";
	/**
	 * Taken from a Player built with the same name, so the row inserted for this UUID belongs to
	 * the Steve who joins later.
	 */
	private static final UUID STEVE = new Player("Steve", null).getUniqueId();

	private static String sql(String statement, Object... params) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/questworld", "questworld", "questworld");
				PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			// execute gives false for TRUNCATE, INSERT and DROP, which return no result set; those
			// calls return null.
			if (!ps.execute()) return null;
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Starts once to make the tables, then fills them as README shows and starts again. */
	private void startWithQuests() throws SQLException {
		start();
		run("stop");
		// Emptying the tables removes rows left over from earlier tests, so only the rows below
		// exist.
		for (String table : new String[] {"qw_categories", "qw_quests", "qw_players"}) sql("TRUNCATE " + table);
		sql("INSERT INTO qw_categories VALUES (0, TO_BASE64('name: Village\ndisabled-worlds: [world_nether]'))");
		// Quest key and YAML, in pairs, inserted two at a time below. Supplies is ordered and has
		// three missions, Done has two BLOCK missions, Far is disabled in world, and Talk needs
		// NPC 1.
		String[] quests = {
			"0-0", "name: Supplies\nmoney: 50\nxp: 10\nordered: true\nrewards: [" + ITEM + "]\nmissions:\n- {type: ITEM, item: " + ITEM + ", amount: 5, world: world, text: Bring 5 bread}\n"
					+ "- {type: LOCATION, world: world, location: [100, 64, 200], text: Reach the tower}\n- {type: CITIZENS_INTERACT, npc: 1, text: Talk to the mayor}",
			"1-0", "name: Done\nmissions: [{type: BLOCK, text: Mine}, {type: BLOCK, text: Dig}]",
			"2-0", "name: Far\ndisabled-worlds: [world]\nmissions: [{type: LOCATION, text: Go}]",
			"3-0", "name: Talk\nmissions: [{type: CITIZENS_INTERACT, npc: 1, text: Talk}, {type: CITIZENS_ITEM, npc: 1, item: " + ITEM + ", text: Give}]"};
		for (int i = 0; i < quests.length; i += 2) sql("INSERT INTO qw_quests VALUES (?, TO_BASE64(?))", quests[i], quests[i + 1]);
		// Steve's progress: 5 bread reaches amount 5 of Supplies' first mission, and 1 meets the
		// default amount of 1 for both of Done's missions, so Done is finished.
		sql("INSERT INTO qw_players VALUES (?, ?)", STEVE.toString(), Base64Util.getBase64("0-0-0: 5\n1-0-0: 1\n1-0-1: 1"));
		start();
		run("join Steve", "join Alex");
	}

	@Test
	public void storageMakesTablesAndKeepsRows() throws SQLException, IOException {
		// Dropping the tables makes the start below create them.
		sql("DROP TABLE IF EXISTS qw_categories, qw_quests, qw_players");
		start();
		assertEquals("qw_quests", sql("SHOW TABLES LIKE 'qw_quests'"));
		// Fills SQLQuery's static connection settings so that the test can call its methods
		// directly.
		SQLQuery.ip = "127.0.0.1";
		SQLQuery.port = "3306";
		SQLQuery.database = SQLQuery.user = SQLQuery.password = "questworld";
		SQLQuery.pTable = "qw_players";
		SQLQuery.cTable = "qw_categories";
		SQLQuery.qTable = "qw_quests";
		SQLQuery.saveCategoryData(1, "name: A");
		// Saving category 1 twice leaves the later YAML, B.
		SQLQuery.saveCategoryData(1, "name: B");
		assertEquals("B", SQLQuery.getCategoryData().get(1).getString("name"));
		SQLQuery.removeCategoryData(1);
		SQLQuery.saveCategoryData(2, "name: C");
		// After category 1 is removed and category 2 is saved, exactly one category row remains.
		assertEquals(1, SQLQuery.getCategoryData().size());
		SQLQuery.clearCategoryData();
		assertTrue(SQLQuery.getCategoryData().isEmpty());
		SQLQuery.saveQuestData(3, 7, "name: A");
		// A second save of quest 3 in category 7 replaces its YAML with name Q.
		SQLQuery.saveQuestData(3, 7, "name: Q");
		SQLQuery.SQLData quest = SQLQuery.getQuestData().get(0);
		assertEquals("3 7 Q", quest.id + " " + quest.category + " " + quest.cfg.getString("name"));
		SQLQuery.saveQuestData(3, 8, "name: R");
		SQLQuery.removeQuestData(3, 7);
		// After quest 3 is saved in category 8 and removed from category 7, the first quest row
		// has category 8.
		assertEquals(8, SQLQuery.getQuestData().get(0).category);
		SQLQuery.clearQuestData();
		assertTrue(SQLQuery.getQuestData().isEmpty());
		UUID uuid = UUID.randomUUID();
		// A player with no row reads as empty text.
		assertEquals("", SQLQuery.getPlayerData(uuid));
		SQLQuery.savePlayerData(uuid, "x: 1");
		assertEquals("x: 1", SQLQuery.getPlayerData(uuid));
		// Without the database, the plug-in still starts and the config quests still count.
		run("stop");
		Path items = Paths.get("data-storage/Quest World/Items.yml");
		// A wrong password in Items.yml makes the next start fail to connect.
		Files.write(items, new String(Files.readAllBytes(items), StandardCharsets.UTF_8).replace("MySQL_password: questworld", "MySQL_password: wrong").getBytes(StandardCharsets.UTF_8));
		assertHas(start(), "数据库连接失败");
		assertHas(run("join Steve", "kill Steve zombie", "quit Steve"), "( 1 / 3 )");
	}

	@Test
	public void clientGetsOpenQuestsDetailsAndPlaces() throws SQLException {
		startWithQuests();
		String out = run("client Steve QuestWorld {\"getQuestList\":{}}");
		// Steve's open quests: Supplies reports 0.33333334, one of its three missions done, and
		// Talk reports 0.0. Done, which Steve has finished, does not appear, and neither does Far.
		assertHas(out, "{\"allQuest\":[{\"category\":\"Village\",\"quest\":\"Supplies\",\"progress\":0.33333334},{\"category\":\"Village\",\"quest\":\"Talk\",\"progress\":0.0}]}");
		// Steve finished the ordered quest's first mission, Alex did not.
		assertHas(run("client Steve QuestWorld {\"getDetail\":{\"category\":\"Village\",\"quest\":\"Supplies\"}}"),
				"{\"questDetail\":{\"category\":\"Village\",\"quest\":\"Supplies\",\"task\":\"0-0-1\",\"index\":1,\"size\":3,\"progress\":0.0,\"text\":\"Reach the tower\",\"world\":\"world\",\"type\":\"LOCATION\",\"reward\":{\"items\":[{\"type\":\"BREAD\",\"amount\":1,\"damage\":0}],\"money\":50,\"exp\":10}}}");
		// Alex has completed nothing, so Supplies, being ordered, shows Alex its first mission,
		// the ITEM one with amount 5.
		assertHas(run("client Alex QuestWorld {\"getDetail\":{\"category\":\"Village\",\"quest\":\"Supplies\"}}"), "\"index\":0,", "\"type\":\"ITEM\",\"item\":{\"type\":\"BREAD\",\"amount\":1,\"damage\":0},\"amount\":5,");
		// Talk's missions have no world, so world prints as empty text; with no items, the reward
		// holds only money 0 and exp 0.
		assertHas(run("client Alex QuestWorld {\"getDetail\":{\"category\":\"Village\",\"quest\":\"Talk\"}}"), "\"world\":\"\",\"type\":\"CITIZENS_INTERACT\",\"reward\":{\"money\":0,\"exp\":0}}");
		// A finished quest gives no detail.
		assertHasNot(run("client Steve QuestWorld {\"getDetail\":{\"category\":\"Village\",\"quest\":\"Done\"}}"), "questDetail");
		// Steve's current Supplies mission is LOCATION, so track returns its coordinates as
		// doubles.
		assertHas(run("client Steve QuestWorld {\"track\":{\"category\":\"Village\",\"quest\":\"Supplies\"}}"), "{\"trackLocation\":{\"x\":100.0,\"y\":64.0,\"z\":200.0,\"world\":\"world\"}}");
		// Talk's mission tracks NPC 1, so the NPC must first be placed; the answer is the NPC's
		// place.
		assertHas(run("npc 1 world 5 64 6", "client Steve QuestWorld {\"track\":{\"category\":\"Village\",\"quest\":\"Talk\"}}"), "{\"trackLocation\":{\"x\":5.0,\"y\":64.0,\"z\":6.0,\"world\":\"world\"}}");
		// Alex's current Supplies mission is the ITEM one, which has no place, so nothing is
		// tracked.
		assertHasNot(run("client Alex QuestWorld {\"track\":{\"category\":\"Village\",\"quest\":\"Supplies\"}}"), "trackLocation");
		assertHas(run("client Steve QuestWorld {\"finish\":{\"category\":\"Village\",\"quest\":\"Supplies\"}}"),
				"[Steve opens Supplies", "name=Bring 5 bread, lore=[Progress: 5/5]", "slot 18: {type=BREAD", "lore=[Money: 50, XP: 10]");
	}

	@Test
	public void placeholdersPushAndSaveFollowTheProgress() throws SQLException {
		startWithQuests();
		// quest1 and progress1 give Supplies at 33%, 1/3 as a whole percent. An empty quest2 and
		// the unknown key x both give the same fallback text.
		assertHas(run("papi Steve %questworld_get_quest1% %questworld_get_progress1% %questworld_get_quest2% %questworld_x%"), "[Server] Supplies 33% 无 无");
		// The first tick pushes a list to each online player: Steve's holds Supplies and the
		// finished Done at 1.0, and Alex's is empty.
		assertHas(run("tick 1"), "[client of Steve on QuestWorld] {\"questList\":[{\"category\":\"Village\",\"quest\":\"Supplies\",\"progress\":0.33333334},{\"category\":\"Village\",\"quest\":\"Done\",\"progress\":1.0}]}",
				"[client of Alex on QuestWorld] {\"questList\":[]}");
		// Pushes come every 10 ticks: none in the next 9, then one on the tenth.
		assertHasNot(run("tick 9"), "questList");
		assertHas(run("tick 1"), "questList");
		run("quit Alex");
		// On quit Alex's progress is saved; an empty configuration dumps as {} followed by a
		// newline.
		assertEquals("{}\n", Base64Util.getFromBase64(sql("SELECT Data FROM qw_players WHERE UUID = ?", new Player("Alex", null).getUniqueId().toString())));
		// One push each period for a player who left and came back, none once gone.
		assertEquals(1, run("join Alex", "tick 10").split("client of Alex").length - 1);
		assertHasNot(run("quit Alex", "tick 10"), "client of Alex");
	}
}

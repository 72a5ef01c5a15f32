/*
 * Drives the plug-in with console lines such as join, kill, craft, click and tick, and searches
 * what it prints for quest progress, completion and rewards. Every test calls start in the folder
 * that ServerTest empties first, so the plug-in writes its own config and Items.yml, unless the
 * test has written a config beforehand. The restart tests stop and then start again on the same
 * folder, which is how saved files and player progress are checked.
 */
package me.mrCookieSlime.QuestWorld;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.junit.Test;

/** The config quest jobs, played from the stand-in server's console. */
public class QuestJobsTest extends ServerTest {

	/**
	 * Printed after a quest's name when it finishes, so the tests look for "<quest name>:
	 * COMPLETED".
	 */
	private static final String DONE = "COMPLETED";

	@Test
	public void startWritesFilesAndLoadsQuestsThenStops() {
		// On this first start the config is written fresh, so quest 0-0 with its coloured name and
		// mission kill.ZOMBIE.3 comes from the written config.
		assertHas(start(), "enabled!", "Loaded Quest 0-0 \"§aZombie Hunter\" (kill.ZOMBIE.3)", "Loaded Quest 1-3");
		assertTrue(new File("plugins/QuestWorld/config.yml").exists());
		assertTrue(new File("data-storage/Quest World/Items.yml").exists());
		assertHas(run("stop"), "disabled!");
	}

	@Test
	public void questsCommandOpensTheLogForPlayersOnly() {
		start();
		assertHas(run("command console quests"), "[to CONSOLE] This Command is only for Players!");
		// The console is refused, while a player who has joined gets an inventory whose output
		// shows a book and Category 1.
		assertHas(run("join Steve", "command Steve quests"), "[Steve opens Quests", "slot 0: {type=BOOK", "name=Category 1");
	}

	@Test
	public void questBookOnFirstJoinOnlyAndItOpensTheLog() {
		start();
		run("join Steve");
		assertNotNull(Bukkit.getServer().getPlayer("Steve").getInventory().getItem(0));
		assertHas(run("use Steve"), "[Steve opens Quests");
		run("stop");
		start();
		run("join Steve", "join Alex");
		// The book comes only on a player's first join: after the restart Steve's slot 0 stays
		// empty, while Alex, who is new, still gets one that opens the log.
		assertNull(Bukkit.getServer().getPlayer("Steve").getInventory().getItem(0));
		// Alex's book is the one read back from Items.yml.
		assertHas(run("use Alex"), "[Alex opens Quests");
	}

	@Test
	public void guiShowsProgressAndPaysAFinishedQuestOnce() {
		start();
		run("join Steve", "kill Steve zombie", "command Steve quests");
		assertHas(run("click Steve 0"), "[sound BAT_TAKEOFF to Steve]", "[Steve opens Category 0", "name=Zombie Hunter");
		// One zombie kill out of three shows as 33.333332 % and ( 1 / 3 ).
		assertHas(run("click Steve 0"), "[to Steve] Kill 3 zombies.", "Progress: 33.333332 % ( 1 / 3 )");
		assertHas(run("kill Steve zombie", "kill Steve zombie"), "Zombie Hunter: " + DONE);
		run("command Steve quests", "click Steve 0");
		// Claiming the finished quest pays 100 once, so the second claim below leaves the balance
		// at 100.0.
		assertHas(run("click Steve 0", "balance Steve"), "+ 100 $", "Steve has 100.0");
		run("command Steve quests", "click Steve 0");
		assertHasNot(run("click Steve 0", "balance Steve"), "+ 100 $");
		assertHas(run("close Steve", "click Steve 1", "balance Steve"), "[sound BAT_TAKEOFF to Steve]", "Steve has 100.0");
		assertHasNot(run("click Steve 1"), "Defeat Alex once.");
	}

	@Test
	public void killKindsCountTheirFirstMatchingQuest() {
		start();
		run("join Steve", "join Alex");
		// A spider kill gives 1 of 2 toward Spider Squasher, and a kill of Alex completes Duel at
		// 1 of 1. Because Duel is then finished, a second kill of Alex prints nothing for it.
		assertHas(run("kill Steve spider"), "Spider Squasher: Kill 2 Spider/s ( 1 / 2 )");
		assertHas(run("kill Steve Alex"), "Duel: Kill alex 1 time/s ( 1 / 1 )", "Duel: " + DONE);
		assertHasNot(run("kill Steve Alex"), "Duel");
	}

	@Test
	public void killstreakResetsWhenThePlayerDies() {
		start();
		// Dying between two skeleton kills resets the streak, so the kill after death shows 1 of 2
		// instead of completing the quest.
		run("join Steve", "kill Steve skeleton", "die Steve");
		String out = run("kill Steve skeleton");
		assertHas(out, "( 1 / 2 )");
		assertHasNot(out, DONE);
		assertHas(run("kill Steve skeleton"), "Bone Streak: " + DONE);
	}

	@Test
	public void craftMineFindLevelAndArriveComplete() throws IOException {
		new File("plugins/QuestWorld").mkdirs();
		// Adds quest 1-4, which counts coal ore broken up to 2. The other quests checked below
		// still load alongside it.
		Files.write(Paths.get("plugins/QuestWorld/config.yml"), "quests:\n  1-4: {name: Deep Miner, mission: mine.COAL_ORE.2}\n".getBytes());
		start();
		run("join Steve");
		assertHas(run("craft Steve torch 5"), "( 5 / 8 )");
		// 5 + 4 torches gives 9 of 8: progress may pass the target, and the quest completes once,
		// so later torches print nothing for it.
		assertHas(run("craft Steve torch 4"), "( 9 / 8 )", "Light Bringer: " + DONE);
		assertHasNot(run("craft Steve torch 4"), "Light Bringer");
		assertHas(run("break Steve coal_ore", "break Steve coal_ore", "break Steve coal_ore"), "( 3 / 3 )", "Coal Miner: " + DONE);
		// The next quest on the same counter finds it past its target.
		assertHas(run("break Steve coal_ore"), "Deep Miner: " + DONE);
		// Only the villager named &aBob counts; &cBob differs only in its colour code and
		// completes nothing.
		assertHasNot(run("interact Steve villager &cBob"), "Trader");
		assertHas(run("interact Steve villager &aBob"), "You talked to Bob", "Trader: " + DONE);
		assertHasNot(run("exp Steve 50"), "Experienced");
		// 50 exp does not reach level 5, and another 100 does.
		assertHas(run("exp Steve 100"), "You reached Level 5", "Experienced: " + DONE);
		// Explorer needs 100 ticks near X:100 Z:100. At X 106 it is not counted. At X 103 Z 104 it
		// is counted, 99 ticks are not enough, the next tick completes the quest, and it never
		// completes twice.
		assertHasNot(run("move Steve 106 64 100", "tick 1"), "Explorer");
		assertHasNot(run("move Steve 103 64 104", "tick 99"), "Explorer");
		assertHas(run("tick 1"), "You arrived at X:100 Z:100", "Explorer: " + DONE);
		assertHasNot(run("tick 100"), "Explorer");
	}

	@Test
	public void progressAndFinishedQuestsSurviveARestart() {
		start();
		// Two of three zombie kills and the finished Light Bringer must be saved at stop and read
		// back on the next start.
		run("join Steve", "kill Steve zombie", "kill Steve zombie", "craft Steve torch 8", "stop");
		start();
		run("join Steve");
		assertHasNot(run("craft Steve torch 8"), "Light Bringer");
		assertHas(run("kill Steve zombie"), "( 3 / 3 )", "Zombie Hunter: " + DONE);
	}
}

/*
 * Base class for the plug-in tests. Before each test it deletes the plugins and data-storage
 * folders and copies the built jar into a new plugins folder. start makes a new server, and run
 * feeds it console lines. Both return everything printed meanwhile, which assertHas and
 * assertHasNot search. After each test a server that is still running is stopped, so no server
 * carries over into the next test.
 */
package me.mrCookieSlime.QuestWorld;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;

import standin.Main;

/** Runs the freshly built jar in the stand-in server, in a clean server folder (target/server). */
public abstract class ServerTest {
	/**
	 * Null before start, and after any line that the server answers with false, such as stop.
	 */
	private Main server;

	@Before
	public void cleanServerFolder() throws IOException {
		for (String dir : new String[] {"plugins", "data-storage"}) {
			if (new File(dir).exists()) try (Stream<Path> files = Files.walk(Paths.get(dir))) {
				// Reverse order deletes each file before the folder holding it, since a folder
				// must be empty to be deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		new File("plugins").mkdirs();
		// Files.copy throws if the target already exists; the cleanup above prevents that.
		Files.copy(Paths.get("../QuestWorld.jar"), Paths.get("plugins/QuestWorld.jar"));
	}

	@After
	public void stop() {
		if (server != null) run("stop");
		server = null;
	}

	/** Starts a new server; what it printed. */
	protected String start() {
		server = new Main();
		return capture(() -> server.start());
	}

	/** Plays console lines; what the server and the plug-in printed. */
	protected String run(String... lines) {
		// A line that ends the server must be the last one in a call, because the lines after it
		// would find no server.
		return capture(() -> { for (String line : lines) if (!server.run(line)) server = null; });
	}

	protected static String capture(Runnable r) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			r.run();
		} finally {
			System.setOut(stdout);
		}
		// Echoes the captured text to the real console so the test log still shows it.
		System.out.print(out.toString(StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	protected static void assertHas(String out, String... parts) {
		for (String part : parts) assertTrue("expected \"" + part + "\" in:\n" + out, out.contains(part));
	}

	protected static void assertHasNot(String out, String part) {
		assertTrue("did not expect \"" + part + "\" in:\n" + out, !out.contains(part));
	}
}

/*
 * Serves a folder holding QuestWorld-0.1.jar and a jar of the given newest version over HTTP, on
 * the port the server reports. The plug-in's config is pointed at that server with auto-update on,
 * and the start is captured together with the output of the thread named Quest World Updater,
 * waiting up to 10 seconds for it. A newer version must arrive as plugins/update/QuestWorld.jar
 * with the served bytes, and a version equal to plugin.version must download nothing.
 */
package me.mrCookieSlime.QuestWorld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/** Auto-update against the stand-in update server, with the setting pointing at it. */
public class UpdaterTest extends ServerTest {

	private String startAgainstUpdateServer(String newest) throws IOException {
		File folder = new File("updates");
		folder.mkdirs();
		for (File old : folder.listFiles()) old.delete();
		// The one-byte contents 1 and 2 tell the jars apart, so the download can be checked byte
		// for byte.
		Files.write(new File(folder, "QuestWorld-0.1.jar").toPath(), new byte[] {1});
		Files.write(new File(folder, "QuestWorld-" + newest + ".jar").toPath(), new byte[] {2});
		HttpServer updates = UpdateServer.start("77071", folder, 0);
		try {
			new File("plugins/QuestWorld").mkdirs();
			Files.writeString(new File("plugins/QuestWorld/config.yml").toPath(),
					"options:\n  auto-update: true\n  update-api: http://127.0.0.1:" + updates.getAddress().getPort() + "/servermods/files\n");
			// What the start and the updater's thread print.
			return capture(() -> {
				start();
				// Joining the updater thread by name keeps its messages inside this capture; join
				// gives up after 10 seconds.
				for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Quest World Updater")) try {
					t.join(10000);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			});
		} finally {
			// Stopping in finally closes the HTTP server even when the start throws.
			updates.stop(0);
		}
	}

	@Test
	public void newerVersionIsDownloadedIntoTheUpdateFolder() throws Exception {
		assertHas(startAgainstUpdateServer("9.10"), "[QuestWorld] Downloaded Quest World v9.10 into plugins/update");
		assertArrayEquals(new byte[] {2}, Files.readAllBytes(new File("plugins/update/QuestWorld.jar").toPath()));
	}

	@Test
	public void sameVersionDownloadsNothing() throws Exception {
		assertHas(startAgainstUpdateServer(System.getProperty("plugin.version")), "[QuestWorld] Quest World is up to date");
		assertFalse(new File("plugins/update").exists());
	}
}

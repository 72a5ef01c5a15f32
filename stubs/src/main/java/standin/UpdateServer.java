// Stand-in update server (see README): the servermods files API for one project, from a folder of jars.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /servermods/files?projectIds=<id> answers the folder's jars, oldest version first, each with
 * a name whose last word is the version of its file name (QuestWorld-1.2.jar: 1.2) and a
 * downloadUrl; GET /files/<jar> serves the jar.
 */
public class UpdateServer {

	public static HttpServer start(String projectId, File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/servermods/files", x -> {
			JsonArray files = new JsonArray();
			File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
			if (("projectIds=" + projectId).equals(x.getRequestURI().getQuery()) && jars != null) {
				Arrays.sort(jars, Comparator.comparing(UpdateServer::version, UpdateServer::compare));
				for (File jar : jars) {
					JsonObject file = new JsonObject();
					file.addProperty("name", "Quest World " + version(jar));
					file.addProperty("downloadUrl", base + "/files/" + jar.getName());
					files.add(file);
				}
			}
			answer(x, files.toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", x -> answer(x, Files.readAllBytes(new File(folder, new File(x.getRequestURI().getPath()).getName()).toPath())));
		server.start();
		return server;
	}

	private static String version(File jar) {
		return jar.getName().replaceAll("^.*-|\\.jar$", "");
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
			if (c != 0) return c;
		}
		return x.length - y.length;
	}

	private static void answer(HttpExchange x, byte[] body) throws IOException {
		x.sendResponseHeaders(200, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: project id, folder of jars, port. */
	public static void main(String[] args) throws IOException {
		start(args[0], new File(args[1]), Integer.parseInt(args[2]));
		System.out.println("Update server on http://127.0.0.1:" + args[2] + "/servermods/files");
	}
}

/*
 * Stand-in for the magazine server (web service and CDN) that the app names and that can't be
 * had here. It serves the files of a folder (GET and HEAD, 404 when absent) and answers the web
 * service's authenticateUser, checking a users file of "user:password" lines, and logout, which
 * it remembers. The app's fixed host names reach it as their HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port).
 *
 * Run: java -cp target/classes magazineserver.MagazineServer PORT FOLDER USERS_FILE
 */
package magazineserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MagazineServer {

	private final HttpServer server;
	private final Path folder;
	private final Path usersFile;
	/** The guids that logout was called for, in order. */
	public final List<String> loggedOut = Collections.synchronizedList(new ArrayList<String>());

	public MagazineServer(int port, Path folder, Path usersFile) throws IOException {
		this.folder = folder.toAbsolutePath().normalize();
		this.usersFile = usersFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith("/webservice/authenticateUser")) {
				Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				reply(exchange, 200, authenticate(form.get("username"), form.get("password"), form.get("guid")).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/webservice/logout")) {
				loggedOut.add(parse(exchange.getRequestURI().getRawQuery()).getOrDefault("guid", ""));
				reply(exchange, 200, "success".getBytes(StandardCharsets.UTF_8));
			} else {
				Path file = folder.resolve(path.replaceFirst("^/+", "")).normalize();
				if (file.startsWith(folder) && Files.isRegularFile(file)) {
					reply(exchange, 200, Files.readAllBytes(file));
				} else {
					reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			exchange.close();
		}
	}

	private String authenticate(String user, String password, String guid) throws IOException {
		for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
			if (line.equals(user + ":" + password)) {
				String given = (guid == null || guid.isEmpty()) ? UUID.randomUUID().toString() : guid;
				return "<AuthenticateUser><Status>success</Status><GUID>" + given + "</GUID></AuthenticateUser>";
			}
		}
		return "invalid";
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		MagazineServer server = new MagazineServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		server.start();
		System.out.println("Magazine server stand-in on 127.0.0.1:" + args[0] + ", serving " + args[1]);
	}
}

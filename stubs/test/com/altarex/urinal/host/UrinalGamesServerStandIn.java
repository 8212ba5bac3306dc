// Stand-in for the game's server, the GamesAPI at runtimeManager.getServerApiUrl()
// (http://games-server.example/gamesapi/GamesAPI), which is not rebuilt. The build points that name
// at this machine: surefire's argLine sets http.proxyHost=127.0.0.1 and http.proxyPort, so the
// game's HTTP requests arrive here as a proxy receives them (absolute URIs), with the code's URL
// left as it is. It reads the command wrapper {commandName, jsonParams} and the params inside it
// with libGDX's JsonReader, keeps every command it got, and answers {"status":"OK"} for a command
// it knows, {"status":"NOK","reason":...} otherwise. Written for this project from the game's side.
package com.altarex.urinal.host;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrinalGamesServerStandIn implements Closeable {
	public static final String API_PATH = "/gamesapi/GamesAPI";
	/** The commands this game's server takes. */
	public static final String[] GAME_COMMANDS = {"CmdUrinalMatchStarted", "CmdUrinalMatchFinished"};

	/** One command as the server got it. */
	public static final class Command {
		/** The URL the request was made for. */
		public final String url;
		public final String commandName;
		/** The params read from the wrapper's jsonParams text, or null when they could not be read. */
		public final JsonValue params;

		Command(String url, String commandName, JsonValue params) {
			this.url = url;
			this.commandName = commandName;
			this.params = params;
		}
	}

	private final HttpServer server;
	private final Set<String> knownCommands;
	private final List<Command> commands = new CopyOnWriteArrayList<>();
	private volatile boolean unavailable;

	/**
	 * Listens on 127.0.0.1 at the port given as http.proxyPort, knowing the given commands (all of
	 * GAME_COMMANDS when none are given). Waits a little while another run holds the port.
	 */
	public static UrinalGamesServerStandIn start(String... knownCommands) throws IOException {
		final int port = Integer.parseInt(System.getProperty("http.proxyPort", ""));
		final long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				return new UrinalGamesServerStandIn(port, knownCommands.length == 0 ? GAME_COMMANDS : knownCommands);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException interrupted) {
					throw e;
				}
			}
		}
	}

	private UrinalGamesServerStandIn(int port, String[] knownCommands) throws IOException {
		this.knownCommands = new HashSet<>(Arrays.asList(knownCommands));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The commands got so far, oldest first. */
	public List<Command> commands() {
		return new ArrayList<>(commands);
	}

	/** While unavailable, every request is answered 503 Service Unavailable. */
	public void setUnavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (unavailable) {
				reply(exchange, 503, "text/plain", "Service Unavailable");
			} else if (!API_PATH.equals(exchange.getRequestURI().getPath())) {
				reply(exchange, 404, "text/plain", "Not Found");
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, "text/plain", "Method Not Allowed");
			} else {
				final JsonValue wrapper;
				try {
					wrapper = new JsonReader().parse(body);
				} catch (SerializationException e) {
					reply(exchange, 400, "text/plain", "Bad Request");
					return;
				}
				final String commandName = wrapper == null ? null : wrapper.getString("commandName", null);
				JsonValue params = null;
				try {
					final String jsonParams = wrapper == null ? null : wrapper.getString("jsonParams", null);
					params = jsonParams == null ? null : new JsonReader().parse(jsonParams);
				} catch (SerializationException | IllegalStateException e) {
					// params left null: answered below
				}
				commands.add(new Command(exchange.getRequestURI().toString(), commandName, params));

				final JsonValue answer = new JsonValue(JsonValue.ValueType.object);
				if (commandName == null || !knownCommands.contains(commandName)) {
					answer.addChild("status", new JsonValue("NOK"));
					answer.addChild("reason", new JsonValue("UNKNOWN_COMMAND"));
				} else if (params == null || !params.isObject() || params.getString("deviceToken", null) == null) {
					answer.addChild("status", new JsonValue("NOK"));
					answer.addChild("reason", new JsonValue("INVALID_PARAMS"));
				} else {
					answer.addChild("status", new JsonValue("OK"));
				}
				reply(exchange, 200, "application/json", answer.toJson(JsonWriter.OutputType.json));
			}
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		// no kept-alive connection outlives the server: once it is closed, a request finds nothing listening
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

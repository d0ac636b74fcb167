/*
 * Stand-in for the places API server, which cannot be had here: serves GET <path>/<category> from
 * a JSON data file whose top-level keys are the categories (montages, parkings, carwashings,
 * postams, tents). An unknown category answers 404. Runs and tests start it on the port of the
 * app's api_base_url setting.
 */
package placesapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PlacesServer {
    private final HttpServer server;
    private final JsonObject data;

    private PlacesServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Serves the data file at the host, port and path of baseUrl (such as http://localhost:8765/api/). */
    public static PlacesServer start(String baseUrl, Path dataFile) throws IOException {
        URL url = new URL(baseUrl);
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        PlacesServer places = new PlacesServer(server, data);
        server.createContext(url.getPath(), places::handle);
        server.start();
        return places;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String category = path.substring(path.lastIndexOf('/') + 1);
        JsonElement list = "GET".equals(exchange.getRequestMethod()) ? data.get(category) : null;
        byte[] body = (list == null ? "{\"error\":\"not found\"}" : list.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(list == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the two outside services that the wallpaper asks, which can't be had here. On this
 * machine it answers the weather request (/ig/api) with the current conditions of the place in
 * stubs/places.txt nearest to the asked coordinates, as GB2312 XML, and the ad keyword request
 * (/s/k.txt) with stubs/keywords.txt; other paths get 404. stubs/hosts points the code's host
 * names here. Start it from the project's root: `java stubs/standin/StandInServer.java [port]`.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandInServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.equals("/ig/api")) {
			body = weather(exchange.getRequestURI().getQuery()).getBytes("GB2312");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GB2312");
		} else if (path.equals("/s/k.txt")) {
			body = Files.readAllBytes(Paths.get("stubs", "keywords.txt"));
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The query ends in the latitude and longitude in millionths of a degree, e.g.
	 * "hl=zh-cn&weather=,,,39904200,116407400".
	 */
	private static String weather(String query) throws IOException {
		String[] parts = query.split(",");
		double latitude = Long.parseLong(parts[parts.length - 2]) / 1E6;
		double longitude = Long.parseLong(parts[parts.length - 1]) / 1E6;
		String[] nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		for (String line : Files.readAllLines(Paths.get("stubs", "places.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) {
				continue;
			}
			String[] place = line.split("\t");
			double dLat = Double.parseDouble(place[1]) - latitude;
			double dLon = Double.parseDouble(place[2]) - longitude;
			if (dLat * dLat + dLon * dLon < nearestDistance) {
				nearestDistance = dLat * dLat + dLon * dLon;
				nearest = place;
			}
		}
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?>"
				+ "<xml_api_reply version=\"1\"><weather>"
				+ "<forecast_information><city data=\"" + nearest[0] + "\"/></forecast_information>"
				+ "<current_conditions>"
				+ "<condition data=\"" + nearest[3] + "\"/>"
				+ "<temp_c data=\"" + nearest[4] + "\"/>"
				+ "<humidity data=\"" + nearest[5] + "\"/>"
				+ "<wind_condition data=\"" + nearest[6] + "\"/>"
				+ "</current_conditions></weather></xml_api_reply>";
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stand-in listening on 127.0.0.1");
	}
}

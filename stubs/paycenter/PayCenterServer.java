package paycenter;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the pay center server, a game's server that is not rebuilt here. On loopback,
 * GET /channels/qihu/pay.php answers a new order made from the query: result "1", a fresh
 * order_id, the query's price and title, its access_token and refresh_token, and a notifyUrl on
 * this server. A query without a price gets result "0"; other paths get 404.
 */
public class PayCenterServer {

	/**
	 * Starts the server on the loopback port given (0 for any free one).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			if (!"/channels/qihu/pay.php".equals(exchange.getRequestURI().getPath())) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length == 2
						? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
			Map<String, String> order = new HashMap<>();
			if (query.containsKey("price")) {
				order.put("result", "1");
				order.put("order_id", UUID.randomUUID().toString());
				order.put("price", query.get("price"));
				order.put("title", query.getOrDefault("title", ""));
				order.put("access_token", query.getOrDefault("access_token", ""));
				order.put("refresh_token", query.getOrDefault("refresh_token", ""));
				order.put("notifyUrl", base + "/channels/qihu/notify.php");
			} else {
				order.put("result", "0");
			}
			byte[] body = new JSONObject(order).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}

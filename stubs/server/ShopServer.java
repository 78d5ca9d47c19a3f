/*
 * Stand-in for the shop's API server (its SOAP 1.1 API cannot be had here). A JDK HttpServer:
 *   GET  /soap.php  -> {"sessionId": a new session}
 *   POST /api/      -> SOAP login(username, apiKey) -> session id, or
 *                      SOAP call(sessionId, resourcePath, args) -> the JSON answer as a string,
 *                      dispatched on resourcePath to the *Api classes beside this one;
 *                      an unknown session answers the Fault "Session expired".
 *   GET  /media/... -> a placeholder image.
 * The catalogue comes from shop-data.json beside this file; what customers do (accounts, carts,
 * wishlists, orders, ...) lives in memory and is computed from the requests.
 * Alone: java -cp <classes> server.ShopServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopServer {

	/** One SOAP resource: takes the call's args, gives the answer (a JSONObject or a String). */
	public interface Api {
		Object call(JSONObject args) throws Exception;
	}

	/** Thrown by an Api to answer a SOAP Fault with this message. */
	public static class Fault extends Exception {
		public Fault(String message) {
			super(message);
		}
	}

	static final Map<String, Api> APIS = new HashMap<String, Api>();
	/**
	 * Ids are only ever added to this set, so a session id stays valid for as long as the process
	 * runs. A Magento server drops API sessions after its configured session timeout and then
	 * rejects calls that use them.
	 */
	static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
	/** The catalogue (shop-data.json). */
	public static final JSONObject DATA = load();
	static String base;

	/**
	 * Shared by several areas: the customers (by id), and per customer id their addresses, wishlist
	 * (product ids in the order added) and cart lines.
	 */
	public static final Map<String, JSONObject> CUSTOMERS = new ConcurrentHashMap<String, JSONObject>();
	public static final Map<String, JSONArray> ADDRESSES = new ConcurrentHashMap<String, JSONArray>();
	public static final Map<String, Set<String>> WISHLISTS = new ConcurrentHashMap<String, Set<String>>();
	public static final Map<String, JSONArray> CARTS = new ConcurrentHashMap<String, JSONArray>();

	static {
		HomeApi.register(APIS);
		AccountApi.register(APIS);
		CatalogueApi.register(APIS);
		CartApi.register(APIS);
		EventApi.register(APIS);
		TrainerApi.register(APIS);
		StoreApi.register(APIS);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Shop stand-in listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	/** Starts the server once on 127.0.0.1 and points the app's setting "sportscorner.server" at it. */
	public static synchronized String start() throws IOException {
		return base != null ? base : start(0);
	}

	static String start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/soap.php", exchange -> {
			String id = UUID.randomUUID().toString();
			SESSIONS.add(id);
			send(exchange, 200, "application/json", new JSONObject(Map.of("sessionId", id)).toString());
		});
		http.createContext("/api/", ShopServer::soap);
		http.createContext("/media/", exchange -> {
			byte[] image = ShopServer.class.getResourceAsStream("placeholder.png").readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("sportscorner.server", base);
		return base;
	}

	/** The full address of a media path of the catalogue (e.g. "media/products/101.png"). */
	public static String media(String path) {
		return base + "/" + path;
	}

	private static void soap(HttpExchange exchange) throws IOException {
		String method = "call", answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element request = firstElement(envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Body").item(0));
			method = request.getLocalName();
			Map<String, String> parts = new HashMap<String, String>();
			for (Element part = firstElement(request); part != null; part = nextElement(part)) {
				parts.put(part.getLocalName(), "true".equals(part.getAttributeNS(
						"http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : part.getTextContent());
			}
			if ("login".equals(method)) {
				answer = login(parts.get("username"), parts.get("apiKey"));
			} else if ("call".equals(method)) {
				answer = call(parts.get("sessionId"), parts.get("resourcePath"), parts.get("args"));
			} else {
				throw new Fault("Method not found: " + method);
			}
		} catch (Exception e) {
			String text = e instanceof Fault ? e.getMessage() : "Internal error: " + e;
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>"
					+ "<faultstring>" + escape(text) + "</faultstring></SOAP-ENV:Fault>"));
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8", envelope("<ns1:" + method + "Response xmlns:ns1=\"Magento\"><"
				+ method + "Return xsi:type=\"xsd:string\">" + escape(answer) + "</" + method + "Return></ns1:"
				+ method + "Response>"));
	}

	static String login(String username, String apiKey) throws Fault {
		JSONObject user = DATA.optJSONObject("api_user");
		if (user == null || !user.optString("username").equals(username) || !user.optString("api_key").equals(apiKey)) {
			throw new Fault("Access denied.");
		}
		String id = UUID.randomUUID().toString();
		SESSIONS.add(id);
		return id;
	}

	static String call(String sessionId, String resourcePath, String args) throws Exception {
		if (sessionId == null || !SESSIONS.contains(sessionId)) {
			throw new Fault("Session expired. Try to relogin.");
		}
		Api api = APIS.get(resourcePath);
		if (api == null) {
			throw new Fault("Resource path is not callable.");
		}
		return api.call(args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args)).toString();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JSONObject load() {
		try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("shop-data.json: " + e);
		}
	}

	/** Helpers for the *Api classes. */

	/** Adds a customer and gives its new id. */
	public static synchronized String addCustomer(String firstname, String lastname, String email, String password)
			throws JSONException {
		String id = String.valueOf(CUSTOMERS.size() + 1);
		CUSTOMERS.put(id, new JSONObject().put("id", id).put("firstname", firstname).put("lastname", lastname)
				.put("email", email).put("password", password));
		return id;
	}

	/** The wishlist of a customer (empty for "" or unknown). */
	public static Set<String> wishlist(String customerId) {
		return WISHLISTS.computeIfAbsent(customerId, id -> new LinkedHashSet<String>());
	}

	/** One page of a list: args "page" (from 1) and "limit" (defaultLimit when not given), numbers or numeric text. */
	public static <T> List<T> page(List<T> list, JSONObject args, int defaultLimit) {
		int limit = Math.max(1, args.optInt("limit", defaultLimit)), first = (Math.max(1, args.optInt("page", 1)) - 1) * limit;
		return list.subList(Math.min(first, list.size()), Math.min(first + limit, list.size()));
	}

	/** The entries of a catalogue section ("products", "events", ...). */
	public static JSONArray section(String name) {
		return DATA.optJSONArray(name);
	}

	/** The entry of a section with this value under "id", or null. */
	public static JSONObject find(String section, String key, String value) {
		JSONArray list = section(section);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optString(key).equals(value)) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}
}

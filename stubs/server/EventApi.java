/*
 * Part of the shop server stand-in (see ShopServer): its Event resources. An event's days in
 * shop-data.json ("start_day", "end_day") count from today, so the calendar moves with the clock;
 * answers give dates as dd-MM-yyyy and times as hh:mm a. Events already ended are listed too (the
 * app drops them). Favourites and attendance are kept per customer.
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventApi {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ROOT);
	/** Per customer id: the ids of the events marked favourite. */
	static final Map<String, Set<String>> FAVOURITES = new ConcurrentHashMap<String, Set<String>>();
	/** Per event id, per customer id: the attend form sent (name, phone_number, location). */
	static final Map<String, Map<String, JSONObject>> ATTENDEES = new ConcurrentHashMap<String, Map<String, JSONObject>>();

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("eventapi.eventList", EventApi::list);
		apis.put("eventapi.eventDetail", EventApi::detail);
		apis.put("eventapi.eventFavourite", EventApi::favourite);
		apis.put("eventapi.eventAttend", EventApi::attend);
	}

	/**
	 * The event list: by "sports_category" (a category's name or id, "" or absent for all), by the
	 * days "from_date" / "to_date" (yyyy-MM-dd, either may be "") the event overlaps, sorted by
	 * "sort_name" ("atoz" by name, else by start day) in "sort_order" (ASC / DESC), one page.
	 */
	static JSONObject list(JSONObject args) throws Exception {
		String sport = args.optString("sports_category");
		JSONObject category = sport.isEmpty() ? null : category(sport);
		LocalDate from = day(args.optString("from_date")), to = day(args.optString("to_date"));
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (JSONObject e : all()) {
			if ((sport.isEmpty() || category != null && category.getString("id").equals(e.getString("category_id")))
					&& (from == null || !end(e).isBefore(from)) && (to == null || !start(e).isAfter(to))) {
				events.add(e);
			}
		}
		Comparator<JSONObject> order = "atoz".equals(args.optString("sort_name"))
				? Comparator.comparing(e -> e.optString("name").toLowerCase(Locale.ROOT))
				: Comparator.comparing(EventApi::start);
		events.sort("DESC".equalsIgnoreCase(args.optString("sort_order")) ? order.reversed() : order);
		JSONObject answer = page(events, args, "results");
		JSONArray categories = new JSONArray();
		for (int i = 0; i < ShopServer.section("event_categories").length(); i++) {
			JSONObject c = ShopServer.section("event_categories").getJSONObject(i);
			categories.put(new JSONObject().put("category_id", c.getString("id")).put("category_name", c.getString("name")));
		}
		return answer.put("category", categories);
	}

	/** searchapi.indexAction with search "Events": events whose name holds "search_text", by start day, one page. */
	static JSONObject search(JSONObject args) throws Exception {
		String text = args.optString("search_text").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (JSONObject e : all()) {
			if (e.getString("name").toLowerCase(Locale.ROOT).contains(text)) {
				events.add(e);
			}
		}
		events.sort(Comparator.comparing(EventApi::start));
		return page(events, args, "result");
	}

	static JSONObject detail(JSONObject args) throws Exception {
		JSONObject e = event(args);
		String customer = args.optString("customer_id");
		JSONArray gallery = new JSONArray();
		for (int i = 0; i < e.getJSONArray("gallery").length(); i++) {
			gallery.put(ShopServer.media(e.getJSONArray("gallery").getString(i)));
		}
		JSONObject d = new JSONObject().put("event_id", e.getString("id")).put("event_name", e.getString("name"))
				.put("event_location", e.getString("location")).put("event_image", ShopServer.media(e.getString("image")))
				.put("event_description", e.getString("description")).put("from_time", e.getString("from"))
				.put("to_time", e.getString("to")).put("event_contact_name", e.getString("contact"))
				.put("event_contact_phone", e.getString("phone")).put("event_contact_email", e.getString("email"))
				.put("event_contact_address", e.getString("contact_address"))
				.put("event_category", category(e.getString("category_id")).getString("name"))
				.put("event_interset", attendees(e).containsKey(customer) ? 1 : 0)
				.put("event_favourite", favourites(customer).contains(e.getString("id")) ? 1 : 0)
				.put("event_attendees", String.valueOf(e.getInt("attendees") + attendees(e).size()))
				.put("event_date", DAY.format(start(e))).put("event_end_date", DAY.format(end(e)))
				.put("gallery_images", gallery);
		JSONObject video = e.optJSONObject("video");
		if (video != null) {
			d.put("video1", new JSONObject().put("image", ShopServer.media(video.getString("image")))
					.put("video", ShopServer.media(video.getString("video"))));
		}
		return new JSONObject().put("results", d);
	}

	/** Marks ("favourite" "1") or unmarks ("0") the event as the customer's favourite. */
	static JSONObject favourite(JSONObject args) throws Exception {
		JSONObject e = event(args);
		String customer = args.optString("customer_id");
		if (!ShopServer.CUSTOMERS.containsKey(customer)) {
			return new JSONObject().put("success", 0).put("message", "Please sign in first.");
		}
		boolean on = "1".equals(args.optString("favourite"));
		if (on) {
			favourites(customer).add(e.getString("id"));
		} else {
			favourites(customer).remove(e.getString("id"));
		}
		return new JSONObject().put("success", 1)
				.put("message", on ? "Event added to your favourites." : "Event removed from your favourites.")
				.put("results", new JSONObject().put("event_favourite", on ? "1" : "0"));
	}

	/** The customer attends the event, once, giving a name, phone number and location. */
	static JSONObject attend(JSONObject args) throws Exception {
		JSONObject e = event(args);
		String customer = args.optString("customer_id");
		String message = null;
		if (!ShopServer.CUSTOMERS.containsKey(customer)) {
			message = "Please sign in first.";
		} else if (args.optString("name").trim().isEmpty() || args.optString("phone_number").trim().isEmpty()
				|| args.optString("location").trim().isEmpty()) {
			message = "Please give your name, phone number and location.";
		} else if (attendees(e).putIfAbsent(customer, new JSONObject().put("name", args.optString("name"))
				.put("phone_number", args.optString("phone_number")).put("location", args.optString("location"))) != null) {
			message = "You have already shown interest in this event.";
		}
		return new JSONObject().put("success", message == null ? 1 : 0)
				.put("message", message == null ? "Thank you, we have noted your interest." : message)
				.put("results", new JSONObject().put("event_attendees", String.valueOf(e.getInt("attendees") + attendees(e).size()))
						.put("event_interset", attendees(e).containsKey(customer) ? "1" : "0"));
	}

	/** One page ("page", "limit") of the events as list rows under the key given, with its count. */
	private static JSONObject page(List<JSONObject> events, JSONObject args, String key) throws Exception {
		String customer = args.optString("customer_id");
		JSONArray rows = new JSONArray();
		for (JSONObject e : ShopServer.page(events, args, 10)) {
			rows.put(new JSONObject().put("event_id", e.getString("id"))
					.put("event_category", category(e.getString("category_id")).getString("name"))
					.put("event_image", ShopServer.media(e.getString("image"))).put("event_name", e.getString("name"))
					.put("event_date", DAY.format(start(e))).put("event_end_date", DAY.format(end(e)))
					.put("from_time", e.getString("from")).put("to_time", e.getString("to"))
					.put("latitude", e.getString("latitude")).put("longitude", e.getString("longitude"))
					.put("event_favourite", favourites(customer).contains(e.getString("id")) ? 1 : 0));
		}
		return new JSONObject().put(key, rows).put("count", rows.length());
	}

	private static List<JSONObject> all() {
		List<JSONObject> events = new ArrayList<JSONObject>();
		for (int i = 0; i < ShopServer.section("events").length(); i++) {
			events.add(ShopServer.section("events").optJSONObject(i));
		}
		return events;
	}

	private static JSONObject event(JSONObject args) throws ShopServer.Fault {
		JSONObject e = ShopServer.find("events", "id", args.optString("event_id"));
		if (e == null) {
			throw new ShopServer.Fault("Event not found.");
		}
		return e;
	}

	/** The event category with this id or name (any case), or null. */
	private static JSONObject category(String idOrName) {
		JSONArray all = ShopServer.section("event_categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.optJSONObject(i);
			if (c.optString("id").equals(idOrName) || c.optString("name").equalsIgnoreCase(idOrName)) {
				return c;
			}
		}
		return null;
	}

	private static LocalDate start(JSONObject e) {
		return LocalDate.now().plusDays(e.optInt("start_day"));
	}

	private static LocalDate end(JSONObject e) {
		return LocalDate.now().plusDays(e.optInt("end_day"));
	}

	private static LocalDate day(String yyyyMmDd) {
		return yyyyMmDd.isEmpty() ? null : LocalDate.parse(yyyyMmDd);
	}

	private static Set<String> favourites(String customer) {
		return FAVOURITES.computeIfAbsent(customer, id -> ConcurrentHashMap.newKeySet());
	}

	private static Map<String, JSONObject> attendees(JSONObject e) {
		return ATTENDEES.computeIfAbsent(e.optString("id"), id -> new ConcurrentHashMap<String, JSONObject>());
	}
}

/* Part of the shop server stand-in (see ShopServer): its Trainer resources. Trainer categories,
 * trainers and their food tips come from shop-data.json; what customers do (ratings, bookings)
 * lives in memory. */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrainerApi {

	/** Per trainer id: the rating each customer (by id) gave, the latest one counting. */
	static final Map<String, Map<String, Double>> RATINGS = new ConcurrentHashMap<String, Map<String, Double>>();
	/** The appointments booked, in order: customer_id, trainer_id, trainer_type, name, contact_no. */
	public static final List<JSONObject> APPOINTMENTS = Collections.synchronizedList(new ArrayList<JSONObject>());

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("trainerapi.trainerCategoryList", args -> categories(ShopServer.section("trainer_categories"), args));
		apis.put("trainerapi.trainerList", TrainerApi::trainerList);
		apis.put("trainerapi.trainerDetail", args -> {
			JSONObject t = trainer(args);
			JSONArray types = new JSONArray(), discounts = new JSONArray();
			for (int i = 0; i < t.getJSONArray("types").length(); i++) {
				JSONObject type = t.getJSONArray("types").getJSONObject(i);
				types.put(new JSONObject().put("type", type.getString("type")).put("cost", type.getString("cost")));
			}
			for (int i = 0; i < t.getJSONArray("discounts").length(); i++) {
				JSONObject discount = t.getJSONArray("discounts").getJSONObject(i);
				discounts.put(new JSONObject().put("type", discount.getString("type")).put("cost", discount.getString("cost")));
			}
			return new JSONObject().put("result", row(t).put("trainer_name", t.getString("name"))
					.put("trainer_address", t.getString("address")).put("trainer_phone", t.getString("phone"))
					.put("trainer_email", t.getString("email")).put("trainer_description", t.getString("description"))
					.put("trainer_certification", t.getString("certification")).put("trainer_type_items", types)
					.put("discount_type_items", discounts));
		});
		apis.put("trainerapi.addTrainerRating", args -> {
			JSONObject t = trainer(args);
			String customer = args.optString("customer_id");
			double stars = parse(args.optString("rating"));
			String message;
			if (!ShopServer.CUSTOMERS.containsKey(customer)) {
				message = "Please sign in to rate the trainer.";
			} else if (!(stars >= 0.5 && stars <= 5)) {
				message = "Please choose from half a star to five stars.";
			} else {
				RATINGS.computeIfAbsent(t.getString("id"), id -> new ConcurrentHashMap<String, Double>()).put(customer, stars);
				message = null;
			}
			return new JSONObject().put("success", message == null ? 1 : 0)
					.put("message", message == null ? "Thank you for rating " + t.getString("name") + "." : message)
					.put("results", new JSONObject().put("rating", rating(t)));
		});
		apis.put("trainerapi.addTrainerAppointment", args -> {
			JSONObject t = trainer(args);
			String customer = args.optString("customer_id"), type = args.optString("trainer_type");
			String name = args.optString("name").trim(), phone = args.optString("contact_no").trim();
			boolean known = type.isEmpty();
			for (int i = 0; i < t.getJSONArray("types").length(); i++) {
				known |= t.getJSONArray("types").getJSONObject(i).getString("type").equals(type);
			}
			String message = !ShopServer.CUSTOMERS.containsKey(customer) ? "Please sign in to book an appointment."
					: name.isEmpty() ? "Please enter your name."
					: phone.length() < 6 || phone.length() > 15 ? "Contact Number should be between 6 to 15"
					: !known ? t.getString("name") + " does not offer " + type + "." : null;
			if (message != null) {
				return new JSONObject().put("success", 0).put("message", message);
			}
			APPOINTMENTS.add(new JSONObject().put("customer_id", customer).put("trainer_id", t.getString("id"))
					.put("trainer_type", type).put("name", name).put("contact_no", phone));
			return new JSONObject().put("success", 1).put("message", "Thank you " + name + ", " + t.getString("name")
					+ " will call you on " + phone + " to fix your appointment.");
		});
		apis.put("trainerapi.trainerFoodTips", args -> {
			String trainer = trainer(args).getString("id");
			List<JSONObject> tips = new ArrayList<JSONObject>();
			JSONArray all = ShopServer.section("food_tips");
			for (int i = 0; i < all.length(); i++) {
				JSONObject tip = all.getJSONObject(i);
				if (tip.getString("trainer_id").equals(trainer)) {
					tips.add(new JSONObject().put("tips_title", tip.getString("title"))
							.put("tips_description", tip.getString("description")));
				}
			}
			JSONArray page = page(tips, args);
			return new JSONObject().put("result", new JSONObject().put("trainer_food_items", page)).put("count", page.length());
		});
	}

	/** searchapi.indexAction with search "TrainerCategories": the categories whose name holds search_text. */
	static JSONObject search(JSONObject args) throws Exception {
		if (!"TrainerCategories".equals(args.optString("search"))) {
			throw new ShopServer.Fault("Search not found: " + args.optString("search"));
		}
		String text = args.optString("search_text").trim().toLowerCase(Locale.ROOT);
		JSONArray matches = new JSONArray();
		JSONArray all = ShopServer.section("trainer_categories");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("name").toLowerCase(Locale.ROOT).contains(text)) {
				matches.put(all.getJSONObject(i));
			}
		}
		return categories(matches, args);
	}

	/** One page of category rows; count = the rows on this page. */
	private static JSONObject categories(JSONArray all, JSONObject args) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			rows.add(new JSONObject().put("trainer_category_id", c.getString("id")).put("trainer_category_name", c.getString("name"))
					.put("trainer_category_image", ShopServer.media(c.getString("image")))
					.put("trainer_category_subimg", ShopServer.media(c.getString("icon"))));
		}
		JSONArray page = page(rows, args);
		return new JSONObject().put("result", page).put("count", page.length());
	}

	/**
	 * The trainers of trainer_category_id, one page of them. sort_name "atoz" orders by name, A to Z;
	 * "exp" by years of experience and "rating" by the current rating, highest first for sort_order
	 * "DESC" (else lowest first); ties by name.
	 */
	private static JSONObject trainerList(JSONObject args) throws Exception {
		List<JSONObject> trainers = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.section("trainers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("category_id").equals(args.optString("trainer_category_id"))) {
				trainers.add(all.getJSONObject(i));
			}
		}
		Comparator<JSONObject> byName = Comparator.comparing(t -> t.optString("name"));
		Comparator<JSONObject> order = null;
		if ("exp".equals(args.optString("sort_name"))) {
			order = Comparator.comparingInt(t -> t.optInt("experience"));
		} else if ("rating".equals(args.optString("sort_name"))) {
			order = Comparator.comparingDouble(TrainerApi::rating);
		}
		if (order != null && "DESC".equalsIgnoreCase(args.optString("sort_order"))) {
			order = order.reversed();
		}
		trainers.sort(order == null ? byName : order.thenComparing(byName));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : trainers) {
			rows.add(row(t));
		}
		JSONArray page = page(rows, args);
		return new JSONObject().put("result", page).put("count", page.length());
	}

	/** A trainer as list rows show it. */
	private static JSONObject row(JSONObject t) throws Exception {
		return new JSONObject().put("trainer_id", t.getString("id")).put("trainer_title", t.getString("name"))
				.put("trainer_image", ShopServer.media(t.getString("image"))).put("trainer_experience", t.getString("experience"))
				.put("trainer_rating", String.valueOf(rating(t)));
	}

	/** The trainer's rating: the mean of its earlier votes and the customers' ratings, to one decimal. */
	static double rating(JSONObject t) {
		double sum = t.optDouble("rating") * t.optInt("votes");
		int votes = t.optInt("votes");
		for (double stars : RATINGS.getOrDefault(t.optString("id"), Map.of()).values()) {
			sum += stars;
			votes++;
		}
		return votes == 0 ? 0 : Math.round(sum / votes * 10) / 10.0;
	}

	private static JSONObject trainer(JSONObject args) throws ShopServer.Fault {
		JSONObject t = ShopServer.find("trainers", "id", args.optString("trainer_id"));
		if (t == null) {
			throw new ShopServer.Fault("Trainer not found.");
		}
		return t;
	}

	/** Entries of page (from 1) with limit entries a page (10 when not given). */
	static JSONArray page(List<JSONObject> all, JSONObject args) {
		return new JSONArray(ShopServer.page(all, args, 10));
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}

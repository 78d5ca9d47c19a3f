/* Part of the shop server stand-in (see ShopServer): its Catalogue resources (product lists, filter,
 * sort, detail, barcode, reviews, product search, brands, offer products, wishlist and cart adds). */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueApi {

	/** The attribute ids of colour and size (what the cart gets back as color_attr_id / size_attr_id). */
	static final String COLOR_ATTR = "92", SIZE_ATTR = "156";

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("filter.indexAction", args -> page(sorted(products(filter(args)), args), args, "name"));
		apis.put("sortapi.indexAction", args -> page(sorted(products(inCategory(args)), args), args, "product_name"));
		apis.put("filterhomeapi.indexAction", CatalogueApi::filterOptions);
		apis.put("productdetailapi.indexAction", args -> detail(ShopServer.find("products", "id",
				args.optString("product_id")), args.optString("customer_id")));
		apis.put("barcode.barcodeAction", args -> detail(ShopServer.find("products", "barcode",
				args.optString("barcode")), args.optString("customer_id")));
		apis.put("reviewapi.indexAction", CatalogueApi::review);
		apis.put("brandapi.brandList", CatalogueApi::brands);
		apis.put("brandapi.brandProducts", args -> page(sorted(products(
				p -> p.optString("brand_id").equals(args.optString("brand_id"))), args), args, "product_name"));
		apis.put("offerproducts.indexAction", CatalogueApi::offerProducts);
		// one resource searches products, events and trainer categories
		apis.put("searchapi.indexAction", args -> {
			switch (args.optString("search")) {
			case "Products":
				return page(sorted(products(search(args)), args), args, "name");
			case "Events":
				return EventApi.search(args);
			case "TrainerCategories":
				return TrainerApi.search(args);
			default:
				throw new ShopServer.Fault("Unknown search: " + args.optString("search"));
			}
		});
	}

	/** The products of the catalogue that pass the test, in catalogue order. */
	static List<JSONObject> products(Predicate<JSONObject> test) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.section("products");
		for (int i = 0; i < all.length(); i++) {
			if (test.test(all.optJSONObject(i))) {
				list.add(all.optJSONObject(i));
			}
		}
		return list;
	}

	/** In the category of category_id (any product when it is absent or empty). */
	private static Predicate<JSONObject> inCategory(JSONObject args) {
		String category = args.optString("category_id");
		return p -> category.isEmpty() || has(p.optJSONArray("categories"), category);
	}

	/** filter.indexAction: category, brand ids, price range, size ids, colour ids, in stock only. */
	private static Predicate<JSONObject> filter(JSONObject args) {
		Set<String> brands = ids(args.optString("brand")), sizes = ids(args.optString("size")),
				colors = ids(args.optString("color"));
		String min = args.optString("min_price"), max = args.optString("max_price");
		boolean inStock = "1".equals(args.optString("availability"));
		return inCategory(args).and(p -> brands.isEmpty() || brands.contains(p.optString("brand_id")))
				.and(p -> min.isEmpty() || p.optDouble("price") >= Double.parseDouble(min))
				.and(p -> max.isEmpty() || p.optDouble("price") <= Double.parseDouble(max))
				.and(p -> colors.isEmpty() || colorsOf(p).stream().anyMatch(c -> colors.contains(c.optString("id"))))
				.and(p -> sizes.isEmpty() || colorsOf(p).stream().anyMatch(c -> sizesOf(c).stream()
						.anyMatch(s -> sizes.contains(s.optString("id")))))
				.and(p -> !inStock || p.optInt("qty") > 0);
	}

	/** searchapi "Products": search_text in the name, brand or description, within category_id if given. */
	private static Predicate<JSONObject> search(JSONObject args) {
		String text = args.optString("search_text").trim().toLowerCase(Locale.ROOT);
		return inCategory(args).and(p -> (p.optString("name") + " " + brandName(p) + " " + p.optString("description"))
				.toLowerCase(Locale.ROOT).contains(text));
	}

	/**
	 * Orders by sort_name and sort_order: "atoz" by name (SORT_ASC / ASC from A), "popularity" by
	 * sales (SORT_DESC most sold first), "lowtohigh" by price (SORT_ASC cheapest first). No
	 * sort_name: catalogue order.
	 */
	private static List<JSONObject> sorted(List<JSONObject> products, JSONObject args) {
		String name = args.optString("sort_name");
		boolean ascending = !args.optString("sort_order").toUpperCase(Locale.ROOT).endsWith("DESC");
		Comparator<JSONObject> order;
		if ("atoz".equals(name)) {
			order = Comparator.comparing(p -> p.optString("name").toLowerCase(Locale.ROOT));
		} else if ("popularity".equals(name)) {
			order = Comparator.comparingInt(p -> p.optInt("sold"));
		} else if ("lowtohigh".equals(name)) {
			order = Comparator.comparingDouble(p -> p.optDouble("price"));
		} else {
			return products;
		}
		products.sort(ascending ? order : order.reversed());
		return products;
	}

	/** One page (page, limit) of product rows; the row's name is sent under nameKey. */
	private static JSONObject page(List<JSONObject> products, JSONObject args, String nameKey) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject p : ShopServer.page(products, args, 10)) {
			JSONObject row = HomeApi.productRow(p, args.optString("customer_id"));
			row.put(nameKey, row.remove("name"));
			rows.put(row);
		}
		return new JSONObject().put("count", rows.length()).put("results", rows);
	}

	/** filterhomeapi.indexAction: the brands, colours and sizes of the category's products and their price range. */
	private static JSONObject filterOptions(JSONObject args) throws Exception {
		Map<String, JSONObject> brands = new TreeMap<String, JSONObject>(), colors = new TreeMap<String, JSONObject>(),
				sizes = new TreeMap<String, JSONObject>();
		double min = Double.MAX_VALUE, max = 0;
		for (JSONObject p : products(inCategory(args))) {
			brands.put(brandName(p), new JSONObject().put("brand_id", p.optString("brand_id")).put("brand_name", brandName(p)));
			for (JSONObject c : colorsOf(p)) {
				colors.put(c.optString("id"), new JSONObject().put("color_id", c.optString("id"))
						.put("color_name", c.optString("name")).put("color_code", c.optString("value")));
				for (JSONObject s : sizesOf(c)) {
					sizes.put(s.optString("id"), new JSONObject().put("size_id", s.optString("id")).put("size_name", s.optString("code")));
				}
			}
			min = Math.min(min, p.optDouble("price"));
			max = Math.max(max, p.optDouble("price"));
		}
		// whole numbers (the app rounds them) that still take in the cheapest and the dearest product
		return new JSONObject().put("brandCount", brands.size()).put("brand", new JSONArray(brands.values()))
				.put("colorCount", colors.size()).put("color", new JSONArray(colors.values()))
				.put("sizeCount", sizes.size()).put("size", new JSONArray(sizes.values()))
				.put("min_price", String.valueOf((long) Math.floor(max == 0 ? 0 : min)))
				.put("max_price", String.valueOf((long) Math.ceil(max)));
	}

	/** productdetailapi / barcode: the product's detail, or id "null" for no product. */
	private static JSONObject detail(JSONObject p, String customer) throws Exception {
		JSONObject results = new JSONObject();
		if (p == null) {
			return new JSONObject().put("results", results.put("id", "null"));
		}
		JSONObject row = HomeApi.productRow(p, customer);
		JSONObject video = p.optJSONObject("video");
		JSONArray images = new JSONArray(), stores = new JSONArray(), names = new JSONArray();
		for (String image : strings(p.optJSONArray("images"))) {
			images.put(new JSONObject().put("Url", ShopServer.media(image)));
		}
		for (String id : strings(p.optJSONArray("stores"))) {
			JSONObject store = ShopServer.find("stores", "id", id);
			stores.put(new JSONObject().put("id", id).put("name", store == null ? "Store " + id : store.optString("name")));
		}
		JSONObject options = new JSONObject();
		for (JSONObject c : colorsOf(p)) {
			JSONArray values = new JSONArray();
			for (JSONObject s : sizesOf(c)) {
				values.put(new JSONObject().put("id", s.optString("id")).put("code", s.optString("code")));
			}
			options.put(c.optString("name"), new JSONObject().put("id", c.optString("id")).put("color_code", c.optString("value"))
					.put("size", new JSONObject().put("id", SIZE_ATTR).put("values", values)));
			names.put(c.optString("name"));
		}
		results.put("id", row.get("id")).put("name", row.get("name")).put("price", row.get("price"))
				.put("description", "<p>" + p.optString("description") + "</p>").put("buynow", p.optString("online"))
				.put("video_imageurl", video == null ? "" : ShopServer.media(video.optString("image")))
				.put("video_url", video == null ? "" : ShopServer.media(video.optString("url")))
				.put("overall_ratings", row.get("ratings")).put("wishlist", row.get("wishlist")).put("stock", row.get("stock"))
				.put("images", images).put("review", reviews(p, 1, Integer.MAX_VALUE)).put("store", stores)
				.put("product_type", names.length() == 0 ? "simple" : "configurable");
		if (names.length() > 0) {
			results.put("values", new JSONObject().put("config", new JSONObject().put("color", COLOR_ATTR).put("options", options)))
					.put("config_colors", names);
		}
		return new JSONObject().put("results", results);
	}

	/** The product's reviews, newest first, one page of them. */
	private static JSONArray reviews(JSONObject p, int page, int limit) throws Exception {
		List<JSONObject> all = objects(p.optJSONArray("reviews"));
		JSONArray list = new JSONArray();
		for (JSONObject r : ShopServer.page(all, new JSONObject().put("page", page).put("limit", limit), limit)) {
			list.put(new JSONObject().put("review_title", r.optString("title")).put("review_author", r.optString("author"))
					.put("review_detail", r.optString("detail")).put("review_date", r.optString("date"))
					.put("votes", new JSONArray().put(r.optDouble("rating"))));
		}
		return list;
	}

	/**
	 * reviewapi.indexAction: stores the review (title, text, rating 0-5 of a known customer) first
	 * in the product's list and makes the average of its reviews the product's rating; answers
	 * success, message, overall_ratings and the page of reviews.
	 */
	private static synchronized JSONObject review(JSONObject args) throws Exception {
		JSONObject p = ShopServer.find("products", "id", args.optString("product_id"));
		String title = args.optString("review_title").trim(), text = args.optString("review_description").trim();
		double rating = args.optDouble("rating", -1);
		JSONObject answer = new JSONObject().put("success", 0);
		if (p == null) {
			return answer.put("message", "No such product.").put("overall_ratings", 0).put("review", new JSONArray());
		}
		if (!ShopServer.CUSTOMERS.containsKey(args.optString("customerId"))) {
			answer.put("message", "Please sign in to write a review.");
		} else if (title.isEmpty() || text.isEmpty() || !(rating >= 0 && rating <= 5)) {
			answer.put("message", "A review needs a title, a text and a rating from 0 to 5.");
		} else {
			List<JSONObject> all = objects(p.optJSONArray("reviews"));
			all.add(0, new JSONObject().put("title", title).put("detail", text).put("rating", rating)
					.put("author", args.optString("customer_name")).put("date", LocalDate.now().toString()));
			double sum = 0;
			for (JSONObject r : all) {
				sum += r.optDouble("rating");
			}
			p.put("reviews", new JSONArray(all)).put("rating", Math.round(sum / all.size() * 10) / 10.0);
			answer.put("success", 1).put("message", "Your review has been posted.");
		}
		return answer.put("overall_ratings", p.optDouble("rating", 0))
				.put("review", reviews(p, number(args.optString("page"), 1), number(args.optString("limit"), 10)));
	}

	/** brandapi.brandList: one page of the brands. */
	private static JSONObject brands(JSONObject args) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject b : ShopServer.page(objects(ShopServer.section("brands")), args, 15)) {
			rows.put(new JSONObject().put("brand_id", b.optString("id")).put("brand_name", b.optString("name"))
					.put("brand_image", ShopServer.media(b.optString("image"))));
		}
		return new JSONObject().put("count", rows.length()).put("results", rows);
	}

	/** offerproducts.indexAction: one page of the offer's products, in the offer's order. */
	private static JSONObject offerProducts(JSONObject args) throws Exception {
		JSONObject offer = ShopServer.find("offers", "id", args.optString("offer_id"));
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (String id : offer == null ? new ArrayList<String>() : strings(offer.optJSONArray("products"))) {
			products.add(ShopServer.find("products", "id", id));
		}
		return page(products, args, "name");
	}

	/** wishlistapi addtowishlist (CartApi answers the rest): product_id onto customer_id's wishlist. */
	static JSONObject wishlistAction(JSONObject args) throws Exception {
		String customer = args.optString("customer_id");
		JSONObject p = ShopServer.find("products", "id", args.optString("product_id"));
		if (!ShopServer.CUSTOMERS.containsKey(customer) || p == null) {
			return new JSONObject().put("success", 0).put("message", p == null ? "No such product." : "Please sign in.");
		}
		ShopServer.wishlist(customer).add(p.optString("id"));
		return new JSONObject().put("success", 1).put("message", p.optString("name") + " has been added to your wishlist.");
	}

	/**
	 * cartapi addtocart (CartApi answers the rest): adds qty of product_id (with its colour color_value and size size_value
	 * when configurable) to the customer's cart lines in ShopServer.CARTS, or to the line of the same
	 * product and options. Refused: unknown customer or product, sold out, not sold online, a
	 * colour / size the product lacks, more than in stock.
	 */
	static synchronized JSONObject cartAction(JSONObject args) throws Exception {
		String customer = args.optString("customer_id");
		JSONObject p = ShopServer.find("products", "id", args.optString("product_id"));
		JSONObject answer = new JSONObject().put("success", 0);
		if (!ShopServer.CUSTOMERS.containsKey(customer)) {
			return answer.put("message", "Please sign in.");
		} else if (p == null) {
			return answer.put("message", "No such product.");
		} else if (p.optInt("qty") <= 0) {
			return answer.put("message", "Sorry, " + p.optString("name") + " is out of stock.");
		} else if (!"1".equals(p.optString("online"))) {
			return answer.put("message", "This product is not available for online purchase.");
		}
		JSONObject color = null, size = null;
		for (JSONObject c : colorsOf(p)) {
			if (c.optString("id").equals(args.optString("color_value"))) {
				color = c;
				for (JSONObject s : sizesOf(c)) {
					size = s.optString("id").equals(args.optString("size_value")) ? s : size;
				}
			}
		}
		if (!colorsOf(p).isEmpty() && size == null) {
			return answer.put("message", "Please choose a colour and a size.");
		}
		JSONArray lines = ShopServer.CARTS.computeIfAbsent(customer, id -> new JSONArray());
		JSONObject line = null;
		for (JSONObject l : objects(lines)) {
			if (l.optString("product_id").equals(p.optString("id")) && l.optString("color_value").equals(color == null
					? "" : color.optString("id")) && l.optString("size_value").equals(size == null ? "" : size.optString("id"))) {
				line = l;
			}
		}
		int qty = number(args.optString("qty"), 1) + (line == null ? 0 : line.optInt("qty"));
		if (qty > p.optInt("qty")) {
			return answer.put("message", "Only " + p.optInt("qty") + " of " + p.optString("name") + " in stock.");
		}
		if (line == null) {
			line = new JSONObject().put("product_id", p.optString("id"))
					.put("product_type", color == null ? "simple" : "configurable")
					.put("color_attr_id", color == null ? "" : COLOR_ATTR).put("color_value", color == null ? "" : color.optString("id"))
					.put("color", color == null ? "" : color.optString("name"))
					.put("size_attr_id", size == null ? "" : SIZE_ATTR).put("size_value", size == null ? "" : size.optString("id"))
					.put("size", size == null ? "" : size.optString("code"));
			lines.put(line);
		}
		line.put("qty", qty);
		return answer.put("success", 1).put("message", p.optString("name") + " was added to your shopping cart.");
	}

	private static String brandName(JSONObject p) {
		JSONObject brand = ShopServer.find("brands", "id", p.optString("brand_id"));
		return brand == null ? "" : brand.optString("name");
	}

	private static List<JSONObject> colorsOf(JSONObject p) {
		return objects(p.optJSONArray("colors"));
	}

	private static List<JSONObject> sizesOf(JSONObject color) {
		return objects(color.optJSONArray("sizes"));
	}

	private static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	private static boolean has(JSONArray array, String value) {
		return strings(array).contains(value);
	}

	private static Set<String> ids(String commaSeparated) {
		Set<String> ids = new HashSet<String>(Arrays.asList(commaSeparated.split(",")));
		ids.remove("");
		return ids;
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}

/*
 * Part of the shop server stand-in (see ShopServer): its Cart resources. Per customer: the cart
 * lines in ShopServer.CARTS (CatalogueApi's addtocart: product_id, qty, color_value (colour id),
 * color (its name), size_value (size id), size (its label); empty options when none were chosen), a cart id (changes
 * after each order), orders, and when each wishlist entry was added. cartapi and wishlistapi are
 * one resource each, dispatched on args.action; the catalogue's actions go to CatalogueApi.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class CartApi {

	/** Per customer: the cart id of its current cart, its orders (oldest first). */
	static final Map<String, String> CART_IDS = new ConcurrentHashMap<String, String>();
	static final Map<String, List<JSONObject>> ORDERS = new ConcurrentHashMap<String, List<JSONObject>>();
	/** "customer/product" -> the date the product was put on the wishlist. */
	static final Map<String, String> WISHED = new ConcurrentHashMap<String, String>();
	static final AtomicInteger NEXT_CART = new AtomicInteger(500), NEXT_ORDER = new AtomicInteger(100000001);
	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** Days from an order to its delivery. */
	static final int DELIVERY_DAYS = 3;

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("cartapi.indexAction", args -> {
			switch (args.optString("action")) {
			case "cart_products":
				return cartProducts(customer(args));
			case "update_cart":
			case "delete_cart":
				return changeLine(customer(args), args);
			case "addtocart":
				return CatalogueApi.cartAction(args);
			default:
				throw new ShopServer.Fault("Unknown action.");
			}
		});
		apis.put("orderapi.indexAction", args -> {
			if (!"create_order".equals(args.optString("action"))) {
				throw new ShopServer.Fault("Unknown action.");
			}
			return createOrder(customer(args), args);
		});
		apis.put("wishlistapi.indexAction", args -> {
			String customer = args.optString("customer_id"), product = args.optString("product_id");
			switch (args.optString("action")) {
			case "wishlist_list":
				return wishlist(customer);
			case "deletewishlist":
				boolean removed = ShopServer.wishlist(customer).remove(product);
				WISHED.remove(customer + "/" + product);
				return answer(removed, removed ? "Product removed from your wishlist." : "This product is not in your wishlist.");
			case "addtowishlist":
				JSONObject answer = CatalogueApi.wishlistAction(args);
				if (ShopServer.wishlist(customer).contains(product)) {
					WISHED.putIfAbsent(customer + "/" + product, today());
				}
				return answer;
			default:
				throw new ShopServer.Fault("Unknown action.");
			}
		});
		apis.put("myordersapi.indexAction", args -> {
			List<JSONObject> orders = ORDERS.getOrDefault(args.optString("customer_id"), new ArrayList<JSONObject>());
			switch (args.optString("action")) {
			case "get_orders":
				return orderList(orders);
			case "order_detail":
				return orderDetail(orders, args.optString("order_id"));
			default:
				throw new ShopServer.Fault("Unknown action.");
			}
		});
	}

	/** The signed-in customer the args name. */
	private static String customer(JSONObject args) throws ShopServer.Fault {
		String customer = args.optString("customer_id");
		if (!ShopServer.CUSTOMERS.containsKey(customer)) {
			throw new ShopServer.Fault("Please sign in.");
		}
		return customer;
	}

	static JSONArray lines(String customer) {
		return ShopServer.CARTS.computeIfAbsent(customer, c -> new JSONArray());
	}

	static String cartId(String customer) {
		return CART_IDS.computeIfAbsent(customer, c -> String.valueOf(NEXT_CART.getAndIncrement()));
	}

	private static JSONObject answer(boolean success, String message) throws Exception {
		return new JSONObject().put("success", success ? 1 : 0).put("message", message);
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
	}

	private static JSONObject product(JSONObject line) {
		return ShopServer.find("products", "id", line.optString("product_id"));
	}

	private static boolean configurable(JSONObject product) {
		return product.optJSONArray("colors") != null && product.optJSONArray("colors").length() > 0;
	}

	private static String brand(JSONObject product) {
		JSONObject brand = ShopServer.find("brands", "id", product.optString("brand_id"));
		return brand == null ? "" : brand.optString("name");
	}

	private static int totalQty(JSONArray lines) {
		int total = 0;
		for (int i = 0; i < lines.length(); i++) {
			total += lines.optJSONObject(i).optInt("qty");
		}
		return total;
	}

	/**
	 * The shipping methods of the shop (shop-data.json "shipping"): all are listed, the one a cart
	 * may use is flatrate below "shipping_qty" items, excellence from there on.
	 */
	private static JSONObject shipping(JSONArray lines) throws Exception {
		JSONObject shipping = ShopServer.DATA.getJSONObject("shipping");
		return new JSONObject().put("results", shipping.getJSONArray("methods")).put("totalQty", totalQty(lines))
				.put("shippingQty", shipping.getInt("shipping_qty"));
	}

	private static JSONObject allowedShipping(JSONArray lines) throws Exception {
		JSONObject shipping = ShopServer.DATA.getJSONObject("shipping");
		String code = totalQty(lines) < shipping.getInt("shipping_qty") ? "flatrate_flatrate" : "excellence_excellence";
		JSONArray methods = shipping.getJSONArray("methods");
		for (int i = 0; i < methods.length(); i++) {
			if (methods.getJSONObject(i).getString("shipping_code").equals(code)) {
				return methods.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject cartProducts(String customer) throws Exception {
		JSONArray lines = lines(customer), results = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i), product = product(line);
			JSONObject row = new JSONObject().put("product_id", product.getString("id"))
					.put("product_name", product.getString("name")).put("image", ShopServer.media(product.getString("image")))
					.put("brand", brand(product)).put("price", money(product.getDouble("price")))
					.put("type", configurable(product) ? "configurable" : "simple").put("qty", line.getInt("qty"))
					.put("qtyInStock", String.valueOf(product.optInt("qty"))).put("stock", product.optInt("qty") > 0 ? "1" : "0");
			if (!line.optString("color_value").isEmpty()) {
				row.put("values", new JSONArray()
						.put(new JSONObject().put("attr_id", "size").put("attr_value_id", line.optString("size_value")).put("value", line.optString("size")))
						.put(new JSONObject().put("attr_id", "color").put("attr_value_id", line.optString("color_value"))
								.put("value", line.optString("color"))));
			}
			results.put(row);
		}
		return new JSONObject().put("success", 1).put("shoppingCartId", cartId(customer)).put("results", results)
				.put("shipping_methods", shipping(lines));
	}

	/** update_cart (qty becomes the given one) and delete_cart (the whole line goes). */
	private static JSONObject changeLine(String customer, JSONObject args) throws Exception {
		JSONArray lines = lines(customer);
		JSONObject answer;
		int index = -1;
		for (int i = 0; i < lines.length() && index < 0; i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.optString("product_id").equals(args.optString("product_id"))
					&& line.optString("color_value").equals(args.optString("color_value"))
					&& line.optString("size_value").equals(args.optString("size_value"))) {
				index = i;
			}
		}
		if (!args.optString("shoppingCartId").equals(cartId(customer)) || index < 0) {
			answer = answer(false, "This product is not in your cart.");
		} else if ("delete_cart".equals(args.getString("action"))) {
			lines.remove(index);
			answer = answer(true, "Product removed from your cart.");
		} else {
			int qty = args.optInt("qty"), stock = product(lines.getJSONObject(index)).optInt("qty");
			if (qty < 1 || qty > stock) {
				answer = answer(false, "Only " + stock + " of this product are in stock.");
			} else {
				lines.getJSONObject(index).put("qty", qty);
				answer = answer(true, "Your cart has been updated.");
			}
		}
		return answer.put("shipping_methods", shipping(lines));
	}

	private static JSONObject createOrder(String customer, JSONObject args) throws Exception {
		JSONArray lines = lines(customer), addresses = ShopServer.ADDRESSES.getOrDefault(customer, new JSONArray());
		JSONObject address = null, shipping = allowedShipping(lines);
		for (int i = 0; i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).optString("customer_address_id").equals(args.optString("customer_address_id"))) {
				address = addresses.getJSONObject(i);
			}
		}
		if (!args.optString("shoppingCartId").equals(cartId(customer))) {
			return answer(false, "Your cart has changed: please open it again.");
		} else if (lines.length() == 0) {
			return answer(false, "Your cart is empty.");
		} else if (address == null) {
			return answer(false, "Please choose a delivery address.");
		} else if (shipping == null || !shipping.getString("shipping_code").equals(args.optString("shipping_method"))) {
			return answer(false, "This shipping method is not available for your cart.");
		}
		double total = shipping.getDouble("shipping_cost");
		JSONArray items = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i), product = product(line);
			if (line.getInt("qty") > product.optInt("qty")) {
				return answer(false, product.getString("name") + ": only " + product.optInt("qty") + " in stock.");
			}
			total += product.getDouble("price") * line.getInt("qty");
			JSONObject item = new JSONObject().put("image", ShopServer.media(product.getString("image")))
					.put("name", product.getString("name")).put("price", money(product.getDouble("price")))
					.put("qty", String.valueOf(line.getInt("qty")));
			if (!line.optString("color_value").isEmpty()) {
				item.put("values", new JSONArray().put(new JSONObject().put("value", line.optString("size")))
						.put(new JSONObject().put("value", line.optString("color"))));
			}
			items.put(item);
		}
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.ROOT);
		String id = String.valueOf(NEXT_ORDER.getAndIncrement());
		ORDERS.computeIfAbsent(customer, c -> new ArrayList<JSONObject>()).add(new JSONObject().put("order_id", id)
				.put("status", "pending").put("order_date", format.format(now))
				.put("deliver_date", format.format(new Date(now.getTime() + DELIVERY_DAYS * 86400000L)))
				.put("item_count", String.valueOf(totalQty(lines))).put("total_amount", money(total))
				.put("shipping_method", shipping.getString("shipping_code")).put("address", address).put("items", items));
		ShopServer.CARTS.put(customer, new JSONArray());
		CART_IDS.remove(customer);
		return answer(true, "success").put("result", id);
	}

	private static JSONObject orderList(List<JSONObject> orders) throws Exception {
		JSONArray results = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.get(i);
			results.put(new JSONObject().put("order_id", order.get("order_id")).put("status", order.get("status"))
					.put("order_date", order.get("order_date")).put("item_count", order.get("item_count")));
		}
		return new JSONObject().put("count", results.length()).put("results", results);
	}

	private static JSONObject orderDetail(List<JSONObject> orders, String id) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("order_id").equals(id)) {
				JSONObject results = new JSONObject();
				for (String key : new String[] { "status", "total_amount", "order_date", "deliver_date", "items" }) {
					results.put(key, order.get(key));
				}
				return new JSONObject().put("count", order.getJSONArray("items").length()).put("results", results);
			}
		}
		return new JSONObject().put("count", 0).put("message", "Order not found.");
	}

	private static JSONObject wishlist(String customer) throws Exception {
		JSONArray results = new JSONArray();
		for (String id : ShopServer.wishlist(customer)) {
			JSONObject product = ShopServer.find("products", "id", id);
			results.put(new JSONObject().put("product_id", id).put("product_name", product.getString("name"))
					.put("image", ShopServer.media(product.getString("image"))).put("brand", brand(product))
					.put("price", money(product.getDouble("price")))
					.put("added_date", WISHED.computeIfAbsent(customer + "/" + id, k -> today()))
					.put("stock", product.optInt("qty") > 0 ? "1" : "0"));
		}
		return new JSONObject().put("success", 1).put("results", results);
	}
}

/* Part of the shop server stand-in (see ShopServer): its Catalogue resources. */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}

	/*
	 * Minimal stand-ins written by the cart helper (issue 6) until the catalogue's own versions
	 * are merged. CartApi sends here the cartapi / wishlistapi actions it does not answer itself.
	 */

	/** addtocart: adds qty of the product with the chosen colour and size to the customer's cart. */
	static JSONObject cartAction(JSONObject args) throws Exception {
		String customer = args.optString("customer_id");
		JSONObject product = ShopServer.find("products", "id", args.optString("product_id"));
		if (!"addtocart".equals(args.optString("action"))) {
			throw new ShopServer.Fault("Unknown action.");
		} else if (!ShopServer.CUSTOMERS.containsKey(customer) || product == null) {
			return new JSONObject().put("success", 0).put("message", "This product cannot be added to your cart.");
		}
		JSONArray lines = ShopServer.CARTS.computeIfAbsent(customer, c -> new JSONArray());
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.optString("product_id").equals(product.getString("id"))
					&& line.optString("color_id").equals(args.optString("color_value"))
					&& line.optString("size").equals(args.optString("size_value"))) {
				line.put("qty", line.getInt("qty") + args.optInt("qty", 1));
				return new JSONObject().put("success", 1).put("message", "Product added to your cart.");
			}
		}
		JSONObject color = null;
		JSONArray colors = product.optJSONArray("colors");
		for (int i = 0; colors != null && i < colors.length(); i++) {
			if (colors.getJSONObject(i).optString("id").equals(args.optString("color_value"))) {
				color = colors.getJSONObject(i);
			}
		}
		lines.put(new JSONObject().put("product_id", product.getString("id")).put("qty", args.optInt("qty", 1))
				.put("color_id", color == null ? "" : color.getString("id")).put("color_name", color == null ? "" : color.getString("name"))
				.put("size", args.optString("size_value")));
		return new JSONObject().put("success", 1).put("message", "Product added to your cart.");
	}

	/** addtowishlist: puts the product on the customer's wishlist. */
	static JSONObject wishlistAction(JSONObject args) throws Exception {
		if (!"addtowishlist".equals(args.optString("action"))) {
			throw new ShopServer.Fault("Unknown action.");
		} else if (!ShopServer.CUSTOMERS.containsKey(args.optString("customer_id"))
				|| ShopServer.find("products", "id", args.optString("product_id")) == null) {
			return new JSONObject().put("success", 0).put("message", "This product cannot be added to your wishlist.");
		}
		ShopServer.wishlist(args.optString("customer_id")).add(args.optString("product_id"));
		return new JSONObject().put("success", 1).put("message", "Product added to your wishlist.");
	}
}

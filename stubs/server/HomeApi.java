/* Part of the shop server stand-in (see ShopServer): the home page lists and the static pages. */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeApi {

	/** How many products each home list shows. */
	static final int HOME_LIST_SIZE = 8;

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("homeapi.indexAction", args -> {
			String customer = args.optString("customer_id");
			JSONObject home = new JSONObject();
			JSONArray offers = new JSONArray();
			JSONArray all = ShopServer.section("offers");
			for (int i = 0; i < all.length(); i++) {
				JSONObject offer = all.getJSONObject(i);
				offers.put(new JSONObject().put("id", offer.getString("id")).put("name", offer.getString("name"))
						.put("desc", offer.getString("desc")).put("offer_img", ShopServer.media(offer.getString("image")))
						.put("thumb_img", ShopServer.media(offer.getString("thumb")))
						.put("bg_color", offer.getString("bg_color")));
			}
			home.put("offers", offers);
			home.put("newArrivals", rows(top(Comparator.comparing(p -> p.optString("added"))), customer));
			home.put("bestseller", rows(top(Comparator.comparingInt(p -> p.optInt("sold"))), customer));
			return home;
		});
		for (String page : new String[] { "staticpageapi.aboutusPage", "staticpageapi.contactusPage",
				"staticpageapi.policyPage" }) {
			apis.put(page, args -> new JSONObject().put("content", ShopServer.DATA.getJSONObject("pages").getString(page)));
		}
	}

	/** The products that come first by this order, highest first. */
	private static List<JSONObject> top(Comparator<JSONObject> order) {
		List<JSONObject> products = new ArrayList<JSONObject>();
		JSONArray all = ShopServer.section("products");
		for (int i = 0; i < all.length(); i++) {
			products.add(all.optJSONObject(i));
		}
		products.sort(order.reversed());
		return products.subList(0, Math.min(HOME_LIST_SIZE, products.size()));
	}

	private static JSONArray rows(List<JSONObject> products, String customer) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject p : products) {
			rows.put(productRow(p, customer));
		}
		return rows;
	}

	/** A product as list rows show it: stock and wishlist as "1" / "0". */
	static JSONObject productRow(JSONObject p, String customer) throws Exception {
		JSONObject brand = ShopServer.find("brands", "id", p.optString("brand_id"));
		return new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
				.put("price", String.format(Locale.ROOT, "%.2f", p.getDouble("price"))).put("image_url", ShopServer.media(p.getString("image")))
				.put("ratings", String.valueOf(p.optDouble("rating", 0))).put("brand", brand == null ? "" : brand.getString("name"))
				.put("stock", p.optInt("qty") > 0 ? "1" : "0")
				.put("wishlist", ShopServer.wishlist(customer).contains(p.getString("id")) ? "1" : "0");
	}
}

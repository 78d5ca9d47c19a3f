/* Part of the shop server stand-in (see ShopServer): its Store resources, from the "stores" of
 * shop-data.json. */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoreApi {

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("storeapi.storeList", args -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray stores = ShopServer.section("stores");
			for (int i = 0; i < stores.length(); i++) {
				JSONObject s = stores.getJSONObject(i);
				rows.add(new JSONObject().put("store_id", s.getString("id")).put("store_name", s.getString("name"))
						.put("store_image", ShopServer.media(s.getString("image"))));
			}
			JSONArray page = TrainerApi.page(rows, args);
			return new JSONObject().put("result", page).put("count", page.length());
		});
		apis.put("storeapi.storeDetail", args -> {
			JSONObject s = ShopServer.find("stores", "id", args.optString("store_id"));
			if (s == null) {
				throw new ShopServer.Fault("Store not found.");
			}
			return new JSONObject().put("result", new JSONObject().put("store_id", s.getString("id"))
					.put("store_name", s.getString("name")).put("store_image", ShopServer.media(s.getString("image")))
					.put("store_phone", s.getString("phone")).put("store_email", s.getString("email"))
					.put("latitude", s.getString("latitude")).put("longitude", s.getString("longitude"))
					.put("store_address", s.getString("address")).put("store_working", s.get("working"))
					.put("store_desc", s.getString("desc")));
		});
		apis.put("storeapi.allStoreList", args -> {
			JSONArray rows = new JSONArray();
			JSONArray stores = ShopServer.section("stores");
			for (int i = 0; i < stores.length(); i++) {
				JSONObject s = stores.getJSONObject(i);
				rows.put(new JSONObject().put("store_id", s.getString("id")).put("store_name", s.getString("name"))
						.put("latitude", s.getString("latitude")).put("longitude", s.getString("longitude")));
			}
			return new JSONObject().put("result", rows).put("count", rows.length());
		});
	}
}

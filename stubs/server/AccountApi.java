/* Part of the shop server stand-in (see ShopServer): its Account resources. */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

	static void register(Map<String, ShopServer.Api> apis) {
		// Minimal stand-in written by the cart helper (issue 6, choosing an address at checkout)
		// until the account helper's myaccountapi is merged: the customer's addresses.
		apis.put("myaccountapi.indexAction", args -> {
			if (!"get_adderss".equals(args.optString("action"))) {
				throw new ShopServer.Fault("Unknown action.");
			}
			return new JSONObject().put("result", ShopServer.ADDRESSES.getOrDefault(args.optString("customer_id"), new JSONArray()));
		});
	}
}

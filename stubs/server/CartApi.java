/* Part of the shop server stand-in (see ShopServer): its Cart resources. */
package server;

import java.util.Map;

final class CartApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

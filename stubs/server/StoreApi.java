/* Part of the shop server stand-in (see ShopServer): its Store resources. */
package server;

import java.util.Map;

final class StoreApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

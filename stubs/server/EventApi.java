/* Part of the shop server stand-in (see ShopServer): its Event resources. */
package server;

import java.util.Map;

final class EventApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

/* Part of the shop server stand-in (see ShopServer): its Account resources. */
package server;

import java.util.Map;

final class AccountApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

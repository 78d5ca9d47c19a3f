/* Part of the shop server stand-in (see ShopServer): its Catalogue resources. */
package server;

import java.util.Map;

final class CatalogueApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

/* Part of the shop server stand-in (see ShopServer): its Trainer resources. */
package server;

import java.util.Map;

final class TrainerApi {

	static void register(Map<String, ShopServer.Api> apis) {
	}
}

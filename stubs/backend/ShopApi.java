// Part of the backend stand-in: the paths of 名品汇 shops, markets and the map's companies (issue 7).
package backend;

class ShopApi {
	static void register(Backend b) {
	}
}

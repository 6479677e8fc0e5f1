// Part of the backend stand-in: the paths of 购购团 goods, categories, comments, favourites (issue 8).
package backend;

class GoodsApi {
	static void register(Backend b) {
	}
}

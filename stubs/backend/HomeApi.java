// Part of the backend stand-in: the paths of the home tab: ads, the home article list, versions, good news (issue 4).
package backend;

class HomeApi {
	static void register(Backend b) {
	}
}

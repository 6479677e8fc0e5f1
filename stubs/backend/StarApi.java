// Part of the backend stand-in: the paths of the 星光大道 contest (issue 6).
package backend;

class StarApi {
	static void register(Backend b) {
	}
}

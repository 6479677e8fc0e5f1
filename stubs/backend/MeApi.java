// Part of the backend stand-in: the paths of the Me tab: sign-in, profile, follows, dynamics, merchant trades (issue 10).
package backend;

class MeApi {
	static void register(Backend b) {
	}
}

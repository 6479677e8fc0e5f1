// Part of the backend stand-in: the paths of orders, addresses, payment, refunds, goods comments (issue 9).
package backend;

class OrderApi {
	static void register(Backend b) {
	}
}

// Part of the backend stand-in: the paths of articles and the forum: /article/* reading, /bbs/* posts (issue 5).
package backend;

class ArticleApi {
	static void register(Backend b) {
	}
}

// Part of the backend stand-in: the paths of articles and the forum: /article/* reading, /bbs/* posts.
// Tables: articles (id, cat_id, title, content, read_dragon_money, praiseNum, commentNum, collectNum, ...);
// article_comments (id, article_id, user_name, content, add_time); article_likes (article_id, user_id, code);
// article_collects (article_id, user_id, add_time); article_reads (article_id, user_id: paid reading charged once);
// forums (fid, fup, name); posts (tid, fid, authorid, author, icon, subject, content, postdate, image[], video, dig,
// fight, replies, shares, hits); post_replies (pid, tid, authorid, author, icon, content, postdate);
// follows (user_id, friend_id, add_time). Uploaded post pictures are kept here and served back under /upload/.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ArticleApi {
	static void register(final Backend b) {
		final Map<String, byte[]> pictures = b.uploads("/upload/", "image/jpeg");
		// one page of a category's articles, newest first
		b.on("/article/getArticleList", r -> {
			List<JSONObject> rows = b.find("articles", "cat_id", r.get("Category_Id"));
			rows.sort((x, y) -> Long.compare(y.optLong("add_time"), x.optLong("add_time")));
			JSONArray list = new JSONArray(), page = Backend.page(rows, r.num("Page", 1), r.num("PageSize", 20));
			for (int i = 0; i < page.length(); i++) {
				JSONObject a = page.getJSONObject(i);
				JSONObject row = new JSONObject();
				for (String k : new String[] { "id", "title", "description", "add_time", "apppic" }) {
					row.put(k, a.optString(k));
				}
				for (String k : new String[] { "read_dragon_money", "praiseNum", "commentNum" }) {
					row.put(k, a.optString(k, "0"));
				}
				list.put(row.put("cat_id", a.optInt("cat_id")));
			}
			return new JSONObject().put("list", list).put("page", r.num("Page", 1));
		});
		// an article; a paid one is charged to the reader's 龙币 on the first reading
		b.on("/article/getArticleDetail", r -> {
			JSONObject a = article(b, r.get("Id"));
			int cost = a.optInt("read_dragon_money", 0);
			String lose = "0.0";
			if (cost > 0) {
				JSONObject u = b.first("users", "user_name", r.get("UserName"), "10003");
				if (!read(b, a, u)) {
					int left = u.optInt("dragon_money_total", 0) - cost;
					if (left < 0) {
						throw new Fail("10013");
					}
					u.put("dragon_money_total", String.valueOf(left));
					b.insert("article_reads", new JSONObject().put("article_id", a.getString("id")).put("user_id", u.getString("user_id")));
					lose = cost + ".0";
				}
			}
			JSONObject out = new JSONObject();
			for (String k : new String[] { "cat_id", "title", "author", "add_time", "content" }) {
				out.put(k, a.optString(k));
			}
			for (String k : new String[] { "praiseNum", "criticalNum", "read_dragon_money", "collectNum", "commentNum",
					"comment_dragon_money", "assist_deagon_money" }) {
				out.put(k, a.optString(k, "0"));
			}
			return out.put("article_id", a.getString("id")).put("lose_dragon_money", lose);
		});
		// like (Code 10) or dislike an article once per user: 20003 the second time
		b.on("/article/articleHandle", r -> {
			JSONObject a = article(b, r.get("Id"));
			String code = r.get("Code");
			for (JSONObject l : b.find("article_likes", "article_id", a.getString("id"))) {
				if (l.optString("user_id").equals(r.get("Uid")) && l.optString("code").equals(code)) {
					throw new Fail("20003");
				}
			}
			b.insert("article_likes", new JSONObject().put("article_id", a.getString("id")).put("user_id", r.get("Uid")).put("code", code));
			String field = "10".equals(code) ? "praiseNum" : "criticalNum";
			a.put(field, String.valueOf(a.optInt(field, 0) + 1));
			return null;
		});
		// collect an article into the user's collection (10026 when it is there already)
		b.on("/article/collectArticle", r -> {
			JSONObject a = article(b, r.get("Id"));
			if (b.first("users", "user_id", r.get("UserId")) == null) {
				throw new Fail("10012");
			}
			for (JSONObject c : b.find("article_collects", "article_id", a.getString("id"))) {
				if (c.optString("user_id").equals(r.get("UserId"))) {
					throw new Fail("10026");
				}
			}
			b.insert("article_collects", new JSONObject().put("article_id", a.getString("id")).put("user_id", r.get("UserId"))
					.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
			a.put("collectNum", String.valueOf(a.optInt("collectNum", 0) + 1));
			return null;
		});
		// a comment by the user named; the article's comment_dragon_money (else 1) is added to the user's 龙币
		b.on("/article/commentArticle", r -> {
			JSONObject a = article(b, r.get("Id"));
			JSONObject u = b.first("users", "user_name", r.get("UserName"), "10012");
			String content = r.get("Content");
			if (content == null || content.trim().isEmpty()) {
				throw new Fail("10003");
			}
			b.insert("article_comments", new JSONObject().put("id", b.nextId("article_comments", "id"))
					.put("article_id", a.getString("id")).put("user_name", u.getString("user_name")).put("content", content)
					.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
			a.put("commentNum", String.valueOf(a.optInt("commentNum", 0) + 1));
			int add = a.optInt("comment_dragon_money", 0) > 0 ? a.optInt("comment_dragon_money") : 1;
			u.put("dragon_money_total", String.valueOf(u.optInt("dragon_money_total", 0) + add));
			return new JSONObject().put("addMoney", String.valueOf(add));
		});
		// one page of an article's comments, newest first, with the commenter's nick and picture
		b.on("/article/getArticleComments", r -> {
			List<JSONObject> rows = b.find("article_comments", "article_id", r.get("Id"));
			rows.sort((x, y) -> Integer.compare(y.optInt("id"), x.optInt("id")));
			JSONArray list = new JSONArray(), page = Backend.page(rows, r.num("Page", 1), r.num("PageSize", 50));
			for (int i = 0; i < page.length(); i++) {
				JSONObject c = page.getJSONObject(i);
				JSONObject u = b.first("users", "user_name", c.optString("user_name"));
				list.put(new JSONObject().put("content", c.optString("content")).put("add_time", c.optString("add_time"))
						.put("user_name", u == null ? c.optString("user_name") : u.optString("nicheng", c.optString("user_name")))
						.put("userImage", u == null ? "" : u.optString("shopimage")));
			}
			return new JSONObject().put("list", list);
		});

		// one page of a board's posts, latest first
		b.on("/bbs/searchLatestForum", r -> {
			List<JSONObject> rows = b.find("posts", "fid", r.get("Fid"));
			latestFirst(rows);
			return new JSONObject().put("list", postRows(Backend.page(rows, r.num("Page", 1), r.num("Pagesize", 5))));
		});
		// the latest posts of every board under a parent forum
		b.on("/bbs/displayForumByFup", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : b.find("forums", "fup", r.get("Fup"))) {
				rows.addAll(b.find("posts", "fid", f.optString("fid")));
			}
			latestFirst(rows);
			return new JSONObject().put("list", postRows(Backend.page(rows, 1, r.num("PageSize", 10))));
		});
		// follow a user; the code rides in data as well, where the app reads it
		b.on("/bbs/joinCareful", r -> {
			String uid = r.get("Uid"), friend = r.get("Friendid");
			if (b.first("users", "user_id", uid) == null || b.first("users", "user_id", friend) == null) {
				throw new Fail("10012", new JSONObject().put("code", 10012));
			}
			for (JSONObject f : b.find("follows", "user_id", uid)) {
				if (f.optString("friend_id").equals(friend)) {
					throw new Fail("20001", new JSONObject().put("code", 20001));
				}
			}
			b.insert("follows", new JSONObject().put("user_id", uid).put("friend_id", friend)
					.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return new JSONObject().put("code", 10000);
		});
		// publish a post: multipart Uid, Content, Fid, pictures File1..File6 and the video Vedio
		b.on("/bbs/actionPublishForum", r -> {
			JSONObject u = b.first("users", "user_id", r.get("Uid"), "10012");
			String content = r.get("Content");
			if (content == null || content.trim().isEmpty() || b.first("forums", "fid", r.get("Fid")) == null) {
				throw new Fail("10003");
			}
			int tid = b.nextId("posts", "tid");
			JSONArray images = new JSONArray();
			for (int i = 1; i <= 6; i++) {
				if (r.files.containsKey("File" + i)) {
					pictures.put("post" + tid + "_" + i + ".jpg", r.files.get("File" + i));
					images.put("http://img.homeapp.example/upload/post" + tid + "_" + i + ".jpg");
				}
			}
			JSONObject p = new JSONObject().put("tid", tid).put("fid", r.num("Fid", 0)).put("authorid", u.getString("user_id"))
					.put("author", u.optString("nicheng")).put("icon", u.optString("shopimage"))
					.put("subject", content.length() > 10 ? content.substring(0, 10) : content).put("content", content)
					.put("postdate", now()).put("image", images).put("dig", 0).put("fight", 0).put("replies", 0)
					.put("shares", 0).put("hits", 0);
			if (r.files.containsKey("Vedio")) {
				p.put("video", "http://img.homeapp.example/video/post" + tid + ".mp4").put("video_size", r.files.get("Vedio").length);
			}
			b.insert("posts", p);
			return new JSONObject().put("tid", tid);
		});
		// one post with its pictures; each display counts a hit
		b.on("/bbs/getBbsForumDisplay", r -> {
			JSONObject p = b.first("posts", "tid", r.get("Tid"), "10003");
			p.put("hits", p.optInt("hits") + 1);
			JSONObject out = postRows(new JSONArray().put(p)).getJSONObject(0);
			if (p.has("video")) {
				out.put("video", p.getString("video"));
			}
			if (p.has("votes")) {
				out.put("votes", p.getInt("votes"));
			}
			return out;
		});
		// one page of a post's replies, oldest first
		b.on("/bbs/getBbsForumComment", r -> {
			List<JSONObject> rows = b.find("post_replies", "tid", r.get("Tid"));
			rows.sort((x, y) -> Integer.compare(x.optInt("pid"), y.optInt("pid")));
			return new JSONObject().put("list", Backend.page(rows, r.num("Page", 1), r.num("PageSize", 10)));
		});
		// a reply to a post
		b.on("/bbs/actionComment", r -> {
			JSONObject p = b.first("posts", "tid", r.get("Tid"));
			JSONObject u = b.first("users", "user_id", r.get("Uid"), "10012");
			String content = r.get("Content");
			if (p == null || content == null || content.trim().isEmpty()) {
				throw new Fail("10003");
			}
			int pid = b.nextId("post_replies", "pid");
			b.insert("post_replies", new JSONObject().put("pid", pid).put("tid", p.getInt("tid")).put("authorid", u.getString("user_id"))
					.put("author", u.optString("nicheng")).put("icon", u.optString("shopimage")).put("content", content)
					.put("postdate", now()));
			p.put("replies", p.optInt("replies") + 1);
			return new JSONObject().put("pid", pid);
		});
	}

	private static JSONObject article(Backend b, String id) {
		return b.first("articles", "id", id, "10003");
	}

	private static boolean read(Backend b, JSONObject a, JSONObject u) {
		for (JSONObject x : b.find("article_reads", "article_id", a.optString("id"))) {
			if (x.optString("user_id").equals(u.optString("user_id"))) {
				return true;
			}
		}
		return false;
	}

	private static void latestFirst(List<JSONObject> rows) {
		rows.sort((x, y) -> y.optString("postdate").compareTo(x.optString("postdate")) != 0
				? y.optString("postdate").compareTo(x.optString("postdate")) : Integer.compare(y.optInt("tid"), x.optInt("tid")));
	}

	/** Posts as the lists show them. */
	private static JSONArray postRows(JSONArray posts) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject p = posts.getJSONObject(i);
			JSONObject o = new JSONObject();
			for (String k : new String[] { "content", "author", "postdate", "subject", "authorid", "icon" }) {
				o.put(k, p.optString(k));
			}
			for (String k : new String[] { "dig", "fight", "replies", "shares", "hits", "tid", "fid" }) {
				o.put(k, p.optInt(k));
			}
			out.put(o.put("image", p.optJSONArray("image") == null ? new JSONArray() : p.getJSONArray("image")));
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}

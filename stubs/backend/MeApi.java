// Part of the backend stand-in: the paths of the Me tab: sign-in, profile, follows, dynamics, merchant trades.
// Tables: signs (user_id, date: one sign-in a day); avatars (name, user_id, jpeg as Base64, served under /avatar/);
// good_news (user_id, article_id, read "0"/"1": articles pushed to a user, read once listed); dynamic_seen (user_id, pid:
// replies to the user's posts already listed); orders, goods, goods_collects, follows, posts, post_replies, articles and
// article_collects as the other areas keep them. post_replies rows written here carry reply_pid, the reply answered.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MeApi {
	/** 龙币 a daily sign-in gives. */
	static final int SIGN_COINS = 5;

	static void register(final Backend b) {
		// once a day: 10029 the second time; the coins go to the user's 龙币
		b.on("/user/dailySign", r -> {
			JSONObject u = byName(b, r.get("UserName"));
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JSONObject s : b.find("signs", "user_id", u.getString("user_id"))) {
				if (today.equals(s.optString("date"))) {
					throw new Fail("10029");
				}
			}
			b.insert("signs", new JSONObject().put("user_id", u.getString("user_id")).put("date", today));
			u.put("dragon_money_total", String.valueOf(coins(u) + SIGN_COINS));
			return new JSONObject().put("dragon_money", SIGN_COINS);
		});
		// multipart UserName, NiCheng, Sex, Birthday, TelphoneNum and the avatar File (absent when not changed)
		b.on("/user/updateMeInfo", r -> {
			JSONObject u = byName(b, r.get("UserName"));
			String[][] fields = { { "NiCheng", "nicheng" }, { "Sex", "sex" }, { "Birthday", "birthday" }, { "TelphoneNum", "mobile_phone" } };
			for (String[] f : fields) {
				if (r.get(f[0]) != null && !r.get(f[0]).isEmpty()) {
					u.put(f[1], r.get(f[0]));
				}
			}
			byte[] file = r.files.get("File");
			if (file != null) {
				int id = b.nextId("avatars", "id");
				String name = "head_" + u.getString("user_id") + "_" + id + ".jpg";
				b.insert("avatars", new JSONObject().put("id", id).put("name", name)
						.put("user_id", u.getString("user_id")).put("jpeg", Base64.getEncoder().encodeToString(file)));
				u.put("shopimage", "http://img.homeapp.example/avatar/" + name);
			}
			return null;
		});
		b.raw("/avatar/", "image/jpeg", r -> {
			JSONObject a = b.first("avatars", "name", r.path.substring("/avatar/".length()));
			if (a == null) {
				throw new IllegalArgumentException("no avatar " + r.path);
			}
			return Base64.getDecoder().decode(a.getString("jpeg"));
		});
		// the unread count rides in data.code; 10002 when the user is unknown
		b.on("/bbs/getDynamicNum", r -> {
			if (b.first("users", "user_id", r.get("UserId")) == null) {
				return new JSONObject().put("code", 10002);
			}
			int n = 0;
			for (JSONObject d : dynamics(b, r.get("UserId"))) {
				n += seen(b, r.get("UserId"), d.optString("pid")) ? 0 : 1;
			}
			return new JSONObject().put("code", n);
		});
		b.on("/article/getArticleListnum", r -> {
			int n = 0;
			for (JSONObject g : b.find("good_news", "user_id", r.get("user_Id"))) {
				n += "1".equals(g.optString("read")) ? 0 : 1;
			}
			return new JSONObject().put("num", n);
		});
		// the user's good news, newest first; listing marks them read
		b.on("/article/getgoodArticleList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : b.find("good_news", "user_id", r.get("user_Id"))) {
				JSONObject a = b.first("articles", "id", g.optString("article_id"));
				if (a != null) {
					g.put("read", "1");
					rows.add(a);
				}
			}
			rows.sort((x, y) -> Long.compare(y.optLong("add_time"), x.optLong("add_time")));
			return new JSONObject().put("list", articleRows(Backend.page(rows, r.num("Page", 1), r.num("PageSize", 7))));
		});
		b.on("/article/getCollectArticleList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : b.find("article_collects", "user_id", r.get("userId"))) {
				JSONObject a = b.first("articles", "id", c.optString("article_id"));
				if (a != null) {
					rows.add(a);
				}
			}
			return articleRows(new JSONArray(rows));
		});
		// whom Uid follows, and who follows Uid
		b.on("/bbs/searchCareFromMe", r -> careList(b, r, "user_id", "friend_id"));
		b.on("/bbs/searchCareToMe", r -> careList(b, r, "friend_id", "user_id"));
		b.on("/bbs/delCareful", r -> {
			JSONArray t = b.table("follows");
			for (int i = 0; i < t.length(); i++) {
				JSONObject f = t.optJSONObject(i);
				if (f.optString("user_id").equals(r.get("Uid")) && f.optString("friend_id").equals(r.get("Friendid"))) {
					t.remove(i);
					return new JSONObject().put("code", "10000");
				}
			}
			throw new Fail("10003", new JSONObject().put("code", "10003"));
		});
		// a user's posts, newest first
		b.on("/bbs/displayForumByUserId", r -> {
			List<JSONObject> rows = b.find("posts", "authorid", r.get("AuthorId"));
			rows.sort((x, y) -> y.optString("postdate").compareTo(x.optString("postdate")));
			JSONArray out = new JSONArray(), page = Backend.page(rows, r.num("Page", 1), r.num("PageSize", 5));
			for (int i = 0; i < page.length(); i++) {
				JSONObject p = page.getJSONObject(i), o = new JSONObject();
				for (String k : new String[] { "content", "author", "postdate", "subject", "authorid", "icon" }) {
					o.put(k, p.optString(k));
				}
				for (String k : new String[] { "dig", "fight", "replies", "shares", "hits", "tid", "fid" }) {
					o.put(k, p.optInt(k));
				}
				out.put(o.put("image", p.optJSONArray("image") == null ? new JSONArray() : p.getJSONArray("image")));
			}
			return new JSONObject().put("list", out);
		});
		// others' replies to Uid's posts, newest first, each with the answers given to it; listing marks them seen
		b.on("/bbs/getDynamicByUserId", r -> {
			String uid = r.get("Uid");
			List<JSONObject> rows = dynamics(b, uid);
			rows.sort((x, y) -> Integer.compare(y.optInt("pid"), x.optInt("pid")));
			JSONArray page = Backend.page(rows, r.num("Page", 1), r.num("PageSize", 5)), list = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject reply = page.getJSONObject(i);
				JSONObject p = b.first("posts", "tid", reply.optString("tid"));
				JSONObject forum = b.first("forums", "fid", p.optString("fid"));
				JSONObject up = forum == null ? null : b.first("forums", "fid", forum.optString("fup"));
				JSONArray answers = new JSONArray();
				for (JSONObject a : b.find("post_replies", "reply_pid", reply.optString("pid"))) {
					answers.put(new JSONObject().put("content", a.optString("content")).put("yourname", a.optString("author")));
				}
				JSONObject d = new JSONObject().put("pid", reply.optString("pid")).put("authorId", reply.optString("authorid"))
						.put("userName", reply.optString("author")).put("icon", reply.optString("icon"))
						.put("replycontent", reply.optString("content")).put("commentTime", reply.optString("postdate"))
						.put("replys", answers).put("author", p.optString("author")).put("authorid", p.optString("authorid"))
						.put("tid", p.optString("tid")).put("fid", p.optString("fid")).put("subject", p.optString("subject"))
						.put("content", p.optString("content")).put("postdate", p.optString("postdate"))
						.put("pictureUrl", p.optJSONArray("image") == null ? new JSONArray() : p.getJSONArray("image"))
						.put("fName", forum == null ? "" : forum.optString("name")).put("fupName", up == null ? "" : up.optString("name"));
				for (String k : new String[] { "replies", "dig", "fight", "shares" }) {
					d.put(k, p.optString(k, "0"));
				}
				list.put(d);
				if (!seen(b, uid, reply.optString("pid"))) {
					b.insert("dynamic_seen", new JSONObject().put("user_id", uid).put("pid", reply.optString("pid")));
				}
			}
			return new JSONObject().put("list", list).put("page", String.valueOf(r.num("Page", 1)))
					.put("pageSize", String.valueOf(r.num("PageSize", 5)));
		});
		// an answer to reply Pid, stored in the post's thread
		b.on("/bbs/actionReply", r -> {
			JSONObject reply = b.first("post_replies", "pid", r.get("Pid"));
			JSONObject u = b.first("users", "user_id", r.get("Uid"), "10012");
			String content = r.get("Content");
			JSONObject p = reply == null ? null : b.first("posts", "tid", reply.optString("tid"));
			if (p == null || content == null || content.trim().isEmpty()) {
				throw new Fail("10003");
			}
			int pid = b.nextId("post_replies", "pid");
			b.insert("post_replies", new JSONObject().put("pid", pid).put("tid", p.getInt("tid")).put("authorid", u.getString("user_id"))
					.put("author", u.optString("nicheng")).put("icon", u.optString("shopimage")).put("content", content)
					.put("postdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("reply_pid", reply.optString("pid")));
			p.put("replies", p.optInt("replies") + 1);
			return new JSONObject().put("pid", pid);
		});
		// counts of the transaction tabs: 12 used, 11 unpaid, 10 paid, 17 favourite goods; the count rides in data.code
		b.on("/goods/getGoodNum", r -> {
			int n = "17".equals(r.get("State")) ? b.find("goods_collects", "user_id", r.get("UserId")).size()
					: orders(b, r.get("UserId"), r.get("State")).size();
			return new JSONObject().put("code", String.valueOf(n));
		});
		b.on("/goods/getOrderList", r -> {
			String state = r.get("State");
			JSONArray list = new JSONArray();
			for (JSONObject row : slice(orders(b, r.get("User_id"), state), r.num("Page", 1), r.num("PageSize", 6))) {
				JSONObject g = goods(b, row.optString("goods_id"));
				list.put(new JSONObject().put("goods_id", row.optInt("goods_id")).put("rec_id", row.optInt("rec_id", row.optInt("order_id")))
						.put("order_id", row.optInt("order_id")).put("goods_number", row.optInt("goods_number", row.optInt("number", 1)))
						.put("market_price", Double.parseDouble(row.optString("market_price", g.optString("marketPrice", "0"))))
						.put("goods_price", Double.parseDouble(row.optString("goods_price", "0")))
						.put("goods_name", row.optString("goods_name", g.optString("goodsName")))
						.put("goods_img", row.optString("goods_img", g.optString("goodsImage"))).put("checknum", row.optString("checknum"))
						.put("pay_time", row.optString("pay_time")).put("mobile_phone", row.optString("mobile_phone"))
						.put("order_sn", row.optString("order_sn")).put("comment_rank", row.optString("comment_rank"))
						.put("order_status", row.optString("order_status", "1")).put("pay_name", row.optString("pay_name")));
			}
			String key = "11".equals(state) ? "待付款:" : "10".equals(state) ? "已付款:" : "已消费:";
			return new JSONObject().put(key, new JSONObject().put("list", list));
		});
		b.on("/goods/getCollectGoodList", r -> {
			List<JSONObject> rows = b.find("goods_collects", "user_id", r.get("UserId"));
			rows.sort((x, y) -> Long.compare(y.optLong("add_time"), x.optLong("add_time")));
			JSONArray out = new JSONArray();
			for (JSONObject c : slice(rows, r.num("Page", 1), r.num("PageSize", 6))) {
				JSONObject g = goods(b, c.optString("goods_id"));
				out.put(new JSONObject().put("goods_id", g.optString("goodsId")).put("goods_name", g.optString("goodsName"))
						.put("market_price", g.optString("marketPrice")).put("fabuname", g.optString("companyName"))
						.put("goods_img", g.optString("goodsImage")).put("goods_desc", g.optString("goodsDescription"))
						.put("goods_price", g.optString("shopPrice")).put("dragon_num", g.optString("dragon_money"))
						.put("clickCount", g.optString("pageView")));
			}
			return out;
		});
		// a merchant's paid orders: Type 10 not yet verified, 11 verified
		b.on("/goods/GetTradeList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject row : slice(trades(b, r.get("Uid"), "11".equals(r.get("Type")) ? "1" : "0"), r.num("Page", 1),
					r.num("PageSize", 5))) {
				JSONObject g = goods(b, row.optString("goods_id"));
				JSONObject a = b.first("addresses", "address_id", row.optString("address_id"));
				JSONObject buyer = b.first("users", "user_id", row.optString("user_id"));
				list.put(new JSONObject().put("goods_name", row.optString("goods_name", g.optString("goodsName")))
						.put("order_sn", row.optString("order_sn")).put("mobile_phone", row.optString("mobile_phone"))
						.put("goods_number", String.valueOf(row.optInt("goods_number", row.optInt("number", 1))))
						.put("address", row.optString("address"))
						.put("consignee", a != null ? a.optString("consignee") : buyer == null ? "" : buyer.optString("nicheng"))
						.put("goods_img", row.optString("goods_img", g.optString("goodsImage"))));
			}
			return new JSONObject().put("list", list);
		});
		b.on("/goods/GetTradeListNum", r -> new JSONObject().put("notVerification", trades(b, r.get("Uid"), "0").size())
				.put("alreadyVerification", trades(b, r.get("Uid"), "1").size()));
	}

	/** The rows of page (from 1) of size rows. */
	private static List<JSONObject> slice(List<JSONObject> rows, int page, int size) {
		return rows.subList(Math.min(rows.size(), Math.max(0, (page - 1) * size)), Math.min(rows.size(), Math.max(0, page * size)));
	}

	private static JSONObject byName(Backend b, String name) {
		return b.first("users", "user_name", name, "10012");
	}

	private static int coins(JSONObject u) {
		return (int) Double.parseDouble(u.optString("dragon_money_total", "0"));
	}

	private static JSONObject goods(Backend b, String id) {
		JSONObject g = b.first("goods", "goodsId", id);
		return g == null ? new JSONObject() : g;
	}

	/** A user's orders of a transaction tab, newest first: 11 unpaid, 10 paid not yet used, 12 used (verified). */
	private static List<JSONObject> orders(Backend b, String uid, String state) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : b.find("orders", "user_id", uid)) {
			boolean paid = "1".equals(o.optString("pay_status")), used = "1".equals(o.optString("check_status"));
			if ("11".equals(state) ? !paid : "10".equals(state) ? paid && !used : "12".equals(state) && paid && used) {
				out.add(o);
			}
		}
		out.sort((x, y) -> Integer.compare(y.optInt("order_id"), x.optInt("order_id")));
		return out;
	}

	/** Paid orders of the merchant's goods with the check status given, newest first. */
	private static List<JSONObject> trades(Backend b, String uid, String checked) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = b.table("orders");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.optJSONObject(i);
			if ("1".equals(o.optString("pay_status")) && checked.equals(o.optString("check_status", "0"))
					&& String.valueOf(uid).equals(goods(b, o.optString("goods_id")).optString("userId"))) {
				out.add(o);
			}
		}
		out.sort((x, y) -> Integer.compare(y.optInt("order_id"), x.optInt("order_id")));
		return out;
	}

	/** One page of follows rows: me is the field that must be Uid, other the person listed. */
	private static JSONObject careList(Backend b, Request r, String me, String other) throws Exception {
		List<JSONObject> rows = b.find("follows", me, r.get("Uid"));
		rows.sort((x, y) -> Long.compare(y.optLong("add_time"), x.optLong("add_time")));
		JSONArray list = new JSONArray();
		for (JSONObject f : slice(rows, r.num("Page", 1), r.num("PageSize", 5))) {
			JSONObject u = b.first("users", "user_id", f.optString(other));
			if (u == null) {
				continue;
			}
			list.put(new JSONObject().put("friendid", u.getString("user_id")).put("friendname", u.optString("nicheng"))
					.put("birthday", u.optString("birthday")).put("icon", u.optString("shopimage")).put("sex", u.optString("sex"))
					.put("joindate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.optLong("add_time") * 1000)))
					.put("friendnum", String.valueOf(b.find("follows", "friend_id", u.getString("user_id")).size()))
					.put("forumnum", String.valueOf(b.find("posts", "authorid", u.getString("user_id")).size())));
		}
		return new JSONObject().put("list", list);
	}

	/** Others' replies to the user's posts. */
	private static List<JSONObject> dynamics(Backend b, String uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = b.table("post_replies");
		for (int i = 0; i < t.length(); i++) {
			JSONObject reply = t.optJSONObject(i);
			JSONObject p = b.first("posts", "tid", reply.optString("tid"));
			if (p != null && p.optString("authorid").equals(uid) && !reply.optString("authorid").equals(uid)) {
				out.add(reply);
			}
		}
		return out;
	}

	private static boolean seen(Backend b, String uid, String pid) {
		for (JSONObject s : b.find("dynamic_seen", "user_id", uid)) {
			if (s.optString("pid").equals(pid)) {
				return true;
			}
		}
		return false;
	}

	/** Articles as the Me tab's lists read them. */
	private static JSONArray articleRows(JSONArray articles) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			JSONObject o = new JSONObject().put("cat_id", a.optInt("cat_id"));
			for (String k : new String[] { "id", "title", "description", "add_time", "apppic" }) {
				o.put(k, a.optString(k));
			}
			out.put(o.put("read_dragon_money", a.optString("read_dragon_money", "0")));
		}
		return out;
	}
}

// Part of the backend stand-in: the paths of the home tab: ads (table ads, by plate_id), the home article list and
// the portals' lists (articles, with categories in article_cats: cat_id, cat_name, parent_id), good news pushed to a
// user (good_news rows get pushed "1"), and checking a paid order's check code (orders: checknum, check_status).
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {
	static void register(Backend b) {
		// ads of one plate (0 home, 1 魅力保定, 2 品味生活, 5 我爱我家, ...), at most Ad_Num
		b.on("/article/getAds", r -> {
			List<JSONObject> ads = b.find("ads", "plate_id", r.get("Plate_Id"));
			return Backend.page(ads, 1, r.num("Ad_Num", ads.size()));
		});
		// the newest articles of the portals' categories, NewsNum a page
		b.on("/article/mainPageData", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray all = b.table("articles");
			for (int i = 0; i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				if (b.first("article_cats", "cat_id", a.optString("cat_id")) != null) {
					rows.add(listRow(b, a));
				}
			}
			rows.sort((x, y) -> Long.compare(y.optLong("add_time"), x.optLong("add_time")));
			return new JSONObject().put("articleList", Backend.page(rows, r.num("NewsPage", 1), r.num("NewsNum", 5)));
		});
		// the articles of a category and of its subcategories
		b.on("/article/getArticleIncludeSubCat", r -> {
			String cat = r.get("Category_Id");
			JSONArray out = new JSONArray();
			JSONArray all = b.table("articles");
			for (int i = 0; i < all.length(); i++) {
				JSONObject a = all.getJSONObject(i);
				JSONObject c = b.first("article_cats", "cat_id", a.optString("cat_id"));
				if (a.optString("cat_id").equals(cat) || c != null && c.optString("parent_id").equals(cat)) {
					out.put(listRow(b, a));
				}
			}
			return out;
		});
		// one of the user's good news (good_news rows, as MeApi keeps them) not pushed before: its article's author, title and
		// summary; nothing when there is none
		b.on("/user/SendBack", r -> {
			for (JSONObject g : b.find("good_news", "user_id", r.get("UserId"))) {
				JSONObject a = b.first("articles", "id", g.optString("article_id"));
				if (a != null && !"1".equals(g.optString("pushed"))) {
					g.put("pushed", "1");
					return new JSONObject().put("name", a.optString("author")).put("biaoTi", a.optString("title"))
							.put("neiRong", a.optString("description"));
				}
			}
			return null;
		});
		// a paid order's check code: first use marks it checked, the next answers 10035; the code rides in data too
		b.on("/goods/checkGoods", r -> {
			JSONObject order = b.first("orders", "checknum", r.get("CheckNum"));
			if (order == null || !"1".equals(order.optString("pay_status"))) {
				throw new Fail("10003", new JSONObject().put("code", "10003"));
			}
			if ("1".equals(order.optString("check_status"))) {
				throw new Fail("10035", new JSONObject().put("code", "10035"));
			}
			order.put("check_status", "1").put("check_user_id", r.get("UserId"))
					.put("check_time", String.valueOf(System.currentTimeMillis() / 1000));
			return new JSONObject().put("code", "10000");
		});
	}

	/** An article as the lists show it, with its category's name. */
	private static JSONObject listRow(Backend b, JSONObject a) throws Exception {
		JSONObject c = b.first("article_cats", "cat_id", a.optString("cat_id"));
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "cat_id", "title", "description", "author", "add_time", "apppic" }) {
			o.put(k, a.optString(k));
		}
		for (String k : new String[] { "read_dragon_money", "commentNum", "praiseNum", "criticalNum", "collectNum" }) {
			o.put(k, a.optString(k, "0"));
		}
		return o.put("cat_name", c == null ? "" : c.optString("cat_name"));
	}
}

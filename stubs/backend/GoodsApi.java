// Part of the backend stand-in: the paths of 购购团 goods, categories, comments, favourites.
// Tables: goods (goodsId, cat_id, goodsName, goodsBrief, goodsImage, marketPrice, companyGoodPrice, dragon_money,
// pageView and the product page's fields: shop_id, userId = seller, companyName, companyMessage, companyTelPhone,
// longitude, latitude, goods_desc, shop_miaoshu ...), goods_types (goodsType_id, description; the first six are the
// shortcuts of the group-buy front page), goods_comments (comment_id, goods_id, order_id, userName, commentRank,
// commentConent, commentTime, pics), goods_collects (user_id, goods_id, add_time: a user's favourites).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsApi {
	private static final String[] DETAIL = { "goods_detail", "companyMessage", "marketPrice", "companyGoodPrice", "shopPrice",
			"companyName", "longitude", "latitude", "alipay_sale", "abcpay_sale", "ftABCpay_sale", "companyTelPhone", "userId",
			"shop_id", "orderdetail", "goodsId", "goodsName", "goodsDescription", "goodsImage", "warnTip", "dragon_money",
			"goods_type", "goods_number", "ordernum" };

	static void register(final Backend b) {
		b.on("/goods/searchPurchaseType", r -> {
			List<JSONObject> types = new ArrayList<JSONObject>();
			JSONArray t = b.table("goods_types");
			for (int i = 0; i < t.length(); i++) {
				types.add(t.getJSONObject(i));
			}
			return new JSONObject().put("list", Backend.page(types, 1, r.num("Count", types.size())));
		});
		// recommended goods (all, or of category Cat_id), a page at a time
		b.on("/goods/getRecPurchaseGoodsList", r -> list(b, r, false));
		b.on("/goods/getPurchaseGoodsList", r -> list(b, r, true));
		b.on("/goods/getGoodsDetails", r -> {
			JSONObject g = goods(b, r.get("GoodsId"));
			g.put("pageView", g.optInt("pageView") + 1);
			JSONObject o = new JSONObject();
			for (String k : DETAIL) {
				o.put(k, g.get(k));
			}
			return o.put("goodsRank", rank(b, g)).put("order_status", "1");
		});
		b.on("/goods/getGoodsPicDetails", r -> {
			JSONObject g = goods(b, r.get("GoodsId"));
			return new JSONObject().put("goods_desc", g.optString("goods_desc")).put("shop_miaoshu", g.optString("shop_miaoshu"));
		});
		b.on("/goods/collectGood", r -> {
			JSONObject u = b.first("users", "user_name", r.get("UserName"), "10004");
			JSONObject g = goods(b, r.get("Id"));
			for (JSONObject c : b.find("goods_collects", "user_id", u.getString("user_id"))) {
				if (c.getString("goods_id").equals(g.getString("goodsId"))) {
					throw new Fail("10025");
				}
			}
			b.insert("goods_collects", new JSONObject().put("user_id", u.getString("user_id")).put("goods_id", g.getString("goodsId"))
					.put("add_time", String.valueOf(System.currentTimeMillis() / 1000)));
			return null;
		});
		// how many orders the user already has of this product (the first one gets the ABC first-buy price)
		b.on("/goods/findordergoods", r -> {
			int n = 0;
			for (JSONObject o : b.find("orders", "user_id", r.get("userid"))) {
				n += o.optString("goods_id").equals(r.get("goodsid")) ? 1 : 0;
			}
			return new JSONObject().put("num", String.valueOf(n));
		});
		b.on("/goods/getCommentList", r -> {
			JSONObject g = goods(b, r.get("GoodsId"));
			List<JSONObject> all = b.find("goods_comments", "goods_id", g.getString("goodsId"));
			int[] stars = new int[6];
			for (JSONObject c : all) {
				stars[Math.max(0, Math.min(5, Math.round(Float.parseFloat(c.optString("commentRank", "0")))))]++;
			}
			JSONObject sum = new JSONObject().put("score", rank(b, g)).put("commentNum", String.valueOf(all.size()));
			String[] names = { "comOneRank", "comTwoRank", "comThreeRank", "comFourRank", "comFiveRank" };
			for (int i = 0; i < 5; i++) {
				sum.put(names[i], String.valueOf(stars[i + 1]));
			}
			List<JSONObject> newest = new ArrayList<JSONObject>(all);
			java.util.Collections.reverse(newest);
			return new JSONObject().put("list", Backend.page(newest, r.num("Page", 1), r.num("PageSize", 5)))
					.put("listR", new JSONArray().put(sum));
		});
		// a comment on a bought product: the XML form (GoodsId, Username, Rank, Content, OrderId) answers
		// list[0].code; the multipart form (Fid = goods id, Uid = user id, Content, File1..File6) answers the code
		b.on("/goods/putComment", r -> {
			boolean xml = r.get("GoodsId") != null;
			JSONObject g = b.first("goods", "goodsId", xml ? r.get("GoodsId") : r.get("Fid"));
			JSONObject u = xml ? b.first("users", "user_name", r.get("Username")) : b.first("users", "user_id", r.get("Uid"));
			String content = r.get("Content") == null ? "" : r.get("Content").trim();
			String rank = xml ? r.get("Rank") : "5";
			String code = g == null ? "10031" : u == null ? "10004" : content.isEmpty() || !String.valueOf(rank).matches("[0-5](\\.\\d+)?") ? "10003" : "10000";
			if ("10000".equals(code)) {
				b.insert("goods_comments", new JSONObject().put("comment_id", String.valueOf(b.nextId("goods_comments", "comment_id")))
						.put("goods_id", g.getString("goodsId")).put("order_id", xml ? r.get("OrderId") : "")
						.put("userName", u.getString("user_name")).put("commentRank", rank).put("commentConent", content)
						.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
						.put("pics", r.files.size()));
				JSONObject order = xml ? b.first("orders", "order_id", r.get("OrderId")) : null;
				if (order != null) {
					order.put("comment_rank", rank);
				}
			}
			if (!xml && !"10000".equals(code)) {
				throw new Fail(code);
			}
			return xml ? new JSONObject().put("list", new JSONArray().put(new JSONObject().put("code", Integer.parseInt(code)))) : null;
		});
	}

	private static JSONObject goods(Backend b, String id) {
		return b.first("goods", "goodsId", id, "10031");
	}

	/** The average of the product's comment ranks, one decimal; the row's goodsRank while it has none. */
	private static String rank(Backend b, JSONObject g) {
		List<JSONObject> all = b.find("goods_comments", "goods_id", g.optString("goodsId"));
		if (all.isEmpty()) {
			return g.optString("goodsRank", "0");
		}
		float sum = 0;
		for (JSONObject c : all) {
			sum += Float.parseFloat(c.optString("commentRank", "0"));
		}
		return String.format("%.1f", sum / all.size());
	}

	private static JSONObject list(Backend b, Request r, boolean full) throws Exception {
		String cat = r.get("Cat_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray t = b.table("goods");
		for (int i = 0; i < t.length(); i++) {
			if (cat == null || cat.equals(t.getJSONObject(i).optString("cat_id"))) {
				rows.add(t.getJSONObject(i));
			}
		}
		JSONArray page = Backend.page(rows, r.num("Page", 1), r.num("PageSize", 10));
		JSONArray out = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject g = page.getJSONObject(i);
			JSONObject o = new JSONObject().put("goodsId", g.getString("goodsId")).put("goodsName", g.getString("goodsName"))
					.put("goodsPic", g.getString("goodsImage")).put("marketPrice", g.getString("marketPrice"))
					.put("companyGoodPrice", g.getString("companyGoodPrice")).put("dragonMoney", g.optInt("dragon_money"));
			if (full) {
				o.put("companyName", g.getString("companyName")).put("goodsBrief", g.getString("goodsBrief"))
						.put("pageView", g.optInt("pageView"));
			}
			out.put(o);
		}
		return new JSONObject().put("list", out);
	}
}

// Part of the backend stand-in: the paths of 名品汇 shops, markets and the map's companies.
// Tables: companies (shops and markets, ismarket; goodsType_id = category, lid = market section), company_types,
// markets (mid, featured: the eight shop ids shown on the market page), market_sections (lid, mid, context).
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {
	/** A company as the app reads it in every list. */
	static JSONObject row(JSONObject c) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "companyName", "shopImage", "shop_id", "userId", "longitude", "latitude", "sex",
				"birthday" }) {
			o.put(k, c.optString(k));
		}
		return o.put("ismarket", c.optBoolean("ismarket"));
	}

	static JSONObject list(List<JSONObject> companies, int page, int pageSize) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray rows = Backend.page(companies, page, pageSize);
		for (int i = 0; i < rows.length(); i++) {
			out.put(row(rows.getJSONObject(i)));
		}
		return new JSONObject().put("list", out);
	}

	static List<JSONObject> all(Backend b) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = b.table("companies");
		for (int i = 0; i < t.length(); i++) {
			out.add(t.optJSONObject(i));
		}
		return out;
	}

	/** Kilometres between two points. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	static void register(Backend b) {
		// the category images of the 名品汇 home, in category order
		b.on("/goods/mphUi", r -> {
			JSONArray out = new JSONArray();
			JSONArray t = b.table("company_types");
			for (int i = 0; i < t.length(); i++) {
				out.put(t.getJSONObject(i).getString("pic"));
			}
			return out;
		});
		// the first Count categories
		b.on("/goods/getCompanyNum", r -> {
			JSONArray out = new JSONArray();
			JSONArray t = b.table("company_types");
			for (int i = 0; i < t.length() && i < r.num("Count", t.length()); i++) {
				JSONObject c = t.getJSONObject(i);
				out.put(new JSONObject().put("description", c.getString("description")).put("goodsType_id", c.getString("goodsType_id")));
			}
			return new JSONObject().put("list", out);
		});
		// the famous list: up to CompanyCatNum markets, then up to CompanyNum famous shops
		b.on("/goods/getFamousIndexMessage", r -> {
			JSONArray out = new JSONArray();
			int markets = 0, shops = 0;
			for (JSONObject c : all(b)) {
				if (c.optBoolean("ismarket") && markets < r.num("CompanyCatNum", 8)) {
					markets++;
					out.put(row(c));
				}
			}
			for (JSONObject c : all(b)) {
				if (!c.optBoolean("ismarket") && c.optBoolean("famous") && shops < r.num("CompanyNum", 100)) {
					shops++;
					out.put(row(c));
				}
			}
			return new JSONObject().put("companyNames", out);
		});
		// the companies of a category (Brand_id = goodsType_id; empty: every company)
		b.on("/goods/getCompanyList", r -> {
			String type = r.get("Brand_id") == null ? "" : r.get("Brand_id").trim();
			List<JSONObject> rows = type.isEmpty() ? all(b) : b.find("companies", "goodsType_id", type);
			return list(rows, r.num("Page", 1), r.num("PageSize", 10));
		});
		// the companies whose name holds SearchContent
		b.on("/goods/searchCompanyList", r -> {
			String text = r.get("SearchContent") == null ? "" : r.get("SearchContent").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : all(b)) {
				if (!text.isEmpty() && c.optString("companyName").contains(text)) {
					rows.add(c);
				}
			}
			return list(rows, r.num("Page", 1), r.num("PageSize", 20));
		});
		// the shops of a market section
		b.on("/goods/getShopbyLid", r -> list(b.find("companies", "lid", r.get("Lid")), r.num("Page", 1), r.num("PageSize", 10)));
		// a market: its name, eight featured shops and its sections with their shop counts
		b.on("/goods/getMarketDetail", r -> {
			JSONObject m = b.first("markets", "mid", r.get("Mid"));
			JSONObject c = b.first("companies", "shop_id", r.get("Mid"));
			if (m == null || c == null) {
				return null;
			}
			JSONObject o = new JSONObject().put("name", c.getString("companyName"));
			JSONArray featured = m.getJSONArray("featured");
			for (int i = 0; i < 8; i++) {
				JSONObject s = b.first("companies", "shop_id", featured.optString(i));
				o.put("shop" + (i + 1), s == null ? "" : s.getString("shop_id"));
				o.put("shop" + (i + 1) + "Name", s == null ? "" : s.getString("companyName"));
				o.put("imgs" + (i + 1), s == null ? "" : s.getString("shopImage"));
			}
			JSONArray marklist = new JSONArray();
			for (JSONObject sec : b.find("market_sections", "mid", r.get("Mid"))) {
				marklist.put(new JSONObject().put("context", sec.getString("context")).put("lid", sec.getString("lid"))
						.put("num", String.valueOf(b.find("companies", "lid", sec.getString("lid")).size())));
			}
			return o.put("marklist", marklist);
		});
		// a shop's page: images and its HTML description
		b.on("/goods/getCompanyDetail", r -> {
			JSONArray out = new JSONArray();
			JSONObject c = b.first("companies", "shop_id", r.get("shopId"));
			if (c != null) {
				out.put(new JSONObject().put("shopImage", c.getString("shopImage")).put("newImage", c.getString("newImage"))
						.put("shop_miaoshu", c.getString("shop_miaoshu")));
			}
			return out;
		});
		// the goods of a shop, by its name
		b.on("/goods/getFamousGoodsList", r -> {
			JSONArray out = new JSONArray();
			JSONArray rows = Backend.page(b.find("goods", "companyName", r.get("CompanyName")), r.num("Page", 1),
					r.num("PageSize", 6));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject g = rows.getJSONObject(i);
				out.put(new JSONObject().put("goodsId", g.optString("goodsId")).put("goodsName", g.optString("goodsName"))
						.put("goodsPic", g.optString("goodsPic", g.optString("goodsImage")))
						.put("marketPrice", g.optDouble("marketPrice", 0)).put("companyGoodPrice", g.optDouble("companyGoodPrice", 0))
						.put("dragonMoney", g.optDouble("dragonMoney", g.optDouble("dragon_money", 0))));
			}
			return new JSONObject().put("list", out);
		});
		// one company, for the map (a product's shop)
		b.on("/goods/getCompanyListbyShopid", r -> list(b.find("companies", "shop_id", r.get("shop_id")), 1, 10));
		b.on("/goods/getAllCompanyList", r -> list(all(b), 1, Integer.MAX_VALUE / 2));
		// the companies within 50 km of a point, nearest first
		b.on("/goods/getMapCompanyList", r -> {
			double lat = Double.parseDouble(r.get("latitude")), lon = Double.parseDouble(r.get("longitude"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : all(b)) {
				if (km(lat, lon, c.optDouble("latitude"), c.optDouble("longitude")) <= 50) {
					rows.add(c);
				}
			}
			rows.sort((x, y) -> Double.compare(km(lat, lon, x.optDouble("latitude"), x.optDouble("longitude")),
					km(lat, lon, y.optDouble("latitude"), y.optDouble("longitude"))));
			return list(rows, r.num("Page", 1), r.num("PageSize", 300));
		});
	}
}

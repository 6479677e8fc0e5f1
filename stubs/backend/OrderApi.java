// Part of the backend stand-in: the paths of orders, addresses, payment, refunds, goods attributes.
// Table orders, one row per order of one product: order_id, order_sn, rec_id, user_id, goods_id, goods_name, goods_img,
// goods_price (unit price to pay), market_price, goods_number, goods_amount, pay_id, pay_name, address_id, address,
// company_id, companyName, attr_model, attr_type, add_time, pay_time, trade_no, validity_start_time, validity_end_time,
// mobile_phone, pay_status "0" unpaid / "1" paid, checknum (given when paid), check_status "0" / "1" verified,
// order_status "1" normal / "4" refund asked, comment_rank ("" until commented), dragon_state.
// The payment pages are a billing service: their stand-in answers unpaid (the page calls AliPay.failWindow()).
package backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderApi {
	private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
			+ "<p>支付服务替身：未支付</p><p id=\"o\"></p><script>"
			+ "document.getElementById('o').textContent = decodeURIComponent(location.search);"
			+ "window.AliPay.failWindow();</script></body></html>";

	static void register(final Backend b) {
		b.raw("/Alipay/", "text/html; charset=utf-8", r -> PAGE.getBytes("UTF-8"));
		b.raw("/demo/MerchantPayment1.jsp", "text/html; charset=utf-8", r -> PAGE.getBytes("UTF-8"));
		b.on("/goods/findAttrById", r -> {
			JSONObject a = b.first("goods_attrs", "goods_id", r.get("goodsid"));
			return new JSONObject().put("listGoodsModel", a == null ? new JSONArray() : a.getJSONArray("listGoodsModel"))
					.put("listGoodsType", a == null ? new JSONArray() : a.getJSONArray("listGoodsType"));
		});
		b.on("/goods/searchRegion", r -> new JSONArray(b.find("regions", "parent_id", r.get("ParentId"))));
		b.on("/goods/searchAddress", r -> new JSONArray(b.find("addresses", "user_id", r.get("User_id"))));
		b.on("/goods/putAddress", r -> {
			user(b, r.get("User_id"));
			int id = Math.max(2, b.nextId("addresses", "address_id")); // 1 means "no address" to the app
			String[] f = { "Consignee", "Province", "City", "District", "Address", "Tel" };
			JSONObject a = new JSONObject().put("address_id", id).put("user_id", r.get("User_id")).put("country", "中国");
			for (String k : f) {
				if (r.get(k) == null || r.get(k).isEmpty()) {
					throw new Fail("10003");
				}
				a.put(k.toLowerCase(), r.get(k));
			}
			a.put("mobile", r.get("Tel")).put("zipcode", "").put("email", "").put("sign_building", "").put("best_time", "");
			b.insert("addresses", a);
			return new JSONObject().put("address_id", id);
		});
		b.on("/goods/commitOrder", r -> {
			JSONObject u = user(b, r.get("User_id"));
			JSONObject g = b.first("goods", "goodsId", r.get("Goods_id"));
			int n = r.num("Goods_num", 0);
			if (g == null || n < 1) {
				throw new Fail("10003");
			}
			String address = "";
			if (!"1".equals(r.get("Address_id"))) {
				JSONObject a = b.first("addresses", "address_id", r.get("Address_id"));
				if (a == null || !a.optString("user_id").equals(u.optString("user_id"))) {
					throw new Fail("10003");
				}
				address = a.optString("city") + a.optString("district") + a.optString("address") + " " + a.optString("consignee")
						+ " " + a.optString("tel");
			}
			int id = b.nextId("orders", "order_id");
			Calendar c = Calendar.getInstance();
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
			String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			c.add(Calendar.MONTH, 3);
			JSONObject o = new JSONObject().put("order_id", id).put("rec_id", b.nextId("orders", "rec_id"))
					.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id))
					.put("user_id", u.optString("user_id")).put("mobile_phone", u.optString("mobile_phone"))
					.put("goods_id", g.optString("goodsId")).put("goods_name", g.optString("goodsName"))
					.put("goods_img", g.optString("goodsImage")).put("market_price", g.optString("marketPrice"))
					.put("goods_price", r.get("Order_amount")).put("goods_number", n).put("goods_amount", r.get("Goods_amount"))
					.put("pay_id", r.get("Pay_id")).put("pay_name", r.get("Pay_name")).put("address_id", r.get("Address_id"))
					.put("address", address).put("company_id", r.get("Company_id")).put("companyName", r.get("CompanyName"))
					.put("attr_model", r.get("attr_model")).put("attr_type", r.get("attr_type")).put("add_time", now)
					.put("pay_time", "").put("trade_no", "").put("validity_start_time", start)
					.put("validity_end_time", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())).put("pay_status", "0")
					.put("checknum", "").put("check_status", "0").put("order_status", "1").put("comment_rank", "")
					.put("dragon_state", "0");
			b.insert("orders", o);
			return new JSONObject().put("order_sn", o.get("order_sn")).put("goods_name", o.get("goods_name"))
					.put("goods_price", o.get("goods_price")).put("goods_number", n).put("market_price", o.get("market_price"));
		});
		b.on("/goods/getOrder", r -> {
			JSONObject o = order(b, r.get("Order_sn"));
			JSONObject out = new JSONObject();
			for (String k : new String[] { "goods_name", "goods_number", "goods_price", "market_price", "trade_no", "order_sn",
					"validity_start_time", "validity_end_time" }) {
				out.put(k, o.get(k));
			}
			return out;
		});
		// called by the app once the payment page reported success: marks the order paid and gives its check code
		b.on("/goods/updateGoodsOrderPaystatus", r -> {
			JSONObject o = order(b, r.get("Order_sn"));
			if (!"1".equals(o.optString("pay_status"))) {
				if ("1".equals(r.get("Dragon_state"))) { // part paid with 龙币: the product's 龙币 per piece
					JSONObject u = user(b, o.optString("user_id"));
					JSONObject g = b.first("goods", "goodsId", o.optString("goods_id"));
					int need = (g == null ? 0 : g.optInt("dragon_money")) * o.optInt("goods_number");
					int have = (int) Double.parseDouble(u.optString("dragon_money_total", "0"));
					if (need > have) {
						throw new Fail("10013");
					}
					u.put("dragon_money_total", String.valueOf(have - need));
				}
				String code;
				Random rnd = new Random();
				do {
					code = String.format("%08d", rnd.nextInt(100000000));
				} while (b.first("orders", "checknum", code) != null);
				o.put("pay_status", "1").put("checknum", code).put("dragon_state", r.get("Dragon_state"))
						.put("trade_no", "T" + o.optString("order_sn"))
						.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			return new JSONObject().put("checkNum", o.optString("checknum"));
		});
		b.on("/goods/getRefundReason", r -> b.table("refund_reasons"));
		// the refund of a paid order's product: stored, and the order shows as refunding (order_status "4")
		b.on("/goods/putRefund", r -> {
			JSONObject o = b.first("orders", "rec_id", r.get("Rec_id"));
			if (o == null || !o.optString("user_id").equals(r.get("User_id")) || !"1".equals(o.optString("pay_status"))
					|| !"1".equals(o.optString("order_status")) || b.first("refund_reasons", "code", r.get("Reason_code")) == null) {
				return new JSONObject().put("code", 10003);
			}
			b.insert("refunds", new JSONObject().put("refund_id", b.nextId("refunds", "refund_id")).put("rec_id", o.get("rec_id"))
					.put("order_id", o.get("order_id")).put("user_id", r.get("User_id")).put("reason_code", r.get("Reason_code"))
					.put("user_note", r.get("User_note")).put("payment", r.get("Payment"))
					.put("goods_number", r.num("Goods_number", 0)).put("status", "0"));
			o.put("order_status", "4");
			return new JSONObject().put("code", 10000);
		});
	}

	private static JSONObject user(Backend b, String id) {
		return b.first("users", "user_id", id, "10012");
	}

	private static JSONObject order(Backend b, String sn) {
		List<JSONObject> o = b.find("orders", "order_sn", sn);
		if (o.isEmpty()) {
			throw new Fail("10003");
		}
		return o.get(0);
	}
}

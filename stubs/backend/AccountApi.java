// Part of the backend stand-in: the paths of accounts and settings: /user/*, /sms/*, /article/getVersion and the
// update file. The SMS gateway is outside service: its stand-in keeps the messages in b.sms and prints them.
package backend;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi {
	static void register(final Backend b) {
		b.on("/user/userLogin", r -> {
			JSONObject u = b.first("users", "user_name", r.get("TelphoneNum"));
			if (u == null || !u.optString("password").equals(r.get("UserPassword"))) {
				throw new Fail("10001");
			}
			return new JSONObject().put("user_id", u.getString("user_id"));
		});
		b.on("/user/myAllInfo", r -> {
			JSONObject u = b.first("users", "user_name", r.get("UserName"), "10012");
			JSONObject out = new JSONObject(u.toString());
			out.remove("password");
			return out;
		});
		// 10000 while the phone is free, 10011 once an account has it
		b.on("/user/checkTelphoneNum", r -> {
			if (b.first("users", "user_name", r.get("TelphoneNum")) != null) {
				throw new Fail("10011");
			}
			return null;
		});
		b.on("/sms/sendPhoneMessage", r -> {
			String phone = r.get("TelphoneNum"), text = r.get("Message");
			if (phone == null || phone.isEmpty() || text == null || text.isEmpty()) {
				throw new Fail("10006");
			}
			b.sms.add(new String[] { phone, text });
			System.out.println("SMS to " + phone + ": " + text);
			return null;
		});
		b.on("/user/registerUser", r -> {
			String phone = r.get("TelphoneNum"), pass = r.get("UserPassword");
			if (phone == null || phone.isEmpty() || pass == null || pass.isEmpty()) {
				throw new Fail("10003");
			}
			if (b.first("users", "user_name", phone) != null) {
				throw new Fail("10011");
			}
			b.insert("users", new JSONObject().put("user_id", String.valueOf(b.nextId("users", "user_id")))
					.put("user_name", phone).put("password", pass).put("nicheng", phone).put("shopimage", "")
					.put("company_name", "").put("mobile_phone", phone).put("sex", "").put("user_type", r.get("UserType"))
					.put("dragon_money_total", "0").put("birthday", "").put("recommend_tel", r.get("RecommendTel")));
			return null;
		});
		b.on("/user/alterPassword", r -> {
			JSONObject u = b.first("users", "user_name", r.get("UserName"), "10004");
			u.put("password", r.get("NewPassword"));
			return null;
		});
		b.on("/user/updatePassword", r -> {
			JSONObject u = b.first("users", "user_name", r.get("UserName"), "10012");
			if (!u.optString("password").equals(r.get("OldPassword"))) {
				throw new Fail("10005");
			}
			u.put("password", r.get("NewPassword"));
			return null;
		});
		// the newest published version (table versions: verName, apk, size)
		b.on("/article/getVersion", r -> new JSONObject().put("verName", newest(b).getString("verName")));
		// the update file HttpConfig.apkDownLoad names: the newest version's file, size bytes made from its row
		b.raw("/version/", "application/vnd.android.package-archive", r -> {
			JSONObject v = newest(b);
			if (!r.path.equals("/version/" + v.getString("apk"))) {
				throw new IllegalArgumentException("no version file " + r.path);
			}
			byte[] name = ("lovehome " + v.getString("verName") + "\n").getBytes(StandardCharsets.UTF_8);
			byte[] out = new byte[v.optInt("size", 4096)];
			for (int i = 0; i < out.length; i++) {
				out[i] = name[i % name.length];
			}
			return out;
		});
	}

	private static JSONObject newest(Backend b) throws Exception {
		JSONArray t = b.table("versions");
		JSONObject best = null;
		for (int i = 0; i < t.length(); i++) {
			JSONObject v = t.getJSONObject(i);
			if (best == null || Double.valueOf(v.getString("verName")) > Double.valueOf(best.getString("verName"))) {
				best = v;
			}
		}
		if (best == null) {
			throw new Fail("10002");
		}
		return best;
	}
}

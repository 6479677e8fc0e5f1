// Part of the backend stand-in: the paths of accounts and settings: /user/*, /sms/* (issue 3).
package backend;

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
			JSONObject u = b.first("users", "user_name", r.get("UserName"));
			if (u == null) {
				throw new Fail("10012");
			}
			JSONObject out = new JSONObject(u.toString());
			out.remove("password");
			return out;
		});
	}
}

// Stand-in for dhroid's reply: the decoded envelope {"code":..,"data":..} of the app's backend.
package net.duohuo.dhroid.net;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response {
	/** The reply's code; "10000" is success. */
	public String code;
	/** The reply's data as JSON text ("" when there is none). */
	public String result;
	private final String text;
	private final Object data;

	public Response(String text) {
		this.text = text;
		Object d = null;
		String c = "";
		try {
			JSONObject o = new JSONObject(text);
			c = o.optString("code");
			d = o.opt("data");
		} catch (Exception e) {
			c = "-1";
		}
		code = c;
		data = d == JSONObject.NULL ? null : d;
		result = data == null ? "" : data.toString();
	}

	public boolean isSuccess() {
		return "10000".equals(code);
	}

	public JSONObject jSON() {
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	public JSONArray jSONArray() {
		return data instanceof JSONArray ? (JSONArray) data : null;
	}

	public JSONArray jSONArrayFrom(String key) {
		return jSON() == null ? null : jSON().optJSONArray(key);
	}

	/** The reply's whole text. */
	@Override
	public String toString() {
		return text;
	}
}

// Part of the backend stand-in: the paths of the 星光大道 contest.
// Contest videos are forum posts (table posts) in the boards under fup 47 (table forums); schools, enrolls,
// star_votes and star_reports keep the rest. Uploaded videos are kept here and served back under /video/.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class StarApi {
	static void register(final Backend b) {
		final Map<String, byte[]> videos = b.uploads("/video/", "video/mp4");
		b.on("/bbs/displayStarByFup", r -> list(stars(b, r.get("Fup"), null, null), r.num("Page", 1), r.num("PageSize", 8)));
		b.on("/bbs/FindStar", r -> list(stars(b, "47", r.get("Fid"), r.get("str")), r.num("page", 1), r.num("pageSize", 8)));
		b.on("/bbs/FindStarOrder", r -> {
			List<JSONObject> rows = stars(b, "47", r.get("Fid"), r.get("str"));
			Collections.sort(rows, (x, y) -> y.optInt("votes") - x.optInt("votes"));
			return list(rows, r.num("page", 1), r.num("pageSize", 6));
		});
		b.on("/bbs/GetSchool", r -> {
			JSONArray out = new JSONArray();
			JSONArray t = b.table("schools");
			for (int i = 0; i < t.length(); i++) {
				out.put(t.getJSONObject(i).getString("name"));
			}
			return out;
		});
		b.on("/bbs/saveenroll", r -> {
			if (empty(r.get("UserId")) || empty(r.get("Name")) || empty(r.get("Tel"))) {
				throw new Fail("10003");
			}
			if (b.first("enrolls", "user_id", r.get("UserId")) != null) {
				throw new Fail("10010");
			}
			b.insert("enrolls", new JSONObject().put("id", b.nextId("enrolls", "id")).put("user_id", r.get("UserId"))
					.put("joinname", r.get("Name")).put("joinsex", r.get("Sex")).put("age", r.get("Age"))
					.put("address", r.get("Address")).put("telephone", r.get("Tel")).put("selfcontext", r.get("Context"))
					.put("id_Card", r.get("Id_Card")).put("school", r.get("School")));
			return null;
		});
		b.on("/bbs/getenroll", r -> {
			JSONObject e = b.first("enrolls", "user_id", r.get("User_Id"), "10002");
			return e;
		});
		b.on("/bbs/actionStarPublishForum", r -> {
			JSONObject u = b.first("users", "user_id", r.get("Uid"), "10012");
			byte[] video = r.files.get("File1");
			if (video == null || b.find("forums", "fid", r.get("Fid")).isEmpty()) {
				throw new Fail("10003");
			}
			int tid = b.nextId("posts", "tid");
			videos.put("star" + tid + ".mp4", video);
			JSONObject e = b.first("enrolls", "user_id", u.getString("user_id"));
			String content = r.get("Content") == null ? "" : r.get("Content");
			b.insert("posts", new JSONObject().put("tid", tid).put("fid", Integer.parseInt(r.get("Fid")))
					.put("authorid", u.getString("user_id")).put("author", u.optString("nicheng"))
					.put("icon", u.optString("shopimage")).put("subject", content).put("content", content)
					.put("postdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
					.put("image", new JSONArray().put("http://img.homeapp.example/img/star" + tid + ".png"))
					.put("video", "http://img.homeapp.example/video/star" + tid + ".mp4")
					.put("school", e == null ? "" : e.optString("school")).put("votes", 0).put("dig", 0).put("fight", 0)
					.put("replies", 0).put("shares", 0).put("hits", 0));
			return new JSONObject().put("tid", tid);
		});
		b.on("/article/suppotStar", r -> {
			JSONObject post = star(b, r.get("Tid"));
			if (b.first("users", "user_id", r.get("Uid")) == null) {
				throw new Fail("10012");
			}
			for (JSONObject v : b.find("star_votes", "tid", r.get("Tid"))) {
				if (v.getString("user_id").equals(r.get("Uid"))) {
					throw new Fail("20003");
				}
			}
			b.insert("star_votes", new JSONObject().put("tid", post.getInt("tid")).put("user_id", r.get("Uid")));
			post.put("votes", post.optInt("votes") + 1);
			return new JSONObject().put("votes", post.getInt("votes"));
		});
		b.on("/article/starReport", r -> {
			JSONObject post = star(b, r.get("Tid"));
			if (b.first("users", "user_id", r.get("Uid")) == null) {
				throw new Fail("10012");
			}
			b.insert("star_reports", new JSONObject().put("tid", post.getInt("tid")).put("user_id", r.get("Uid"))
					.put("content", r.get("Content")));
			return null;
		});
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A contest video by tid, else 10002. */
	private static JSONObject star(Backend b, String tid) throws Exception {
		JSONObject post = b.first("posts", "tid", tid);
		if (post == null || !contest(b, "47", post.optString("fid"))) {
			throw new Fail("10002");
		}
		return post;
	}

	private static boolean contest(Backend b, String fup, String fid) {
		for (JSONObject f : b.find("forums", "fid", fid)) {
			if (f.optString("fup").equals(fup)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The videos of the boards under fup, newest first; only board fid when given; with str, those whose school
	 * has it or whose author's phone ends with it ("所有" is every school).
	 */
	private static List<JSONObject> stars(Backend b, String fup, String fid, String str) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = b.table("posts");
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.getJSONObject(i);
			if (!contest(b, fup, p.optString("fid")) || fid != null && !fid.equals(p.optString("fid"))) {
				continue;
			}
			if (!empty(str) && !str.equals("所有")) {
				JSONObject u = b.first("users", "user_id", p.optString("authorid"));
				if (!p.optString("school").contains(str) && (u == null || !u.optString("mobile_phone").endsWith(str))) {
					continue;
				}
			}
			out.add(p);
		}
		Collections.sort(out, (x, y) -> y.optInt("tid") - x.optInt("tid"));
		return out;
	}

	private static JSONObject list(List<JSONObject> rows, int page, int pageSize) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray part = Backend.page(rows, page, pageSize);
		for (int i = 0; i < part.length(); i++) {
			JSONObject p = part.getJSONObject(i);
			out.put(new JSONObject().put("tid", p.get("tid")).put("fid", p.get("fid")).put("authorid", p.get("authorid"))
					.put("author", p.get("author")).put("icon", p.optString("icon")).put("school", p.optString("school"))
					.put("image", p.optJSONArray("image") == null ? new JSONArray() : p.getJSONArray("image")));
		}
		return new JSONObject().put("list", out);
	}
}

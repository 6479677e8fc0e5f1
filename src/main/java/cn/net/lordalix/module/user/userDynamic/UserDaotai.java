/*
 * Shows the signed-in user's dynamics in a list. On creation it finds the ListView, then posts a
 * request for page 1 with 5 items. The response callback turns each entry of the JSON "list" array
 * into a string-keyed map in the shared list field. It then sets a new UserDongtaiAdapter over
 * that list on the view. findView runs before the request, so lv is set by the time the callback
 * uses it.
 */
package cn.net.lordalix.module.user.userDynamic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDaotai extends Activity {
	private ListView lv;
	private Context mContext;
	private UserDaotai mActivity;
	private MyApplication myApplication;
	/**
	 * Filled only by the response callback. Maps are appended and never cleared, and the adapter
	 * receives this same list object rather than a copy.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private UserDongtaiAdapter userDongtaiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_daotai);

		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		findView();
		// The user id comes from the application-wide user object; this screen loads only this one
		// first page.
		getDynamicByUserId(myApplication.user.getUserId(), 1, 5);

	}

	public void findView() {
		lv = (ListView) findViewById(R.id.uset_dongtai_lv);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();

	}

	private void getDynamicByUserId(String Uid, Integer page, Integer pageSize) {
		final DhNet dhNet = new DhNet("http://api.sample.example/bbs/getDynamicByUserId");
		// Builds the body as XML text: for Uid "7", page 1 and size 5 it is
		// <XML><Uid>7</Uid><Page>1</Page><PageSize>5</PageSize></XML>. It is sent under the
		// parameter name "data".
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Page>" + page + "</Page><PageSize>" + pageSize
				+ "</PageSize></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject object = response.jSON();
				JSONArray array;
				try {
					// A missing "list" key throws JSONException, which is caught below, so no
					// adapter is set and no toast appears.
					array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject forum_json = (JSONObject) array.get(i);
						// Each getString throws JSONException if its key is absent. That stops the
						// loop: maps added so far stay in list, but setAdapter below is skipped.
						map.put("fName", forum_json.getString("fName"));
						map.put("replycontent", forum_json.getString("replycontent"));
						map.put("fupName", forum_json.getString("fupName"));
						map.put("authorId", forum_json.getString("authorId"));
						map.put("fid", forum_json.getString("fid"));
						map.put("commentTime", forum_json.getString("commentTime"));
						map.put("tid", forum_json.getString("tid"));
						map.put("dig", forum_json.getString("dig"));
						map.put("fight", forum_json.getString("fight"));
						map.put("shares", forum_json.getString("shares"));
						map.put("author", forum_json.getString("author"));
						map.put("postdate", forum_json.getString("postdate"));
						map.put("userName", forum_json.getString("userName"));
						map.put("icon", forum_json.getString("icon"));
						map.put("content", forum_json.getString("content"));

						JSONArray image_json = forum_json.getJSONArray("pictureUrl");

						// Picture URLs are stored under numbered keys, so two URLs become "image0"
						// and "image1". The adapter reads only "image0".
						for (int j = 0; j < image_json.length(); j++) {
							map.put("image" + j, image_json.get(j));
						}
						list.add(map);

					}
					// The adapter is created here, after parsing, so it starts with every entry of
					// this response.
					userDongtaiAdapter = new UserDongtaiAdapter(mContext, list);
					lv.setAdapter(userDongtaiAdapter);

					// An empty "list" array still sets an adapter with no rows and shows a toast
					// instead.
					if (list.size() > 0) {
						userDongtaiAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, "暂无动态", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		dhNet.doPost(netTask);
	}

}

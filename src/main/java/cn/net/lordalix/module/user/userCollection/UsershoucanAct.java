/*
 * Lists the current user's collected articles and opens one when tapped. onCreate builds the
 * adapter over the shared list field, sets the title and posts the user id to the collection
 * service. The response callback turns each JSON object into a string map appended to that list,
 * then either attaches the adapter or refreshes it, and installs an item click listener. The click
 * listener reads the same list by position and starts ArticlesActivity with the article id and
 * picture.
 */
package cn.net.lordalix.module.user.userCollection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsershoucanAct extends BaseActivity {
	private UsershoucanAct mActivity;
	private Context mContext;
	private ArticlesListAdapter articlesListAdapter;
	/**
	 * Shared by the activity, the adapter and the click listener; each response appends to it
	 * rather than replacing it.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private MyApplication myApplication;
	private String userId;
	// 当前页码
	private int page = 1;
	
	   @InjectView(click = "toBack", id = R.id.title_main_left1)
	   private TextView mBack;

	   @InjectView(id = R.id.title_main_center1)
	   private TextView mTitle;
	   
	   @InjectView(id = R.id.my_arcitle_list)
	   private ListView mListView;
	   @InjectView(id=R.id.item_articles_img1)
     private ImageView mImgView;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_act_user_list);
		
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		// The adapter wraps this same list object, so rows parsed later show up without being
		// copied.
		articlesListAdapter = new ArticlesListAdapter(list, mContext);
         mTitle.setText("我的收藏");
         // The request is keyed by the user id.
         userId =myApplication.user.getUserId();
		getCollectArticleList(this.userId);
	}
	
	private void getCollectArticleList(String userId) {

		DhNet dhNet = new DhNet("http://api.app.example/article/getCollectArticleList");
		// The user id is escaped by xmlText before it is placed inside the XML data parameter.
		dhNet.addParamEncrpty("data", "<XML><userId>" + xmlText(userId) + "</userId></XML>");

		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray jsonlist = response.jSONArray();
				if (jsonlist != null) {
					System.out.println(jsonlist.toString()+"----------------");
					try {
						// A JSONException stops the loop, but maps already added stay in the list
						// and are shown.
						for (int i = 0; i < jsonlist.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jObject = jsonlist.getJSONObject(i);
							map.put("apppic", jObject.getString("apppic"));
							map.put("read_dragon_money", jObject.getString("read_dragon_money"));
							// cat_id is read as an int and stored as text, e.g. 7 becomes "7".
							map.put("cat_id", jObject.getInt("cat_id") + "");

							map.put("add_time", jObject.getString("add_time"));
							map.put("description", jObject.getString("description"));
							map.put("title", jObject.getString("title"));
							map.put("id", jObject.getString("id"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// After the toast there is no return, so the adapter is still attached and an
					// empty list is shown.
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				// Only while page is 1 is the adapter attached to the ListView; any other page
				// refreshes the existing adapter through setList.
				if (page == 1) {
					System.out.println(list.toString());
					mListView.setAdapter(articlesListAdapter);
				} else {
					articlesListAdapter.setList(list);
				}

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes the shared list directly, matching the adapter's
						// getItem.
						String article_id = list.get(position).get("id");
						String apppic=list.get(position).get("apppic");
						Intent intent = new Intent(mContext, ArticlesActivity.class);
						intent.putExtra("article_id", article_id);	
						intent.putExtra("apppic",apppic);
						startActivity(intent);
					}
				});
			}
		};
		// Unlike the detail screen, this request runs without a progress dialog.
		dhNet.doPost(netTask);
	}
	
	private static String xmlText(String value) {
		// String.valueOf turns a null user id into the text "null" before htmlEncode escapes it.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

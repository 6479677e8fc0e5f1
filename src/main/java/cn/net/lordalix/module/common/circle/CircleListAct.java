/*
 * Lists forum posts for the forum id passed in the intent, five per page via POST, and lets the
 * user write a post or follow a post's author. onCreate reads "fid" and "title", builds
 * CircleListAdapter over the shared list together with the handler, requests page 1 and wires
 * pull-to-refresh. The response callback flattens each post into a map with images under numbered
 * keys and attaches the adapter on page 1. Row actions come back as handler messages with what 1
 * and a position; the handler checks login and self-follow before calling getJoinCareful.
 * Logged-out users of either action are sent to MainActivity tab 2.
 */
package cn.net.lordalix.module.common.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.wodequanzi.SendPostActivity;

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

public class CircleListAct extends BaseActivity {

	@InjectView(click = "back", id = R.id.title_main_left)
	public TextView title_main_left;// 返回
	@InjectView(id = R.id.title_main_center)
	public TextView title_main_center;// 标题
	@InjectView(id = R.id.title_main_right)
	public TextView title_main_right;// 右标题
	@InjectView(id = R.id.alll_title)
	public View	alll_title;
	@InjectView(id = R.id.circlelist_lv)
	private ListView circlelist_lv;
	@InjectView(click = "toSendPost", id = R.id.circlelist_send)
	private ImageView circlelist_send;
	/**
	 * Shared across pages; the adapter holds this same instance and the handler indexes it by
	 * position.
	 */
	public List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private int page = 1;
	private int pageSize = 5;
	private Context context;
	private String fid;
	CircleListAdapter adapter;
	private String friendid;
	private String Uid;
	private CircleListAct mActivity;
	private String title;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Last row position received through the handler.
	 */
	private int position;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlelist);
		context = CircleListAct.this;
		application = MyApplication.getInstance();
		fid = getIntent().getExtras().getString("fid");
		title = getIntent().getExtras().getString("title");
		title_main_center.setText(title);//设置
		// Passing the handler is how row actions reach this activity (message what 1).
		adapter = new CircleListAdapter(context, list, handler);
		// Asynchronous; the adapter is attached only when the page-1 response arrives.
		getData(fid, page, pageSize);// 获取数据

		init();
		
		// mActivity is assigned only here, after the first request and init; context is reassigned
		// to the same instance.
		mActivity = CircleListAct.this;
		context = mActivity;
	}

	public void back(View v) {
		finish();
	}

	private void init() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyRefreshListener());
	}

	class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * Pull-down only hides the indicator after 500 ms; nothing is re-requested.
		 */
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 500);
		}

		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
					// After the first load the first load-more requests page 2.
					page++;
					getData(fid, page, pageSize);
					// Runs before the new page's response arrives.
					adapter.setList(list);

				}
			}.sendEmptyMessageDelayed(0, 500);
		}

	}

	public void toSendPost(View v) {
		// Logged-in users get SendPostActivity with this fid, so the new post targets the listed
		// forum.
		if (application.isLogin) {
			Intent intent = new Intent(context, SendPostActivity.class);
			intent.putExtra("fid", fid);
			startActivity(intent);
		} else {
			Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mActivity, MainActivity.class);
			startActivity(intent);
			// 与主界面交互
			MainActivity.mActivity.onTabSelected(2);
			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(context,
					2);
		}
	}

	private void getData(final String fid, final Integer page,
			final Integer pageSize) {
		DhNet net = new DhNet("http://api.app.example/bbs/searchLatestForum");
		// The XML body uses the tag Pagesize, spelled differently from the article request's
		// PageSize.
		net.addParamEncrpty("data", "<XML><Fid>" + fid + "</Fid>"
				+ "<Page>" + page + "</Page>" + "<Pagesize>" + pageSize
				+ "</Pagesize></XML>");
		net.doPost(new NetTask(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONArray array = response.jSONArrayFrom("list");
					System.out.println(array.toString() + "1111");
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject object = (JSONObject) array.get(i);
						map.put("content", object.getString("content"));
						map.put("author", object.getString("author"));
						map.put("postdate", object.getString("postdate"));
						map.put("subject", object.getString("subject"));
						map.put("authorid", object.getString("authorid"));
						// Counters are stored as Integer objects and the other fields as Strings,
						// so the map values are typed Object.
						map.put("dig", object.getInt("dig"));
						map.put("fight", object.getInt("fight"));
						map.put("replies", object.getInt("replies"));
						map.put("shares", object.getInt("shares"));
						map.put("hits", object.getInt("hits"));
						map.put("icon", object.getString("icon"));
						map.put("tid", object.getInt("tid"));
						// Each row carries the forum id it was fetched with.
						map.put("fid", fid);
						JSONArray image_json = object.getJSONArray("image");
						// Images go under keys image0 to imageN-1 as raw JSON elements, for
						// example three images give image0, image1 and image2; no count key is
						// stored.
						if (image_json.length() != 0) {
							for (int j = 0; j < image_json.length(); j++) {
								map.put("image" + j, image_json.get(j));
							}
						}

						list.add(map);
					}
					if (page == 1) {
						circlelist_lv.setAdapter(adapter);
					} else {
						adapter.setList(list);
					}

				} catch (JSONException e) {
					// A JSONException ends parsing; posts already added stay in the list and the
					// adapter step is skipped.
					e.printStackTrace();
				}

			}

		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (application.isLogin) {
					// The position arrives in the message's data bundle under "position" and
					// indexes the shared list.
					position = msg.getData().getInt("position");
					System.out.println(position);
					// 获得关注朋友的Id
					friendid = (String) list.get(position).get("authorid");
					System.out.println(friendid.toString());
					// 用户id
					Uid = application.user.getUserId();
					// Following your own post's author stops here with a toast and sends no
					// request.
					if (friendid.equals(Uid)) {
						Toast.makeText(context, "不能对自己关注！", Toast.LENGTH_LONG).show();
						break;
					}
					getJoinCareful(Uid, friendid);
				} else {
					Toast.makeText(context, "未登录，请登录！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context,
							MainActivity.class);
					startActivity(intent);
					// 与主界面交互
					MainActivity.mActivity.onTabSelected(2);
					MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(
							context, 2);
				}
				break;

			default:
				break;
			}

		};
	};

	// 加入仔细关注
	private void getJoinCareful(String Userid, String Friendid) {
		DhNet net = new DhNet("http://api.app.example/bbs/joinCareful");
		net.addParamEncrpty("data", "<XML><Uid>" + Userid + "</Uid>"
				+ "<Friendid>" + Friendid + "</Friendid></XML>");
		net.doPost(new NetTask(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject.toString() + "关注");
				try {
					// 10000 means followed, 20001 already followed and 10012 unknown user; any
					// other code shows nothing.
					if (jsonObject.getInt("code") == 10000) {
						Toast.makeText(context, "关注成功", Toast.LENGTH_LONG).show();
					} else if (jsonObject.getInt("code") == 20001) {
						Toast.makeText(context, "你已关注", Toast.LENGTH_LONG).show();
					} else if (jsonObject.getInt("code") == 10012) {
						Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

}

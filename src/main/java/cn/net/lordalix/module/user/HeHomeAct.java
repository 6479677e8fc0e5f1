/*
 * Shows another user's space: a title with their name and three tabs for who they follow, who
 * follows them and their posts. The viewer can follow people listed in the first two tabs. Each
 * tab click resets the shared page counter to 1, clears that tab's rows, swaps the visible grid or
 * list pane, fetches page 1 and rewires both pull listeners with the tab code in NUM. Each fetch
 * is a DhNet post whose NetTask callback parses the JSON "list" array into maps, appends them and
 * builds or refreshes an adapter. The grid adapters get the activity's handler, which sends follow
 * requests.
 */
package cn.net.lordalix.module.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.common.circle.CircleListAdapter;
import cn.net.lordalix.module.user.adapter.UserFansAdatper;
import cn.net.lordalix.module.user.adapter.UserGzAdatper;
import cn.net.lordalix.module.user.adapter.UserlistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the launching intent to carry the extras "friendid", "friendname" and "sex"; onCreate
 * reads all three before setting any text.
 */
public class HeHomeAct extends BaseActivity {

	private Context mContext;
	private HeHomeAct mActivity;
	/** 头部 **/
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	/** 倒退按钮 **/
	@InjectView(id = R.id.title_main_left, click = "toBack")
	private TextView mBack;
	@InjectView(id = R.id.wo_gz, click = "ta_gz")
	private TextView wo_gz;
	@InjectView(id = R.id.wo_fs, click = "ta_fs")
	private TextView wo_fs;
	@InjectView(id = R.id.wo_tz, click = "ta_post")
	private TextView wo_post;
	// 设置gridview来加载关注与粉丝
	@InjectView(id = R.id.grid_fans1_view)
	private GridView gridView;
	// 设置pullToRefreshLayout来实现上拉下拉
	@InjectView(id = R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Rows of the followed-users tab, one map per user keyed by the JSON field names; later pages
	 * append to it.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of the posts tab; values mix strings and Integers, plus keys image0, image1 and so on
	 * for attached pictures.
	 */
	private ArrayList<HashMap<String, Object>> tiezilist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows of the fans tab; handler case 2 looks up the clicked user here by position.
	 */
	private ArrayList<HashMap<String, String>> fansList = new ArrayList<HashMap<String, String>>();
	/**
	 * Passed unchanged to both grid adapters when page 1 is loaded.
	 */
	private int TYPE = 2;
	/**
	 * Id of the user whose space is shown; every list fetch uses it.
	 */
	private String friendid;
	private String friendname;
	private MyApplication myApplication;
	private UserGzAdatper gzAdatper;
	private UserFansAdatper fansAdatper;
	@InjectView(id = R.id.user_post_list)
	private ListView listView;
	@InjectView(id = R.id.list_refresh_view)
	private PullToRefreshLayout pullToRefreshLayoutList;
	private UserlistAdapter userlistAdapter;
	private CircleListAdapter adapter;
	/** 是关注还是粉丝的标记 **/
	private static Integer NUM = 1;

	@InjectView(id = R.id.tv_gzfs)
	TextView tv_fsgz;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_fans);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		Bundle bundle = getIntent().getExtras();
		friendid = bundle.getString("friendid");
		friendname = bundle.getString("friendname");
		sex = bundle.getString("sex");
		mTitle.setText(friendname + "的空间");
		// A "sex" of "1" picks the male wording for the three tab labels; any other value picks
		// the female wording.
		if (sex.equals("1")) {
			wo_gz.setText("他的关注");
			wo_fs.setText("他的粉丝");
			wo_post.setText("他的帖子");
		} else {
			wo_gz.setText("她的关注");
			wo_fs.setText("她的粉丝");
			wo_post.setText("她的帖子");
		}
		// NUM is static, so it is set here to make each new screen start on the follow tab,
		// matching the page-1 follow fetch in initData.
		NUM=1;	
		initData();
	}

	/** 返回按钮的实现 **/
	public void toBack(View v) {
		finish();
	}

	/** 初始化数据 **/
	public void initData() {
		// On first call page and pageSize still hold their initial values, 1 and 5.
		GetUserGz(friendid, page, pageSize);
		// The listeners capture the code passed in, so tab switches call this again to replace
		// them.
		pullToRefreshLayout(NUM);
	}

	/** 设置textview点击后的效果为关注 **/
	public void ta_gz(View v) {
		// Code 1 sends load-more to GetUserGz; only list is cleared, so fansList and tiezilist
		// keep their rows until their own tab is chosen.
		NUM=1;
		page=1;
		list.clear();
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		pullToRefreshLayoutList.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		wo_gz.setTextColor(Color.RED);
		wo_fs.setTextColor(Color.GRAY);
		wo_post.setTextColor(Color.GRAY);
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);

		GetUserGz(friendid, page, pageSize);
		pullToRefreshLayout(NUM);
	}

	/** 设置textview点击后的效果为粉丝 **/
	public void ta_fs(View v) {
		// Code 2 sends load-more to GetUserFans.
		NUM=2;
		page=1;
		fansList.clear();
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		pullToRefreshLayoutList.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		wo_gz.setTextColor(Color.GRAY);
		wo_fs.setTextColor(Color.RED);
		wo_post.setTextColor(Color.GRAY);
		GetUserFans(friendid, page, pageSize);
		pullToRefreshLayout(NUM);
	}

	/** 设置textview点击后的效果为帖子 **/
	public void ta_post(View v) {
		// Code 0 is the only value the post list's load-more listener acts on.
		page=1;
		NUM=0;
		tiezilist.clear();
		pullToRefreshLayoutList.setVisibility(View.VISIBLE);
		pullToRefreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		wo_gz.setTextColor(Color.GRAY);
		wo_fs.setTextColor(Color.GRAY);
		wo_post.setTextColor(Color.RED);
		getForumDisplayByUserId(friendid, page, pageSize);
		pullToRefreshLayout(NUM);
	}

	/** 关注点击的处理 **/
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://关注
				 // 执行关注的处理
				if (!myApplication.isLogin) {
					Toast.makeText(mContext, "未登录,请登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					position = msg.getData().getInt("position");
					System.out.println(position);
					friendids = msg.getData().getString("friendid");
					if (friendids.equals(myApplication.user.getUserId())) {
						Toast.makeText(mContext, "不能对自己关注", Toast.LENGTH_SHORT)
								.show();
					} else {
						getjoinCareful(myApplication.user.getUserId(),
								friendids);
					}
				}
				break;
			case 2://粉丝
				// 执行关注的处理
				if (!myApplication.isLogin) {
					Toast.makeText(mContext, "未登录,请登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					position = msg.getData().getInt("position");
					System.out.println(position);
					// Relies on fansList still holding that row; for example position 3 reads the
					// fourth fan loaded so far.
					friendids = fansList.get(position).get("friendid");
					if (friendids.equals(myApplication.user.getUserId())) {
						Toast.makeText(mContext, "不能对自己关注", Toast.LENGTH_SHORT)
								.show();
					} else {
						getjoinCareful(myApplication.user.getUserId(),
								friendids);
					}
				}
				break;

			}
		};
	};

	/**
	 * Last clicked row index, written only by handler.
	 */
	private int position;//关注还是粉丝的点击
	/**
	 * Id to follow, set by handler just before getjoinCareful.
	 */
	private String friendids;//被关注的id
	
	/**
	 * Shared by all three tabs: a tab click resets it to 1 and each load-more adds 1 before
	 * fetching, so two load-mores after opening a tab request pages 2 and 3.
	 */
	private int page = 1;
	
	/**
	 * Rows asked for per page; a page that returns no rows leaves the list unchanged.
	 */
	private int pageSize = 5;
	/** 粉丝 **/
	private void GetUserFans(String Uid, Integer Page, Integer PageSize) {
		DhNet dhNet = new DhNet(
				"http://api.app-server.example/bbs/searchCareToMe");
		// The body is an XML string holding the user id, page and page size, added through
		// addParamEncrpty under the key "data".
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid
				+ "</Uid><Page>" + Page + "</Page><PageSize>" + PageSize
				+ "</PageSize></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// A null object is treated as a network failure and shows a toast; the adapter
				// step below still runs with whatever fansList holds.
				JSONObject jsonObject = response.jSON();
				System.out.println(String.valueOf(jsonObject));
				if (jsonObject != null) {// 网络正常
					JSONArray array;
					try {
						array = jsonObject.getJSONArray("list");

						// Every field is read with getString, so a missing key throws: rows added
						// before the bad item stay and later items are skipped.
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> maps = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);

							maps.put("friendid", object.getString("friendid"));
							maps.put("birthday", object.getString("birthday"));
							maps.put("icon", object.getString("icon"));
							maps.put("sex", object.getString("sex"));
							maps.put("joindate", object.getString("joindate"));
							maps.put("friendnum", object.getString("friendnum"));
							maps.put("forumnum", object.getString("forumnum"));
							maps.put("friendname",
									object.getString("friendname"));
							fansList.add(maps);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}

				// Page 1 builds a new adapter over fansList and attaches it to the grid; later
				// pages only call notifyDataSetChanged on that adapter.
				if (Page == 1) {
					fansAdatper = new UserFansAdatper(mContext, fansList, TYPE,handler);
					gridView.setAdapter(fansAdatper);
				} else {
					fansAdatper.notifyDataSetChanged();
				}
			}
		};
		dhNet.doPost(netTask);
	}

	/** 我的关注 **/
	private void GetUserGz(String Uid, final Integer Page, Integer PageSize) {
		// Same request shape as GetUserFans, but it loads the users this person follows into list;
		// a null response shows no toast here.
		DhNet dhNet = new DhNet(
				"http://api.app-server.example/bbs/searchCareFromMe");
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid
				+ "</Uid><Page>" + Page + "</Page><PageSize>" + PageSize
				+ "</PageSize></XML>");
		System.out.println("自己的ID" + Uid);
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject + "我的关注1111111111111");
				if (jsonObject != null) {
					JSONArray array;
					try {
						array = jsonObject.getJSONArray("list");

						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);

							map.put("friendid", object.getString("friendid"));
							map.put("birthday", object.getString("birthday"));
							map.put("icon", object.getString("icon"));
							map.put("sex", object.getString("sex"));
							map.put("joindate", object.getString("joindate"));
							map.put("friendname",
									object.getString("friendname"));
							map.put("friendnum", object.getString("friendnum"));
							map.put("forumnum", object.getString("forumnum"));

							list.add(map);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

				// Page 1 creates a UserGzAdatper over list; later pages pass list back through
				// setList.
				if (Page == 1) {
					gzAdatper = new UserGzAdatper(mContext, list,handler,TYPE);
					gridView.setAdapter(gzAdatper);
				} else {
					gzAdatper.setList(list);
				}

			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * Posts the viewer's id and the target id; the outcome is reported only by toast.
	 */
	private void getjoinCareful(String Uid, String Friendid) {
		DhNet dhNet = new DhNet(
				"http://api.app-server.example/bbs/joinCareful");
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Friendid>"
				+ Friendid + "</Friendid></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Going by the toast texts, "10000" is success, "10012" means the user no longer
				// exists and "20001" means already followed; any other code shows nothing.
				if (response.code.equals("10000")) {
					Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
				} else {
					if (response.code.equals("10012")) {
						Toast.makeText(mContext, "用户已经不存在",
								Toast.LENGTH_LONG).show();
					} else if (response.code.equals("20001")) {
						Toast.makeText(mContext, "已经关注", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		};
		dhNet.doPost(netTask);
	}

	/** 获取帖子的 **/
	private void getForumDisplayByUserId(String Uid, final Integer page,
			Integer pageSize) {
		// Sends the shown user's id as AuthorId, with the same page fields as the other fetches.
		DhNet dhNet = new DhNet(
				"http://api.app-server.example/bbs/displayForumByUserId");
		dhNet.addParamEncrpty(
				"data",
				"<XML><AuthorId>" + Uid + "</AuthorId><Page>" + page
						+ "</Page><PageSize>" + pageSize + "</PageSize></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {

				try {
					// Takes the "list" array from the response; a null array is treated as a
					// network failure.
					JSONArray array = response.jSONArrayFrom("list");
					if (array != null) {// 网络正常
						System.out.println(array.toString() + "1111");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject object = (JSONObject) array.get(i);

							map.put("content", object.getString("content"));
							map.put("author", object.getString("author"));
							map.put("postdate", object.getString("postdate"));
							map.put("subject", object.getString("subject"));
							map.put("authorid", object.getString("authorid"));

							// Counters and tid are stored as Integers while text fields stay
							// strings, so readers of these maps must cast per key.
							map.put("dig", object.getInt("dig"));
							map.put("fight", object.getInt("fight"));
							map.put("replies", object.getInt("replies"));
							map.put("shares", object.getInt("shares"));
							map.put("hits", object.getInt("hits"));
							map.put("icon", object.getString("icon"));
							map.put("tid", object.getInt("tid"));
							JSONArray image_json = object.getJSONArray("image");
							if (image_json.length() != 0) {
								for (int j = 0; j < image_json.length(); j++) {
									// Each picture gets a key by its index, so a post with two
									// images gets image0 and image1; a post with none gets no
									// image key.
									map.put("image" + j, image_json.get(j));

								}
							}
							tiezilist.add(map);
						}
					} else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					}
					// Page 1 makes a new CircleListAdapter, and later pages pass tiezilist through
					// setList; a JSONException skips this step.
					if (page == 1) {
						adapter = new CircleListAdapter(mContext, tiezilist,handler);
						listView.setAdapter(adapter);
					} else {
						adapter.setList(tiezilist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		dhNet.doPost(netTask);
	}




	/** 下拉的实现 **/
	public void pullToRefreshLayout(final Integer num) {
		// 设置下拉刷新监听，
	
		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					// Pull-down reloads nothing; it only reports the refresh as finished after 500
					// ms.
					@Override
					public void onRefresh(
							final PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// 千万别忘了告诉控件刷新完毕了哦！
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}

					@Override
					public void onLoadMore(
							final PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作
						new Handler() {
							// Runs 500 ms after the pull; load-more is reported finished once the
							// request is posted, not when its response arrives.
							@Override
							public void handleMessage(Message msg) {

								page = page + 1;
								// num is the tab code captured when the listener was set; after
								// ta_fs it is 2, so the next pull fetches page 2 of the fans.
								if (num == 1) {
									GetUserGz(friendid, page,pageSize);
								} else if (num == 2) {
									GetUserFans(friendid, page,pageSize);
								}

								// 千万别忘了告诉控件加载完毕了哦！
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
		// 设置下拉刷新监听，
		pullToRefreshLayoutList
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							final PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// 千万别忘了告诉控件刷新完毕了哦！
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}

					@Override
					public void onLoadMore(
							final PullToRefreshLayout pullToRefreshLayout) {
						// 加载操作
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// The post list loads more only for code 0, and only then is page
								// advanced.
								if (num == 0) {
									page=page+1;
									getForumDisplayByUserId(friendid, page,
											pageSize);
								}

								// 千万别忘了告诉控件加载完毕了哦！
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
	
	}

}

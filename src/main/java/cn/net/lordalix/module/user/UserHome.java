/*
 * Shows a user's follows, fans and posts on one three-tab screen. Each tab has its own paged POST
 * request, with an XML payload sent through DhNet's addParamEncrpty. A tab click resets page to 1,
 * clears that tab's list and switches which grid or list is visible. It then fetches the first
 * page and rebinds the pull-to-refresh listeners with a tab number (1 follows, 2 fans, 0 posts),
 * so load-more pages the right source. Each response appends parsed rows, builds a new adapter on
 * page 1 and updates the existing one afterwards. Message 1 on the shared handler unfollows a
 * friend and reloads the follows.
 */
package cn.net.lordalix.module.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  
 * 我的关注
 * 
 * */

public class UserHome extends BaseActivity {
	/**
	 * One grid serves both the follows and fans tabs; the tab whose response arrives last owns its
	 * adapter and click listener.
	 */
	@InjectView(id = R.id.grid_fans1_view)
	private GridView gridView;
	/**
	 * Built afresh whenever a follows response for page 1 arrives; later follows pages reuse it.
	 */
	private UserGzAdatper gzAdatper;
	private Context mContext;
	private UserHome mActivity;
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	/**
	 * Wraps the grid (follows and fans), while pullToRefreshLayoutList wraps the post list; only
	 * one of the two is visible at a time.
	 */
	@InjectView(id = R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	// 全局的application
	private MyApplication myApplication;
	/**
	 * Followed users, appended page by page. Fans go into fansList.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Fan rows with the same keys as list; ta_fs clears it before asking for page 1.
	 */
	private ArrayList<HashMap<String, String>> fansList = new ArrayList<HashMap<String, String>>();
	// 自己还是别的用户   1 自己
	private String UserId;
	/**
	 * Passed to both grid adapters and stays 1 in this class.
	 */
	private int TYPE = 1;
	/**
	 * Current tab number (1 follows, 2 fans, 0 posts). It is static, so all instances share it,
	 * and onCreate resets it to 1. Listeners copy it as num when bound, so changing it has no
	 * effect until pullToRefreshLayout is called again.
	 */
	private static Integer NUM = 1;
	@InjectView(id = R.id.list_refresh_view)
	private PullToRefreshLayout pullToRefreshLayoutList;

	@InjectView(id = R.id.tv_gzfs)
	TextView tv_fsgz;

	@InjectView(id = R.id.wo_gz, click = "ta_gz")
	private TextView wo_gz;
	@InjectView(id = R.id.wo_fs, click = "ta_fs")
	private TextView wo_fs;
	@InjectView(id = R.id.wo_tz, click = "ta_post")
	private TextView wo_post;
	private UserFansAdatper fansAdatper;
	/**
	 * One page counter shared by all three tabs: reset to 1 on each tab click and raised by
	 * load-more before the request is sent.
	 */
	private int page = 1;
	/**
	 * Rows per request. The unfollow reload asks for page * pageSize rows as one page, e.g. 3
	 * pages give 15 rows.
	 */
	private int pageSize = 5;
	@InjectView(id = R.id.user_post_list)
	private ListView listView;
	/**
	 * Post rows keep Object values: strings for text, ints for counters and tid, plus image0,
	 * image1 and so on for pictures.
	 */
	private List<HashMap<String, Object>> tiezilist = new ArrayList<HashMap<String, Object>>();
	private CircleListAdapter adapter;
	private String friendid;
	private UserlistAdapter userlistAdapter;
	/**
	 * Filled from message 1 together with friendid; here it is only printed.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_user_fans);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		UserId = myApplication.user.getUserId();
		mTitle.setText("家空间");
		NUM = 1;
		// Loads the follows tab first, so the screen opens with NUM 1 and page 1.
		initData();
	}

	// 关闭
	public void toBack(View v) {
		this.finish();
	}

	public void initData() {
		// Reads the user id again instead of UserId, which has the same value after onCreate.
		GetUserGz(myApplication.user.getUserId(), page, pageSize);
		pullToRefreshLayout(NUM);
	}

	// 关注
	public void ta_gz(View v) {
		NUM = 1;
		page = 1;
		// Cleared before the request so the page-1 response builds an adapter over only the new
		// rows.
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
		GetUserGz(UserId, page, pageSize);
		pullToRefreshLayout(NUM);
	}

	// 粉丝
	public void ta_fs(View v) {
		page = 1;
		NUM = 2;
		// The fans tab reuses the grid and its refresh layout; only the data source and the
		// adapter differ.
		fansList.clear();
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		pullToRefreshLayoutList.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		wo_gz.setTextColor(Color.GRAY);
		wo_fs.setTextColor(Color.RED);
		wo_post.setTextColor(Color.GRAY);
		GetUserFans(UserId, page, pageSize);
		pullToRefreshLayout(NUM);
	}

	// 贴子
	public void ta_post(View v) {
		page = 1;
		NUM = 0;
		tiezilist.clear();
		pullToRefreshLayoutList.setVisibility(View.VISIBLE);
		pullToRefreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		wo_gz.setTextColor(Color.GRAY);
		wo_fs.setTextColor(Color.GRAY);
		wo_post.setTextColor(Color.RED);
		getForumDisplayByUserId(UserId, page, pageSize);
		// Bind again so the list layout's load-more pages the posts (num 0).
		pullToRefreshLayout(NUM);
	}

	// 我的粉丝
	private void GetUserFans(String Uid, final Integer Page, Integer PageSize) {
		// Page is final because the callback reads it to decide between a new adapter and
		// notifyDataSetChanged.
		DhNet dhNet = new DhNet("http://api.bbs-service.example/bbs/searchCareToMe");
		// Example: Uid "u", Page 2, PageSize 5 gives
		// <XML><Uid>u</Uid><Page>2</Page><PageSize>5</PageSize></XML>.
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Page>"
				+ Page + "</Page><PageSize>" + PageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();

				System.out.println(String.valueOf(jsonObject));
				// A null JSON body is shown as a network toast, but the adapter step below still
				// runs with whatever fansList holds.
				if (jsonObject != null) {
					try {
						// getString throws if any field is missing, which ends the loop. Rows
						// added before that stay in fansList.
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject object = jsonArray.getJSONObject(i);
							hashMap.put("friendid", object.getString("friendid"));
							hashMap.put("birthday", object.getString("birthday"));
							hashMap.put("icon", object.getString("icon"));
							hashMap.put("sex", object.getString("sex"));
							hashMap.put("joindate",object.getString("joindate"));
							hashMap.put("friendnum",object.getString("friendnum"));
							hashMap.put("forumnum",object.getString("forumnum"));
							hashMap.put("friendname",object.getString("friendname"));
							fansList.add(hashMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				/*
				 * 首次加载 第一页请求出来的直接赋值给适配器 其余利用notifyDataSetChanged更新视图
				 */
				if (Page == 1) {
					// On page 1 the adapter wraps fansList itself and receives handler so its
					// items can post messages back here.
					fansAdatper = new UserFansAdatper(mContext, fansList, TYPE,
							handler);
					gridView.setAdapter(fansAdatper);
				} else {
					// Later pages only notify, because the rows were appended to the same fansList
					// the adapter already holds.
					fansAdatper.notifyDataSetChanged();
				}
				
				
				// Bound again after every page so clicks read from fansList.
				gridviewOnItemClick(fansList);
			}
		};
		dhNet.doPost(netTask);
	}

	// 获取我的关注
	private void GetUserGz(String Uid, final Integer Page, Integer PageSize) {
		// Same flow as GetUserFans, but it asks for users followed by Uid, fills list, and on
		// later pages calls setList instead of notifyDataSetChanged.
		DhNet dhNet = new DhNet("http://api.bbs-service.example/bbs/searchCareFromMe");
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Page>"
				+ Page + "</Page><PageSize>" + PageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject + "我的关注1111111111111");
				if (jsonObject != null) {
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							JSONObject object = jsonArray.getJSONObject(i);
							hashMap.put("friendid", object.getString("friendid"));
							hashMap.put("birthday", object.getString("birthday"));
							hashMap.put("icon", object.getString("icon"));
							hashMap.put("sex", object.getString("sex"));
							hashMap.put("joindate",object.getString("joindate"));
							hashMap.put("friendname",object.getString("friendname"));
							hashMap.put("friendnum",object.getString("friendnum"));
							hashMap.put("forumnum",object.getString("forumnum"));
							
							list.add(hashMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				/*
				 * 首次加载 第一页请求出来的直接赋值给适配器 其余利用setList更新视图
				 */
				if (Page == 1) {
					gzAdatper = new UserGzAdatper(mContext, list, handler,
							TYPE);
					gridView.setAdapter(gzAdatper);
				} else {
					// Hands the adapter the same list instance it already wraps, now holding the
					// appended rows.
					gzAdatper.setList(list);
				}
				gridviewOnItemClick(list);
			}
		};
		dhNet.doPost(netTask);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 carries a position and a friendid in its bundle (from the follows grid, or
			// from a post's follow button); that friend is then unfollowed.
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				position = bundle.getInt("position");
				System.out.println(position);
				friendid = bundle.getString("friendid");
				System.out.println(friendid.toString());
				System.out.println("执行方法=============");
				// The unfollow is always sent for UserId, the user whose screen this is.
				getDelCareful(UserId, friendid);
				break;
			default:
				break;
			}
		}
	};

	private void getDelCareful(String Uid, String Friendid) {
		// Example payload: Uid "u", Friendid "f" gives
		// <XML><Uid>u</Uid><Friendid>f</Friendid></XML>.
		DhNet dhNet = new DhNet("http://api.bbs-service.example/bbs/delCareful");
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Friendid>"
				+ Friendid + "</Friendid></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					System.out.println("哈哈啊哈" + jsonObject.toString());
					try {
						// Only code "10000" counts as success. Any other code is shown as a
						// repeated click. On success the follows list is cleared and the pages
						// loaded so far are fetched again as one first page.
						if (jsonObject.getString("code").toString()
								.equals("10000")) {
							Toast.makeText(mContext, "取消成功",
									Toast.LENGTH_LONG).show();
							list.clear();
							// After 3 pages of 5 this asks for page 1 with size 15, so the grid
							// keeps its depth. page stays 3, so the next load-more asks for page 4
							// at size 5.
							GetUserGz(myApplication.user.getUserId(), 1,
									page * pageSize);
						} else {
							Toast.makeText(mContext, "请勿重复点击取消关注",
									Toast.LENGTH_LONG).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				}

			}
		};
		dhNet.doPost(netTask);

	}

	// 点击整个item跳转到他人页面
	public void gridviewOnItemClick(
			final ArrayList<HashMap<String, String>> list) {
		// Replaces any earlier listener. position is the clicked row within the list captured
		// here, which is the one last loaded.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the other user's page, passing friendid, friendname and sex from the
				// clicked row.
				Intent intent = new Intent(mContext, HeHomeAct.class);
				System.out.println(list.toString());
				intent.putExtra("friendid", list.get(position).get("friendid"));
				intent.putExtra("friendname", list.get(position).get("friendname"));
				intent.putExtra("sex", list.get(position).get("sex"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches posts written by Uid (sent as AuthorId). It reads the response's "list" array
	 * through jSONArrayFrom, where null means no usable data.
	 */
	private void getForumDisplayByUserId(String Uid, final Integer page,
			Integer pageSize) {
		DhNet dhNet = new DhNet("http://api.bbs-service.example/bbs/displayForumByUserId");
		dhNet.addParamEncrpty("data", "<XML><AuthorId>" + Uid + "</AuthorId><Page>" + page + "</Page><PageSize>" + pageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray jsonArray;
				try {
					jsonArray = response.jSONArrayFrom("list");
					if (jsonArray != null) {
						System.out.println(jsonArray.toString() + "1111");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// getString and getInt throw JSONException if a field is missing or
							// has the wrong type; that ends the loop, and rows added before it
							// stay in tiezilist.
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							map.put("content", jsonObject.getString("content"));
							map.put("author", jsonObject.getString("author"));
							map.put("postdate", jsonObject.getString("postdate"));
							map.put("subject", jsonObject.getString("subject"));
							map.put("authorid", jsonObject.getString("authorid"));
							map.put("dig", jsonObject.getInt("dig"));
							map.put("fight", jsonObject.getInt("fight"));
							map.put("replies", jsonObject.getInt("replies"));
							map.put("shares", jsonObject.getInt("shares"));
							map.put("hits", jsonObject.getInt("hits"));
							map.put("icon", jsonObject.getString("icon"));
							map.put("tid", jsonObject.getInt("tid"));
							// 图片
							JSONArray image_json = jsonObject.getJSONArray("image");
							if (image_json.length() != 0) {
								for (int j = 0; j < image_json.length(); j++) {
									map.put("image" + j, image_json.get(j));
								}
							}

							tiezilist.add(map);

						}

					} else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					}
					/*
					 * 首次加载 第一页请求出来的直接赋值给适配器 其余利用setList更新视图
					 */
					if (page == 1) {
						// The post adapter gets the same handler, so its message 1 also triggers
						// an unfollow.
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

	/**
	 * Each call replaces the listeners on both layouts and captures num. Pull-down only ends the
	 * refresh animation after 500 ms and reloads nothing; paging happens only on load-more.
	 */
	public void pullToRefreshLayout(final Integer num) {// 上下拉刷新布局

		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							final PullToRefreshLayout pullToRefreshLayout) {
						// The Handler is created on the main thread inside the callback, and the
						// empty message delays the finish by 500 ms.
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// 千万别忘了告诉控件刷新完毕了哦！
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);

					}

					@Override
					public void onLoadMore(
							final PullToRefreshLayout pullToRefreshLayout) {
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// The page is raised before the request, e.g. from 1 to 2, so the
								// response's Page is never 1 and it appends to the existing
								// adapter.
								page = page + 1;

								if (num == 1) {
									GetUserGz(UserId, page, pageSize);
								} else if (num == 2) {
									GetUserFans(UserId, page, pageSize);
								}

								// Load-more is reported finished as soon as the request is sent,
								// not when its response arrives.
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
		pullToRefreshLayoutList
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							final PullToRefreshLayout pullToRefreshLayout) {
						new Handler() {
							@Override
							public void handleMessage(Message msg) {

								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);

					}

					@Override
					public void onLoadMore(
							final PullToRefreshLayout pullToRefreshLayout) {
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// The post list pages only when bound with num 0, the value
								// ta_post passes.
								if (num == 0) {
									page = page + 1;
									getForumDisplayByUserId(UserId, page,
											pageSize);
								}

								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}.sendEmptyMessageDelayed(0, 500);
					}
				});
	}
}

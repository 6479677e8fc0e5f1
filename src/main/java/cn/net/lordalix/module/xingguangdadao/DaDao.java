/*
 * Displays a paged grid of contest videos from a server, with an ad carousel above it and a search
 * dialog that swaps the grid over to search results. onCreate requests the ads and the first video
 * page, builds the search dialog and wires the pull-to-refresh control. The two video loaders
 * parse each JSON entry into a string map in the shared list. On page 1 they build a new adapter
 * over that list, and on later pages they pass it again through setList. Load-more raises the page
 * field and calls whichever loader the static listMode selects. Grid taps check the logged-in user
 * held by the application and either open VideoDetails or show a login prompt.
 */
package cn.net.lordalix.module.xingguangdadao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EaAppUtil;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.xingguangdadao.adaper.daDaoAdapter;
import cn.net.lordalix.module.xingguangdadao.baoming.EnlistActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaDao extends BaseActivity{

	//上下文
	private DaDao mActivity;
	private Context mContext;
	//视频GridView下拉刷新控件
	private PullToRefreshLayout pullToRefreshLayout;
	// 广告栏
	@InjectView(id = R.id.autoviewpager)
	private AutoViewPager mAutoViewPage;
	//大道星光适配器
	private daDaoAdapter adapter;
	//保存广告图的集合
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
	//Grid刷新页码
	private int page = 1;
	/**
	 * Each request asks for pageSize rows, and page is the page number the next request sends.
	 * Load-more raises page by one, and starting a search resets it to 1.
	 */
	private int pageSize = 8;
	//保存视频的集合
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	//保存视频图标的gridview
	@InjectView(id = R.id.grid_fans1_view)
	private GridView gridView;
	//自定义弹出dialog窗口
	private AlertDialog alertDialog;
	//自定义dialog窗口布局
	private View layout;
	// 自定义dialog窗口中的输入框
	private EditText dialog_map_et;
	// 自定义dialog窗口中的搜索按钮
	@InjectView(click = "toShert", id = R.id.dialog_map_search)
	private ImageButton dialog_map_search;
	private String userName;
	//保存输入框中的搜索内容
	private String searchContent;
	//1 代表加载全部视频，0 代表加载搜索结果
	private static int listMode = 1;
	// 应用实例,保存登录用户
	private MyApplication application;
	private TextView tv_map;

	/**
	 * Each field whose annotation names toShert as its click handler is routed through the switch
	 * in toShert by its view id.
	 */
	@InjectView(click = "toShert", id = R.id.title_back)
	private TextView tv_back;
	@InjectView(id = R.id.title_title1)
	private TextView textView;
	@InjectView(click = "toShert", id = R.id.title_seek)
	private ImageView title_seek;
	@InjectView(click = "toShert", id = R.id.btn_bbs)
	private Button btn_cansai;
	@InjectView(click = "toShert", id = R.id.btn_xingguang)
	private Button btn_daDao;
	@InjectView(click = "toShert", id = R.id.btn_tongsheng)
	private Button btn_tongSheng;
	@InjectView(click = "toShert", id = R.id.btn_mote)
	private Button btn_mote;
	/**
	 * The ad and first-page requests are sent before the grid's refresh listener is set up. The
	 * requests are asynchronous, so their results arrive in doInUI callbacks later on the UI
	 * thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_dao);

		// mActivity and mContext both hold this activity, and the network tasks, toasts and
		// intents below use them as their Context.
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();

		//获取广告数据
		getAds();

		//加载自定义布局
		layout = LayoutInflater.from(mActivity)
				.inflate(R.layout.dialog_map, null);
		//创建弹出的dialog窗口
		alertDialog = new AlertDialog.Builder(mActivity).setView(layout)
				.create();

		dialog_map_et = (EditText) layout.findViewById(R.id.dialog_map_et);
		tv_map = (TextView) layout.findViewById(R.id.tv_map);
		tv_map.setVisibility(View.GONE);
		dialog_map_et.setHint("请输入你查找的视频手机尾号/所在学校");
		// The field is reassigned here to the button inside the inflated dialog layout, so the
		// listener set below belongs to that dialog button.
		dialog_map_search = (ImageButton) layout
				.findViewById(R.id.dialog_map_search);
		textView.setText("保定大学生校花大赛");
		//获取并设置视频数据
		getdisplayForumByFId(page, pageSize);

		tv_map.setVisibility(View.GONE);
		//设置下拉刷新和上拉加载
		initGridView();

		// Hides the keyboard and reads the query. A non-empty query starts a fresh search from
		// page 1, and an empty one shows a toast. The dialog is cancelled in both cases.
		dialog_map_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//关闭输入框
				EaAppUtil.closeSoftInput(mContext);
				searchContent = dialog_map_et.getText().toString();

				if (searchContent != null && !searchContent.equals("")) {
					// Setting listMode to 0 makes later load-more calls page through this search
					// instead of the full list.
					listMode = 0;
					page = 1;
					//按搜索内容获取视频
					getFindStarByTel(searchContent, page, pageSize);
				} else {
					Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_LONG)
							.show();
				}
				//关闭dialog窗口
				alertDialog.cancel();
			}
		});

	}

	/**
	 * Dispatches clicks by view id. A view id with no case here does nothing.
	 */
	public void toShert(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_seek:
			showSearchDialog();
			break;
		case R.id.btn_bbs:
			// Enlisting needs a user object whose id is not null. A missing user and a missing id
			// both show the same login prompt.
			if (application.user == null) {
				showEnlistLoginDialog();
			} else if (application.user.getUserId() == null) {
				showEnlistLoginDialog();
			} else {
				Intent intent = new Intent(mContext, EnlistActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.btn_xingguang:
			// Each category button opens its list screen with a fixed title, Fid and PlateId
			// passed as string extras.
			Intent intent = new Intent(mContext, VideoNextActivity.class);
			intent.putExtra("title", "校花");
			intent.putExtra("Fid", "48");
			intent.putExtra("PlateId", "8");
			startActivity(intent);
			break;
		case R.id.btn_tongsheng:
			Intent intent1 = new Intent(mContext, VideoNextActivity.class);
			intent1.putExtra("title", "才艺秀");
			intent1.putExtra("Fid", "49");
			intent1.putExtra("PlateId", "9");
			startActivity(intent1);
			break;
		case R.id.btn_mote:
			Intent intent2 = new Intent(mContext, PublicVideoActivtiy.class);
			intent2.putExtra("title", "总决赛");
			intent2.putExtra("Fid", "50");
			intent2.putExtra("PlateId", "10");
			intent2.putExtra("school", "所有");
			startActivity(intent2);
			break;
		}
	}

	// 转义XML特殊字符
	private static String escapeXml(String text) {
		// A null input returns null without any replacement.
		if (text == null) {
			return null;
		}
		// The ampersand must be replaced first, or the entities added for < and > would be escaped
		// again: "a<b" gives "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/*** 按手机尾号或学校搜索 ***/
	private void getFindStarByTel(String content, final Integer page,
			Integer pageSize) {
		// Searches by the user's text. The query is escaped so that markup characters cannot break
		// the XML payload.
		DhNet dhNet = new DhNet("http://api.videoapp.example/bbs/FindStar");
		// For content "x", page 1 and pageSize 8, the encrypted data parameter is
		// <XML><str>x</str><page>1</page><pageSize>8</pageSize></XML>.
		dhNet.addParamEncrpty(
				"data",
				"<XML>" + "<str>" + escapeXml(content) + "</str>" + "<page>" + page
						+ "</page>" + "<pageSize>" + pageSize + "</pageSize>"
						+ "</XML>");
		// When a JSON object comes back, the list is cleared before filling, so each search page
		// replaces the grid contents rather than adding to them. A null object only shows a toast
		// and leaves the list as it was.
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				try {
					if (jsonObject != null) {
						list.clear();
						JSONArray array = jsonObject.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("img_hand", object.get("icon").toString());
							map.put("tid", object.get("tid").toString());
							map.put("fid", object.get("fid").toString());
							map.put("authorid", object.get("authorid").toString());
							map.put("author", object.get("author").toString());
							map.put("school", object.get("school").toString());
							// Every image URL gets its own indexed key. An entry with three images
							// gains img_video0, img_video1 and img_video2.
							JSONArray array1 = object.getJSONArray("image");
							for (int j = 0; j < array1.length(); j++) {
								map.put("img_video" + j, array1.get(j)
										.toString());
							}
							list.add(map);
							System.out.println(map.toString());
						}
					} else {
						Toast.makeText(mContext, "没有搜索到你想要的视频", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				//加载适配器
				if (page == 1) {
					// Here page is the final parameter, not the field. A first-page search always
					// gets a fresh adapter, and later pages reuse the existing one through
					// setList.
					adapter = new daDaoAdapter(mContext, list);
					gridView.setAdapter(adapter);
				} else {
					adapter.setList(list);
				}
				//判断用户的登录情况
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A missing user opens showLoginToViewDialog, and a user without an id opens
						// showEnlistLoginDialog.
						if (application.user == null) {
							showLoginToViewDialog();
						} else if (application.user.getUserId() == null) {
							showEnlistLoginDialog();
						} else {
							// position indexes list directly, so the grid rows must stay in the
							// same order as the list.
							Intent intent = new Intent(mContext,
									VideoDetails.class);
							intent.putExtra("tid",
									list.get(position).get("tid"));
							intent.putExtra("fid",
									list.get(position).get("fid"));
							intent.putExtra("authorid",
									list.get(position).get("authorid"));
							intent.putExtra("school",
									list.get(position).get("school"));
							startActivity(intent);
						}
					}
				});
			}

		};

		dhNet.setProgressMsg("正在搜索...");
		dhNet.doPostInDialog(netTask);
	}

	/*** 获取Fid表示的视频 ***/
	private void getdisplayForumByFId(Integer Page, Integer PageSize) {
		// Every call puts the screen back into full-list mode, so load-more keeps calling this
		// loader.
		listMode = 1;
		DhNet dhNet = new DhNet("http://api.videoapp.example/bbs/displayStarByFup");
		// The Fup value is fixed, and only Page and PageSize change between calls.
		dhNet.addParamEncrpty(
				"data",
				"<XML>" + "<Fup>47</Fup>" + "<Page>" + Page + "</Page>"
						+ "<PageSize>" + PageSize + "</PageSize>" + "</XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println("啦啦啦" + jsonObject);
				try {
					if (jsonObject != null) {
						// Entries are appended without clearing. With pageSize 8, page 1 then page
						// 2 leaves up to 16 maps in the list.
						JSONArray array = jsonObject.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("img_hand", object.get("icon").toString());
							map.put("tid", object.get("tid").toString());
							map.put("fid", object.get("fid").toString());
							map.put("authorid", object.get("authorid").toString());
							map.put("school", object.get("school").toString());
							map.put("author", object.get("author").toString());

							JSONArray array1 = object.getJSONArray("image");
							for (int j = 0; j < array1.length(); j++) {
								map.put("img_video" + j, array1.get(j)
										.toString());
							}
							list.add(map);
						}
					} else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 设置适配器
				if (page == 1) {
					// The parameter here is named Page, so page is the field. The adapter is
					// rebuilt only while the field is still 1.
					adapter = new daDaoAdapter(mContext, list);
					gridView.setAdapter(adapter);
				} else {
					adapter.setList(list);
				}
				// Unlike the search listener, both the missing-user case and the missing-id case
				// show the login-to-view prompt.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Both a missing user and a user without an id open showLoginToViewDialog.
						if (application.user == null) {
							showLoginToViewDialog();
						} else if (application.user.getUserId() == null) {
							showLoginToViewDialog();
						} else {
							Intent intent = new Intent(mContext,
									VideoDetails.class);
							intent.putExtra("tid",
									list.get(position).get("tid"));
							intent.putExtra("fid",
									list.get(position).get("fid"));
							intent.putExtra("authorid",
									list.get(position).get("authorid"));
							intent.putExtra("school",
									list.get(position).get("school"));
							startActivity(intent);
						}
					}
				});
			}

		};
		dhNet.setProgressMsg("正在加载中...");
		dhNet.doPostInDialog(netTask);
	}

	/** 获取广告图数据 **/
	private void getAds() {
		// Fetches the banner ads with doPost, which shows no progress dialog, unlike the two video
		// loaders.
		DhNet dhNet = new DhNet("http://api.videoapp.example/article/getAds");
		dhNet.addParamEncrpty("data",
				"<XML><Plate_Id>11</Plate_Id><Ad_Num>10</Ad_Num></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// The ad response is read as a top-level JSON array, not as an object holding a
				// list.
				final JSONArray array = response.jSONArray();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject object;
						try {
							// The six keys are copied one by one. If one of them is missing, the
							// exception stops the copying, and the keys read before it stay in the
							// map.
							object = array.getJSONObject(i);
							map.put("context", object.get("context"));
							map.put("pic", object.get("pic"));
							map.put("addtime", object.get("addtime"));
							map.put("title", object.get("title"));
							map.put("adsite", object.get("adsite"));
							map.put("adid", object.get("adid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The map is added even after an exception, so a failed entry still takes
						// a slot in the carousel.
						AdList.add(map);
					}
				}

				// The pager callback and its size are set only when at least one ad exists, but
				// the list is passed to the pager in either case.
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				mAutoViewPage.setList(AdList);
			}
		};
		dhNet.doPost(netTask);
	}

	/*** 广告栏设置 */
	private void initAutoViewPager() {

		// The callback binds each page image by treating the view's Integer tag as an index into
		// AdList. setSize then gives the pager the number of ads.
		mAutoViewPage.isHavaPoint(true);
		mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {
			@Override
			public void setView(ImageView imageview) {
				// The tag must have been set by the pager to a valid index. A missing tag would
				// fail when it is cast and unboxed.
				int position = (Integer) imageview.getTag();
				ViewUtil.bindView(imageview, AdList
						.get(position).get("pic"));
			}
		};
		mAutoViewPage.setSize(AdList.size());
	}

	/*** 视频GridView的下拉刷新和上拉加载 ***/
	public void initGridView() {
		// Both gestures reset the control after a 500 ms delay, using a Handler bound to the
		// looper of the thread that calls the listener. Pull-down only resets the control and does
		// not fetch data again.
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// 上拉加载，下拉刷新设置 ，当数据刷新或加载完毕以后，要回调这个函数，使控件复位
		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
						// 下拉刷新操作
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// 千万别忘了告诉控件刷新完毕了哦！
								pullToRefreshLayout
										.refreshFinish(0);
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
								// 千万别忘了告诉控件加载完毕了哦！
								pullToRefreshLayout
										.loadmoreFinish(0);
								// The control is reset before the next page is requested. The
								// request then runs as its own progress-dialog task.
								page += 1;
								// A value of 1 continues the full list, and any other value
								// repeats the last search text with the new page number.
								if (listMode == 1) {
									getdisplayForumByFId(page, pageSize);
								} else {
									getFindStarByTel(searchContent, page,
											pageSize);
								}

							}
						}.sendEmptyMessageDelayed(0, 500);

					}

				});

	}


	/**
	 * 判断用户是否登录 弹出对话框
	 **/
	public void showEnlistLoginDialog() {
		// The confirm button launches MainActivity and then switches its tab through the static
		// MainActivity.mActivity. That field must already point to a live instance, because
		// startActivity returns before the new launch is handled.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请您登录家在保定,完成报名信息");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(DaDao.this, MainActivity.class);
				startActivity(intent);
				MainActivity.mActivity.onTabSelected(2);
				MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Behaves the same as showEnlistLoginDialog, but with a message about viewing instead of
	 * enlisting.
	 */
	public void showLoginToViewDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲,不登录可看不到哦!");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(DaDao.this, MainActivity.class);
				startActivity(intent);
				MainActivity.mActivity.onTabSelected(2);
				MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	// 弹出dialog窗口
	private void showSearchDialog() {
		// The dialog was built once in onCreate, so its text field keeps the last query each time
		// it is shown.
		alertDialog.show();
	}

	@Override
	protected void onRestart() {
		// Only forwards to the superclass, so a restart neither reloads the grid nor resets page
		// or listMode.
		super.onRestart();
	}

}

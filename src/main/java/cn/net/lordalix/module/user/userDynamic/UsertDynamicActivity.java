/*
 * Lists the signed-in user's dynamics with load-more paging, replies and a way into each row's
 * circle. onCreate requests page 1 and then sets up the pull layout. A page-1 response replaces
 * dynamicList and builds a new UserDynamicAdaters, while later pages are appended to dynamicList.
 * Adapter clicks return as messages to handler: what 1 starts CircleActivity and what 2 posts a
 * reply. A successful reply reloads everything loaded so far. page, dynamicList and adaters are
 * shared between these paths.
 */
package cn.net.lordalix.module.user.userDynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EaAppUtil;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.entity.ListDynamic;
import cn.net.lordalix.module.common.circle.CircleActivity;

import com.google.gson.Gson;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 社区动态
 */
public class UsertDynamicActivity extends BaseActivity {

	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;

	private Context mContext;
	private UsertDynamicActivity mActivity;
	private MyApplication myApplication;
	private String Uid;
	@InjectView(id = R.id.my_dongtai_listview)
	private ListView mListView;
	private UserDynamicAdaters adaters;
	@InjectView(id = R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Starts at 1 and only grows, through load-more. A reply reloads pages 1 to this one as one
	 * first page.
	 */
	private int page = 1;
	/**
	 * Items per request; the reload after a reply asks for page times this many on one page.
	 */
	private int pageSize = 5;
	private String tid;
	private String fid;
	private int position;

	@InjectView(click = "Btn_huifu", id = R.id.arcitle_commit_2)
	private Button btn_huifu;
	private String pid;
	private String et_context;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				position = msg.getData().getInt("position");
				// tid and fid come from dynamicList by position. It is non-null here, because the
				// adapter sending the message exists only after a first page arrived.
				tid = dynamicList.getList().get(position).getTid();
				fid = dynamicList.getList().get(position).getFid();
				Intent intent = new Intent(mContext, CircleActivity.class);
				System.out.println(tid + "拉拉" + fid + "dsads");
				intent.putExtra("tid", tid);
				intent.putExtra("fid", fid);
				startActivity(intent);
				break;

			case 2:
				// 回复
				position = msg.getData().getInt("position");
				System.out.println(pid + "dsads");
				// pid and text come from the adapter's message; Uid is the one read from the
				// application user in onCreate.
				pid = msg.getData().getString("pid");
				et_context = msg.getData().getString("et_context");
				getactionReply(Uid, pid, et_context);
				break;
			default:
				break;
			}
		};

	};

	private ListDynamic dynamicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_dynamic);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		Uid = MyApplication.getInstance().user.getUserId();
		// The user id is read once here, and every later request and reply uses this same value.
		getDynamicByUserId(Uid, page, pageSize);
		init();

	}

	private void getDynamicByUserId(String Uid, int page, int pageSize) {
		final DhNet dhNet = new DhNet("http://api.sample.example/bbs/getDynamicByUserId");
		dhNet.addParamEncrpty("data", "<XML><Uid>" + Uid + "</Uid><Page>" + page + "</Page><PageSize>" + pageSize
				+ "</PageSize></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				System.out.println("拉拉" + response.jSON());

				// A null JSON body is ignored, so on a first page the list keeps no adapter.
				if (response.jSON() != null) {

					Gson gson = new Gson();
					// This page is the method parameter, which shadows the field. A reply reload
					// passes 1, so after three loaded pages it requests page 1 with size 15 and
					// replaces the list and adapter.
					if (page == 1) {
						// Gson parses the raw response text straight into a ListDynamic.
						dynamicList = gson.fromJson(response.result, ListDynamic.class);
						adaters = new UserDynamicAdaters(dynamicList, mContext, handler);
						mListView.setAdapter(adaters);
					} else {
						// Reached only after a first page has set dynamicList; the new page's
						// items are appended and the adapter is refreshed.
						dynamicList.getList().addAll(gson.fromJson(response.result, ListDynamic.class).getList());
						adaters.setList(dynamicList);
					}

				}

			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * 评论
	 * 
	 */

	private void getactionReply(String uId, String Pid, String content) {
		// Null content is concatenated as the text "null". Other content is HTML-escaped; for
		// example, a<b becomes a&lt;b.
		final DhNet dhNet = new DhNet("http://api.sample.example/bbs/actionReply");
		// the reply text is user input, so it is escaped before going into the XML
		dhNet.addParamEncrpty("data", "<XML><Pid>" + pid + "</Pid><Uid>" + uId + "</Uid><Content>"
				+ (content == null ? null : TextUtils.htmlEncode(content)) + "</Content></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {

				// Only code "10000" counts as success; any other code shows nothing.
				if (response.code.toString().equals("10000")) {
					Toast.makeText(mContext, "回复成功", Toast.LENGTH_LONG).show();
					// The EditText of the row whose reply button was tapped is cleared, and its
					// hint is reset.
					adaters.editText.setText("");
					adaters.editText.setHint("回复:");
					// Reloads the pages loaded so far as one first page, which rebuilds the list.
					getDynamicByUserId(Uid, 1, page * pageSize);
					EaAppUtil.closeSoftInput(mContext);

				}

			}
		};
		dhNet.doPost(netTask);

	}

	// 下拉刷新
	private void init() {

		// 下拉
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件加载完毕了哦！
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// Incremented before the request whatever its result, so a page that fails
						// to load is not requested again; until a first page has arrived, page 1 is
						// asked for again.
						page = dynamicList == null ? 1 : page + 1;

						// page is above 1 once a first page exists, so this response takes the
						// append branch.
						getDynamicByUserId(Uid, page, pageSize);
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

		});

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

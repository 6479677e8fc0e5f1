/*
 * Shows a paged list of articles for the category passed in the launching intent, and opens an
 * article or asks for login depending on its read cost. onCreate reads the "Category_Id" and
 * "title" extras, requests page 1 and wires the pull-to-refresh layout, where each load-more
 * advances the page and requests again. Each POST response is parsed into string maps appended to
 * the shared list field, which the adapter was built on. On page 1 the adapter is attached; later
 * pages re-hand it the list. Every response also installs the row click handler, which compares
 * the article's cost with the logged-in user's balance.
 */
package cn.net.lordalix.module.common.arcitle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;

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

public class ArticlesListActivity extends BaseActivity {

	private ArticlesListActivity mActivity;
	private ArticlesListAdapter articlesListAdapter;
	private String title;// 标题
	private Context mContext;
	@InjectView(id = R.id.grid_content_view)
	private ListView mListView;
	private PullToRefreshLayout pullToRefreshLayout;
	@InjectView(id = R.id.im_longbi)
	private ImageView im_money;

	/**
	 * Holds every row fetched so far across all pages; the adapter is built on this same instance,
	 * so appending here is what grows the display.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Next page to request; it only increases in onLoadMore, so a pull-down never reloads earlier
	 * pages.
	 */
	private int page = 1;
	private int pageSize = 20;

	private MyApplication myApplication;

	private String Category_Id;

	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;// 返回
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arcitles_list);
		mActivity = ArticlesListActivity.this;
		mContext = mActivity;
		articlesListAdapter = new ArticlesListAdapter(list, mContext);
		myApplication = MyApplication.getInstance();

		// 获得传入进来的
		Category_Id = getIntent().getExtras().getString("Category_Id", "");
		title = getIntent().getExtras().getString("title", "");
		mTitle.setText(title);

		// The request is asynchronous; the adapter is attached to the ListView only when the
		// page-1 response arrives.
		getArticleList(Category_Id, page, pageSize);

		init();
	}

	private void init() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout
				.setOnRefreshListener(new MyRefreshListener());
	}

	class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * Pull-down only dismisses the refresh indicator after 500 ms; no data is re-requested and
		 * page is left unchanged.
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
					// Incremented before the request, so after the first load the first load-more
					// asks for page 2.
					page++;
					getArticleList(Category_Id, page, pageSize);
					// Runs as soon as the request is queued, before its response; the list
					// reference is the one the adapter already holds.
					articlesListAdapter.setList(list);
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}

	// 获取文章列表
	private void getArticleList(String category_id, final Integer page,
			Integer pageSize) {
		DhNet net = new DhNet(
				"http://api.app.example/article/getArticleList");
		// The body is an XML string carrying category id, page and page size, sent under the key
		// "data" through addParamEncrpty.
		net.addParamEncrpty("data", "<XML><Category_Id>" + category_id
				+ "</Category_Id>" + "<Page>" + page + "</Page>"
				+ "<PageSize>" + pageSize + "</PageSize></XML>");
		net.doPost(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject + "文章");
				// A null JSON body skips parsing, but the click listener below is still installed.
				if (jsonObject != null) {
					try {
						// A missing key throws JSONException and ends the loop; rows added before
						// it stay in the list, and the adapter step is skipped for this response.
						JSONArray array = jsonObject.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);
							map.put("apppic", object.getString("apppic"));
							map.put("read_dragon_money",
									object.getString("read_dragon_money"));// 阅读所需龙币
							// cat_id is read as an int and stored as text so every map value stays
							// a String.
							map.put("cat_id", object.getInt("cat_id") + "");
							map.put("add_time", object.getString("add_time"));
							map.put("description",
									object.getString("description"));
							map.put("title", object.getString("title"));
							map.put("id", object.getString("id"));
							map.put("praiseNum", object.getString("praiseNum"));
							map.put("commentNum",
									object.getString("commentNum"));
							list.add(map);
						}

						// page here is the value captured when this request was made, not the
						// current field.
						if (page == 1) {
							// 第一页时设置适配器
							mListView.setAdapter(articlesListAdapter);
						} else {
							articlesListAdapter.setList(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Set again on every response, replacing the previous listener; position indexes
				// the shared list directly.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String money = list.get(position).get(
								"read_dragon_money");
						String article_id = list.get(position).get("id");
						String apppic = list.get(position).get("apppic");
						// read_dragon_money must be an integer string, otherwise Integer.valueOf
						// throws NumberFormatException.
						int moneys = Integer.valueOf(money);
						// 只有大于0才有钱
						if (moneys > 0) {
							if (myApplication.isLogin == true) {
								// The balance is parsed as a double; with a cost of 5, a balance
								// of 4.5 shows the shortage toast, while 5 opens the article
								// because equal is enough.
								double usermoneys = Double
										.valueOf(myApplication.user
												.getDragon_money_total());
								if (usermoneys < moneys) {
									Toast.makeText(mContext, "温馨提示:龙币不足",
											Toast.LENGTH_LONG).show();
								} else {
									//不为0且有用户，跳转
									Intent intent = new Intent(mContext,
											ArticlesActivity.class);
									intent.putExtra("article_id", article_id);
									intent.putExtra("apppic", apppic);
									startActivity(intent);
								}
							} else {
								Toast.makeText(mContext,
										"本文章消耗" + money + "个龙币,请登录",
										Toast.LENGTH_LONG).show();
								// 跳转登录页
								Intent intent = new Intent(mActivity,
										MainActivity.class);
								startActivity(intent);
								// Selects tab 2 through the static MainActivity.mActivity, which
								// must already be set.
								MainActivity.mActivity.onTabSelected(2);
							}
						} else {
							// Articles costing 0 or less open directly, with no login check.
							Intent intent = new Intent(mContext,
									ArticlesActivity.class);
							intent.putExtra("article_id", article_id);
							intent.putExtra("apppic", apppic);
							startActivity(intent);
						}
					}
				});
			}

		});
	}

	/**
	 * Bound to title_main_left through the click attribute of its InjectView annotation.
	 */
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

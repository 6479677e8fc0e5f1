/*
 * Shows one article's detail page. On create it reads the article id from the launching intent,
 * then posts two requests: one for the article body and counters, one for its comments. The
 * replies fill the header, a WebView and a comment list inside a ScrollView. The fields arcitleMap
 * and commentList keep what the server returned, and the comment, collect and praise handlers
 * later read the counters from arcitleMap to bump the shown counts on success. Each request wraps
 * its parameters in a small XML string whose values pass through escapeXml, and each reply is
 * handled in a NetTask's doInUI callback.
 */
package cn.net.lordalix.module.common.arcitle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;
import cn.net.lordalix.common.util.EaAppUtil;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.common.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文章详情界面
 * 
 */

@SuppressLint("ShowToast")
public class ArticlesActivity extends BaseActivity {

	@InjectView(id = R.id.title)
	private TextView ad_title;// 显示标题

	@InjectView(id = R.id.add_time)
	private TextView ad_date;// 显示发布时间

	@InjectView(id = R.id.arcitle_content)
	private WebView mWebView;// 显示发布内容

	@InjectView(id = R.id.author)
	private TextView author;// 显示发布作者

	// 底部点赞评论收藏
	@InjectView(id = R.id.article_zan, click = "toClick")
	private TextView mZan;

	/**
	 * Injected without a click handler, so the comment count label is display-only; comments are
	 * sent through mCommit.
	 */
	@InjectView(id = R.id.article_pinlun)
	private TextView mPinglun;

	@InjectView(id = R.id.article_shoucang, click = "toClick")
	private TextView mShouCang;

	@InjectView(id = R.id.arcitlr_scroll)
	private ScrollView mScrollView;

	// 提交评论
	@InjectView(id = R.id.arcitle_commit, click = "toClick")
	private Button mCommit;

	@InjectView(id = R.id.arcitle_pinglun_content)
	private EditText mcomment;

	@InjectView(id = R.id.arcitle_userName)
	private TextView mPinglunUserName;

	@InjectView(id = R.id.my_arcitle_list_comment)
	private XListView mListView;

	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;

	@InjectView(id = R.id.title_main_left, click = "toClick")
	private TextView mBack;

	/**
	 * Both mContext and mActivity are set to this activity in onCreate; the inner callbacks use
	 * mContext for toasts and casts it back to Activity to close the keyboard.
	 */
	private Context mContext;

	private ArticlesActivity mActivity;

	private MyApplication application;

	private ArticlesCommentAdapter articlesAdapter;

	/**
	 * Holds every comment fetched so far across pages, and the adapter is built around this same
	 * list. It is cleared only after a successful comment post, before page 1 is reloaded.
	 */
	private List<HashMap<String, String>> commentList = new ArrayList<HashMap<String, String>>();

	/**
	 * Filled from the article detail reply; the comment, collect and praise handlers later parse
	 * praiseNum, commentNum and collectNum from it as integers.
	 */
	private Map<String, String> arcitleMap = new HashMap<String, String>();

	private String cat_id;// 分类ID

	private String article_id;// 文章ID

	/**
	 * One-based page number for comment requests. The scroll listener increments it and a
	 * successful comment resets it to 1.
	 */
	private int page = 1;

	private int pageSize = 50;

	private String apppic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arcitle);
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
		// The adapter must exist before init runs, because the comment callback attaches it to
		// mListView when page is 1.
		articlesAdapter = new ArticlesCommentAdapter(commentList, mContext);
		EaAppUtil.closeSoftInput(mContext);
		init();
	}

	private void init() {
		// Both extras must be present; toString is called on each value directly.
		article_id = getIntent().getExtras().get("article_id").toString();
		apppic = getIntent().getExtras().get("apppic").toString();
		mTitle.setText("文章详情");
		// A logged-in user's name is sent with the detail request; otherwise the UserName element
		// is empty.
		if (application.isLogin) {
			getArticle(article_id, application.user.getUserName());
		} else {
			getArticle(article_id, "");
		}
		// Sent right after the detail request without waiting for it, so the two replies may
		// arrive in either order.
		getArticleComment(article_id, pageSize, page);
		if (application.isLogin) {
			mPinglunUserName.setText(application.user.getUserNick());
		} else {
			mPinglunUserName.setText("请登录");
		}

		// Loads the next comment page when a drag reaches the bottom of the ScrollView's content.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// 判断是否滑到底部
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
					// Only exact equality counts as the bottom. For example, scrollY 600 plus a
					// view height of 800 matches a child measured at 1400, so the next page is
					// requested.
					if (scrollY + height == scrollViewMeasuredHeight) {
						page++;
						getArticleComment(article_id, pageSize, page);
						// Returning false lets the ScrollView handle the touch as usual.
						return false;
					}

					break;
				}
				return false;
			}
		});
	}

	// 获取文章详情
	private void getArticle(String article_id, String userName) {
		// Fetches the article and fills the header, the body and the three counter labels.
		DhNet net = new DhNet("http://api.service.example/article/getArticleDetail");
		net.addParamEncrpty("data", "<XML><Id>" + escapeXml(article_id)
				+ "</Id><UserName>" + escapeXml(userName) + "</UserName></XML>");
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// When the reply has no JSON, nothing on the page is filled.
				JSONObject jo = response.jSON();
				System.out.println("文章详情" + jo);
				if (jo != null) {
					try {
						// Each getString throws if its key is missing. The catch then skips the
						// remaining keys, and the code below still reads the map.
						arcitleMap.put("cat_id", jo.getString("cat_id"));
						arcitleMap.put("title", jo.getString("title"));
						arcitleMap.put("author", jo.getString("author"));
						arcitleMap.put("add_time", jo.getString("add_time"));
						arcitleMap
								.put("article_id", jo.getString("article_id"));
						arcitleMap
								.put("praiseNum", jo.getString("praiseNum"));
						arcitleMap.put("lose_dragon_money",
								jo.getString("lose_dragon_money"));
						arcitleMap.put("criticalNum",
								jo.getString("criticalNum"));
						arcitleMap.put("read_dragon_money",
								jo.getString("read_dragon_money"));
						arcitleMap.put("collectNum",
								jo.getString("collectNum"));
						arcitleMap.put("commentNum",
								jo.getString("commentNum"));
						arcitleMap.put("assist_deagon_money",
								jo.getString("assist_deagon_money"));
						arcitleMap.put("content", jo.getString("content"));
						arcitleMap.put("assist_deagon_money",
								jo.getString("assist_deagon_money"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Renders the content string as HTML with an empty base URL and UTF-8
					// encoding.
					String data = arcitleMap.get("content").toString();
					mWebView.loadDataWithBaseURL("", data, "text/html", "UTF-8",
							null);
					ad_title.setText(arcitleMap.get("title") + "");
					// add_time is parsed as a long before it is formatted.
					ad_date.setText(DateUtil.getDateToString(Long
							.valueOf(arcitleMap.get("add_time") + "")));
					author.setText("发信人 :  " + arcitleMap.get("author"));
					cat_id = arcitleMap.get("cat_id");
					mZan.setText("赞 (" + arcitleMap.get("praiseNum") + ")");
					mPinglun.setText("评论 (" + arcitleMap.get("commentNum") + ")");
					mShouCang.setText("收藏 (" + arcitleMap.get("collectNum") + ")");
					System.out.println(arcitleMap.get("lose_dragon_money")
							.toString());
					// The comparison is done as text, so only the exact string "0.0" suppresses
					// the toast.
					if (!arcitleMap.get("lose_dragon_money").toString()
							.equals("0.0")) {
						String dragonMoney = arcitleMap.get("lose_dragon_money")
								.toString();
						// Keeps the part before the dot. For example, "5.0" becomes "5" and the
						// toast reads 龙币-5.
						dragonMoney = dragonMoney.substring(0, dragonMoney.indexOf("."));
						Toast.makeText(mContext,
								"龙币-" + dragonMoney, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		};
		net.doPost(task);
	}

	// 获取文章评论
	private void getArticleComment(String article_id, Integer pageSize,
			Integer page) {
		// Requests one page of comments and appends the rows to commentList.
		DhNet net = new DhNet("http://api.service.example/article/getArticleComments");
		net.addParamEncrpty(
				"data",
				"<XML><Id>" + escapeXml(article_id) + "</Id><Page>" + page
						+ "</Page><PageSize>" + pageSize + "</PageSize></XML>");
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jo = response.jSON();
				if (jo != null) {
					try {
						JSONArray ja = jo.getJSONArray("list");
						// An empty page still hands the list to the adapter and resizes the
						// ListView.
						if (ja!=null&&ja.length() == 0) {
							articlesAdapter.setList(commentList);
							setListViewHeightBasedOnChildren(mListView);
						}
						// Each row keeps four fields. A missing field throws, which stops adding
						// the rest of that page.
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject dataObj = ja.getJSONObject(i);// 取得对象
							map.put("content", dataObj.getString("content"));
							map.put("add_time", dataObj.getString("add_time"));
							map.put("user_name", dataObj.getString("user_name"));
							map.put("userImage", dataObj.getString("userImage"));
							commentList.add(map);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Reads the field page when the reply arrives, not the value that was sent. The
				// first page attaches the adapter, and later pages refresh it.
				if (page == 1) {
					mListView.setAdapter(articlesAdapter);
					setListViewHeightBasedOnChildren(mListView);
				} else {
					setListViewHeightBasedOnChildren(mListView);
					articlesAdapter.setList(commentList);
				}

			}
		};
		net.doPost(task);
	}

	// 提交文章文字评论
	private void sendArticleComment(String article_id, String content,
			String userName) {

		// Posts a text comment under the user's name and refreshes the comment list on success.
		DhNet net = new DhNet("http://api.service.example/article/commentArticle");
		net.addParamEncrpty(
				"data",
				"<XML><Id>" + escapeXml(article_id) + "</Id><Content>" + escapeXml(content)
						+ "</Content><UserName>" + escapeXml(userName)
						+ "</UserName></XML>");

		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println("文字" + json);
				if (json != null) {
					try {
						// The addMoney toast is shown whenever JSON came back, before the response
						// code is checked.
						Toast.makeText(
								mContext,
								"龙币+" + json.get("addMoney").toString(),
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// "10000" is treated as success; any other code is turned into a message by
				// PropertiesUtil.getErrorInfo.
				if (response.code.toString().equals("10000")) {
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					// For example, a stored "12" shows 评论 (13), and 13 is written back so the next
					// success counts from it.
					int num = Integer
							.valueOf(arcitleMap.get("commentNum") + "");
					mPinglun.setText("评论 (" + (num + 1) + ")");
					arcitleMap.put("commentNum", (num + 1) + "");
					// Marks comment as the highlighted action in red with its checked icon, and
					// resets praise and collect to black with unchecked icons.
					mPinglun.setTextColor(Color.parseColor("#FF0000"));
					mPinglun.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.pinglun_checked),
							null, null, null);
					mZan.setTextColor(Color.parseColor("#000000"));
					mShouCang.setTextColor(Color.parseColor("#000000"));
					mZan.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.zan_img), null, null, null);
					mShouCang.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(R.drawable.shoucang_nocheck),
							null, null, null);
					mcomment.setText("");
					// Clears the accumulated list and requests page 1 again, so the new comment
					// shows in a freshly built list.
					page = 1;
					commentList.clear();
					getArticleComment(article_id, pageSize, page);
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					closeSoftInput(mContext);
				} else {
					Toast.makeText(
							mContext,
							PropertiesUtil.getErrorInfo(mContext,
									response.code.toString()),
							Toast.LENGTH_SHORT).show();
				}

			}

			/**
			 * 关闭软键盘
			 * 
			 * @param context
			 */
			private void closeSoftInput(Context context) {
				// Casts the context to Activity to find the focused view, so it must be given an
				// activity; here that is always mContext.
				if (context != null) {
					InputMethodManager mInputMethodManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (mInputMethodManager != null
							&& ((Activity) context).getCurrentFocus() != null) {
						mInputMethodManager.hideSoftInputFromWindow(
								((Activity) context).getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}

		};
		net.doPost(task);
	}

	// 收藏文章
	private void toShouCangArcitle(String article_id, String userId) {
		// Marks the article as collected for the user id and updates the collect label.
		DhNet net = new DhNet("http://api.service.example/article/collectArticle");
		net.addParamEncrpty("data", "<XML><Id>" + escapeXml(article_id) + "</Id><UserId>"
				+ escapeXml(userId) + "</UserId></XML>");

		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.code.toString().equals("10000")) {
					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
					// For example, a collectNum of "4" shows 收藏 (5).
					int num = Integer
							.valueOf(arcitleMap.get("collectNum")
									+ "");
					mShouCang.setText("收藏 (" + (num + 1) + ")");
					mShouCang.setTextColor(Color.parseColor("#FF0000"));
					mShouCang.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.shoucang_checked), null, null,
							null);
					mZan.setTextColor(Color.parseColor("#000000"));
					mPinglun.setTextColor(Color.parseColor("#000000"));
					mZan.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.zan_img), null, null, null);
					mPinglun.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.pinglun_img),
							null, null, null);

				} else {
					Toast.makeText(
							mContext,
							PropertiesUtil.getErrorInfo(mContext,
									response.code.toString()),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		net.doPost(task);

	}

	// 文章点赞
	private void sendArticleHandle(final String article_id, final String code,
			String userId) {

		// Sends a praise or other handle action; code is final so the callback can branch on it.
		DhNet net = new DhNet("http://api.service.example/article/articleHandle");
		net.addParamEncrpty("data", "<XML><Id>" + escapeXml(article_id) + "</Id><Code>"
				+ escapeXml(code) + "</Code><Uid>" + escapeXml(userId) + "</Uid></XML>");

		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Code "10" is the praise action, which toDianZan sends.
				if (code.equals("10")) {
					// "20003" means the user has already praised this article.
					if (response.code.toString().equals("20003")) {
						Toast.makeText(mContext, "您已经赞过该文章",
								Toast.LENGTH_SHORT).show();
					} else if (response.code.toString().equals("10000")) {
						int num = Integer.valueOf(arcitleMap
								.get("praiseNum") + "");
						mZan.setText("赞 (" + (num + 1)
								+ ")");
						mZan.setTextColor(Color.parseColor("#FF0000"));
						mZan.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.dianzan_checked), null,
								null, null);
						mShouCang.setTextColor(Color.parseColor("#000000"));
						mPinglun.setTextColor(Color.parseColor("#000000"));
						mShouCang.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.shoucang_nocheck), null,
								null, null);
						mPinglun.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.pinglun_img), null, null,
								null);
						Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG)
								.show();
					} else if (response.code.toString().length() < 5) {
						int num = Integer.valueOf(arcitleMap
								.get("praiseNum") + "");
						mZan.setText("赞 (" + (num + 1)
								+ ")");
						mZan.setTextColor(Color.parseColor("#FF0000"));
						mZan.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.dianzan_checked), null,
								null, null);
						mShouCang.setTextColor(Color.parseColor("#000000"));
						mPinglun.setTextColor(Color.parseColor("#000000"));
						mShouCang.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.shoucang_nocheck), null,
								null, null);
						mPinglun.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.pinglun_img), null, null,
								null);
						Toast.makeText(
								mContext,
								"点赞成功,龙币+" + response.code.toString(),
								Toast.LENGTH_LONG).show();
					}

				} else {
					// For any other action code, only the repeat reply 20003 produces feedback.
					if (response.code.toString().equals("20003")) {// 点踩
						Toast.makeText(mContext, "您已经点差过该文章",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		net.doPost(task);
	}

	/**
	 * Escapes the five XML special characters; null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the ampersands added by the later replacements are not escaped
		// twice. For example, "a<b" becomes "a&lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives clicks from the views injected with click = "toClick".
	 */
	public void toClick(View v) {
		switch (v.getId()) {
		case R.id.article_shoucang:
			toShoucang();
			break;
		case R.id.article_zan:
			toDianZan();
			break;
		case R.id.arcitle_commit:
			toSendComment();
			break;

		case R.id.title_main_left:
			finish();
			break;
		}

	}

	// 收藏
	private void toShoucang() {
		if (application.isLogin) {
			// Collecting sends the user id, while commenting sends the user name.
			toShouCangArcitle(article_id, application.user.getUserId());
		} else {
			Toast.makeText(mContext, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			// Relies on the static MainActivity.mActivity being set, and switches it to tab 2
			// right after starting the activity.
			MainActivity.mActivity.onTabSelected(2);
			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext,2);
		}

	}

	// 点赞
	public void toDianZan() {

		if (application.isLogin) {

			sendArticleHandle(article_id, "10", application.user.getUserId());

		} else {
			Toast.makeText(mContext, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			MainActivity.mActivity.onTabSelected(2);
			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext,2);
		}

	}

	// 提交评论
	public void toSendComment() {
		if (application.isLogin) {
			// 提交文字文章
			if (mcomment.getText().toString() != null
					&& !mcomment.getText().toString().trim().equals("")) {
				sendArticleComment(article_id, mcomment.getText().toString(),
						application.user.getUserName());
			} else {
				Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A logged-out user's draft is discarded before the redirect to MainActivity.
			mcomment.setText("");
			Toast.makeText(mContext, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			MainActivity.mActivity.onTabSelected(2);
			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext,2);
		}

	}

	/**
	 * listview 适配事件处理 解决scrollView和listview 二者只能存其一的问题
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// Without an adapter the height is left unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Inflates every row without recycling and measures it unconstrained to get its
				// natural height.
				View listViewItem = listAdapter.getView(i, null, listView);
				listViewItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows. For example, three rows of 100 px with 2
			// px dividers give 300 + 2 × 2 = 304.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

}

/*
 * Builds the home tab: onActivityCreated injects the annotated views, hooks up pull-to-refresh,
 * and posts requests for banner ads, a page of articles, the latest version and, for a logged-in
 * user, a pending message. Each response callback fills a field list (AdList, list, listtui) and
 * then updates views or posts a status-bar notification through nm. The image buttons open feature
 * screens through toClick. The title bar, set up from outside by setTitle, starts a scanner whose
 * result returns to onActivityResult and is checked by getGoodsAds. A footer pull increments page
 * and fetches the next page, which is appended to list.
 */
package cn.net.lordalix.module.home;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.Common;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.NoScrollView;
import cn.net.lordalix.common.view.PullToRefreshView;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;
import cn.net.lordalix.module.gougotuan.BuygoListActivity;
import cn.net.lordalix.module.home.adapter.HomeAdapter;
import cn.net.lordalix.module.meilibaoding.BaodingCharmActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.ItemMph_Activity;
import cn.net.lordalix.module.pinleshenghuo.HappyLifeActivity;
import cn.net.lordalix.module.setting.Option;
import cn.net.lordalix.module.user.goodsIdear.UserGoodsIdearActivity;
import cn.net.lordalix.module.utilbox.UtilBoxActivity;
import cn.net.lordalix.module.woaiwojia.LoveMyHomeActivity;
import cn.net.lordalix.module.wodequanzi.MyCircleActivity;
import cn.net.lordalix.module.xingguangdadao.DaDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 主页主界面
 */
public class HomeFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Inflated once in onCreateView and handed back to the framework as this fragment's view.
	 */
	private View parentView;
	private MyApplication myApplication;
	private MainActivity mActivity;
	private Context mContext;

	/** 自动轮播广告 **/
	@InjectView(id = R.id.autoviewpager)
	private AutoViewPager autoViewPager;
	@InjectView(id = R.id.fragment_home_center)
	private ImageView fragment_home_center;
	/**
	 * The click attribute names toClick as the handler by its string, so renaming that method
	 * without updating these annotations breaks every button.
	 */
	@InjectView(id = R.id.ib_home_meilibaoding, click = "toClick")
	private ImageView ib_home_meilibaoding;
	@InjectView(id = R.id.ib_home_pinweilife, click = "toClick")
	private ImageView ib_home_pinweilife;
	@InjectView(id = R.id.ib_home_gougotuan, click = "toClick")
	private ImageView ib_home_gougotuan;
	@InjectView(id = R.id.ib_home_mingpinhui, click = "toClick")
	private ImageView ib_home_mingpinhui;
	@InjectView(id = R.id.ib_home_woaiwojia, click = "toClick")
	private ImageView ib_home_woaiwojia;
	@InjectView(id = R.id.ib_home_wodequanzi, click = "toClick")
	private ImageView ib_home_wodequanzi;
	@InjectView(id = R.id.ib_home_gongjuxiang, click = "toClick")
	private ImageView ib_home_gongjuxiang;
	@InjectView(id = R.id.ib_home_help, click = "toClick")
	private ImageView ib_home_help;
	@InjectView(id = R.id.lv)
	private NoScrollView listView;
	@InjectView(id = R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	@InjectView(id = R.id.home_scro)
	private ScrollView mScrollView;

	/**
	 * Shared between the getAds callback, which appends ad maps, and the pager callback, which
	 * reads them back by position.
	 */
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Article rows from every page received so far; nothing clears it, so each new page is added
	 * after the earlier ones.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> listtui = new ArrayList<HashMap<String, String>>();
	private HomeAdapter homeAdapter;
	/**
	 * Request code for the scanner; onActivityResult acts only on results carrying it.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/** 通知管理器 **/
	private NotificationManager nm;

	/**
	 * A fixed id per notification kind: a later update notice replaces an earlier one, and the
	 * message notice under the other id stays separate from it.
	 */
	private static int notification_id = 19172439;
	private static int notification_id1 = 19172438;
	private String ns = Context.NOTIFICATION_SERVICE;

	/**
	 * The next article page to ask for; onFooterRefresh raises it by one before each further
	 * request, and pagesize is sent as NewsNum.
	 */
	private int page = 1;
	private int pagesize = 5;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		parentView = inflater.inflate(R.layout.fragment_home, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApplication = MyApplication.getInstance();
		// The injected fields, mPullToRefreshView included, stay null until this injection runs,
		// so it must come before the listener calls below.
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		getAds();
		// The first request asks for 5 articles, no goods, page 1.
		getMainPageData(pagesize, 0,page);

		listView.setFocusable(false);
		getVersion();
		// 查看好消息
		if (myApplication.user != null && myApplication.user.getUserId() !=null) {
			gethaoxiaoxi();
		}
	}

	public void toClick(View v) {
		// Maps each injected button id to the screen it opens; any other id does nothing.
		switch (v.getId()) {
		case R.id.ib_home_meilibaoding:
			startActivity(new Intent(mContext, BaodingCharmActivity.class));
			break;
		case R.id.ib_home_pinweilife:
			startActivity(new Intent(mContext, HappyLifeActivity.class));
			break;
		case R.id.ib_home_gougotuan:
			startActivity(new Intent(mContext, BuygoListActivity.class));
			break;
		case R.id.ib_home_mingpinhui:
			startActivity(new Intent(mContext, ItemMph_Activity.class));
			break;
		case R.id.ib_home_woaiwojia:
			startActivity(new Intent(mContext, LoveMyHomeActivity.class));
			break;
		case R.id.ib_home_wodequanzi:
			startActivity(new Intent(mContext, MyCircleActivity.class));
			break;
		case R.id.ib_home_gongjuxiang:
			startActivity(new Intent(mContext, UtilBoxActivity.class));
			break;
		case R.id.ib_home_help:
			startActivity(new Intent(mContext, DaDao.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标题
	 * 
	 * @param mActivity2
	 */
	public void setTitle(final MainActivity mActivity2) {
		// A null host leaves the title bar untouched.
		if (mActivity2 != null) {
			mActivity2.title_main_center.setText("家在保定");
			mActivity2.title_main_left.setText("扫一扫");
			mActivity2.title_main_right.setImageResource(R.drawable.iv_title_erweima);
			mActivity2.tv_j.setVisibility(View.GONE);
			mActivity2.title_main_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scanning needs a login. Otherwise a toast is shown, MainActivity is started
					// and the static MainActivity.mActivity switches to tab 2.
					if (myApplication.isLogin) {
						Intent intent = new Intent(mContext,
								MipcaActivityCapture.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					} else {
						Toast.makeText(mContext, "未登录，请登陆", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						startActivity(intent);
						MainActivity.mActivity.onTabSelected(2);
						MainActivity.mActivity.mTabBottomWidget
								.setTabsDisplay(mContext, 2);
					}
				}
			});

			
			// View.setOnClickListener makes a view clickable, so the next call turns clicks on
			// again after this line.
			mActivity2.title_main_right.setClickable(false);
			mActivity2.title_main_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HomeErweima.class);
					startActivity(intent);
				}
			});
		}
	}

	/** 获取广告列表 **/
	private void getAds() {
		DhNet net = new DhNet("http://api.app.example/article/getAds");
		// A fixed query for plate 0 and at most 10 ads, sent as the data parameter through
		// addParamEncrpty.
		net.addParamEncrpty("data", "<XML><Plate_Id>0</Plate_Id><Ad_Num>10</Ad_Num></XML>");

		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// A response that is not an array gives null here, and then no ads are added.
				JSONArray jsonArray = response.jSONArray();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// A missing key throws and skips the fields after it, but the partly
						// filled map is still added below.
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							map.put("context",
									jsonObject.get("context"));
							map.put("pic", jsonObject.get("pic"));
							map.put("addtime",
									jsonObject.get("addtime"));
							map.put("title", jsonObject.get("title"));
							map.put("adsite", jsonObject.get("adsite"));
							map.put("adid", jsonObject.get("adid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AdList.add(map);
					}
				}
				// The pager is set up only when ads exist, but setList is called even with an
				// empty list.
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				autoViewPager.setList(AdList);
			}
		};

		net.doPost(task);
	}

	/**
	 * 创建自滚封装类
	 * */
	private void initAutoViewPager() {
		// Installs a callback that binds each page's image, then tells the pager how many ads
		// there are.
		autoViewPager.isHavaPoint(true);
		autoViewPager.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {
			@Override
			public void setView(ImageView i) {
				// The image's tag is taken as its index into AdList and must be an Integer below
				// AdList.size().
				int position = (Integer) i.getTag();
				ViewUtil.bindView(i, AdList.get(position).get("pic"));
			}
		};
		autoViewPager.setSize(AdList.size());
	}

	/***
	 * 获取首页ListView数据
	 * @param NewsNum 
	 * @param GoodsShowNum 
	 * @param NewPage
	 */
	private void getMainPageData(int NewsNum, int GoodsShowNum, int NewPage) {
		DhNet net = new DhNet("http://api.app.example/article/mainPageData");
		// For example, NewsNum 5, GoodsShowNum 0 and NewPage 2 give
		// <XML><NewsNum>5</NewsNum><GoodsShowNum>0</GoodsShowNum><NewsPage>2</NewsPage></XML>.
		net.addParamEncrpty(
				"data",
				"<XML><NewsNum>" + NewsNum + "</NewsNum><GoodsShowNum>" + GoodsShowNum
						+ "</GoodsShowNum><NewsPage>"
						+ NewPage + "</NewsPage></XML>");
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					try {
						// getString throws on any missing key, which ends the loop; rows added
						// before that stay in list.
						JSONArray jsonArray = jsonObject.getJSONArray("articleList");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							map.put("id", jsonObject2.getString("id"));
							map.put("description", jsonObject2.getString("description"));
							map.put("read_dragon_money", jsonObject2.getString("read_dragon_money"));
							map.put("cat_id", jsonObject2.getString("cat_id"));
							map.put("add_time", jsonObject2.getString("add_time"));
							map.put("cat_name", jsonObject2.getString("cat_name"));
							map.put("apppic", jsonObject2.getString("apppic"));
							map.put("title", jsonObject2.getString("title"));
							map.put("author", jsonObject2.getString("author"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				System.out.println(list.toString()+"lalal");
				// Each response builds a new adapter over the same growing list, so all rows
				// received so far are shown.
				homeAdapter = new HomeAdapter(list,mContext);
				listView.setAdapter(homeAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String apppic = list.get(position).get("apppic");
						String article_id = list.get(position).get("id");
						String money = list.get(position).get("read_dragon_money");
						// The article price is parsed as an integer. For example "0" opens the
						// article free, while a non-numeric value throws NumberFormatException.
						int moneys = Integer.valueOf(money);
						if (moneys > 0) {
							if (myApplication.isLogin) {
								// The user's balance is parsed as a double and compared with the
								// price. With a balance of 3.5 and a price of 5 only the toast
								// appears; a balance of 5 opens the article.
								double usermoneys = Double
										.valueOf(myApplication.user
												.getDragon_money_total());
								if (usermoneys < moneys) {
									Toast.makeText(mContext, "温馨提示:龙币不足",
											Toast.LENGTH_LONG).show();
								} else {
									Intent intent = new Intent(mContext,
											ArticlesActivity.class);
									intent.putExtra("article_id",
											article_id);
									intent.putExtra("apppic", apppic);
									startActivity(intent);

								}
							} else {
								// A paid article without login shows its price, then switches to
								// tab 2 the same way as the scan button does.
								Toast.makeText(mContext, "本文章消耗" + money + "个龙币,请登录",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getActivity(),
										MainActivity.class);
								startActivity(intent);
								MainActivity.mActivity.onTabSelected(2);
								MainActivity.mActivity.mTabBottomWidget
										.setTabsDisplay(mContext, 2);
							}
						} else {
							// A price of 0 or less opens the article with no login or balance
							// check.
							Intent intent = new Intent(mContext,
									ArticlesActivity.class);
							intent.putExtra("article_id",
									article_id);
							intent.putExtra("apppic", apppic);
							startActivity(intent);
						}
					}
				});
			}
		};
		net.doPost(task);
	}
	
	

	// 判断是否有新的版本
	private void getVersion() {
		DhNet net = new DhNet("http://api.app.example/article/getVersion");
		NetTask task = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					try {
						// 新
						double	verCodeNew = Double.valueOf(jsonObject.get("verName").toString());
						// 当前
						double verCodeNow = Double.valueOf(Common.getVersionName(mContext));
						if (verCodeNew > verCodeNow) {
							// nm is looked up just before notifying; showNotification calls it and
							// needs it set first.
							nm = (NotificationManager) MainActivity.mActivity
									.getSystemService(ns);
							showNotification(R.drawable.lv_recommended, "家在保定",
									 "家在保定有新的版本",
									"家在保定有新的版本请点击更新");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
		net.doPostInDialog(task);
	}

	// 查看好消息
	private void gethaoxiaoxi() {
		DhNet net = new DhNet("http://api.app.example/user/SendBack");
		// Asks the server for any message for the current user id.
		net.addParamEncrpty("data", "<XML><UserId>"+ myApplication.user.getUserId()+ "</UserId></XML>");
		NetTask task = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject + "wqnmlgb");
				if (jsonObject != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					try {
						// All three fields are read before anything is added, so a missing key
						// skips both the list entry and the notification.
						map.put("name", jsonObject.getString("name"));
						map.put("biaoTi", jsonObject.getString("biaoTi"));
						map.put("neiRong", jsonObject.getString("neiRong"));
						listtui.add(map);
						nm = (NotificationManager) MainActivity.mActivity
								.getSystemService(ns);
						showNotification1(R.drawable.lv_recommended,
								jsonObject.getString("name"),
								jsonObject.getString("biaoTi"),
								jsonObject.getString("neiRong"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		net.doPostInDialog(task);
	}

	/** 显示通知栏点击跳转 **/
	@SuppressWarnings("deprecation")
	public void showNotification(int img, String tv_title, String title, String content) {
		// Starts from a Notification built with icon, ticker and timestamp, then uses
		// recoverBuilder to add title, text and an intent that opens Option.
		Notification notification = new Notification(img, tv_title,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;// 默认全部
		Intent intent = new Intent(mContext, Option.class);
		// Request code 0 with no flags; the message notice uses the same code for its intent.
		PendingIntent pt = PendingIntent.getActivity(mContext, 0, intent, 0);
		notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(title).setContentText(content).setContentIntent(pt).build();
		/** 给通知栏一个ID **/
		nm.notify(notification_id, notification);
	}

	// 查看好消息的提示
	public void showNotification1(int img, String tv_title,
			String title, String content) {
		Notification notification = new Notification(img, tv_title,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;// 默认全部
		// Unlike showNotification, this one sets FLAG_AUTO_CANCEL on the base notification before
		// it is rebuilt.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(mContext, UserGoodsIdearActivity.class);
		PendingIntent pt = PendingIntent.getActivity(mContext, 0, intent, 0);
		notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(title).setContentText(content).setContentIntent(pt).build();
		/** 给通知栏一个ID **/
		nm.notify(notification_id1, notification);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scan request is handled. On RESULT_OK the extras are expected to hold the
		// scanned text under "result".
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				getGoodsAds(myApplication.user.getUserId(),bundle.getString("result"));
			}
			break;
		}
	}
	

	/** 转义XML特殊字符，避免扫描内容破坏请求结构 **/
	private static String escapeXml(String text) {
		// null is returned as it is, and the string concatenation then writes "null". Ampersands
		// are replaced first, so the other entities are not escaped twice: "a<b&c" becomes
		// "a&lt;b&amp;c".
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// 扫描界面链接-----------
	private void getGoodsAds(String UserId, String CheckNum) {
		DhNet net = new DhNet("http://api.app.example/goods/checkGoods");
		net.addParamEncrpty(
				"data",
				"<XML><UserId>" + escapeXml(UserId) + "</UserId><CheckNum>" + escapeXml(CheckNum)
						+ "</CheckNum></XML>");
		System.out.println(UserId);
		System.out.println(CheckNum);
		NetTask Task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					try {
						// Code "10000" opens ErTowActivity with type 1, "10035" with type 2, and
						// any other code with type 3. A missing "code" key throws and opens
						// nothing.
						if (jsonObject.get("code").toString().equals("10000")) {
							Intent intent = new Intent(mContext,ErTowActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						} else if (jsonObject.get("code").toString().equals("10035")) {
							Intent intent = new Intent(mContext,ErTowActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
						}else{
							Intent intent = new Intent(mContext,ErTowActivity.class);
							intent.putExtra("type", 3);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		net.doPost(Task);
	}
	

	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the indicator is closed and page goes up by one. The first pull
		// asks for page 2 with 5 articles. setList gets the current list at once, and the
		// request's callback later installs a new adapter.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				page = page+1;
				getMainPageData(pagesize,0,page);
				homeAdapter.setList(list);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only closes its indicator after 1000 ms and does not reload any data.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				System.out.println("上啦");
			}
		}, 1000);
	}

}

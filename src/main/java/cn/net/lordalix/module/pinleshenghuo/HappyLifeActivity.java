/*
 * Builds a lifestyle home screen from two independent requests and one touch-mapped image.
 * onCreate sets the title and starts the article request through init, then starts the ad request.
 * getAds fills AdList and configures the AutoViewPager, whose callback binds each page by its tag
 * index. getArticleList fills list and attaches a HomeAdapter; item clicks open the article
 * directly, unless it costs read_dragon_money and the user is not logged in, in which case the
 * user is sent to MainActivity's tab 2. The two replies may arrive in either order, and each
 * touches only its own list.
 */
package cn.net.lordalix.module.pinleshenghuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.NoScrollView;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;
import cn.net.lordalix.module.common.arcitle.ArticlesListActivity;
import cn.net.lordalix.module.home.adapter.HomeAdapter;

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

public class HappyLifeActivity extends BaseActivity {
	private HappyLifeActivity mActivity;
	private Context mContext;

	@InjectView(id = R.id.title_main_center)
	private TextView mTitleContent;
	@InjectView(id = R.id.title_main_left, click = "toBack")
	private TextView mBack;
	@InjectView(id = R.id.happylife_home_page)
	private ImageView mHomePage;
	@InjectView(id = R.id.autoviewpager)
	private AutoViewPager mAutoViewPage;
	@InjectView(id = R.id.alll_title)
	private RelativeLayout mTitleRlay;

	/**
	 * Ad entries with keys context, pic, addtime, title, adsite and adid; an entry whose parsing
	 * failed part-way keeps only the keys read before the failure.
	 */
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();

	private HomeAdapter adapter;
	/**
	 * Article rows shared by HomeAdapter and the item click listener; a row's list index equals
	 * its adapter position.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@InjectView(id = R.id.lv)
	private NoScrollView listView;

	private Intent intent;
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happy_life);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		init();
		getAds();
		
		//使用图片每一小块触发不同事件
		mHomePage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int width = v.getWidth();
				int height = v.getHeight();
				System.out.println("width:" + width + "height:" + height);

				float x = event.getX();
				float y = event.getY();
				// Dividing by the view size turns the touch into fractions from 0 to 1. For
				// example, on a 400 by 600 view a touch at (200, 60) gives touchX 0.5 and touchY
				// 0.1, which falls in the top-centre region, Category_Id "203". A zero-size view
				// gives Infinity or NaN, which matches no range.
				float touchX = x / width;
				float touchY = y / height;
				System.out.println("touchX:" + touchX + "touchY:" + touchY);
				
				// There are four regions: the centre column split into a top and a bottom band,
				// and the middle row split into a left and a right band. Their x ranges do not
				// overlap, so at most one region matches a touch.
				if (touchX > 0.4 && touchX < 0.6) {
					if (touchY > 0.03 && touchY < 0.35) {
						System.out.println(2);
						intent = new Intent(mContext,
								ArticlesListActivity.class);
						intent.putExtra("Category_Id", "203");
						intent.putExtra("title", "畅游天下");
						startActivity(intent);
					}
					if (touchY > 0.62 && touchY < 0.94) {
						System.out.println(3);

						intent = new Intent(mContext,
								ArticlesListActivity.class);
						intent.putExtra("Category_Id", "192");
						intent.putExtra("title", "幽默大师");
						startActivity(intent);

					}
				}
				if (touchY > 0.26 && touchY < 0.71) {
					if (touchX > 0.04 && touchX < 0.32) {
						System.out.println(1);
						intent = new Intent(mContext,
								ArticlesListActivity.class);
						intent.putExtra("Category_Id", "191");
						intent.putExtra("title", "美食每刻");
						startActivity(intent);

					}
					if (touchX > 0.68 && touchX < 0.96) {
						System.out.println(4);
						intent = new Intent(mContext,
								ArticlesListActivity.class);
						intent.putExtra("Category_Id", "190");
						intent.putExtra("title", "我行我show");
						startActivity(intent);
					}
				}
				// Returning false leaves the event unconsumed, so the view's normal touch handling
				// still runs.
				return false;
			}
		});
	}

	private void init() {
		mTitleContent.setText("品味生活");
		getArticleList();
	}

	public void toBack(View v) {
		finish();
	}

	private void getAds() {
		DhNet dhNet = new DhNet("http://api.mall.example/article/getAds");
		dhNet.addParamEncrpty("data",
				"<XML><Plate_Id>2</Plate_Id><Ad_Num>5</Ad_Num></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray jsonArray = response.jSONArray();
				if (jsonArray != null) {
					// Each element gets its own map. A JSONException leaves that map partly
					// filled, but it is still added, because the add sits outside the try.
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							JSONObject adJsonObject = jsonArray.getJSONObject(i);
							map.put("context", adJsonObject.get("context"));
							map.put("pic", adJsonObject.get("pic"));
							map.put("addtime", adJsonObject.get("addtime"));
							map.put("title", adJsonObject.get("title"));
							map.put("adsite", adJsonObject.get("adsite"));
							map.put("adid", adJsonObject.get("adid"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						AdList.add(map);
					}
				}
				// The pager is set up only when at least one ad exists, but setList is called in
				// either case, possibly with an empty list.
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				mAutoViewPage.setList(AdList);
			}
		};
		dhNet.doPost(netTask);
	}

	private void initAutoViewPager() {
		mAutoViewPage.isHavaPoint(true);
		mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {
					@Override
					public void setView(ImageView imgView) {
						// The pager stores each page's index in the ImageView tag, and that index
						// selects the AdList entry whose "pic" is bound.
						int position = (Integer) imgView.getTag();
						ViewUtil.bindView(imgView, AdList.get(position).get(
								"pic"));
					}
				};
		// setSize comes after the callback is assigned, so the pager has a way to fill each page
		// once it knows the page count.
		mAutoViewPage.setSize(AdList.size());
	}
	private void getArticleList() {
		DhNet dhNet = new DhNet("http://api.mall.example/"
				+ "article/getArticleIncludeSubCat");
		dhNet.addParamEncrpty("data",
				"<XML><Category_Id>95</Category_Id></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray jsonArray = response.jSONArray();
				if (jsonArray != null) {
					try {
						// Any JSONException ends the loop and skips the adapter setup below, so
						// rows parsed earlier stay in list but are not displayed by a new adapter.
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object = jsonArray.getJSONObject(i);
							map.put("id", object.getString("id"));
							map.put("cat_id", object.getString("cat_id"));
							map.put("commentNum",
									object.getString("commentNum"));
							map.put("praiseNum", object.getString("praiseNum"));
							map.put("author", object.getString("author"));
							map.put("title", object.getString("title"));
							map.put("description",
									object.getString("description"));
							map.put("criticalNum",
									object.getString("criticalNum"));
							map.put("add_time", object.getString("add_time"));
							map.put("apppic", object.getString("apppic"));
							map.put("read_dragon_money", object.getString("read_dragon_money"));
							map.put("collectNum", object.getString("collectNum"));
							list.add(map);
						}
						adapter = new HomeAdapter(list, mContext);
						listView.setAdapter(adapter);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				}
				// The click listener is attached even when the reply was null; it reads rows from
				// list by position.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String apppic = list.get(position).get("apppic");
						String article_id = list.get(position).get("id");
						String money=list.get(position).get("read_dragon_money");
						// The cost string is parsed as an integer. For example, "5" gives 5, which
						// makes the article paid; "0" or a negative value opens it directly.
						Integer moneys=Integer.valueOf(money);
						if(moneys>0){
							// A paid article opens only for a logged-in user. Otherwise the user
							// sees the cost in a toast and is sent to MainActivity.
							if (myApplication.isLogin) {
								Intent intent = new Intent(mContext,
										ArticlesActivity.class);
								intent.putExtra("article_id", article_id);
								intent.putExtra("apppic", apppic);
								startActivity(intent);
							} else {
								Toast.makeText(mContext, "本文章消耗"+money+"个龙币,请登录", 
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(mContext,
										MainActivity.class);
								startActivity(intent);
								// These calls go through the static MainActivity.mActivity, so
								// they depend on an existing MainActivity instance having set that
								// field; they switch its tab selection and bottom tab display to
								// index 2.
								MainActivity.mActivity.onTabSelected(2);
								MainActivity.mActivity.mTabBottomWidget
										.setTabsDisplay(mContext, 2);
							}						
						}else{
							Intent intent = new Intent(mContext,
									ArticlesActivity.class);
							intent.putExtra("article_id", article_id);
							intent.putExtra("apppic", apppic);
							startActivity(intent);
						}
					}
				});
			}
		};
		dhNet.doPost(netTask);
	}
	
}

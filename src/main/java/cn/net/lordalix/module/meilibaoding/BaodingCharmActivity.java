/*
 * Shows a screen with an ad carousel and a paid or free article list, each filled by its own
 * posted request whose reply runs in doInUI. onCreate calls init, which sets the title and posts
 * the article request, and then getAds posts the ad request. The two replies may arrive in either
 * order, since each one touches only its own view and list. Three image buttons open fixed
 * category or circle screens. Tapping an article compares its read cost with login state and the
 * user's balance before opening it.
 */
package cn.net.lordalix.module.meilibaoding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.net.lordalix.module.common.circle.CircleListAct;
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

public class BaodingCharmActivity extends BaseActivity {

	/****布局控件**/
	//返回键
	@InjectView(id = R.id.title_main_left, click = "toBack")
			private TextView mBack;
	//区名称
	@InjectView(id = R.id.title_main_center)
			private TextView mTitleContent;
	//标题栏的布局
	@InjectView(id = R.id.alll_title)
			private RelativeLayout mTitleRlay;
	//轮播图
	@InjectView(id = R.id.autoviewpager)
			private AutoViewPager mAutoViewPage;
	/**
	 * Filled only by the article reply; its rows line up with list by position.
	 */
	@InjectView(id = R.id.lv)
			private NoScrollView listView;

	/**
	 * All three images route to toImg, which branches on the clicked view's id.
	 */
	@InjectView(id = R.id.im_gucheng,click = "toImg")
			private ImageView im_gucheng;
	@InjectView(id = R.id.im_zajia,click = "toImg")
			private ImageView im_zajia;
	@InjectView(id = R.id.im_niyan,click = "toImg")
			private ImageView im_niyan;

	/****对象**/
	//集合
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();

	private BaodingCharmActivity mActivity;
	private Context mContext;
	/**
	 * Reused by toImg: each click overwrites it with a fresh intent.
	 */
	private Intent intent;
	private MyApplication myApplication;

	private HomeAdapter adapter;
	/**
	 * Rows are appended by the article reply, and the item click listener reads them back by
	 * position.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoding_charm);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();

		init();
		getAds();
	}

	/**
	 * The first two cases open ArticlesListActivity with a Category_Id and title; the third opens
	 * CircleListAct with an fid. A view id outside these three does nothing.
	 */
	public void toImg(View v){
		switch (v.getId()){
			//古城古风
			case R.id.im_gucheng:
				intent = new Intent(mContext, ArticlesListActivity.class);
				intent.putExtra("Category_Id","76");
				intent.putExtra("title","古城古风");
				startActivity(intent);
				break;
			//杂家再谈
			case R.id.im_zajia:
				intent = new Intent(mContext, ArticlesListActivity.class);
				intent.putExtra("Category_Id","202");
				intent.putExtra("title","杂家再谈");
				startActivity(intent);
				break;
			//你言我语
			case R.id.im_niyan:
				intent = new Intent(mContext, CircleListAct.class);
				intent.putExtra("fid","6");
				intent.putExtra("title","你言我语");
				startActivity(intent);
				break;
		}
	}

	private void init(){
		//标题
		mTitleContent.setText("魅力保定");
		getArticleList();
	}

	/**
	 * 返回键的监听
	 */
	public void toBack(View v){
		finish();
	}

	/**
	 * 获得轮播图的图片
	 */
	private void getAds() {
		DhNet dhNet = new DhNet("http://api.portal.example/article/getAds");
		// The request body is an XML string asking plate 1 for 5 ads, passed through
		// addParamEncrpty.
		dhNet.addParamEncrpty("data","<XML><Plate_Id>"+"1"+"</Plate_Id><Ad_Num>"+"5"+"</Ad_Num></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override public void doInUI(Response response, Integer transfer) {
				JSONArray jsonArray = response.jSONArray();
				// The null check sits in the loop condition, so a reply without an array skips the
				// loop and leaves AdList empty.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					HashMap<String, Object> ad = new HashMap<String, Object>();
					// A missing key throws partway through, and the partly filled map is still
					// added. For example, with no "title", the map holds only context, pic and
					// addtime.
					try {
						JSONObject object = jsonArray.getJSONObject(i);
						ad.put("context", object.get("context"));
						ad.put("pic", object.get("pic"));
						ad.put("addtime", object.get("addtime"));
						ad.put("title", object.get("title"));
						ad.put("adsite", object.get("adsite"));
						ad.put("adid", object.get("adid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AdList.add(ad);
				}

				// The callback and page count are set only when at least one ad arrived, but
				// setList runs either way, even with an empty list.
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				mAutoViewPage.setList(AdList);
			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * 启动轮播图
	 */
	private void initAutoViewPager() {
		mAutoViewPage.isHavaPoint(true);
		mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {

			@Override public void setView(ImageView imageView) {
				// The image view's tag is read as an index into AdList, so pic is taken from the
				// ad at that position.
				int position = (Integer) imageView.getTag();
				ViewUtil.bindView(imageView, AdList.get(position).get("pic"));
			}
		};
		// 设置大小
		mAutoViewPage.setSize(AdList.size());
	}

	/**
	 *      获取列表数据
	 */
	private void getArticleList(){

		DhNet dhNet = new DhNet("http://api.portal.example/article/getArticleIncludeSubCat");
		// Asks for category 75 with its sub-categories.
		dhNet.addParamEncrpty("data","<XML><Category_Id>75</Category_Id></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override public void doInUI(Response response, Integer transfer) {
				JSONArray array = response.jSONArray();
				if (array != null) {
					// The catch sits outside the loop, so one bad row ends parsing and no adapter
					// is set. If row 3 lacks "apppic", rows 0–2 stay in list but nothing is shown.
					try {
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);
							map.put("id", object.getString("id"));
							map.put("cat_id", object.getString("cat_id"));
							map.put("commentNum", object.getString("commentNum"));
							map.put("praiseNum", object.getString("praiseNum"));
							map.put("author", object.getString("author"));
							map.put("title", object.getString("title"));
							map.put("description", object.getString("description"));
							map.put("criticalNum", object.getString("criticalNum"));
							map.put("add_time", object.getString("add_time"));
							map.put("apppic", object.getString("apppic"));
							map.put("read_dragon_money", object.getString("read_dragon_money"));
							map.put("collectNum", object.getString("collectNum"));
							list.add(map);
						}
						//填充数据适配器
						adapter = new HomeAdapter(list, mContext);
						listView.setAdapter(adapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext,"网络或信号不好",Toast.LENGTH_LONG).show();
				}

				    //条目点击事件
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//文章图片
							String apppic = list.get(position).get("apppic");
							//文章id
							String article_id = list.get(position).get("id");
							//消耗龙币
							String money = list.get(position).get("read_dragon_money");
							//转int
							int moneys = Integer.valueOf(money);
							//判断是否消耗
							if (moneys > 0) {
								//判断是否登录
								if (myApplication.isLogin) {
									//用户拥有龙币
									double usermoneys = Double.valueOf(myApplication.user.getDragon_money_total());
									//判断用户龙币是否足够
									if (usermoneys < moneys) {
										Toast.makeText(mContext, "温馨提示:龙币不足", Toast.LENGTH_LONG)
												.show();
									} else {
										Intent intent = new Intent(mContext, ArticlesActivity.class);
										intent.putExtra("article_id", article_id);
										intent.putExtra("apppic", apppic);
										startActivity(intent);
									}
									//未登录
								} else {
									Toast.makeText(mContext, "本文章消耗" + money + "个龙币,请登录", Toast.LENGTH_LONG)
											.show();
									// Not logged in: after the toast, MainActivity is started and
									// its static instance is switched to tab 2, both in its page
									// and in its bottom bar.
									Intent intent = new Intent(mContext, MainActivity.class);
									startActivity(intent);
									//跳转到登录页面
									MainActivity.mActivity.onTabSelected(2);
									MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
								}
								// 不消耗
							} else {
								Intent intent = new Intent(mContext, ArticlesActivity.class);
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

	/**
	 * Both lifecycle overrides only call super.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}
}

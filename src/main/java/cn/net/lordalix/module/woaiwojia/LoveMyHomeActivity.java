/*
 * Shows a home screen with an ad banner, a single image that opens one of six article or forum
 * lists depending on where it is touched, and an article list. onCreate sets the title and then
 * fires two independent POST requests. getAds fills AdList and drives the AutoViewPager, while
 * getArticleList fills list and attaches a HomeAdapter and a click handler. Both lists are fields
 * shared between the network callbacks and the later view callbacks, so pager and row positions
 * index straight into them. An article with a positive read cost opens only for a logged-in user
 * whose balance covers it.
 */
package cn.net.lordalix.module.woaiwojia;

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

public class LoveMyHomeActivity extends BaseActivity {
	/**
	 * Both mContext and mActivity are set to this activity in onCreate and are used by the
	 * anonymous callbacks below.
	 */
	private Context mContext;
	private LoveMyHomeActivity mActivity;
	private HomeAdapter adapter;
	private MyApplication myApplication;
	/**
	 * The click attribute names the toBack method below, so renaming one means renaming the other.
	 */
	@InjectView(id = R.id.title_main_left, click = "toBack")
	private TextView mBack;// 返回键
	@InjectView(id = R.id.autoviewpager)
	private AutoViewPager mAutoViewPage;// 广告滚动条
	@InjectView(id = R.id.title_main_center)
	private TextView mTitleContent;
	@InjectView(id = R.id.alll_title)
	private RelativeLayout mTitleRlay;
	private Intent intent;
	@InjectView(id = R.id.love_home_page)
	private ImageView mHomePage;
	@InjectView(id = R.id.lv)
	private NoScrollView listView;//文章列表

	/**
	 * One map per ad, with keys context, pic, addtime, title, adsite and adid; the pager's setView
	 * reads "pic" by position.
	 */
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
	/**
	 * One string map per article; a row position in listView is used directly as an index here.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_my_home);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();

		init(36);
		// Both request methods return as soon as they post; their results are handled later in
		// each NetTask's doInUI.
		getAds();
		getArticleList();
		mHomePage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int width  = v.getWidth();//获取控件宽度
				int height  = v.getHeight();//获取控件高度
				System.out.println("width:"+width+"height:"+height);
				float TouchX = event.getX();
				float TouchY = event.getY();
				//触摸点在控件中的相对位置
				float touchX = TouchX / width;
				float touchY = TouchY / height;
				System.out.println("touchX:"+touchX+"touchY:"+touchY);
				// The rows are tested with separate ifs rather than else-if, so every band check
				// runs on each event.
				if(touchY > 0.03 &&touchY < 0.31) {//第一排
					if(touchX>0.55 && touchX<0.79) {//装修知识
						intent = new Intent(mContext, ArticlesListActivity.class);
						intent.putExtra("Category_Id", "198");
						intent.putExtra("title", "装修知识");
						startActivity(intent);
					}
					if(touchX>0.22 && touchX<0.46) {//房产信息
						intent = new Intent(mContext,ArticlesListActivity.class);
						intent.putExtra("Category_Id", "197");
						intent.putExtra("title", "房产信息");
						startActivity(intent);
					}
				}
				if(touchY>0.30 && touchY<0.58) {//第二排
					if(touchX>0.71 && touchX<0.96) {//业主之家
						intent = new Intent(mContext, ArticlesListActivity.class);
						intent.putExtra("Category_Id", "199");
						intent.putExtra("title", "业主之家");
						startActivity(intent);
					}
					if(touchX>0.05 && touchX<0.29) {//装修图库
						intent = new Intent(mContext,ArticlesListActivity.class);
						intent.putExtra("Category_Id", "201");
						intent.putExtra("title", "装修图库");
						startActivity(intent);
					}
				}
				if(touchY>0.58 && touchY<0.86) {//第三排
					if(touchX>0.55 && touchX<0.79) {//业主论坛
						// The forum cell opens CircleListAct with an "fid" extra instead of the
						// Category_Id used by the article cells.
						intent = new Intent(mContext,CircleListAct.class);
						intent.putExtra("fid", "44");
						intent.putExtra("title", "业主论坛");
						startActivity(intent);
					}
					if(touchX>0.22 && touchX<0.46) {//建材市场
						intent = new Intent(mContext, ArticlesListActivity.class);
						intent.putExtra("Category_Id", "200");
						intent.putExtra("title", "建材市场");
						startActivity(intent);
					}
				}
				// Returning false leaves the event to the view's own touch handling.
				return false;
			}

		});
	}

	// 设置头部相关属性
	private void init(Integer id) {
		mTitleContent.setText("我爱我家");

	}

	// 点击返回键
	public void toBack(View v) {
		finish();
	}
	
	//获取ADS
	private void getAds() {
		DhNet dhNet = new DhNet(
				"http://api.backend.example/article/getAds");
		// The request body is an XML string asking for Plate_Id 5 and Ad_Num 5, sent through
		// addParamEncrpty.
		dhNet.addParamEncrpty("data", "<XML><Plate_Id>5</Plate_Id><Ad_Num>5</Ad_Num></XML>");
		NetTask netTask = new NetTask(mContext) {
			
			@Override
			public void doInUI(Response response, Integer transfer) {
				// A null array skips parsing, so AdList keeps whatever it already held.
				JSONArray jsonArray = response.jSONArray();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// JSONObject.get throws on a missing key, which stops filling that map,
						// but the partial map is still added. AdList therefore grows by exactly
						// the array length, and an item without "title" keeps only context, pic
						// and addtime.
						try {
							JSONObject object = jsonArray.getJSONObject(i);
							map.put("context",object.get("context"));
							map.put("pic",object.get("pic"));
							map.put("addtime",object.get("addtime"));
							map.put("title",object.get("title"));
							map.put("adsite",object.get("adsite"));
							map.put("adid",object.get("adid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AdList.add(map);
					}
				}
				// The pager callback and size are configured only when there is at least one ad,
				// but setList is still called with an empty list.
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				mAutoViewPage.setList(AdList);
				
			}
		};
		dhNet.doPost(netTask);
	}
	// 广告栏目轮播
	private void initAutoViewPager() {
		mAutoViewPage.isHavaPoint(true);
		mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {

			@Override
			public void setView(ImageView view) {
				// The ImageView's tag carries its page position, which selects the matching AdList
				// entry whose "pic" value is bound to the view.
				int position = (Integer) view.getTag();
				ViewUtil.bindView(view, AdList.get(position).get("pic"));
			}
		};
		mAutoViewPage.setSize(AdList.size());
	}
	
	////获取参数：分类ID跟模块标识---返回文章列表（图片+标题）+跳转相应的内容activity
	private void getArticleList() {
		DhNet dhNet = new DhNet(
				"http://api.backend.example/article/getArticleIncludeSubCat");
		 // Requests articles for Category_Id 196.
		 dhNet.addParamEncrpty("data", "<XML><Category_Id>196</Category_Id></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				
				JSONArray jsonArray = response.jSONArray();
				if(jsonArray != null){
					// One try surrounds the whole loop and the adapter creation. If the third of
					// five items lacks "author", list keeps two entries and listView gets no
					// adapter.
					try {
						for(int i = 0;i < jsonArray.length();i++){
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							map.put("id", jsonObject.getString("id"));
							map.put("cat_id", jsonObject.getString("cat_id"));
							map.put("commentNum", jsonObject.getString("commentNum"));
							map.put("praiseNum", jsonObject.getString("praiseNum"));
							map.put("author", jsonObject.getString("author"));
							map.put("title", jsonObject.getString("title"));
							map.put("description", jsonObject.getString("description"));
							map.put("criticalNum", jsonObject.getString("criticalNum"));
							map.put("add_time", jsonObject.getString("add_time"));
							map.put("apppic", jsonObject.getString("apppic"));
							map.put("read_dragon_money", jsonObject.getString("read_dragon_money"));
							map.put("collectNum", jsonObject.getString("collectNum"));
							list.add(map);//添加数据
						}
						adapter = new HomeAdapter(list, mContext);
						listView.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				// The click listener is attached even when the response held no array.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String apppic = list.get(position).get("apppic");//图片
						String article_id = list.get(position).get("id");//文章ID
						String money = list.get(position).get("read_dragon_money");
						// Integer.valueOf throws NumberFormatException for non-integer text. A
						// value above 0 means the article has a cost.
						Integer moneys = Integer.valueOf(money);
						if(moneys > 0){
							if(myApplication.isLogin){
								// The balance is parsed as a double and compared with the integer
								// cost. Only a strictly smaller balance is refused, so a balance
								// of 5 opens an article costing 5, while 3.5 shows the not-enough
								// toast.
								double usermoneys = Double.valueOf(myApplication.user.getDragon_money_total());
								if(usermoneys < moneys){
									Toast.makeText(mContext, "温馨提示:龙币不足", Toast.LENGTH_LONG).show();
								}else{
									Intent intent = new Intent(mContext,ArticlesActivity.class);
									intent.putExtra("article_id",article_id);
									intent.putExtra("apppic", apppic);
									startActivity(intent);
								}
							}else{
								// A logged-out user sees the cost, MainActivity is started, and
								// tab 2 is selected on the static MainActivity.mActivity instance.
								Toast.makeText(mContext, "本文章消耗"+money+"个龙币,请登录", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(mContext,MainActivity.class);
								startActivity(intent);
								MainActivity.mActivity.onTabSelected(2);
								MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
							}
						}else{
							// Articles with a cost of 0 or less open directly with their id and
							// picture.
							Intent intent = new Intent(mContext,ArticlesActivity.class);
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

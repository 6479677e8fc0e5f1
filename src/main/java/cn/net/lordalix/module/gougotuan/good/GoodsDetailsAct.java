/*
 * A product-detail screen that reads a goods id from the launching intent and loads that product's
 * details, a page of recommended goods and the user's order count from three separate posts. The
 * details callback stores one map per load in list, and every button listener reads list.get(0),
 * returning early while list is empty. The order-count callback fills list1, and the buy button
 * needs both lists filled before it opens the order page. Tapping a recommended item clears both
 * lists and reloads details and order count for the new id in this same activity instead of
 * starting a new one.
 */
package cn.net.lordalix.module.gougotuan.good;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.NoScroolGridView;
import cn.net.lordalix.module.apiyOrder.SubmitOrdersAct;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面Activity
 */
public class GoodsDetailsAct extends BaseActivity {
	// 展示商品的图片视图
	@InjectView(id = R.id.act_goods_details_goodsImg)
	private ImageView act_goods_details_goodsImg;
	// 进入图文详情的按钮
	@InjectView(id = R.id.act_goodsdetails_gotoImgtext1)
	private TextView act_goods_details_gotoImgtext;

	// 商品名
	@InjectView(id = R.id.buygo_goods_name)
	private TextView goods_name;
	// 商品详细
	@InjectView(id = R.id.buygo_goods_details)
	private TextView goods_description;

	// 现在商品
	@InjectView(id = R.id.act_goods_details_nowGoods)
	private TextView act_goods_details_nowGoods;
	// 价格
	@InjectView(id = R.id.act_goods_details_pricefalse)
	private TextView act_goods_details_pricefalse;
	// 去到商家
	@InjectView(id = R.id.act_goods_details_gotoshop)
	private TextView act_goods_details_gotoshop;
	// 提示内容
	@InjectView(id = R.id.act_goods_details_tishinr)
	private TextView act_goods_details_tishi;
	// 提示集合ViewGroup
	@InjectView(id = R.id.act_goods_details_tishiitemtext)
	private ViewGroup mLayout;
	// ----------warnTip_row-----
	@InjectView(id = R.id.warnTip_row)
	private TextView textView;

	// 购买按钮
	@InjectView(id = R.id.act_goods_details_gotobuy)
	private ImageView act_goods_details_gotobuy;
	// 收藏按钮
	@InjectView(id = R.id.act_goodsdetails_collect)
	private TextView act_goodsdetails_collect;
	/**
	 * Scrolled back to the top on creation and whenever a recommended item is tapped, so a
	 * reloaded product is shown from its image down.
	 */
	@InjectView(id = R.id.act_goodsDetails_scv)
	private ScrollView goodsDetails_scv;

	// 店铺名称
	@InjectView(id = R.id.act_goods_details_shangjiaInfo_name1)
	private TextView companyName;
	// 店铺详细
	@InjectView(id = R.id.act_goods_details_shangjiaInfo_description)
	private TextView companyMessage;
	// 电话按钮
	@InjectView(id = R.id.act_goods_details_teltext)
	private TextView act_goods_details_teltext;
	// 地图按钮
	@InjectView(id = R.id.act_goods_details_ditutext)
	public TextView act_goods_details_ditutext;
	// 评价列表
	@InjectView(id = R.id.act_goods_details_gotoPingjiaList)
	private ImageView act_goods_details_gotoPingjiaList;
	// SeekPingjia
	@InjectView(id = R.id.seek_evaluate)
	private TextView seek_evaluate;
	@InjectView(id = R.id.act_goods_details_likeseetext)
	private TextView act_goods_details_likeseetext;

	// 真实价格
	@InjectView(id = R.id.act_goods_details_pricetrue)
	private TextView companyGoodPrice;
	// 库存
	@InjectView(id = R.id.kucun1)
	private TextView kucun1;
	// 售出
	@InjectView(id = R.id.shouchu1)
	private TextView shouchu1;
	// 评分条
	@InjectView(id = R.id.act_goods_details_RatingBar)
	private RatingBar ratingBar;
	// 猜你喜欢
	@InjectView(id = R.id.act_goods_details_lv)
	private NoScroolGridView lv_you_went_see;
	@InjectView(id = R.id.grid_fans_view)
	private GridView gridView;
	@InjectView(id = R.id.grid_fans_view)
	private NoScroolGridView lv_goodsList;

	// 返回键
	@InjectView(id = R.id.title_back)
	private TextView mButtonBack;
	// 标题
	@InjectView(id = R.id.title_title1)
	private TextView tvTitleCommenCenter;

	/**
	 * Shared application object whose isLogin flag and user gate the collect, buy and order-count
	 * paths.
	 */
	private MyApplication application;
	/**
	 * Id of the product currently shown; it is overwritten when a recommended item is tapped, and
	 * every later request and intent uses the new value.
	 */
	private String goodsId, UserName;

	private Context mContext;
	private GoodsDetailsAct mDetailsAct;
	/**
	 * Created over purchaselist in onCreate; on a page-1 response the recommendation callback
	 * replaces it with an adapter over commendlist, and later pages only notify the existing
	 * adapter.
	 */
	private GoodsListAdapter goodsListAdapter;
	// 细节
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	// 扣除支付优惠后的价格
	private BigDecimal needPricezhen;
	/**
	 * Holds companyGoodPrice minus abcpay_sale, computed in the buy listener alongside
	 * needPricezhen, which subtracts alipay_sale instead.
	 */
	private BigDecimal needPricezhens;
	// 数量
	private ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();

	/**
	 * Backing list for the adapter built in onCreate; nothing in this class adds to it.
	 */
	private ArrayList<HashMap<String, Object>> purchaselist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Recommended goods in response order. Each response appends to it and it is never cleared, so
	 * a grid position maps directly to the entry whose goodsId is reloaded on tap.
	 */
	private ArrayList<HashMap<String, Object>> commendlist = new ArrayList<HashMap<String, Object>>();
	boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView installs the layout, which is
		// why this call comes ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_goods_details);
		mDetailsAct = this;
		mContext = mDetailsAct;
		application = MyApplication.getInstance();
		((ImageView) findViewById(R.id.title_seek)).setVisibility(View.GONE);
		Bundle bundle = this.getIntent().getExtras();
		// Falls back to an empty string when the extra is absent, so the details request is still
		// sent, just with an empty GoodsId element.
		goodsId = bundle.getString("goodsId", "");
		System.out.println(goodsId.toString() + "lalallalallalalla");
		// The views and listeners below only read list, which this response fills, so they do
		// nothing useful until the details callback has run.
		getGoodsDetailsAct(goodsId);
		tvTitleCommenCenter.setText("商品详情");
		tvTitleCommenCenter.setTextSize(13);

		setListener();

		// Asks for the first page of six recommendations. Page 1 is the branch that attaches a
		// fresh adapter to the grid.
		getRecommend(1, 6);

		goodsDetails_scv.smoothScrollTo(0, 0);

		// 设置返回按钮的监听
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The order count is requested only when a user object with a non-null id exists;
		// otherwise list1 stays empty and the buy button returns without doing anything.
		goodsListAdapter = new GoodsListAdapter(getApplicationContext(), purchaselist);

		if (null != application.user) {
			System.out.println("==========111===========");
			if (null != application.user.getUserId()) {
				findordergoods(application.user.getUserId(), goodsId);
			} else {
				System.out.println("==========222===========");
			}
		} else {
			System.out.println("==========333===========");

		}

	};

	public void init() {
	}

	/**
	 * 将textview进行分行显示
	 * 
	 * @param content1 以“|”分隔的提示内容
	 */
	private void setUpViews(String content1) {
		// The backslash escape is needed because split takes a regex and a bare pipe means
		// alternation. For example, "a|b|c" gives three rows, tagged 1, 2 and 3 through i + 1.
		String[] row = content1.split("\\|");
		final int rowCount = row.length;

		for (int i = 0; i < rowCount; i++) {

			LinearLayout linearLayout = new LinearLayout(GoodsDetailsAct.this);
			// Inflates the row layout into a fresh LinearLayout so that getChildAt(0) is the
			// inflated root, then tags it with its one-based row number.
			View.inflate(GoodsDetailsAct.this, R.layout.act_gooddetails_item, linearLayout);
			View view1 = linearLayout.getChildAt(0);
			view1.setTag(i + 1);

			// Writes the row text to the injected warnTip_row view with grey colour #9D9D9D. Each
			// pass overwrites the same view, so after the loop it holds the last row.
			textView.setText(row[i]);
			textView.setTextColor(Color.parseColor("#9D9D9D"));

			mLayout.addView(linearLayout);
		}

	}

	private void setListener() {
		act_goods_details_gotoImgtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailsAct.this, GoodsImgDetailsAct.class);
				// The goods id is concatenated with an empty string so the extra is always put as
				// a String.
				intent.putExtra("goodId", goodsId + "");
				startActivity(intent);
			}
		});

		// 跳转到商家按钮的监听事件
		act_goods_details_gotoshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop id and company name come from the details map, so the tap does nothing
				// until details have loaded.
				if (list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(mContext, ItemdianpuActivity.class);
				intent.putExtra("shop_id", list.get(0).get("shop_id").toString());
				intent.putExtra("companyName", list.get(0).get("companyName").toString());
				startActivity(intent);

			};
		});

		// 收藏
		act_goodsdetails_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users post a collect request. Otherwise the listener starts
				// MainActivity and switches its static instance to tab index 2 on both the page
				// and the bottom tab widget.
				if (application.isLogin) {
					if (application.isLogin) {
						Getcollect(goodsId, application.user.getUserName());
					}
				} else {
					Toast.makeText(mContext, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					MainActivity.mActivity.onTabSelected(2);
					MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);

				}
			}
		});

		// 跳转到确认订单页按钮的监听事件
		act_goods_details_gotobuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (application.isLogin) {
					// Both the details map and the order count from findordergoods must be
					// present, because the intent below reads from both lists.
					if (list.isEmpty() || list1.isEmpty()) {
						return;
					}
					if (list.get(0).get("alipay_sale").toString() != "0.00") {
						BigDecimal alipay_sale = new BigDecimal(list.get(0).get("alipay_sale").toString());
						BigDecimal needPrice = new BigDecimal(list.get(0).get("companyGoodPrice").toString());
						// Subtracts the alipay_sale discount from the selling price. For example,
						// 99.00 − 10.00 gives 89.00, passed on as needPricezhen.
						needPricezhen = needPrice.subtract(alipay_sale);

					}
					if (list.get(0).get("abcpay_sale").toString() != "0.00") {
						BigDecimal abcpay_sale = new BigDecimal(list.get(0).get("abcpay_sale").toString());
						BigDecimal needPrice = new BigDecimal(list.get(0).get("companyGoodPrice").toString());
						// Same subtraction with the abcpay_sale discount. For example, 99.00 −
						// 5.00 gives 94.00, passed on as needPricezhens.
						needPricezhens = needPrice.subtract(abcpay_sale);
					}
					// Copies both discounted prices, the order count and the product, shop and
					// discount fields into the order page's extras. Finishing afterwards removes
					// this page from the back stack.
					Intent intent = new Intent(GoodsDetailsAct.this, SubmitOrdersAct.class);
					intent.putExtra("needPricezhens", needPricezhens.toString());
					intent.putExtra("needPricezhen", needPricezhen.toString());
					intent.putExtra("num", list1.get(0).get("num").toString());
					intent.putExtra("goodsName", list.get(0).get("goodsName").toString());
					intent.putExtra("goods_type", list.get(0).get("goods_type").toString());
					intent.putExtra("phone", list.get(0).get("companyTelPhone").toString());
					intent.putExtra("dragon_money", list.get(0).get("dragon_money").toString());
					intent.putExtra("shopPrice", list.get(0).get("shopPrice").toString());
					intent.putExtra("goods_price", list.get(0).get("companyGoodPrice").toString());
					intent.putExtra("alipay_sale", list.get(0).get("alipay_sale").toString());
					intent.putExtra("abcpay_sale", list.get(0).get("abcpay_sale").toString());
					intent.putExtra("ftABCpay_sale", list.get(0).get("ftABCpay_sale").toString());
					intent.putExtra("goodsImage", list.get(0).get("goodsImage").toString());
					intent.putExtra("goodsId", list.get(0).get("goodsId").toString());
					intent.putExtra("userId", list.get(0).get("userId").toString());
					intent.putExtra("companyName", list.get(0).get("companyName").toString());
					intent.putExtra("address", list.get(0).get("companyMessage").toString());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(mContext, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					MainActivity.mActivity.onTabSelected(2);
					MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
				}

			}
		});

		act_goods_details_teltext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.isEmpty()) {
					return;
				}
				// Concatenating with an empty string turns whatever object is stored under
				// companyTelPhone into a String before the emptiness check.
				String phone = "" + list.get(0).get("companyTelPhone");
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent();
					// 拨打电话
					intent.setAction(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly rather than opening the dialer, so it
					// needs the CALL_PHONE permission.
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				} else {
					Toast.makeText(GoodsDetailsAct.this, "商店电话为空", Toast.LENGTH_LONG).show();
				}

			}
		});

		// 商店地图
		act_goods_details_ditutext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (list.isEmpty()) {
					return;
				}
				// Both coordinates were stored with optDouble and a default of 0, so a product
				// without coordinates gets 0.0 for each.
				Double longitude = (Double) list.get(0).get("longitude");
				Double latitude = (Double) list.get(0).get("latitude");
				String shop_id = list.get(0).get("shop_id").toString();
				System.out.println("shop_id" + shop_id);

				// The coordinate sum is zero when both are missing, and a toast is shown instead
				// of the map. For example, 0.0 + 0.0 takes the else branch, while 116.4 + 39.9
				// opens the map.
				if (longitude + latitude != 0.0) {

					Intent intent = new Intent(GoodsDetailsAct.this, MainActivity.class);
					startActivity(intent);
					// Hands the coordinates and shop id to the map fragment of the existing
					// MainActivity instance, then switches to tab index 1.
					MainActivity.mActivity.mapFragment.GoodShop(longitude, latitude,shop_id);
					MainActivity.mActivity.onTabSelected(1);
					MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 1);

				} else {
					Toast.makeText(GoodsDetailsAct.this, "商店地图为空", Toast.LENGTH_LONG).show();
				}

			}
		});

		// 去商品评论页的按钮点击监听事件
		act_goods_details_gotoPingjiaList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(GoodsDetailsAct.this, GoodsCommentListAct.class);
				// The comment list page receives the product rating as a string together with the
				// current goods id.
				intent.putExtra("goodsRank", list.get(0).get("goodsRank").toString());
				intent.putExtra("goods_id", goodsId);
				startActivity(intent);
			}
		});
		// A second entry point to the same comment list, built with identical extras.
		seek_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.isEmpty()) {
					return;
				}
				Intent intent = new Intent(GoodsDetailsAct.this, GoodsCommentListAct.class);
				intent.putExtra("goodsRank", list.get(0).get("goodsRank").toString());
				intent.putExtra("goods_id", goodsId);
				startActivity(intent);
			}
		});

	}

	/**
	 * Posts the goods id and user name wrapped in an XML string.
	 */
	private void Getcollect(String Id, String userName) {
		DhNet dhnet = new DhNet("http://api.mall.example/goods/collectGood");
		dhnet.addParamEncrpty("data", "<XML><Id>" + Id + "</Id><UserName>" + userName + "</UserName></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Three response codes map to toasts: 10000 means saved, 10025 means already
				// collected and 10031 means the goods do not exist. Any other code shows nothing.
				if (response.code.toString().equals("10000")) {

					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
				} else if (response.code.toString().equals("10025")) {

					Toast.makeText(mContext, "此商品已经收藏", Toast.LENGTH_LONG).show();
				} else if (response.code.toString().equals("10031")) {

					Toast.makeText(mContext, "收藏的商品不存在", Toast.LENGTH_LONG).show();

				}

			}

		};
		dhnet.useCache(CachePolicy.POLICY_NOCACHE);
		dhnet.doPostInDialog(netTask);

	}

	/**
	 * 获得猜你喜欢的商品。
	 * 
	 * @param Page
	 *            第几页
	 * @param PageSize
	 *            几条信息
	 */
	private void getRecommend(Integer Page, Integer PageSize) {
		DhNet dhnet = new DhNet("http://api.mall.example/goods/getRecPurchaseGoodsList");

		// Page number and page size go into an XML string, for example
		// <Page>1</Page><PageSize>6</PageSize> for the call from onCreate.
		dhnet.addParamEncrpty("data", "<XML><Page>" + Page + "</Page>" + "<PageSize>" + PageSize + "</PageSize></XML>");
		NetTask net = new NetTask(GoodsDetailsAct.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject item_goodList_json;
				try {
					item_goodList_json = response.jSON();
					System.out.println("item_goodList_json--------------" + item_goodList_json);
					if (null != item_goodList_json) {
						JSONArray goods_array_json = item_goodList_json.getJSONArray("list");
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject goods_json = (JSONObject) goods_array_json.get(i);

							// In each recommendation map, the item's companyGoodPrice is stored as
							// goods_price and its marketPrice as companyGoodPrice. These are the
							// keys the adapter is handed.
							map.put("goods_price", goods_json.getDouble("companyGoodPrice"));

							map.put("goods_img", goods_json.getString("goodsPic"));

							map.put("companyGoodPrice", goods_json.getDouble("marketPrice"));
							map.put("dragonMoney", goods_json.getInt("dragonMoney"));
							map.put("goods_name", goods_json.getString("goodsName"));
							map.put("goodsId", goods_json.getString("goodsId"));
							commendlist.add(map);
						}
					}

					// The first page attaches a new adapter over commendlist. Later pages have
					// already appended to the same list, so notifying the existing adapter is
					// enough.
					if (Page == 1) {
						goodsListAdapter = new GoodsListAdapter(mContext, commendlist);
						lv_you_went_see.setAdapter(goodsListAdapter);

					} else {

						goodsListAdapter.notifyDataSetChanged();

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Attached after the try block, so the grid gets its tap handler even when parsing
				// threw part-way.
				lv_you_went_see.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Clears the old details before the reload so that list.get(0) refers to
						// the new product once its response arrives.
						list.clear();
						goodsDetails_scv.smoothScrollTo(0, 0);
						goodsId = commendlist.get(position).get("goodsId").toString();
						getGoodsDetailsAct(goodsId);
						// The order count is cleared because it belonged to the previous product;
						// until findordergoods answers for the new id, the buy button returns
						// early.
						list1.clear();
						if (null != application.user.getUserId()) {
							findordergoods(application.user.getUserId(), goodsId);
						}
					}
				});
			}
		};
		dhnet.useCache(CachePolicy.POLICY_NOCACHE);
		dhnet.doPostInDialog(net);
	}

	private void getGoodsDetailsAct(String GoodsId) {

		DhNet dhNet1 = new DhNet("http://api.mall.example/goods/getGoodsDetails");
		dhNet1.addParamEncrpty("data", "<XML><GoodsId>" + GoodsId + "</GoodsId></XML>");

		NetTask netTask1 = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// A null JSON body leaves list untouched, so the listeners keep returning early.
				final JSONObject GoodsDetails_json = response.jSON();
				System.out.println(GoodsDetails_json + "啦啦啦阿拉蕾");
				if (null == GoodsDetails_json) {
					return;
				}

				// Most fields are copied with get, which throws JSONException for a missing key.
				// In that case the map is never added, the catch only prints the stack trace, and
				// list stays empty.
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					// -------------------Json处理----------------------------

					map.put("goods_detail", GoodsDetails_json.get("goods_detail"));
					map.put("companyMessage", GoodsDetails_json.get("companyMessage"));
					map.put("marketPrice", GoodsDetails_json.get("marketPrice"));// 门市价
					map.put("companyGoodPrice", GoodsDetails_json.get("companyGoodPrice"));// 真实价格
					map.put("shopPrice", GoodsDetails_json.get("shopPrice"));
					map.put("companyName", GoodsDetails_json.get("companyName"));
					// Coordinates use optDouble with a 0 default, so missing values feed the
					// zero-sum check in the map listener instead of aborting the parse.
					map.put("longitude", GoodsDetails_json.optDouble("longitude", 0));
					map.put("latitude", GoodsDetails_json.optDouble("latitude", 0));
					map.put("alipay_sale", GoodsDetails_json.get("alipay_sale"));
					map.put("abcpay_sale", GoodsDetails_json.get("abcpay_sale"));
					System.out.println(GoodsDetails_json.get("abcpay_sale").toString() + "1111111111111111");
					map.put("companyTelPhone", GoodsDetails_json.get("companyTelPhone"));
					map.put("ftABCpay_sale", GoodsDetails_json.get("ftABCpay_sale"));
					map.put("goodsRank", GoodsDetails_json.get("goodsRank"));
					map.put("userId", GoodsDetails_json.get("userId"));
					map.put("shop_id", GoodsDetails_json.get("shop_id"));

					map.put("orderdetail", GoodsDetails_json.get("orderdetail"));
					map.put("goodsId", GoodsDetails_json.get("goodsId"));
					map.put("goodsName", GoodsDetails_json.get("goodsName"));
					map.put("goodsDescription", GoodsDetails_json.get("goodsDescription"));
					map.put("goodsImage", GoodsDetails_json.get("goodsImage"));
					map.put("warnTip", GoodsDetails_json.get("warnTip"));
					// optInt gives 0 when dragon_money is absent.
					map.put("dragon_money", GoodsDetails_json.optInt("dragon_money"));
					map.put("goods_type", GoodsDetails_json.get("goods_type"));
					map.put("goods_number", GoodsDetails_json.get("goods_number"));
					map.put("ordernum", GoodsDetails_json.get("ordernum"));

					// ----------------end Json数据处理------------------------------
					// --------画面展示----------

					list.add(map);
					// All view updates read back the map just added. They run only after every
					// field was copied, so a partial map is never displayed.
					ImageLoader.getInstance().displayImage(list.get(0).get("goodsImage").toString(), act_goods_details_goodsImg);
					goods_name.setText(list.get(0).get("goodsName").toString());
					goods_description.setText(list.get(0).get("goodsDescription").toString());
					companyName.setText(list.get(0).get("companyName").toString());

					companyMessage.setText(list.get(0).get("companyMessage").toString());

					act_goods_details_nowGoods.setText(list.get(0).get("orderdetail").toString());

					act_goods_details_tishi.setText(list.get(0).get("warnTip").toString());
					// The trailing space separates the real price from the struck-through market
					// price shown next to it.
					companyGoodPrice.setText("￥" + list.get(0).get("companyGoodPrice").toString() + " ");

					// 设置删除线
					act_goods_details_pricefalse.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// The strike-through flag is set on this view's paint, so the market price is
					// shown crossed out.
					act_goods_details_pricefalse.setText("￥" + list.get(0).get("marketPrice").toString());

					// ---产品评分
					ratingBar.setRating(Float.valueOf(list.get(0).get("goodsRank").toString()));
					// 库存：
					kucun1.setText(list.get(0).get("goods_number").toString());

					// 售出：
					shouchu1.setText(list.get(0).get("ordernum").toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		dhNet1.doPost(netTask1);

	}

	/**
	 * Builds the request from application.user's id and the goodsId field rather than from its two
	 * arguments.
	 */
	private void findordergoods(String userid, String goodsid) {
		DhNet dhNet = new DhNet("http://api.mall.example/goods/findordergoods");

		dhNet.addParamEncrpty("data", "<XML><userid>" + application.user.getUserId() + "</userid><goodsid>" + goodsId + "</goodsid></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				HashMap<String, String> map1 = new HashMap<String, String>();

				if (null != json) {
					try {
						// 保存返回的num
						map1.put("num", json.getString("num").toString());
						System.out.println(json.getString("num").toString() + "1222222222222222222222222");
						// If num is missing, the JSONException is swallowed before this add, list1
						// stays empty, and the buy button does nothing.
						list1.add(map1);
					} catch (JSONException e) {
					}
				}
			}
		};
		dhNet.doPost(netTask);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Calls finish before handing teardown to the superclass.
		this.finish();
		super.onDestroy();
	}

}

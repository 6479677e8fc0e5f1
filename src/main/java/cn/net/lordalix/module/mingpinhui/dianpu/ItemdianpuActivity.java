/*
 * Shows a shop's detail screen: it reads a shop id and company name from the launching intent,
 * then posts two XML requests. The first fills two header images and an HTML description web view.
 * The second fills a grid of recommended goods. Both requests start in onCreate after the web view
 * is configured. commendlist is shared by the recommendation callback, which appends to it, and
 * the grid's click listener, which reads it by position to open the goods detail screen.
 */
package cn.net.lordalix.module.mingpinhui.dianpu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.NoScroolGridView;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemdianpuActivity extends BaseActivity {
	ItemdianpuActivity mActivity;
	private Context mContext;
	private ItemdianpuAdapter itemdianpuAdapter;
	/**
	 * Collects the maps built in getshop; only index 0 is ever read back, for the two images.
	 */
	List<HashMap<String, Object>> list =new ArrayList<HashMap<String,Object>>();
	
	@InjectView(id = R.id.shopImage1)
	private ImageView shopimg;
	@InjectView(id = R.id.shopImage2)
	private ImageView newimg;
	@InjectView(id = R.id.act_goodsDetails_scv1)
	private ScrollView act_goodsDetails_scv;
	
	/**
	 * Grows with every recommendation response and is never cleared. The grid adapter and the
	 * click listener both index into this same list, so a grid position is also its index here.
	 */
	private ArrayList<HashMap<String, Object>> commendlist = new ArrayList<HashMap<String, Object>>();
	@InjectView(id = R.id.act_goods_details_lv)
	private NoScroolGridView lv_you_went_see; 
	private String shopId;
	@InjectView(id = R.id.itemdianpu_webview)
	private WebView tv_product;
	// 浏览过的商品展示
	@InjectView(id = R.id.act_goodsDetails_scv0)
	private ScrollView goodsDetails_scv;
	private String CompanyName;
	
	/**
	 * Null, so the grid shows nothing until the first page of recommendations attaches a real
	 * adapter.
	 */
	public static final ListAdapter NO_ADAPTER = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_itemdianpu);
		mActivity = this;
		this.mContext = mActivity;
		((ImageView) findViewById(R.id.title_seek)).setVisibility(View.GONE);
		
		itemdianpuAdapter = new ItemdianpuAdapter(ItemdianpuActivity.this,commendlist);
		WebSettings webSettings = tv_product.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 设置布局算法
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 不支持缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		tv_product.setWebChromeClient(new WebChromeClient());
		tv_product.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means taps on links in the description are swallowed and the view
				// never navigates.
				return true;
			}
		});

		// 去滑动条
		tv_product.setHorizontalScrollBarEnabled(false);
		tv_product.setVerticalScrollBarEnabled(false);
		// getExtras() must be non-null or this throws; a missing key yields an empty string.
		shopId = getIntent().getExtras().getString("shop_id", "");
		getshop(shopId);
		((TextView) findViewById(R.id.title_title1)).setText("店铺详情");

		CompanyName = getIntent().getExtras().getString("companyName", "");
		// Always asks for page 1 with six items, so the response takes the branch that creates and
		// attaches the adapter.
		getRecommend(CompanyName, 1, 6);

		lv_you_went_see.setAdapter(NO_ADAPTER);
		lv_you_went_see.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goodsId = commendlist.get(position).get("goodsId").toString();
				Intent intent = new Intent(ItemdianpuActivity.this,
						GoodsDetailsAct.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
				goodsDetails_scv.smoothScrollTo(0, 0);
			}
		});
		TextView mButtonBack = (TextView) findViewById(R.id.title_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		act_goodsDetails_scv
		.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v(TAG, "PARENT TOUCH");
				// Lets the parent of the outer scroll view intercept touches again; returning
				// false leaves the event to the scroll view's own handling.
				findViewById(R.id.act_goodsDetails_scv1).getParent()
						.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	}
	private void onclick(View v) {
		// 触摸模式下通过触摸请求聚焦
		if (tv_product.isInTouchMode()) {
			tv_product.requestFocusFromTouch();
		} else { // 导航，请求WebView聚焦
			tv_product.requestFocus();
		}
	}

	// 转义请求XML中的参数值
	private static String escapeXml(String value) {
		// Escapes markup characters so the value cannot break the XML wrapper: for example, a<b is
		// sent as a&lt;b. A null value stays null and concatenates as the text null.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public void getshop(String shopId) {
		DhNet dhNet = new DhNet("http://api.shop-backend.example/goods/getCompanyDetail");
		dhNet.addParamEncrpty("data", "<XML><shopId>" + escapeXml(shopId) + "</shopId></XML>");
		NetTask netTask= new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray arr = response.jSONArray();
				// One map is reused for every array element, so each element overwrites the same
				// keys. The images and description shown therefore come from the last element.
				HashMap<String, Object> map=new HashMap<String, Object>();
				if(arr !=null){
					try {
						for (int i = 0; i < arr.length(); i++) {
							 JSONObject json = (JSONObject) arr.get(i);   
							map.put("shopImage", json.getString("shopImage"));
							map.put("shop_miaoshu",json.getString("shop_miaoshu"));
							map.put("newImage", json.getString("newImage"));
							list.add(map);
							// Images are re-requested on each iteration from list.get(0), which is
							// this same shared map.
							ImageLoader.getInstance().displayImage(list.get(0).get("shopImage").toString(), shopimg);
							ImageLoader.getInstance().displayImage(list.get(0).get("newImage").toString(), newimg);
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				// The description is loaded only if some element supplied shop_miaoshu, including
				// when the loop stopped early.
				Object data = map.get("shop_miaoshu");
				if (data != null) {
					tv_product.loadDataWithBaseURL("", data.toString(), "text/html", "UTF-8", null);
				}
				}
		};
		dhNet.doPost(netTask);
	}
	
	private void getRecommend(String CompanyName,final Integer page,final Integer pageSize) {
		DhNet dhNet = new DhNet("http://api.shop-backend.example/goods/getFamousGoodsList");
		// Page and size are concatenated as plain integers, e.g.
		// <Page>1</Page><PageSize>6</PageSize>.
		dhNet.addParamEncrpty("data", "<XML><CompanyName>" + escapeXml(CompanyName) + "</CompanyName>"
				
				+ "<Page>" + page + "</Page>"
					+ "<PageSize>" + pageSize + "</PageSize>" + "</XML>");
		
		NetTask netTask= new NetTask(this){
			@Override
			public void doInUI(Response response, Integer transfer) {
				
				JSONObject item_goodList_json = response.jSON();
				
				System.out.println(String.valueOf(item_goodList_json));
				try {
					if (item_goodList_json != null) {
 						JSONArray goods_array_json = item_goodList_json.getJSONArray("list");
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject goods_json = (JSONObject) goods_array_json.get(i);
							 
							 // companyGoodPrice is filled from marketPrice and goods_price from
							 // companyGoodPrice; the adapter reads these map keys, not the JSON
							 // names.
							 map.put("companyGoodPrice", goods_json.getDouble("marketPrice"));
							 map.put("goods_price", goods_json.getDouble("companyGoodPrice"));
							 map.put("dragonMoney", goods_json.getDouble("dragonMoney"));
							 map.put("goods_img", goods_json.getString("goodsPic"));
							 map.put("goods_name", goods_json.getString("goodsName"));
							 map.put("goodsId", goods_json.getString("goodsId"));
							 commendlist.add(map);
						}
					}
					// Page 1 builds a fresh adapter and attaches it to the grid. Any other page
					// only notifies the existing adapter of the items appended above.
					if (page == 1) {
						itemdianpuAdapter = new ItemdianpuAdapter(mContext,commendlist);
						lv_you_went_see.setAdapter(itemdianpuAdapter);
					} else {
						itemdianpuAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		// Bypasses the cache, so each opening of the screen fetches the recommendations again.
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}


	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

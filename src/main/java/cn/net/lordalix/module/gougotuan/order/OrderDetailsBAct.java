/*
 * Shows the goods behind an order. onCreate reads a "map" extra, binds the views, then posts the
 * goods id inside an XML string to the goods-details endpoint. On reply, the JSON fields are
 * copied into GoodsDetialmap, which fills the image, name, price, seller and detail views, and the
 * warnTip text is split into one row per item. One GoodsDetial listener class handles clicks on
 * four views and branches on view id. Its map and phone branches read GoodsDetialmap, so before
 * the reply arrives the map click does nothing and the phone click shows the empty-phone toast.
 */
package cn.net.lordalix.module.gougotuan.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.meilibaoding.BaodingCharmActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailsBAct extends BaseActivity {
	private ImageView img_product_details;
	private TextView goods_name, goods_price, market_price, company_name,
	company_message, goods_detial,map_ygm,phone_ygm,order_checkNum,
	ygm_tuwen,yxqi,code_yxqi;
	
	private int goodsId;
	private String order_sn;
	private HashMap<String, String> map;
	private HashMap<String, String> GoodsDetialmap = new HashMap<String, String>();
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_orderdetailsb);
		// The launching Intent must carry a HashMap under "map"; getExtras() returns null when
		// there are no extras, so opening this screen without them throws here.
		map = (HashMap<String, String>) getIntent().getExtras().get("map");
		findView();
		
		// goods_id must be a decimal integer string, for example "42" becomes 42; anything else
		// throws NumberFormatException before the request is sent.
		goodsId = Integer.valueOf(map.get("goods_id").toString());
		getGoodsDetails(goodsId);
	}

	/**
	 * The id is sent as an XML fragment, e.g. 42 becomes "<XML><GoodsId>42</GoodsId></XML>",
	 * passed through addParamEncrpty under the "data" key.
	 */
	private void getGoodsDetails(Integer GoodsId) {
			DhNet dhNet = new DhNet("http://api.shop.example/goods/getGoodsDetails");
				dhNet.addParamEncrpty("data", "<XML><GoodsId>" + GoodsId
						+ "</GoodsId></XML>");
				// getString throws JSONException for a missing key. The catch below then skips the
				// remaining puts and all view binding, so the map can be left partly filled and
				// the views left blank.
				NetTask netTask = new NetTask(OrderDetailsBAct.this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						try {
							JSONObject article_json = response.jSON();
							// A null JSON body is treated as a network problem and only a short
							// toast is shown.
							if (article_json != null) {
								GoodsDetialmap.put("goodsDescription",
										article_json.getString("goodsDescription"));
								GoodsDetialmap.put("userId", article_json.getString("userId"));
								GoodsDetialmap.put("companyMessage",
										article_json.getString("companyMessage"));
								GoodsDetialmap.put("goods_detail",
										article_json.getString("goods_detail"));
								GoodsDetialmap.put("dragon_money",
										article_json.getString("dragon_money"));
								GoodsDetialmap.put("shopPrice",
										article_json.getString("shopPrice"));
								GoodsDetialmap.put("companyTelPhone",
										article_json.getString("companyTelPhone"));
								GoodsDetialmap.put("companyGoodPrice",
										article_json.getString("companyGoodPrice"));
								GoodsDetialmap.put("marketPrice",
										article_json.getString("marketPrice"));
								GoodsDetialmap.put("companyName",
										article_json.getString("companyName"));
								GoodsDetialmap.put("goodsName",
										article_json.getString("goodsName"));
								GoodsDetialmap.put("goodsImage",
										article_json.getString("goodsImage"));
								GoodsDetialmap.put("goodsId",
										article_json.getString("goodsId"));
								GoodsDetialmap.put("longitude",
										article_json.getString("longitude"));
								GoodsDetialmap.put("latitude",
										article_json.getString("latitude"));
								GoodsDetialmap.put("warnTip",
										article_json.getString("warnTip"));
								GoodsDetialmap.put("orderdetail",
										article_json.getString("orderdetail"));
								GoodsDetialmap.put("userId",
										article_json.getString("userId"));
								GoodsDetialmap.put("goodsRank",
										article_json.getString("goodsRank"));
								ViewUtil.bindView(img_product_details,
										GoodsDetialmap.get("goodsImage").toString());
								goods_detial.setText(GoodsDetialmap.get("orderdetail").toString());
								goods_name.setText(GoodsDetialmap.get("goodsName")
										.toString());
								// Prefixes the yuan sign, e.g. "19.9" is shown as "￥19.9".
								goods_price.setText("￥"
										+ GoodsDetialmap.get("companyGoodPrice"));
								company_name.setText(GoodsDetialmap.get(
										"companyName").toString());
								company_message.setText(GoodsDetialmap.get(
										"companyMessage").toString());
								// The market price comes from the intent's map, not from the
								// server reply.
								market_price.setText("￥" + map.get("market_price").toString());

								// setFlags replaces the whole flag set with strike-through only,
								// drawing the market price crossed out.
								market_price.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
								setUpViews(GoodsDetialmap.get("warnTip")
										.toString());
							} else {
								Toast.makeText(OrderDetailsBAct.this, "当前网络不好",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				};
			// Caching is disabled, so every visit fetches fresh details.
			dhNet.useCache(CachePolicy.POLICY_NOCACHE);// 是否读取/使用缓存
			dhNet.doPostInDialog(netTask);
		}
	private void setUpViews(String content) {
		// The pipe is escaped because split takes a regex. For example, "A|B|C" gives three rows,
		// trailing empty pieces are dropped, and an empty string gives one empty row.
		String[] row = content.split("\\|");

		// Rows are appended to whatever the container already holds; nothing is cleared first.
		ViewGroup mLayout = (ViewGroup) findViewById(R.id.act_goods_details_tishiitemtext);
		int rowCount = row.length;

		int i=0;

		for (i = 0; i < rowCount; i++) {
			LinearLayout linearlayout = new LinearLayout(this);
			// The item layout is inflated into a fresh wrapper so it gets layout params, and its
			// root becomes the wrapper's child 0.
			View.inflate(this, R.layout.act_gooddetails_item,linearlayout);
			
			View child = linearlayout.getChildAt(0); 
			// The tag is the 1-based row number, so the first tip row is tagged 1.
			child.setTag(i + 1);
			
			TextView item = (TextView) linearlayout.findViewById(R.id.warnTip_row);
			item.setText(row[i]);
				item.setTextColor(Color.parseColor("#9D9D9D"));
			mLayout.addView(linearlayout);
		}
	}
	
	private void findView() {
		img_product_details = (ImageView) this
				.findViewById(R.id.img_ygm_details);
		goods_name = (TextView) this.findViewById(R.id.goods_ygm_name);
		goods_price = (TextView) this.findViewById(R.id.goods_ygm_price);
		market_price = (TextView) this.findViewById(R.id.market_ygm_price);
		company_name = (TextView) this.findViewById(R.id.text_ygm_seller_name);
		company_message = (TextView) this
				.findViewById(R.id.text_ygm_message_content);
		goods_detial = (TextView) this
				.findViewById(R.id.single_ygm_detaild);
		map_ygm = (TextView) this.findViewById(R.id.map_ygm);
		phone_ygm = (TextView) this.findViewById(R.id.phone_ygm);
		order_checkNum = (TextView) this.findViewById(R.id.text_ygm_identifying_code);
		ygm_tuwen = (TextView) this.findViewById(R.id.ygm_tuwen);
		yxqi = (TextView) this.findViewById((R.id.effectivet_ygm_data));
		code_yxqi = (TextView) this.findViewById((R.id.text_code_valid));
		// Each clickable view gets its own listener instance, but all of them read the activity's
		// map and GoodsDetialmap.
		img_product_details.setOnClickListener(new GoodsDetial());
		map_ygm.setOnClickListener(new GoodsDetial());
		phone_ygm.setOnClickListener(new GoodsDetial());
		ygm_tuwen.setOnClickListener(new GoodsDetial());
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
		this.finish();
		super.onDestroy();
	}
	/**
	 * Routes clicks by view id: the text-image link, the product image, the map and the phone each
	 * start a different screen.
	 */
	class GoodsDetial implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ygm_tuwen) {
				Intent intent = new Intent(
						OrderDetailsBAct.this,
						GoodsImgDetailsAct.class);
				// The image-text screen receives the id under "goodId", while the product-image
				// branch uses "goodsId" in a Bundle.
				intent.putExtra("goodId", map.get("goods_id").toString());
				startActivity(intent);
			} else if (v.getId() == R.id.img_ygm_details) {
				Intent intent = new Intent(OrderDetailsBAct.this,
						GoodsDetailsAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", map.get("goods_id").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (v.getId() == R.id.map_ygm && GoodsDetialmap.get("longitude") != null && GoodsDetialmap.get("latitude") != null) {
				Intent intent = new Intent(OrderDetailsBAct.this,
						BaodingCharmActivity.class);
				intent.putExtra("longitude", Double.valueOf(GoodsDetialmap
						.get("longitude").toString()));
				intent.putExtra("latitude", Double.valueOf(GoodsDetialmap
						.get("latitude").toString()));

				startActivity(intent);
			} else if (v.getId() == R.id.phone_ygm) {
				String tel =  GoodsDetialmap.get("companyTelPhone");
				if (!TextUtils.isEmpty(tel)) {
					Intent myIntentDial = new Intent();
					// ACTION_CALL dials immediately rather than opening the dialer, which needs
					// the CALL_PHONE permission. For example, a tel value of 12345 becomes the Uri
					// "tel:12345".
					myIntentDial.setAction("android.intent.action.CALL");
					myIntentDial.setData(Uri.parse("tel:" + tel));

					startActivity(myIntentDial);
				} else {
					Toast.makeText(OrderDetailsBAct.this, "商店电话为空",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

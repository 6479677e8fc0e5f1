/*
 * Shows the details of an order that is still awaiting payment and lets the user go on to pay it.
 * onCreate copies order and goods values from the launching Intent's extras, starts a POST for the
 * goods details and computes the amount due with calcPrice. The response callback fills the shared
 * map, stores it in list and binds the image, name, order fields and amount to the injected views.
 * Click handlers open the goods detail, goods image-text and Alipay screens, each passing ids or
 * order values as extras.
 */
package cn.net.lordalix.module.gougotuan.oldgoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.module.apiyOrder.AlipayAct;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.user.UserTranAct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
	// 支付完成之后的订单详情页面
	private UserTranAct mActivity;
	/**
	 * 标题部分
	 */
	@InjectView(click = "toBack", id = R.id.title_main_left1)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;
	@InjectView(id = R.id.hh)
	private TextView title;

	// 新详情设计
	@InjectView(id = R.id.act_goods_details_goodsImg1)
	private ImageView act_goods_details_goodsImg;
	@InjectView(click = "OnClick", id = R.id.act_goods_details_pricetrue1)
	private TextView act_goods_details_pricetrue1;
	@InjectView(click = "Click", id = R.id.act_goodsdetails_gotoImgtext)
	private TextView act_goodsdetails_gotoImgtext;
	// 具体商品情况
	@InjectView(click = "onclick", id = R.id.buygo_goods)
	private TextView buygo_goods;
	@InjectView(id = R.id.buygo_goods_name1)
	private TextView buygo_goods_name1;
	// 下面的订单详情
	@InjectView(id = R.id.dingdanbianhao2)
	private TextView dingdanbianhao;
	@InjectView(id = R.id.shangpibianhao1)
	private TextView shangpibianhao;
	@InjectView(id = R.id.shoujihao1)
	private TextView shoujihao;
	@InjectView(id = R.id.shuliang1)
	private TextView shuliang;
	@InjectView(id = R.id.time1)
	private TextView time;
	@InjectView(id = R.id.tai_text)
	private TextView tai_text;
	@InjectView(id = R.id.fang_text)
	private TextView fang_text;
	@InjectView(id = R.id.zong_text)
	private TextView zong_text;
	@InjectView(id = R.id.old_price1)
	private TextView old_price;
	@InjectView(id = R.id.new_price1)
	private TextView new_price;

	// 上下文
	private Context mContext;

	/**
	 * list receives map once per details response; the binding code reads list.get(0), which is
	 * this same map object, so a later response overwrites its entries rather than adding a
	 * visible row.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> map = new HashMap<String, Object>();

	private Integer Goods_number;

	private BigDecimal shopPrice = new BigDecimal(12);
	private BigDecimal needPrice;// 实际上需要付款的
	private BigDecimal companyGoodPrice = new BigDecimal(12);
	private BigDecimal sumPrice;
	private BigDecimal dragonMoney = new BigDecimal(12);

	private MyApplication application;

	private int Address_id = 1;
	// 不提交龙币，默认给false
	private boolean dragonFlag = false;
	// 创建订单
	private String Rec_id;
	private String User_id;
	private Integer User_note;
	private String companyId;
	private Integer Reason_code;
	private int Pay_id = 2;
	private String Payment;
	private int type;
	// 接收各种参数
	private String checknum;
	private String WIDout_trade_no;
	private String pay_time;
	private String goodsId;
	private String order_sn;
	private String goods_number;
	private String goods_price;
	private String goodsName;
	private String goodsImage;
	private String WIDsubject;
	private String WIDtotal_fee;
	private String address;
	private int nums;
	private String companyName;
	private String pay_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment);
		application = MyApplication.getInstance();
		mContext = this;
		mTitle.setText("订单详情");

		// Every key is read with an empty-string default except type, which defaults to 0 through
		// getInt; getExtras() must be non-null or these lines throw.
		checknum = getIntent().getExtras().getString("checknum", "");
		type = getIntent().getExtras().getInt("type");
		// order_id lands in WIDout_trade_no, but OnClick forwards order_sn under that extra name
		// instead.
		WIDout_trade_no = getIntent().getExtras().getString("order_id", "");
		pay_time = getIntent().getExtras().getString("pay_time", "");
		goodsId = getIntent().getExtras().getString("goodsId", "");
		User_id = getIntent().getExtras().getString("User_id", "");
		order_sn = getIntent().getExtras().getString("order_sn", "");
		goods_number = getIntent().getExtras().getString("goods_number", "");
		goods_price = getIntent().getExtras().getString("goods_price", "");
		WIDsubject = getIntent().getExtras().getString("goods_name", "");
		pay_name = getIntent().getExtras().getString("pay_name", "");
		System.out.println("11111111111111111111111111111111111" + pay_name);
		// The details request is only dispatched here; its callback reads needPrice, so calcPrice
		// below must have set it by the time doInUI runs.
		getGoodsDetailsAct(goodsId);

		calcPrice();
	}

	/**
	 * Bound to the price view; hands the order to AlipayAct with order_sn as trade number, the
	 * goods name as subject and needPrice as total fee, for example "37.50". dragonFlag is always
	 * false here, since no code in this class assigns it, and the receiver must read the extra
	 * names exactly as spelled, including dragonFalg.
	 */
	public void OnClick(View v) {
		Intent intent = new Intent(this, AlipayAct.class);
		intent.putExtra("zhifu", pay_name);
		intent.putExtra("WIDout_trade_no", order_sn);
		intent.putExtra("WIDsubject", WIDsubject);
		intent.putExtra("WIDtotal_fee", needPrice.toString());
		intent.putExtra("dragonFalg", dragonFlag);
		intent.putExtra("address", address);
		startActivity(intent);
	}

	/**
	 * The amount due is unit price times quantity, kept in BigDecimal to avoid binary rounding:
	 * goods_price "12.50" and goods_number "3" give 12.50 × 3 = 37.50, with scale 2 kept from the
	 * price. Both extras must hold numeric text, otherwise the constructor or parseInt throws
	 * NumberFormatException and onCreate fails.
	 */
	private void calcPrice() {
		// 计算需要支付的价格

		// 需要支付
		BigDecimal bd = new BigDecimal(goods_price);
		int db = Integer.parseInt(goods_number);

		needPrice = bd.multiply(new BigDecimal(db));
	}

	/**
	 * Opens the goods detail screen under the extra key goodsId, while Click below uses goodId;
	 * each key has to match what its target activity reads.
	 */
	public void onclick(View v) {
		Intent intent = new Intent(this, GoodsDetailsAct.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
	}

	public void Click(View v) {
		Intent intent = new Intent(this, GoodsImgDetailsAct.class);
		intent.putExtra("goodId", goodsId);
		startActivity(intent);
	}

	private void getSubmitOrders() {
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject object = response.jSON();
				System.out.println(object.toString()
						+ "7777777777777777777777777777777777");
				HashMap<String, Object> subMap = new HashMap<String, Object>();
				try {
					subMap.put("goods_price", object.getString("goods_price"));
					subMap.put("goods_number", object.getInt("goods_number"));
					subMap.put("market_price", object.getString("market_price"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void getGoodsDetailsAct(String GoodsId) {
		// 获取商品公共的详情信息
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getGoodsDetails");
		// The goods id is sent inside an XML envelope under the parameter data, e.g. id 42 becomes
		// <XML><GoodsId>42</GoodsId></XML>, passed through addParamEncrpty before posting.
		dhNet.addParamEncrpty("data", "<XML>" + "<GoodsId>" + GoodsId
				+ "</GoodsId>" + "</XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject GoodsDetails_json = response.jSON();
				System.out.println(String.valueOf(GoodsDetails_json) + "啦啦啦阿拉蕾");
				// A null body skips all binding, leaving the order views empty.
				if (GoodsDetails_json != null) {
					try {
						// JSONObject.get throws JSONException for any absent key, and getInt also
						// throws for a non-numeric dragon_money, so one missing field skips
						// list.add and every setText below.
						map.put("goods_detail",
								GoodsDetails_json.get("goods_detail"));
						map.put("companyMessage",
								GoodsDetails_json.get("companyMessage"));
						map.put("marketPrice",
								GoodsDetails_json.get("marketPrice"));
						map.put("companyGoodPrice",
								GoodsDetails_json.get("companyGoodPrice"));

						map.put("shopPrice", GoodsDetails_json.get("shopPrice"));
						map.put("companyName", GoodsDetails_json
								.get("companyName"));
						map.put("longitude", GoodsDetails_json
								.get("longitude"));
						map.put("latitude", GoodsDetails_json.get("latitude"));
						map.put("companyTelPhone", GoodsDetails_json
								.get("companyTelPhone"));
						map.put("goodsRank", GoodsDetails_json.get("goodsRank"));
						map.put("userId", GoodsDetails_json.get("userId"));
						map.put("shop_id", GoodsDetails_json.get("shop_id"));
						map.put("orderdetail", GoodsDetails_json
								.get("orderdetail"));
						map.put("goodsId", GoodsDetails_json.get("goodsId"));
						map
								.put("goodsName", GoodsDetails_json
										.get("goodsName"));
						map.put("goodsDescription", GoodsDetails_json
								.get("goodsDescription"));
						map.put("goodsImage", GoodsDetails_json
								.get("goodsImage"));
						map.put("warnTip", GoodsDetails_json.get("warnTip"));
						map.put("dragon_money", GoodsDetails_json
								.getInt("dragon_money"));
						list.add(map);

						ViewUtil.bindView(act_goods_details_goodsImg, list
								.get(0).get("goodsImage").toString());
						buygo_goods_name1.setText(list.get(0).get("goodsName")
								.toString());
						
						dingdanbianhao.setText(order_sn);
						shangpibianhao.setText(goodsId);
						// application.user must be set, otherwise reading the phone throws
						// NullPointerException and the remaining views stay empty.
						shoujihao.setText(application.user.getPhone());
						shuliang.setText(goods_number);
						// The old-price view shows the dragon_money value from the response, not a
						// market price.
						old_price.setText(list.get(0)
								.get("dragon_money").toString());
						time.setText(pay_time);
						// The status text is fixed to awaiting payment; the total view and the
						// new-price view both show needPrice.
						tai_text.setText("等待付款");
						fang_text.setText(pay_name);
						zong_text.setText(needPrice.toString());
						new_price.setText(needPrice.toString());
						
						// List的get(0)表示第0个map

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// doPost sends the request with netTask as the handler whose doInUI binds the result.
		dhNet.doPost(netTask);

	}

	/**
	 * Bound to the left title view; finish closes this screen.
	 */
	public void toBack(View v) {
		finish();
	}
}

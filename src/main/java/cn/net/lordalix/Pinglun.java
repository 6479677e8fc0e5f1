/*
 * Shows one ordered item with its total price and lets the user open its comment form, goods
 * details or image details. onCreate reads the order fields from the HashMap passed as the "map"
 * extra and fills the views located by findView. It then computes price times count in getjisuan
 * and starts getGoodsDetailsAct, whose callback stores the server's goods fields in goodsDetialMap
 * and shows the order detail text. The comment button depends on that callback having stored
 * goodsRank, so it does nothing until the reply arrives.
 */
package cn.net.lordalix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;

import java.math.BigDecimal;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Pinglun extends BaseActivity {
	private TextView OrderDetial_goods_imgtext, goods_name, goods_price,
			goods_code, goods_status, goods_orderNum, goods_payTime,
			goods_user_phone, goods_number, goods_imgDetial, goods_detial,
			goods_yxqi, goods_yxqi_code, goods_payMother, goods_sumPrice,
			goods_have_comment, goods_markerPrice, goods_not_comment,shiji_jiage;
	private TextView text_ing, text_ing1, title_backTextView;
	private LinearLayout  text_tuikuan;
	private RelativeLayout xiangqing;
	private ImageView goods_img,apply_refund_submit;
	private HashMap<String, String> map;
	private Pinglun mActivity;
	private Context mContext;
	private  String goodsId;
	/**
	 * Filled only by the network callback. The comment button reads goodsRank from it.
	 */
	private  HashMap<String, Object> goodsDetialMap = new HashMap<String, Object>();
	private  String good_price,good_number;
	/**
	 * Total for the order line. It is null until getjisuan runs.
	 */
	private  BigDecimal needPrice;
	private LinearLayout goods_haveComment_lay, goods_not_pingjia_lay;
	private RatingBar goods_haveComment, goods_not_pingjia;
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pinglun);
		mActivity = this;
		mContext = mActivity;
		findView();
		// The extra must be a HashMap holding goods_img, order_id, pay_time, goods_number,
		// goods_price, order_status and goods_id. Each value is read with toString, so a missing
		// key throws NullPointerException.
		map = (HashMap<String, String>) getIntent().getExtras().get("map");
		ViewUtil.bindView(goods_img, map.get("goods_img").toString());
		goods_orderNum.setText(map.get("order_id").toString());
		goods_payTime.setText(map.get("pay_time").toString());
		goods_number.setText(map.get("goods_number").toString());
		good_price = map.get("goods_price").toString();
		good_number= map.get("goods_number").toString();
		// Falls back to an empty id when the extra is absent, and the detail request is still sent
		// with it.
		goodsId=getIntent().getExtras().getString("goodsId", "");
		getGoodsDetailsAct(goodsId);
		order_status=map.get("order_status").toString();
		// Must run before the price text is set. Otherwise needPrice is still null and the view
		// would show "￥null".
		getjisuan();
		shiji_jiage.setText("￥"+needPrice);
		title_backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Pinglun.this.finish();
			}
		});
		apply_refund_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// goodsRank is present only after the detail reply has been stored, so taps before
				// then, or after a reply without JSON, are ignored.
				if (goodsDetialMap.get("goodsRank") == null) {
					return;
				}
				Intent intent = new Intent(Pinglun.this, GoodsCommentAct.class);
				intent.putExtra("goods_id", map.get("goods_id").toString());
				intent.putExtra("goodsRank", goodsDetialMap.get("goodsRank").toString());
				intent.putExtra("order_id", map.get("order_id").toString());
				startActivity(intent);
			}
		});
		xiangqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Assigned to the intent field that the image-details handler also uses.
				intent =new Intent(Pinglun.this, GoodsDetailsAct.class);
				intent.putExtra("goodsId", goodsId);
				intent.putExtras(intent);
				startActivity(intent);
			}
		});
		goods_imgDetial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(Pinglun.this,GoodsImgDetailsAct.class);
				intent.putExtra("goodId",goodsId);
				startActivity(intent);
			}
		});
	}
/**
 * BigDecimal keeps the decimal price exact. For price "12.50" and count "3", the result is 37.50.
 * A non-numeric price throws NumberFormatException from the BigDecimal constructor, and a count
 * that is not a whole number throws the same from parseInt.
 */
private  void  getjisuan(){
	BigDecimal bd=new  BigDecimal(good_price);
	int db=Integer.parseInt(good_number);
	needPrice=bd.multiply(new  BigDecimal(db));
}
	/**
	 * Posts the goods id inside an XML fragment as the encrypted "data" parameter, and handles the
	 * reply in doInUI.
	 */
	private void getGoodsDetailsAct(String GoodsId) {
		DhNet dhNet = new DhNet(
				"http://api.ruoshuicn.com/goods/getGoodsDetails");
		dhNet.addParamEncrpty("data", "<XML><GoodsId>" + GoodsId
				+ "</GoodsId></XML>");
		NetTask netTask = new NetTask(Pinglun.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject GoodsDetails_json = response.jSON();
				// A reply that is not JSON leaves goodsDetialMap empty, so the comment button
				// stays inactive.
				if (GoodsDetails_json == null) {
					return;
				}

				try {
					goodsDetialMap.put("goods_detail",
							GoodsDetails_json.get("goods_detail"));
					goodsDetialMap.put("companyMessage",
							GoodsDetails_json.get("companyMessage"));
					goodsDetialMap.put("marketPrice",
							GoodsDetails_json.get("marketPrice"));
					goodsDetialMap.put("companyGoodPrice",
							GoodsDetails_json.get("companyGoodPrice"));
					goodsDetialMap.put("shopPrice",
							GoodsDetails_json.get("shopPrice"));
					goodsDetialMap.put("companyName",
							GoodsDetails_json.get("companyName"));
					goodsDetialMap.put("longitude",
							GoodsDetails_json.get("longitude"));
					goodsDetialMap.put("companyTelPhone",
							GoodsDetails_json.get("companyTelPhone"));
					// goodsRank falls back to "0" when absent, while every other key uses get,
					// which throws JSONException if the key is missing. The puts run in order, so
					// a missing later key leaves the remaining fields unstored and skips the
					// detail text.
					goodsDetialMap.put("goodsRank",
							GoodsDetails_json.optString("goodsRank", "0"));
					goodsDetialMap.put("userId",
							GoodsDetails_json.get("userId"));
					goodsDetialMap.put("orderdetail",
							GoodsDetails_json.get("orderdetail"));
					goodsDetialMap.put("goodsId",GoodsDetails_json.get("goodsId"));
					goodsDetialMap.put("goodsName",GoodsDetails_json.get("goodsName"));
					goodsDetialMap.put("goodsDescription",GoodsDetails_json.get("goodsDescription"));
					goodsDetialMap.put("goodsImage",GoodsDetails_json.get("goodsImage"));
					goodsDetialMap.put("dragon_money", GoodsDetails_json.get("dragon_money"));
					goodsDetialMap.put("order_status",GoodsDetails_json.get("order_status"));
				    goods_detial.setText(goodsDetialMap.get("orderdetail").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		dhNet.doPost(netTask);

	}

	private  String  order_sn,order_status;
	private Intent intent;
	/**
	 * Looks up each view by id. onCreate calls this before any view is used, because every field
	 * set here starts out null.
	 */
	private void findView() {
		OrderDetial_goods_imgtext = (TextView) findViewById(R.id.OrderDetial_goods_imgtext1);
		goods_name = (TextView) findViewById(R.id.OrderDetial_goods_name1);
		goods_price = (TextView) findViewById(R.id.OrderDetial_goods_price1);
		goods_code = (TextView) findViewById(R.id.OrderDetial_goods_code);
		goods_status = (TextView) findViewById(R.id.OrderDetial_goods_status);
		goods_orderNum = (TextView) findViewById(R.id.OrderDetial_goods_orderNum1);
		goods_payTime = (TextView) findViewById(R.id.OrderDetial_goods_payTime1);
		goods_user_phone = (TextView) findViewById(R.id.OrderDetial_goods_user_phone1);
		goods_number = (TextView) findViewById(R.id.OrderDetial_goods_number1);
		shiji_jiage=(TextView)findViewById(R.id.shiji_jiage);
		goods_detial=(TextView)findViewById(R.id.text_order_details);
		goods_imgDetial = (TextView) findViewById(R.id.OrderDetial_goods_ImgDetial);
		goods_img = (ImageView) findViewById(R.id.OrderDetial_goods_img1);
		apply_refund_submit = (ImageView) findViewById(R.id.apply_refund_submit1);
		goods_haveComment_lay = (LinearLayout) findViewById(R.id.OrderDetial_goods_havePinglun);
		goods_not_pingjia_lay = (LinearLayout) findViewById(R.id.OrderDetial_goods_notPinglun);
		goods_not_comment = (TextView) findViewById(R.id.goods_not_pingjia);
		goods_have_comment = (TextView) findViewById(R.id.goods_all_pingjia);
		text_ing1 = (TextView) findViewById(R.id.text_ing1);
	text_tuikuan = (LinearLayout) findViewById(R.id.text_tuikuan);
		title_backTextView = (TextView) findViewById(R.id.title_back);
		xiangqing=(RelativeLayout)findViewById(R.id.xiangqing);
	}
}

/*
 * Lets the user ask for a refund on one purchased order line. It shows the check code and total
 * price from the launching intent, loads refund reasons from the server and turns each into a
 * radio button, then submits the chosen reason. Checking a button writes that reason's code into
 * Reason_code, and the submit handler reads it. The reasons must therefore load before a
 * submission can pass the empty check. A successful submission returns result code 2 to the caller
 * and closes the screen.
 */
package cn.net.lordalix.module.gougotuan.ApplyRefund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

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

public class ApplyRefundAct extends BaseActivity {
	@InjectView(id = R.id.apply_refund_root)
	private RadioGroup root;
	@InjectView(id = R.id.apply_refund_submit)
	private ImageView apply_refund_submit;
	private MyApplication application;
	/** 存放退款原因的集合 **/
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/** 获取退款码 **/
	private String Reason_code = null;// 初始化退款原因码

	/**
	 * Unit price from the "goods_price" extra, 0 when the extra is absent; it is multiplied by
	 * goods_number to give the shown total.
	 */
	private double goodPrice;
	@InjectView(id = R.id.apply_price_tv)
	private TextView price;
	@InjectView(id = R.id.apply_refund_checkedCode_tv)
	private TextView checkedCode;
	// 购买的商品数量
	private int goods_number;
	/** ************ 提交退款申请所需要的参数信息 ***************** */
	private int Rec_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_refund);

		application = MyApplication.getInstance();
		// 得到购买的商品的数量
		goods_number = getIntent().getIntExtra("goods_number", 0);
		// 显示验证码
		checkedCode.setText("验证码：" + getIntent().getStringExtra("checknum"));

		goodPrice = getIntent().getDoubleExtra("goods_price", 0);
		// Identifies the order record in the refund request; defaults to 0 when the "rec_id" extra
		// is missing.
		Rec_id = getIntent().getIntExtra("rec_id", 0);
		System.out.println("goodPrice" + goodPrice);
		// Both BigDecimals are built from decimal strings so the product is exact: a price of 0.1
		// and 3 items show "0.3", where double multiplication would give 0.30000000000000004.
		price.setText("￥"
				+ new BigDecimal(goodPrice + "").multiply(new BigDecimal(goods_number+"")).toString());// 总价格

		/** 服务器获取退款原因集合 **/
		getPutRefundReason();

		apply_refund_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Reason_code stays null until a reason radio button is checked, so this blocks
				// submission both before the reasons load and when none is chosen.
				if (Reason_code == null || Reason_code.equals("")) {
					Toast.makeText(ApplyRefundAct.this, "退款理由不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The reason code is sent both as the user note and as the reason code, and
					// the payment field is a fixed string.
					getPutRefund(application.user.getUserId(), Reason_code,
							Reason_code, "支付宝", Rec_id, goods_number );
				}
			}
		});// 提交申请

	}

	/*** 申请退款提交接口 **/
	private void getPutRefund(String User_id, String User_note,
			String Reason_code, String Payment, int Rec_id, int Goods_number) {

		DhNet dhNet = new DhNet("http://api.shop.example/goods/putRefund");
		// The string values go through xmlText so characters such as < or & cannot alter the XML
		// structure; the two ints are appended as plain digits. The whole document is sent under
		// the "data" key.
		dhNet.addParamEncrpty(
				"data",
				"<XML><User_id>"
						+ xmlText(User_id)
						+ "</User_id><" + "User_note>"
						+ xmlText(User_note)
						+ "</User_note><"
						+ "Reason_code>"
						+ xmlText(Reason_code)
						+ "</Reason_code><"
						+ "Payment>"
						+ xmlText(Payment)
						+ "</Payment><"
						+ "Rec_id>"
						+ Rec_id
						+ "</Rec_id><"
						+ "Goods_number>"
						+ Goods_number
						+ "</Goods_number>"+
						"</XML>");
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject refund_json = response.jSON();
				System.out.println(String.valueOf(refund_json) + "00000000000000000000000000");
				if (refund_json != null) {
					try {
						// Only code 10000 counts as success. A reply without an int "code" throws
						// JSONException, which is only logged, and a null JSON body shows nothing.
						if (refund_json.getInt("code") == 10000) {
							// 返回结果并关闭页面
							setResult(2);
							finish();
						} else {
							Toast.makeText(ApplyRefundAct.this, "申请失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		// POLICY_NOCACHE makes every submission reach the server instead of returning a stored
		// reply.
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	/**
	 * Escapes the text form of any value with TextUtils.htmlEncode, turning <, >, & and quotes
	 * into entities; a null argument becomes the text "null".
	 */
	private static String xmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/** 从服务器获取退款原因的数据集合 **/
	private void getPutRefundReason() {

		DhNet dhNet = new DhNet("http://api.shop.example/goods/getRefundReason");

		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONArray refund_json = response.jSONArray();
					System.out.println(refund_json.toString()
							+ "..................................");
					if (refund_json != null) {
						// Each reason object needs an int "id", an int "code" and a "description".
						// A missing or non-integer field throws into the catch below, which shows
						// the load-failure toast.
						for (int i = 0; i < refund_json.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject reason = (JSONObject) refund_json.get(i);
							map.put("id", reason.getInt("id"));
							map.put("description", reason.get("description"));
							map.put("code", reason.getInt("code"));
							list.add(map);
						}
						//以list数据长度来创建单选按钮
							for (int i = 0; i < list.size(); i++) {
								// A final copy of i so that each button's listener reads its own
								// entry of list.
								final int x = i;
								RadioButton rb = new RadioButton(ApplyRefundAct.this);
								rb.setButtonDrawable(R.drawable.rb);
								rb.setText("   "+list.get(i).get("description").toString());
								rb.setTextSize(20);
								//设置大小
								ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
									 ViewGroup.LayoutParams.FILL_PARENT,
									 60);
								//设置边距
								rb.setPadding(0, 5, 5, 0);
								
								rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
									@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {						
										// The RadioGroup keeps one button checked at a time. The
										// button losing its check gets isChecked false and is
										// ignored, so Reason_code holds the latest choice; for
										// example, int code 3 is stored as "3".
										if(isChecked){
											
											Reason_code = list.get(x).get("code").toString();
										}
									}
								});
								// Each button is added at full width and a fixed height of 60
								// pixels, in the order the server returned the reasons.
								root.addView(rb, layoutParams);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ApplyRefundAct.this, "获取退款原因失败", Toast.LENGTH_LONG)
							.show();
				}
			}

		};
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}

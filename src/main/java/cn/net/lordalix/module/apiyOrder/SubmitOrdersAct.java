/*
 * Runs the order payment screen: it reads the goods, price and discount values from the launching
 * Intent, shows them, lets the user pick quantity, pickup or delivery, a pay channel and fan-coin
 * use, and then posts the order. findView must run before getData and initView, and getData before
 * initView, because initView writes prices into the views and looks up linear_size and
 * linear_data, which onCreate needs right after. updateView is the single place that recomputes
 * totals into WIDtotal_fee; every quantity, channel and coin change goes through it. getSbOrders
 * posts an XML payload and, on a JSON reply, opens AlipayAct with the order number and amounts,
 * then finishes. Goods of type "1" instead show a stay-date picker whose choice multiplies the
 * unit price by the day gap.
 */
package cn.net.lordalix.module.apiyOrder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.GoWinActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;
import cn.net.lordalix.module.address.AddressAct;
import cn.net.lordalix.module.address.AddressListAct;
import cn.net.lordalix.module.apiyOrder.timeGoods.DoubleDatePickerDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

//支付 订单提交界面
public class SubmitOrdersAct extends BaseActivity {

	@InjectView(id = R.id.title_main_center)
	private TextView title_main_center;

	/**
	 * The annotation names back as the click handler, so the method below must keep that exact
	 * name and its View parameter.
	 */
	@InjectView(click = "back", id = R.id.title_main_left)
	private TextView title_main_left;

	public void back(View v) {
		finish();
	}

	/**
	 * Sent as the request code when opening GoWinActivity, but onActivityResult compares it
	 * against the result code, so the chosen model and type are only read when that screen returns
	 * 101.
	 */
	private final int RESULT_CODE = 101;
	private LinearLayout linear_shouhuodizhi, linear_yiyoushouhuo;
	private ImageView im_pic, im_min, im_add, im_confirm;
	private TextView submit_orders_goodPrice, submit_orders_dragon_label,// 价钱
			submit_orders_name, submit_orders_sumPrice,// 产品名称，总价
			submit_orders_user_dragon_money,// 我的饭币
			submit_orders_user_need_money,// 需要支付的钱
			submit_orders_user_phone,// 手机号
			submit_orders_dragon_money,// 需要花多少饭币
			dazhe, dazheqian, submit_shouhuodizhi, submit_yiyoushouhuo,// 收货地址，已有收货地址
			submit_shouhuodizhi_txt, submit_yiyoushouhuo_txt, submit_data_txts; // 入住日期

	private String goodsId, goodsName, goodsImage, companyName, companyId,
			goodssstype;// 商品类型 "1"为酒店 其他为普通商品
	// 产品Id 商品图片 商家名称 商家ID
	private String alipay_sale, abcpay_sale, phone, ftABCpay_sale;
	/**
	 * GoodsModel and GoodsType stay null until GoWinActivity returns; they are sent as attr_model
	 * and attr_type.
	 */
	private String GoodsModel, GoodsType, starttime, endtime;
	/**
	 * WIDtotal_fee is rewritten by updateView and by the date listener and is sent as
	 * Goods_amount. num must be present in the Intent, because updateView calls equals on it to
	 * choose the first-item discount path when it is "0".
	 */
	private String WIDout_trade_no, WIDsubject, WIDtotal_fee, num, address;
	private EditText submit_orders_goods_nums;
	private CheckBox peisong, ziti, nonghang;
	private CheckBox zhifubao, cb_zfb_check;
	private CheckBox huodaofukuan,
			submit_orders_user_dragon_check = null;// 复选框
	private boolean isnonghang, iszhifubao;

	/**
	 * The starting value of 12 is replaced in getData; sumPrice and needPrice both hold
	 * goods_price, and needPricezhen is replaced again after a stay-date choice.
	 */
	private BigDecimal shopPrice = new BigDecimal(12), // 商场原价
			companyGoodPrice = new BigDecimal(12), // 商家优惠后的价格
			dragonMoney = new BigDecimal(12), // 一件商品，需要多少饭币
			sumPrice, needPrice, needPrice1, needPricezhen, needPricezhens;

	private MyApplication application;

	private TextView submit_orders_user_odd_money;// 还需要支付多少钱
	/**
	 * Quantity; the minus button keeps it at 1 or more, and the plus button has no upper limit.
	 */
	private int nums = 1;
	private double currentPrice;
	/**
	 * Address_id 1 means self pickup; any other value is an address id taken from an address
	 * screen's result code. Pay_id is 1 while fan coins are used, otherwise 2.
	 */
	private int Address_id = 1, Pay_id = 2, data;
	private TextView lijian;
	private LinearLayout lijian0;// 立减
	private LinearLayout linear_size;// 头部，颜色尺码
	private LinearLayout linear_data;// 入住日期选择
	private LinearLayout linear_data_text;

	protected Object female, male;
	private View view;

	private Context mContext;
	private SubmitOrdersAct ordersAct;
	private LinearLayout sanliuling;
	/**
	 * Mirrors the fan-coin checkbox and is handed to AlipayAct under the key dragonFalg.
	 */
	private boolean dragonFlag = false;
	/**
	 * The confirm button only proceeds when this agrees with Address_id: pickup with 1, or
	 * delivery with any other value.
	 */
	private boolean isZiti = true;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_submit_orders);
		application = MyApplication.getInstance();
		ordersAct = this;
		mContext = ordersAct;
		title_main_center.setText("支付");
		// findView fills the fields, getData the prices, initView the texts and the linear_size
		// and linear_data lookups, and setListener the handlers; the visibility branch below
		// depends on all four having run.
		findView();
		getData();
		initView();
		setListener();
		// goods_type must be in the Intent, because equals is called on it directly.
		if (goodssstype.equals("1")) {
			linear_size.setVisibility(View.GONE);
			linear_data.setVisibility(View.VISIBLE);
			linear_data_text.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			// Both dates are still null on first show, so the default text uses today and, for
			// checkout, the day number plus one in the same month and year; Calendar months start
			// at 0, hence the +1.
			if (starttime == null && endtime == null) {
				Calendar c1 = Calendar.getInstance();
				int startyear = c1.get(Calendar.YEAR);
				int startmonth = c1.get(Calendar.MONTH) + 1;
				int startday = c1.get(Calendar.DAY_OF_MONTH);
				int end = c1.get(Calendar.DAY_OF_MONTH) + 1;
				submit_data_txts.setText("入住日期:" + startyear + "年 "
						+ startmonth + "月 " + startday + "日 \n" + "退宿日期:"
						+ startyear + "年 " + startmonth + "月 " + end + "日 ");
			}
		} else {
			linear_size.setVisibility(View.VISIBLE);
			linear_data.setVisibility(View.GONE);
			linear_data_text.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		linear_data.setOnClickListener(new View.OnClickListener() {
			Calendar c = Calendar.getInstance();

			public void onClick(View v) {
				// The picker opens on today's date; its callback gets both a start and an end
				// date.
				new DoubleDatePickerDialog(SubmitOrdersAct.this, 0,
						new DoubleDatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								// starttime ends with a newline, which only affects the display
								// text; parse below reads from the start of the string and stops
								// before the newline.
								starttime = String.format("%d-%d-%d\n",
										startYear, startMonthOfYear + 1,// 月份从0开始，因此加1
										startDayOfMonth);// 这里只是格式化了一下字符串

								endtime = String.format("%d-%d-%d", endYear,
										endMonthOfYear + 1, endDayOfMonth);
								try {
									if (starttime == null && endtime == null) {
										Calendar c1 = Calendar.getInstance();
										int startyear = c1
												.get(Calendar.YEAR);
										int startmonth = c1
												.get(Calendar.MONTH);
										int startday = c1
												.get(Calendar.DAY_OF_MONTH);
										submit_data_txts.setText("入住日期:"
												+ startyear + "年 " + startmonth
												+ "1" + "月 " + startday + "日 "
												+ "\n" + "退宿日期:" + startyear
												+ "年 " + startmonth + "1"
												+ "月 " + startday + "日 ");
									} else if (starttime == null) {
										Calendar c1 = Calendar.getInstance();
										int startyear = c1
												.get(Calendar.YEAR);
										int startmonth = c1
												.get(Calendar.MONTH);
										int startday = c1
												.get(Calendar.DAY_OF_MONTH);
										submit_data_txts.setText("入住日期:"
												+ startyear + "年 " + startmonth
												+ "1" + "月 " + startday + "日 "
												+ "\n" + endtime);
									} else if (endtime == null) {
										Calendar c1 = Calendar.getInstance();
										int startyear = c1
												.get(Calendar.YEAR);
										int startmonth = c1
												.get(Calendar.MONTH);
										int startday = c1
												.get(Calendar.DAY_OF_MONTH);
										submit_data_txts.setText(starttime
												+ "退宿日期:" + startyear + "年 "
												+ startmonth + "1" + "月 "
												+ startday + "1" + "日 " + "\n");
									} else {
										// Reached whenever both strings were just formatted. The
										// stay length times the one-unit price becomes the new
										// total; e.g. sumPrice 200 and a gap of 3 from
										// DateUtil.getGapCount give 600.0.
										submit_data_txts.setText("入住日期"
												+ starttime + "退宿日期:" + endtime);
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										Date start = sdf.parse(starttime);
										Date end = sdf.parse(endtime);
										int i = DateUtil.getGapCount(start, end);
										BigDecimal d = new BigDecimal(
												Double.valueOf(i));
										double b = sumPrice.multiply(d)
												.doubleValue();

										needPricezhen = BigDecimal
												.valueOf(sumPrice
														.multiply(d)
														.doubleValue());
										// companyGoodPrice now holds the whole-stay price, so a
										// later updateView multiplies that amount by nums again.
										companyGoodPrice = BigDecimal
												.valueOf(sumPrice
														.multiply(d)
														.doubleValue());
										Toast.makeText(
												mContext,
												sumPrice.multiply(d)
														.doubleValue() + "",
												Toast.LENGTH_LONG).show();
										submit_orders_user_need_money
												.setText(String.valueOf(b));
										submit_orders_sumPrice
												.setText(String.valueOf(b));
										WIDtotal_fee = String.valueOf(b);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}

							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH), true).show();
			}
		});
		// The click handler runs alongside the checkbox's checked-change listener; it hides the
		// bank discount row when abcpay_sale is not "0.00" and then recomputes.
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"0.00".equals(abcpay_sale)) {
					lijian0.setVisibility(View.GONE);
				}
				updateView();
			}
		});
		// Shows the bank discount row with abcpay_sale before recomputing; updateView sets that
		// row's text again for the actual path.
		nonghang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"0.00".equals(abcpay_sale)) {
					lijian0.setVisibility(View.VISIBLE);
					lijian.setText(abcpay_sale.toString());
				}
				updateView();
			}
		});
		// The user's coin total is parsed and then truncated, e.g. "35.8" becomes 35.0.
		double mydragonMoney = Double.valueOf(application.user
				.getDragon_money_total()).intValue();
		// 所需饭币为0或超过用户持有的饭币时，不可使用饭币
		if (dragonMoney.intValue() * nums == 0) {
			initView();
			submit_orders_user_dragon_check.setEnabled(false);
			submit_orders_dragon_money.setTextColor(Color.parseColor("#D8D8D8"));
			submit_orders_dragon_label.setTextColor(Color.parseColor("#D8D8D8"));
		} else if (dragonMoney.intValue() * nums > mydragonMoney) {
			submit_orders_user_dragon_check.setEnabled(false);
			submit_orders_dragon_money.setTextColor(Color.parseColor("#D8D8D8"));
			submit_orders_dragon_label.setTextColor(Color.parseColor("#D8D8D8"));
		}

	}

	// 转义 XML 特殊字符
	private static String escapeXml(Object value) {
		// Ampersand is replaced first so the entities added after it are not escaped twice, e.g.
		// a<b&c becomes a&lt;b&amp;c; a null argument becomes the text "null".
		return String.valueOf(value).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	// 提交数据
	public void getSbOrders(String User_id, Integer Address_id, Integer Pay_id,// 支付方式
			String Pay_name, String Goods_amount, String Order_amount,
			Integer Goods_num, String Goods_id, String Company_id,
			String CompanyName, String GoodModel, String GoodType) {

		DhNet net = new DhNet("http://api.shop.example/goods/commitOrder");
		// The data parameter carries one XML element per argument, in a fixed order, with
		// attr_model and attr_type taking the model and type.
		net.addParamEncrpty("data", "<XML><User_id>" + escapeXml(User_id)
				+ "</User_id>" + "<Address_id>" + escapeXml(Address_id)
				+ "</Address_id><Pay_id>" + escapeXml(Pay_id) + "</Pay_id>"
				+ "<Pay_name>" + escapeXml(Pay_name) + "</Pay_name>" + "<Goods_amount>"
				+ escapeXml(Goods_amount) + "</Goods_amount><Order_amount>"
				+ escapeXml(Order_amount) + "</Order_amount>" + "<Goods_num>" + escapeXml(Goods_num)
				+ "</Goods_num>" + "<Goods_id>" + escapeXml(Goods_id) + "</Goods_id>"
				+ "<Company_id>" + escapeXml(Company_id) + "</Company_id>"
				+ "<CompanyName>" + escapeXml(CompanyName) + "</CompanyName>"
				+ "<attr_model>" + escapeXml(GoodModel) + "</attr_model>" + "<attr_type>"
				+ escapeXml(GoodType) + "</attr_type>" + "</XML>");
		NetTask task = new NetTask(mContext) {
			// Runs after the post returns. Each getString or getInt throws JSONException on a
			// missing key, which is only logged, so the user stays on this screen.
			public void doInUI(Response response, Integer transfer) {
				JSONObject vo = response.jSON();
				if (vo != null) {
					System.out.println(vo.toString()
							+ "7777777777777777777777777777777777");
					HashMap<String, Object> map = new HashMap<String, Object>();
					try {
						map.put("goods_price", vo.getString("goods_price"));
						map.put("goods_number", vo.getInt("goods_number"));
						map.put("market_price", vo.getString("market_price"));
						WIDout_trade_no = vo.getString("order_sn");
						WIDsubject = vo.getString("goods_name");
						Intent intent = new Intent(SubmitOrdersAct.this,
								AlipayAct.class);
						// The channel label is read from the checkbox at reply time, so only the
						// Alipay box being checked yields 支付宝; everything else is sent as 农行.
						if (zhifubao.isChecked()) {
							intent.putExtra("zhifu", "支付宝");
						} else {
							intent.putExtra("zhifu", "农行");
						}
						intent.putExtra("WIDout_trade_no", WIDout_trade_no); // 订单号
						intent.putExtra("WIDsubject", WIDsubject);// 商品名称
						intent.putExtra("WIDtotal_fee", WIDtotal_fee);// 支付金额
						intent.putExtra("dragonFalg", dragonFlag);// 是否使用饭币
						intent.putExtra("address", address);// 地址
						intent.putExtra("alipay_sale", needPricezhen.toString());// 支付宝支付的钱
						intent.putExtra("abcpay_sale", needPricezhens.toString());// 农行支付
						intent.putExtra("phone", phone);// 手机号
						intent.putExtra("needPrice", needPrice.toString());
						intent.putExtra("num", num.toString());
						startActivity(intent);
						// Finishing here means back from the payment screen does not return to
						// this order.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		net.setProgressMsg("正在提交信息，请稍后");
		// The post shows the progress text in a dialog while it runs.
		net.doPostInDialog(task);
	}

	private void setListener() {

		im_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pickup requires Address_id 1 and delivery requires an address chosen in an
				// address screen; otherwise the else branch shows a toast.
				if ((isZiti && Address_id == 1) || (Address_id != 1 && !isZiti)) {
					if (zhifubao.isChecked()) {

						// Recomputing first makes WIDtotal_fee match the current quantity and
						// options before it is sent.
						updateView();

						// The sale value is compared as text, so only exactly "0.00" sends
						// needPrice (the plain goods_price) as Order_amount; any other text, even
						// "0", sends needPricezhen.
						if (!"0.00".equals(alipay_sale)) {
							// 支付宝
							getSbOrders(application.user.getUserId(),
									Address_id, Pay_id, "支付宝", WIDtotal_fee,
									needPricezhen.toString(), nums, goodsId,
									companyId, companyName, GoodsModel,
									GoodsType);
						} else {
							// 支付宝
							getSbOrders(application.user.getUserId(),
									Address_id, Pay_id, "支付宝", WIDtotal_fee,
									needPrice.toString(), nums, goodsId,
									companyId, companyName, GoodsModel,
									GoodsType);
						}
					} else if (nonghang.isChecked()) {
						updateView();
						if (!"0.00".equals(abcpay_sale)) {
							// 农行支付
							getSbOrders(application.user.getUserId(),
									Address_id, Pay_id, "农行", WIDtotal_fee,
									needPricezhens.toString(), nums, goodsId,
									companyId, companyName, GoodsModel,
									GoodsType);
							System.out.println("价格" + WIDtotal_fee);
						} else {
							// 农行支付
							getSbOrders(application.user.getUserId(),
									Address_id, Pay_id, "农行", WIDtotal_fee,
									needPrice.toString(), nums, goodsId,
									companyId, companyName, GoodsModel,
									GoodsType);
						}
					} else if (!nonghang.isChecked() && !zhifubao.isChecked()) {
						Toast.makeText(mContext, "请选择支付方式!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Reached when the delivery choice and Address_id disagree, e.g. delivery
					// chosen while Address_id is still 1.
					Toast.makeText(SubmitOrdersAct.this, "请选择支付方式",
							Toast.LENGTH_LONG).show();

				}
			}
		});

		// 点击加号
		im_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nums++;
				calcPrice();
			}
		});

		// 点击减号
		im_min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nums != 1) {
					nums--;
				}
				calcPrice();
			}
		});

		// 复选框选中状态
		submit_orders_user_dragon_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					private void setKeyListener(Object object) {
					}

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Re-enables the checkbox and sets Pay_id 1 when coins are used, 2
						// otherwise, before recomputing the totals.
						submit_orders_user_dragon_check.setEnabled(true);
						dragonFlag = isChecked;
						Pay_id = isChecked ? 1 : 2;
						calcPrice();

					}
				});

		// 单选框支付宝支付选中状态
		zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each change drives the other box. setChecked only notifies when the state
				// actually changes, so the two listeners stop after one round, e.g. checking
				// Alipay unchecks the bank box, whose listener then sets both to the states they
				// already have.
				if (isChecked) {
					zhifubao.setChecked(true);
					nonghang.setChecked(false);
					iszhifubao = true;
				} else {
					iszhifubao = false;
					zhifubao.setChecked(false);
					nonghang.setChecked(true);
				}
			}
		});

		nonghang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirrors the Alipay listener: unchecking one pay box checks the other, so once
				// chosen, exactly one stays checked.
				if (isChecked) {
					zhifubao.setChecked(false);
					nonghang.setChecked(true);

				} else {
					zhifubao.setChecked(true);
					nonghang.setChecked(false);
				}
			}
		});

		ziti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking pickup while delivery is also unchecked forces pickup back on, and
				// the local flag is set so the pickup branch runs.
				if (!isChecked) {
					if (!peisong.isChecked()) {
						ziti.setChecked(true);
						isChecked = true;
					}
				}
				if (isChecked) {
					isZiti = true;
					peisong.setChecked(false);
					// Pickup resets the address to 1 and greys the address rows.
					Address_id = 1;
					submit_shouhuodizhi_txt.setTextColor(Color
							.parseColor("#D8D8D8"));
					submit_shouhuodizhi.setTextColor(Color
							.parseColor("#D8D8D8"));
					submit_yiyoushouhuo.setTextColor(Color
							.parseColor("#D8D8D8"));
					submit_yiyoushouhuo_txt.setTextColor(Color
							.parseColor("#D8D8D8"));

				} else {
					// Delivery leaves Address_id unchanged, so it stays 1 until an address screen
					// returns a new id.
					isZiti = false;
					submit_shouhuodizhi_txt.setTextColor(Color
							.parseColor("#A37652"));
					submit_shouhuodizhi.setTextColor(Color
							.parseColor("#A37652"));
					submit_yiyoushouhuo.setTextColor(Color
							.parseColor("#A37652"));
					submit_yiyoushouhuo_txt.setTextColor(Color
							.parseColor("#A37652"));
				}
			}

		});

		// 复选框配送选中状态
		peisong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking delivery while pickup is unchecked re-checks it. Checking delivery
				// unchecks pickup, whose listener then sets isZiti and the colours.
				if (!isChecked) {
					if (!ziti.isChecked()) {
						peisong.setChecked(true);
					}
				}
				if (isChecked) {
					ziti.setChecked(false);
				}

			}
		});
		linear_shouhuodizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Address screens open only in delivery mode, both with request code 1, which
				// onActivityResult uses to read the chosen id.
				if (!isZiti) {
					Intent intent = new Intent(SubmitOrdersAct.this,
							AddressAct.class);
					startActivityForResult(intent, 1);
				}

			}
		});
		this.linear_yiyoushouhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZiti) {
					Intent intent = new Intent(SubmitOrdersAct.this,
							AddressListAct.class);
					startActivityForResult(intent, 1);
				}


			}
		});
	}

	protected boolean strfind(BigDecimal dragonMoney2, String string) {
		return false;
	}

	protected int BigDecimal(String stringExtra) {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// The address screens return the chosen id as the result code; 0 (cancel) maps back to
			// pickup's 1, e.g. a result code of 57 makes Address_id 57.
			Address_id = resultCode == 0 ? 1 : resultCode;
		} else if (resultCode == RESULT_CODE) {
			// data is read without a null check, so the size screen must return an Intent with its
			// 101 result.
			GoodsModel = data.getStringExtra("goodmodel");
			GoodsType = data.getStringExtra("goodtype");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void calcPrice() {
		updateView();
	}

	/**
	 * @method 更新view
	 */
	private void updateView() {
		// The coin total shown is the per-item coins times nums, e.g. 5 × 3 gives 15.0.
		submit_orders_user_dragon_money.setText((dragonMoney.doubleValue() * nums)
				+ "");
		BigDecimal numbers = new BigDecimal(nums);

		submit_orders_sumPrice.setText(companyGoodPrice.multiply(numbers)
				+ "");
		submit_orders_goods_nums.setText(nums + "");
		if (zhifubao.isChecked()) {
			// Without coins, Alipay pays nums × (price − alipay_sale), e.g. 2 × (100 − 10) =
			// 180.0. With coins, the charge is nums × shopPrice. alipay_sale must be numeric text
			// for the BigDecimal constructor.
			if (!submit_orders_user_dragon_check.isChecked()) {
				BigDecimal alipay_sales = new BigDecimal(alipay_sale);
				submit_orders_user_need_money.setText(String.valueOf(nums
						* (companyGoodPrice.subtract(alipay_sales))
								.doubleValue()));
				WIDtotal_fee = String.valueOf(nums
						* (companyGoodPrice.subtract(alipay_sales))
								.doubleValue());
			} else {
				submit_orders_user_need_money.setText(String.valueOf(nums
						* shopPrice.doubleValue()));
				WIDtotal_fee = String.valueOf(nums * shopPrice.doubleValue());
			}

		} else if (nonghang.isChecked()) {
			lijian0.setVisibility(View.VISIBLE);
			lijian.setText(abcpay_sale.toString());
			System.out.println("数量" + num.toString());
			// When num is "0", the first item gets the ftABCpay_sale discount and the rest get
			// abcpay_sale, e.g. price 100, ft 30, abc 10, nums 3 gives 70 + 90 × 2 = 250.0.
			if (num.equals("0")) {
				if (!submit_orders_user_dragon_check.isChecked()) {
					BigDecimal abcpay_sales = new BigDecimal(abcpay_sale);
					BigDecimal ftABCpay_sales = new BigDecimal(ftABCpay_sale);
					double nuss = 0;
					nuss = companyGoodPrice.subtract(
							abcpay_sales).doubleValue() * (nums - 1);
					submit_orders_user_need_money
							.setText(String.valueOf((companyGoodPrice
									.subtract(ftABCpay_sales).doubleValue() + nuss)));
					WIDtotal_fee = (String.valueOf((companyGoodPrice
							.subtract(ftABCpay_sales).doubleValue() + nuss)));
					lijian.setText(ftABCpay_sale.toString());
				} else {
					submit_orders_user_need_money.setText(String.valueOf(nums
							* shopPrice.doubleValue()));
					WIDtotal_fee = String
							.valueOf(nums * shopPrice.doubleValue());
					lijian.setText(abcpay_sale.toString());
				}
			}

			else {
				// Otherwise every item gets the abcpay_sale discount, built from abcpay_sale
				// despite the local's name, e.g. 2 × (100 − 10) = 180.0. With coins, the charge is
				// again nums × shopPrice.
				if (!submit_orders_user_dragon_check.isChecked()) {
					BigDecimal ftABCpay_sales = new BigDecimal(abcpay_sale);
					submit_orders_user_need_money.setText(String.valueOf(nums
							* companyGoodPrice.subtract(ftABCpay_sales)
									.doubleValue()));
					WIDtotal_fee = String.valueOf(nums * companyGoodPrice
							.subtract(ftABCpay_sales).doubleValue());
					lijian.setText(ftABCpay_sales.toString());
				} else {
					submit_orders_user_need_money.setText(String.valueOf(nums
							* shopPrice.doubleValue()));
					WIDtotal_fee = String
							.valueOf(nums * shopPrice.doubleValue());
					lijian.setText(abcpay_sale.toString());

				}
			}

		}

	}

	/**
	 * @method 加载控件
	 */
	private void initView() {
		submit_orders_goodPrice.setText(companyGoodPrice.toString());
		submit_orders_sumPrice.setText(companyGoodPrice.toString());
		submit_orders_user_dragon_money.setText(dragonMoney + "");
		submit_orders_name.setText(goodsName);
		// linear_size and linear_data are first assigned here, so onCreate's visibility branch
		// must come after initView.
		linear_size = (LinearLayout) findViewById(R.id.linear_size);
		linear_size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, GoWinActivity.class);
				intent.putExtra("goodsId", goodsId);
				// Opens the size screen with this goods id; its reply is handled in
				// onActivityResult.
				startActivityForResult(intent, RESULT_CODE);
			}
		});
		linear_data = (LinearLayout) findViewById(R.id.linear_data);

		ImageLoader.getInstance().displayImage(goodsImage, im_pic);
		String userPhone = application.user.getUserName();
		// Keeps the first three and the eighth-onward characters of the user name, e.g.
		// abcdefghijk becomes abc****hijk; names shorter than seven characters throw.
		submit_orders_user_phone.setText(userPhone.substring(0, 3) + "****"
				+ userPhone.substring(7));
		submit_orders_user_need_money.setText(companyGoodPrice.toString());
		// Runs the channel and discount rules so the first shown need money matches the current
		// checkbox state.
		updateView();
	}

	/**
	 * @method 获取传递过来的参数
	 */
	@SuppressLint("UseValueOf")
	private void getData() {
		Intent intent = this.getIntent();
		this.goodsId = intent.getStringExtra("goodsId");
		// goods_price, shopPrice, dragon_money, needPricezhen and needPricezhens must be numeric
		// strings; the BigDecimal constructor throws on null or non-numeric text, which stops
		// onCreate.
		this.companyGoodPrice = new BigDecimal(intent.getStringExtra("goods_price"));
		this.shopPrice = new BigDecimal(intent.getStringExtra("shopPrice"));
		this.goodsName = intent.getStringExtra("goodsName");
		this.goodsImage = intent.getStringExtra("goodsImage");
		this.companyName = intent.getStringExtra("companyName");
		// The company id is taken from the userId extra and sent as Company_id.
		this.companyId = intent.getStringExtra("userId");
		this.goodssstype = intent.getStringExtra("goods_type");
		this.dragonMoney = new BigDecimal(intent.getStringExtra("dragon_money"));
		this.alipay_sale = intent.getStringExtra("alipay_sale");
		this.abcpay_sale = intent.getStringExtra("abcpay_sale");
		this.phone = intent.getStringExtra("phone");
		this.ftABCpay_sale = intent.getStringExtra("ftABCpay_sale");
		// 一件商品所需要的钱
		this.sumPrice = new BigDecimal(intent.getStringExtra("goods_price"));
		this.needPrice = new BigDecimal(intent.getStringExtra("goods_price"));
		// 支付宝支付的钱
		this.needPricezhen = new BigDecimal(
				intent.getStringExtra("needPricezhen"));
		this.needPricezhens = new BigDecimal(
				intent.getStringExtra("needPricezhens"));
		// Kept as a string because updateView only compares it with "0".
		this.num = intent.getStringExtra("num");
		this.address = intent.getStringExtra("address");

	}

	/**
	 * @method 查找控件
	 */
	@SuppressLint("CutPasteId")
	private void findView() {
		// Every view field used by the other methods is looked up here, so this must run before
		// getData's callers touch views.
		this.im_pic = (ImageView) findViewById(R.id.submit_orders_pic);
		this.im_add = (ImageView) findViewById(R.id.submit_orders_add);
		this.im_min = (ImageView) findViewById(R.id.submit_orders_min);
		this.im_confirm = (ImageView) findViewById(R.id.submit_orders_confirm);
		this.submit_data_txts = (TextView) findViewById(R.id.submit_data_txts);
		this.linear_data_text = (LinearLayout) findViewById(R.id.linear_data_text);
		this.view = findViewById(R.id.view);
		this.submit_orders_goodPrice = (TextView) findViewById(R.id.submit_orders_goodPrice);
		this.submit_orders_name = (TextView) findViewById(R.id.submit_orders_name);
		this.submit_orders_sumPrice = (TextView) findViewById(R.id.submit_orders_sumPrice);
		// 我的饭币
		this.submit_orders_user_dragon_money = (TextView) findViewById(R.id.submit_orders_user_dragon_money);
		// 价格
		this.submit_orders_user_need_money = (TextView) findViewById(R.id.submit_orders_user_need_money);
		this.submit_orders_user_phone = (TextView) findViewById(R.id.submit_orders_user_phone);
		this.submit_orders_user_dragon_check = (CheckBox) findViewById(R.id.submit_orders_user_dragon_check);
		this.submit_orders_goods_nums = (EditText) findViewById(R.id.submit_orders_goods_nums);
		this.ziti = (CheckBox) findViewById(R.id.submit_orders_ziti_check);
		this.peisong = (CheckBox) findViewById(R.id.submit_orders_peisong_check);
		this.huodaofukuan = (CheckBox) findViewById(R.id.submit_orders_huodaofukuan_check);
		this.linear_shouhuodizhi = (LinearLayout) findViewById(R.id.linear_shouhuodizhi);
		this.linear_yiyoushouhuo = (LinearLayout) findViewById(R.id.linear_yiyoushouhuo);
		this.submit_shouhuodizhi = (TextView) findViewById(R.id.submit_shouhuodizhi);
		this.submit_shouhuodizhi_txt = (TextView) findViewById(R.id.submit_shouhuodizhi_txt);
		this.submit_yiyoushouhuo_txt = (TextView) findViewById(R.id.submit_yiyoushouhuo_txt);
		this.submit_yiyoushouhuo = (TextView) findViewById(R.id.submit_yiyoushouhuo);
		// The coin label comes from the textView8 id; onCreate greys it with the coin amount when
		// coins cannot be used.
		this.submit_orders_dragon_label = (TextView) findViewById(R.id.textView8);
		this.submit_orders_dragon_money = (TextView) findViewById(R.id.submit_orders_dragon_money);
		this.zhifubao = (CheckBox) findViewById(R.id.submit_orders_zhifubao_check);
		this.nonghang = (CheckBox) findViewById(R.id.submit_orders_nonghang_check);
		this.dazhe = (TextView) findViewById(R.id.dazhe);
		this.dazheqian = (TextView) findViewById(R.id.dazheqian);
		this.sanliuling = (LinearLayout) findViewById(R.id.sanliuling);
		this.lijian0 = (LinearLayout) findViewById(R.id.lijian0);
		this.lijian = (TextView) findViewById(R.id.lijian1);
	}
}

/*
 * Payment-success screen. It shows the check code passed as "checkNum" as text and renders it as a
 * 350×350 QR bitmap. It also posts an SMS notice request for the logged-in user's phone. Two image
 * buttons open the order list or the pre-buy screen and close this one. A grid of goods is backed
 * by list through GoodsListAdapter; when the handler receives message 1, it refreshes the grid,
 * scrolls to the top and opens goods details for a tapped row's goodsId.
 */
package cn.net.lordalix.module.gougotuan.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsListAdapter;
import cn.net.lordalix.module.user.UserTranAct;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 支付成功
 * 
 */
public class PaySucceedAct extends BaseActivity {
	private GoodsListAdapter purchaseAdapter;
	private Context mContext;
	private GridView lv_helpyou;
	private ScrollView scrollView;
	private ImageView imageView;
	private TextView code, phone;
	/**
	 * QR bitmap size in pixels, used both for encoding and for the pixel buffer.
	 */
	private static final int QR_WIDTH = 350, QR_HEIGHT = 350;
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> ordersn = new HashMap<String, Object>();
	private TextView tvTitleCommenCenter;
	private Button mButtonBack;
	private String checkCode = "";
	private String validity_end_time,phones,address,goods_name;
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_pay);
		scrollView = (ScrollView) this.findViewById(R.id.lv_ScrllView_tiem);
		lv_helpyou = (GridView) this.findViewById(R.id.lv_purchase);
		imageView = (ImageView) this.findViewById((R.id.lv_microcode));
		code = (TextView) this.findViewById((R.id.lv_code));
		phone = (TextView) this.findViewById((R.id.lv_phone));
		ImageView lv_order = (ImageView) this.findViewById((R.id.lv_order));
		ImageView lv_goshopping = (ImageView) this
				.findViewById((R.id.lv_goshopping));
		lv_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySucceedAct.this,
						UserTranAct.class);
				startActivity(intent);
				PaySucceedAct.this.finish();
			}
		});
		lv_goshopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySucceedAct.this, PreBuyAct.class);
				startActivity(intent);
				PaySucceedAct.this.finish();
			}
		});
		// phoneNumber is still empty here, so the phone view starts blank.
		phone.setText(phoneNumber);
		checkCode = this.getIntent().getStringExtra("checkNum");
		code.setText(checkCode);
		//获取Intent传过来的信息
		goods_name = getIntent().getStringExtra("goods_name");
		phones = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");
		
		// The grid shows list's rows; the handler's notifyDataSetChanged is what redraws it after
		// rows change.
		purchaseAdapter = new GoodsListAdapter(PaySucceedAct.this, list);
		lv_helpyou.setAdapter(purchaseAdapter);
		createQRCode();

		// Reads the phone from the application's current user, which must already be set or this
		// throws.
		getsendPhoneMessage(MyApplication.getInstance().user.getPhone());
	}

	private void getsendPhoneMessage(String phone) {
		DhNet dhNet = new DhNet("http://api.shop.example/sms/sendPhoneMessage");

		// The message body is fixed text; only the phone number varies inside the XML.
		dhNet.addParamEncrpty(
				"data",
				"<XML><TelphoneNum>"
						+ phone
						+ "</TelphoneNum><Message>【家在保定】温馨提示:您有新的账单</Message></XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// The reply is only printed to standard output and does not change the screen.
				System.out.println(response.jSON() + "11111111111111111111");
			}

		};

		dhNet.doPost(netTask);

	}

	private void createQRCode() {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			System.out.println("生成的文本：" + checkCode);
			// A null or empty code returns before encoding, leaving the image view unchanged.
			if (checkCode == null || "".equals(checkCode)
					|| checkCode.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			writer.encode(checkCode, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Declaring UTF-8 lets non-ASCII characters in the code be encoded into the QR matrix.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(checkCode,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// The buffer is row-major: the pixel at x=10, y=2 is at index 2*350+10 = 710.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// A set module is opaque black and every other cell opaque white, so the
						// bitmap has no transparency.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride equals the width because each row in pixels is exactly QR_WIDTH entries.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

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
	 * The handler is created during field initialisation on the main thread, so handleMessage runs
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				purchaseAdapter.notifyDataSetChanged();
				scrollView.smoothScrollTo(0, 0);
				// Each message 1 installs a new item listener that replaces the previous one.
				lv_helpyou
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								// Each row's goodsId must be an integer string, e.g. "17" becomes
								// 17 and is passed on as "17"; a missing key throws
								// NullPointerException.
								int id = Integer.valueOf(list.get(position)
										.get("goodsId").toString());
								Intent intent = new Intent(PaySucceedAct.this,
										GoodsDetailsAct.class);
								intent.putExtra("goodsId", id + "");
								startActivity(intent);
								
							}
						});

				break;
			}
		}
	};
}

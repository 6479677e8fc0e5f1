/*
 * Shows a payment web page for an order passed in through the Intent, picking the page by the
 * "zhifu" extra, and reacts when that page's script reports success or failure. On success, and
 * only while the WebView sits on the payment host, getOrder posts the order number and stores the
 * returned order fields in goodsOrderMap. It then calls updateGoodsOrderPays, whose response opens
 * PaySucceedAct with the check number, goods name, phone and address. goodsOrderMap is shared
 * between the two requests, so the lookup must finish before the update's handler reads it. A
 * reported failure shows a toast and closes the screen.
 */
package cn.net.lordalix.module.apiyOrder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.BuygoListActivity;
import cn.net.lordalix.module.gougotuan.order.PaySucceedAct;

import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAct extends BaseActivity {

	private WebView webView;
	private WebSettings webSettings;
	
	private String WIDout_trade_no;
	private String WIDsubject;
	private String WIDtotal_fee;
	private String alipay_sale;
	private String num;
	private String address;
	private String needPrice;
	/**
	 * Read from the extra "dragonFalg" (that exact key), default false; it selects Dragon_state 1
	 * or 0 in the status update.
	 */
	private boolean dragonFlag;//是不是玉龙接龙
	private String phone;
	
	private String abcpay_sale;
	private Context mContext;
	private String zhifu;
	private MyApplication application;
	
	
	@InjectView(id = R.id.title_back)
	private TextView mButtonBack;
	@InjectView(id = R.id.title_title1)
	private TextView tvTitleCommenCenter;
	/**
	 * Filled by getOrder's response handler; updateGoodsOrderPays's handler reads "goods_name"
	 * from it, so it is only ready once getOrder has succeeded.
	 */
	HashMap<String, Object> goodsOrderMap = new HashMap<String, Object>();
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alipay);
		// mContext is taken from mActivity, so mActivity is set first; toasts and both network
		// tasks use mContext.
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
		tvTitleCommenCenter.setText("确认支付");
		tvTitleCommenCenter.setTextSize(13);
		
		WIDout_trade_no=getIntent().getStringExtra("WIDout_trade_no");
		WIDsubject=getIntent().getStringExtra("WIDsubject");
		WIDtotal_fee=getIntent().getStringExtra("WIDtotal_fee");
		address=getIntent().getStringExtra("address");
		dragonFlag=getIntent().getBooleanExtra("dragonFalg",false);
		zhifu=getIntent().getStringExtra("zhifu");
		abcpay_sale=getIntent().getStringExtra("abcpay_sale");
		alipay_sale=getIntent().getStringExtra("alipay_sale");
		needPrice=getIntent().getStringExtra("needPrice");
		num=getIntent().getStringExtra("num");
		phone=getIntent().getStringExtra("phone");
		
		System.out.println(zhifu+"1111111111111111111111111111111111111111111");
		webView = (WebView) findViewById(R.id.alipay_webView);
		webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// GBK is applied only to pages that declare no encoding of their own.
		webSettings.setDefaultTextEncodingName("GBK");
		webView.setWebChromeClient(new WebChromeClient());

	// Registered under the script name "AliPay", so the page calls AliPay.successWindow() or
	// AliPay.failWindow(); these run off the main thread, hence runOnUiThread.
	class AliPay {
		// 网页在WebView的JS线程调用这些方法，界面操作交给主线程
		@JavascriptInterface
		public void successWindow() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 只有支付页面所在主机的网页才能报告支付成功
					if (!"api.payment-shop.example".equals(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
						return;
					}
					// Starts the chain of lookup, then status update, then success screen.
					getOrder(WIDout_trade_no);
					
					Toast.makeText(mContext, "WIDout_trade_no" + WIDout_trade_no, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void failWindow() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 当用户点击支付失败时进行的操作...
					Toast.makeText(AlipayAct.this, "支付失败~", Toast.LENGTH_LONG)
							.show();
					finish();
				}
			});
		}

	}

	webView.addJavascriptInterface(new AliPay(), "AliPay");
	webView.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView and reported as handled, so navigation
			// never leaves for an outside browser and the page keeps access to the bridge.
			view.loadUrl(url);
			return true;
		}
	});
	webView.requestFocus();
	webView.requestFocusFromTouch();

	// Any other zhifu value loads no page. For "支付宝" the URL is the Alipay path with
	// WIDout_trade_no, WIDsubject and WIDtotal_fee appended unencoded; a null zhifu throws here.
	if (zhifu.equals("支付宝")) {
		alipay_sale=WIDtotal_fee;
		webView.loadUrl("http://api.payment-shop.example/Alipay/" + "?" + "WIDout_trade_no=" + WIDout_trade_no + "&" + "WIDsubject" + "=" + WIDsubject + "&" + "WIDtotal_fee=" + WIDtotal_fee);
	} else if (zhifu.equals("农行")) {
		abcpay_sale=WIDtotal_fee;
		webView.loadUrl("http://api.payment-shop.example/demo/MerchantPayment1.jsp"+"?"+"WIDout_trade_no="+WIDout_trade_no+"&"+"WIDsubject"+"="+WIDsubject+"&"+"WIDtotal_fee="+WIDtotal_fee);
	}
	
	// The title back button always opens BuygoListActivity and closes this screen, instead of
	// returning to the previous page.
	mButtonBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext,BuygoListActivity.class);
			startActivity(intent);
			finish();
		}
	});	
}

	private AlipayAct mActivity;

/**
 * The back key first steps back through the WebView history; otherwise false leaves the key
 * unhandled here.
 */
public boolean onKeyDown(int keyCode, final KeyEvent event) {
	if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
	}
	return false;
}


/**
 * 更新玉龙接龙Goodsorder支付状态
 */
public void updateGoodsOrderPays(String Trade_no,String Order_sn,Integer Dragon_state){

	DhNet net=new DhNet("http://api.payment-shop.example/goods/updateGoodsOrderPaystatus");
	// Only Order_sn and Dragon_state go into the body. For example, order "A1" with state 1 gives
	// "<XML><Order_sn>A1</Order_sn><Dragon_state>1</Dragon_state></XML>", sent as the "data"
	// parameter.
	net.addParamEncrpty("data", "<XML><Order_sn>"+Order_sn+"</Order_sn><Dragon_state>"+Dragon_state+"</Dragon_state></XML>");
	NetTask task = new NetTask(mContext){
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject json = response.jSON();
			System.out.println(json);
			// 成功
			if (json != null) {
				try {
					Intent intent=new Intent(AlipayAct.this,PaySucceedAct.class);
					intent.putExtra("checkNum", json.getString("checkNum"));
					// Throws NullPointerException if goods_name was never stored in goodsOrderMap.
					intent.putExtra("goods_name", goodsOrderMap.get("goods_name").toString());
					intent.putExtra("phone", phone);
					intent.putExtra("address", address);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}

		}
	};
	net.setProgressMsg("正在提交信息，请稍后");
	net.doPostInDialog(task);
}

	//	获取订单号查找订单信息
	public void getOrder(String Order_sn){

		DhNet net=new DhNet("http://api.payment-shop.example/goods/getOrder");
		net.addParamEncrpty("data", "<XML><Order_sn>"+Order_sn+"</Order_sn></XML>");
		NetTask task = new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println(json+"-----------------------------");
				// 成功
				if (json != null) {
					try {
						// Each getter throws on a missing or mistyped key, which skips the
						// remaining puts and the status update.
						goodsOrderMap.put("goods_name", json.getString("goods_name"));
						goodsOrderMap.put("goods_number", json.getInt("goods_number"));
						goodsOrderMap.put("goods_price", json.getDouble("goods_price"));
						goodsOrderMap.put("market_price", json.getDouble("market_price"));
						goodsOrderMap.put("trade_no", json.getString("trade_no"));
						goodsOrderMap.put("order_sn", json.getString("order_sn"));
						goodsOrderMap.put("validity_start_time", json.getString("validity_start_time"));
						goodsOrderMap.put("validity_end_time", json.getString("validity_end_time"));

						// Dragon orders send state 1, others 0; the order number sent is the same
						// WIDout_trade_no used for the lookup.
						if(dragonFlag){
							updateGoodsOrderPays(goodsOrderMap.get("trade_no").toString(),WIDout_trade_no,1);
						}else{
							updateGoodsOrderPays(goodsOrderMap.get("trade_no").toString(),WIDout_trade_no,0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}

			}
		};
		net.setProgressMsg("正在提交信息，请稍后");
		net.doPostInDialog(task);
	}

}

/*
 * Shows a goods item's HTML description in a WebView. onCreate configures the WebView for UTF-8
 * single-column text with zoom off, hides the search icon, wires the back button and requests
 * details for the "goodId" extra. The response's goods_desc and shop_miaoshu fragments are joined
 * and loaded as one HTML page.
 */
package cn.net.lordalix.module.gougotuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class GoodsImgDetailsAct extends BaseActivity {
	private GoodsImgDetailsAct maAct;
	private Context mContext;
	private String product_id;
	private WebView tv_product;
	/**
	 * Holds the two HTML fragments from the response until they are joined for display.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 用户自定义标题
		setContentView(R.layout.activity_goods_details);

		tv_product = (WebView) findViewById(R.id.goodsImgDetails_content);
		ImageView seek = (ImageView) findViewById(R.id.title_seek);
		seek.setVisibility(View.GONE);

		// Single-column layout and disabled zoom make the description fit the screen width.
		WebSettings settings = tv_product.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		tv_product.setWebChromeClient(new WebChromeClient());

		tv_product.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		tv_product.setHorizontalScrollBarEnabled(false);// 去除底部滚动条
		tv_product.setVerticalScrollBarEnabled(false);
		TextView tvCenter = (TextView) findViewById(R.id.title_title1);
		tvCenter.setText("详情展示");
		TextView mButtonBack = (TextView) findViewById(R.id.title_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The extra key here is "goodId". A missing extra yields null, which the concatenation in
		// getGoodsPicDetails sends as the text "null".
		product_id = intent.getStringExtra("goodId");
		getGoodsPicDetails(product_id);

	}

	private void getGoodsPicDetails(String id) {
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getGoodsPicDetails");
		dhNet.addParamEncrpty("data", "<XML><GoodsId>" + id + "</GoodsId></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println(json);
				if (json != null) {
					try {
						// optString returns an empty string for a missing key, so both entries
						// exist whenever json is non-null.
						map.put("goods_desc", json.optString("goods_desc"));
						map.put("shop_miaoshu", json.optString("shop_miaoshu"));
						System.out.println(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A null response loads an empty page. Otherwise the shop text follows the
				// description, e.g. "<p>A</p>" and "<p>B</p>" give "<p>A</p><p>B</p>".
				String html = json == null ? "" : map.get("goods_desc").toString()+ map.get("shop_miaoshu").toString();
				// The MIME type and UTF-8 encoding are passed explicitly so the markup is read as
				// UTF-8 text.
				tv_product.loadDataWithBaseURL("", html, "text/html","UTF-8", null);
			}
		};
		dhNet.doPost(netTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

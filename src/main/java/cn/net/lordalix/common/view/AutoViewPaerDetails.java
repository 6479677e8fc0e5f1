/*
 * Shows an HTML string passed in the launching Intent inside a WebView, with zoom and scroll bars
 * off and a single-column layout. Tapping the back text view finishes the activity.
 */
package cn.net.lordalix.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class AutoViewPaerDetails extends BaseActivity{

	@InjectView(id = R.id.include1)
	private Button mButtonBack;
	/**
	 * The annotation names toBack as this view's click handler, so renaming that method must be
	 * matched here.
	 */
	@InjectView(id = R.id.title_main_left1, click = "toBack")
	private TextView mBack;
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;
	
	private String context;
	private WebView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_view_paer_details);
		mBack.setText("返回");
		content = (WebView) findViewById(R.id.content);
		WebSettings webSettings = content.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		content.setWebChromeClient(new WebChromeClient());
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load followed links itself rather than handing
				// them to another app.
				return false;
			}
		});
		// 隐藏两个边框的滚动条
		content.setHorizontalScrollBarEnabled(false);
		content.setVerticalScrollBarEnabled(false);
		Intent intent = getIntent();
		// Requires a "content" string extra holding HTML, which is loaded with an empty base URL
		// as UTF-8 text/html.
		context = intent.getExtras().getString("content");
		System.out.println(context.toString()+"文本");
		content.loadDataWithBaseURL("", context, "text/html", "UTF-8", null);
	}
	public void toBack(View v) {
		finish();
	}
}

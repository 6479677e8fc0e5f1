/*
 * Fetches one article's HTML content from a remote endpoint and shows it in a WebView under a
 * fixed title bar. onCreate asks for the article with the current user's name. getexplain wraps
 * both values in an escaped XML body and posts it. The callback stores the returned "content"
 * string in articleMap and renders it. Tapping the back label closes the activity through the
 * toBack click binding.
 */
package cn.net.lordalix.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExplainAct extends BaseActivity {
	private Context mContext;
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;
	@InjectView(id = R.id.explain_content)
	private WebView mWebView;
	
	private Map<String, String> articleMap = new HashMap<String, String>();
	@InjectView(click = "toBack", id = R.id.title_main_left1)
	private TextView mBack;
	@InjectView(id = R.id.hh)
	private TextView title;
	
	private MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		mContext = this;
		MyApplication.getInstance();
		myApplication = MyApplication.getInstance();
		// myApplication.user must be non-null here, or getUserName throws before any request is
		// made.
		getexplain("2845", myApplication.user.getUserName());
		mTitle.setText("说明");
		mBack.setText("返回");
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}
	public void getexplain(String id, String UserName) {
		DhNet dhNet = new DhNet("http://api.service.example/article/getArticleDetail");
		// Both values pass through escapeXml, so a name like "a<b" is sent as "a&lt;b" and cannot
		// break the XML element structure.
		dhNet.addParamEncrpty("data", "<XML><Id>" + escapeXml(id) + "</Id><UserName>"
				+ escapeXml(UserName) + "</UserName></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				if (json != null) {
					try {
						// A response without a "content" key throws JSONException, which is only
						// logged, so the map keeps whatever it held before.
						articleMap.put("content", json.getString("content"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A null JSON result is treated as a network failure: the toast is shown and
					// execution still falls through to the map lookup below.
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				// The value is read back from articleMap rather than from the response. After a
				// failed call, any content stored earlier on this instance is rendered again; on a
				// first failure it is null and nothing loads.
				String source = articleMap.get("content");
				if (source != null) {
					// The HTML string is rendered directly as UTF-8 text/html instead of being
					// fetched by URL.
					mWebView.loadDataWithBaseURL("", source, "text/html", "UTF-8",
							null);
				}
			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * 转义XML特殊字符，null 原样返回
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}

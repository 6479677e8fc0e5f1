/*
 * Shows one item's title, date and HTML body, either straight from intent extras when the "type"
 * extra is "ad", or by posting the "id" extra and the current user name to the article-detail
 * service. onCreate sets the layout and hands off to initData, which first configures the WebView
 * and then picks the branch. In the article branch, getArticle's network callback copies the JSON
 * fields into arcitleMap and reads them back at once to fill the same views the ad branch fills.
 */
package cn.net.lordalix.module.user.goodsIdear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;
import cn.net.lordalix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击查看好消息
 */
public class UserGoodsIdearDetialActivity extends BaseActivity {

	private Context mContext;
	@InjectView(id = R.id.title)
	private TextView ad_title;
	   @InjectView(id = R.id.add_time)
	private TextView ad_date;
	private MyApplication application;
	   @InjectView(id = R.id.content)
	private WebView content;

	   @InjectView(click = "toBack", id = R.id.title_main_left)
	   private TextView mBack;

	 @InjectView(id = R.id.title_main_center)
	   private TextView mTitle;
	 
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	private String wz_id;
	/**
	 * Filled only inside getArticle's callback, with every value stored as a String under its JSON
	 * key, and read back right after to fill the views.
	 */
	private HashMap<String, Object> arcitleMap = new HashMap<String, Object>();
	private String title;
	private String context;
	private String type;
	private UserGoodsIdearDetialActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alert_details);
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
		initData();

	}

	// 初始化数据
	private void initData() {
		

		// Lays content out in one screen-wide column with zoom and scrollbars off, so the body
		// reads like plain page text.
		WebSettings settings = content.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");// 设置默认编码
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置于屏幕同等宽度
		settings.setBuiltInZoomControls(false);// 是否支持缩放
		settings.setSupportZoom(false);// 不支持缩放
		content.setWebChromeClient(new WebChromeClient());
		// 拦截页面内的链接跳转
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app has handled the URL, so tapping a link
				// inside the body never leaves this page.
				return true;

			}
		});
		content.setHorizontalScrollBarEnabled(false);// 水平不显示
		content.setVerticalScrollBarEnabled(false); // 垂直不显示
		
		Intent intent = getIntent();
		// A missing "type" extra gives null here, and isBlank is checked before equalsIgnoreCase
		// so null never reaches that call.
		type=intent.getExtras().getString("type");
		
		// The match ignores case, so "AD" or "Ad" also count as ads; a blank, missing or other
		// type falls to the article branch.
		if(!StringUtil.isBlank(type) && type.equalsIgnoreCase("ad")){
			mTitle.setText("广告详情");
			context=intent.getExtras().getString("context");
			ad_title.setText(intent.getExtras().getString("title").toString());
			// "addtime" must be a numeric string, e.g. "1500000000", which Long.valueOf turns into
			// a long for DateUtil; non-numeric text throws NumberFormatException here.
			ad_date.setText(DateUtil.getDateToString(Long.valueOf(intent.getExtras().getString("addtime"))));
			// An empty base URL and the "text/html" type make the extra's string render as HTML
			// markup rather than load as an address.
			content.loadDataWithBaseURL("", context, "text/html", "UTF-8", null);
		}else{
			mTitle.setText("好消息");
			wz_id = this.getIntent().getExtras().getString("id");
	    	// The user name comes from the application's current user; the views stay empty until
	    	// the request's callback fills them.
	    	getArticle(wz_id, application.user.getUserName());
		}
	}

	
	private void getArticle(String id, String userName) {
		DhNet dhNet = new DhNet("http://api.app.example/article/getArticleDetail");
		// Both values pass through xmlText, so a name like "a<b" is sent as "a&lt;b" and cannot
		// break the XML element around it.
		dhNet.addParamEncrpty("data", "<XML><Id>" + xmlText(id) + "</Id><UserName>" + xmlText(userName) + "</UserName></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject arcitle = response.jSON();
				// On a null JSON body it shows a toast and returns before any view is touched.
				if (arcitle != null) {
					try{
						
						// getString throws JSONException on a missing key, which is printed; keys
						// after the missing one are not stored, yet the code below still runs.
						arcitleMap.put("cat_id", arcitle.getString("cat_id"));
						arcitleMap.put("title", arcitle.getString("title"));
						arcitleMap.put("add_time", arcitle.getString("add_time"));
						arcitleMap.put("article_id", arcitle.getString("article_id"));
						arcitleMap.put("praiseNum", arcitle.getString("praiseNum"));
						arcitleMap.put("criticalNum", arcitle.getString("criticalNum"));
						arcitleMap.put("read_dragon_money", arcitle.getString("read_dragon_money"));
						arcitleMap.put("comment_dragon_money", arcitle.getString("comment_dragon_money"));
						arcitleMap.put("assist_deagon_money", arcitle.getString("assist_deagon_money"));
						arcitleMap.put("content", arcitle.getString("content"));
					
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					return;
				}

				// Concatenating with "" turns a missing title into the text "null" instead of
				// throwing.
				ad_title.setText(""+arcitleMap.get("title"));

			// A missing add_time becomes the string "null", which Long.valueOf rejects with
			// NumberFormatException.
			ad_date.setText(DateUtil.getDateToString(Long.valueOf(""+arcitleMap.get("add_time"))));
				String data = (String) arcitleMap.get("content");
				content.loadDataWithBaseURL("", data, "text/html", "UTF-8", null);
			}

		};
		// This message is shown in the dialog that doPostInDialog opens while the request runs.
		dhNet.setProgressMsg("正在查询信息...");
		dhNet.doPostInDialog(netTask);
	}
	
	private static String xmlText(String value) {
		// String.valueOf turns a null argument into the text "null"; htmlEncode then escapes
		// characters such as <, >, & and quotes so the value stays plain text inside the XML.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Bound by name through the click attribute on the title_main_left view, so renaming it breaks
	 * the back button.
	 */
	public void toBack(View v) {
		finish();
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

/*
 * Shows one market's page: onCreate reads the "mid" extra and passes it to getshop, which posts it
 * and handles the reply in a NetTask callback. That callback stores one map of eight shop ids,
 * shop names and image addresses in list1, binds the images to the eight image views and sets the
 * title from "name". It also fills list from the "marklist" array and hands it to Shopadapter. The
 * click handlers read list1 and list, so taps carry data only after the reply has been parsed.
 */
package cn.net.lordalix.module.mingpinhui.shangcheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.NoScrollView;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.Mph_acty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity{
	private ShopActivity mActivity;
	private Context mContext;
	private Intent intent;
	private String mid ;
	/**
	 * Holds at most one map, added by the getshop callback; ckview only reads index 0.
	 */
	ArrayList<HashMap<String,Object>> list1 = new ArrayList<HashMap<String,Object>>();
	
	@InjectView(id = R.id.title_main_center01)
	private TextView mTitle;
	@InjectView(id = R.id.title_main_left01, click = "toBack")
	private TextView mBack;
	
	@InjectView(id = R.id.my_arcitle_list0)
	private ListView my_arcitle_list0;
	@InjectView(id = R.id.my_arcitle_list0)
	private NoScrollView mListView;
	/**
	 * Rows of the market list, each with "context", "lid" and "num", in the same order as the
	 * server's marklist array, so an adapter position indexes it directly.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
	private int page;
	private Shopadapter shopadapter;
	@InjectView(id = R.id.famoushome_seller01,click ="ckview")
	private ImageView famoushome_seller01;
	@InjectView(id = R.id.famoushome_seller02,click ="ckview")
	private ImageView famoushome_seller02;
	@InjectView(id = R.id.famoushome_seller03,click ="ckview")
	private ImageView famoushome_seller03;
	@InjectView(id = R.id.famoushome_seller04,click ="ckview")
	private ImageView famoushome_seller04;
	@InjectView(id = R.id.famoushome_seller05,click ="ckview")
	private ImageView famoushome_seller05;
	@InjectView(id = R.id.famoushome_seller06,click ="ckview")
	private ImageView famoushome_seller06;
	@InjectView(id = R.id.famoushome_seller07,click ="ckview")
	private ImageView famoushome_seller07;
	@InjectView(id = R.id.famoushome_seller08,click ="ckview")
	private ImageView famoushome_seller08;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//去掉标题栏  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_shop);
		
		mActivity = this;
		mContext = mActivity;
		// The two-argument getString returns "" when the "mid" key is absent, but getExtras()
		// returns a bundle only if the launching intent carried extras.
		mid = this.getIntent().getExtras().getString("mid","");  
		getshop(mid);
		
	}
	/**
	 * The eight images map to keys shop1..shop8 and shop1Name..shop8Name of list1's first map.
	 * That map exists only after getshop's response has been parsed, because list1 starts empty;
	 * until then a tap opens nothing.
	 */
	public void ckview(View v){
		if (list1.isEmpty()) {
			return;
		}
		// The intent is built before the switch, so a view id outside the eight cases still starts
		// ItemdianpuActivity, only without extras.
		intent = new Intent(ShopActivity.this,ItemdianpuActivity.class);
		switch (v.getId()) {
		
		case R.id.famoushome_seller01:
			// Each case passes one slot's id as "shop_id" and its name as "companyName". For
			// example, image 3 reads "shop3" and "shop3Name".
			intent.putExtra("shop_id",(String) list1.get(0).get("shop1")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop1Name"));
			break;
		case R.id.famoushome_seller02:	
			intent.putExtra("shop_id",(String) list1.get(0).get("shop2")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop2Name"));
			break;
		case R.id.famoushome_seller03:	
			intent.putExtra("shop_id",(String) list1.get(0).get("shop3")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop3Name"));
			break;
		case R.id.famoushome_seller04:
			intent.putExtra("shop_id",(String) list1.get(0).get("shop4")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop4Name"));
			break;
		case R.id.famoushome_seller05:
			intent.putExtra("shop_id",(String) list1.get(0).get("shop5")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop5Name"));
			break;
		case R.id.famoushome_seller06:	
			intent.putExtra("shop_id",(String) list1.get(0).get("shop6")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop6Name"));
			break;
		case R.id.famoushome_seller07:
			intent.putExtra("shop_id",(String) list1.get(0).get("shop7")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop7Name"));
			break;
		case R.id.famoushome_seller08:	
			intent.putExtra("shop_id",(String) list1.get(0).get("shop8")); 
			intent.putExtra("companyName", (String)list1.get(0).get("shop8Name"));
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	public void toBack(View v) {
		finish();
	}
	public void getshop(String mid){
		DhNet dhNet = new DhNet("http://api.mall.example/goods/getMarketDetail");
		// mid is placed as-is between the Mid tags of the XML string sent as the "data" parameter.
		dhNet.addParamEncrpty(
				"data",
				"<XML><Mid>" + mid + "</Mid></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// A null result means there was no usable JSON reply and leads to the toast branch
				// below.
				JSONObject jsonObject = response.jSON();
				System.out.println(String.valueOf(jsonObject));
				HashMap<String,Object> map = new HashMap<String, Object>();
				if(jsonObject!=null){
					try {
						// getString throws JSONException for a missing key, which jumps to the
						// catch and skips everything after it in this block, including the images,
						// the market list and the title.
						map.put("shop1", jsonObject.getString("shop1"));
						map.put("shop2", jsonObject.getString("shop2"));
						map.put("shop3", jsonObject.getString("shop3"));
						map.put("shop4", jsonObject.getString("shop4"));
						map.put("shop5", jsonObject.getString("shop5"));
						map.put("shop6", jsonObject.getString("shop6"));
						map.put("shop7", jsonObject.getString("shop7"));
						map.put("shop8", jsonObject.getString("shop8"));
						map.put("imgs1", jsonObject.getString("imgs1"));
						map.put("imgs2", jsonObject.getString("imgs2"));
						map.put("imgs3", jsonObject.getString("imgs3"));
						map.put("imgs4", jsonObject.getString("imgs4"));
						map.put("imgs5", jsonObject.getString("imgs5"));
						map.put("imgs6", jsonObject.getString("imgs6"));
						map.put("imgs7", jsonObject.getString("imgs7"));
						map.put("imgs8", jsonObject.getString("imgs8"));
						map.put("name", jsonObject.getString("name"));
						map.put("shop1Name", jsonObject.getString("shop1Name"));
						map.put("shop2Name", jsonObject.getString("shop2Name"));
						map.put("shop3Name", jsonObject.getString("shop3Name"));
						map.put("shop4Name", jsonObject.getString("shop4Name"));
						map.put("shop5Name", jsonObject.getString("shop5Name"));
						map.put("shop6Name", jsonObject.getString("shop6Name"));
						map.put("shop7Name", jsonObject.getString("shop7Name"));
						map.put("shop8Name", jsonObject.getString("shop8Name"));
						
						// Added only after all 25 keys were read, so a reply missing any of them
						// leaves list1 empty and ckview stays inert.
						list1.add(map);
						ViewUtil.bindView(famoushome_seller01, map.get("imgs1"));
						System.out.println(map.get("imgs1").toString() +"我的");
						ViewUtil.bindView(famoushome_seller02, map.get("imgs2"));
						ViewUtil.bindView(famoushome_seller03, map.get("imgs3"));
						ViewUtil.bindView(famoushome_seller04, map.get("imgs4"));
						ViewUtil.bindView(famoushome_seller05, map.get("imgs5"));
						ViewUtil.bindView(famoushome_seller06, map.get("imgs6"));
						ViewUtil.bindView(famoushome_seller07, map.get("imgs7"));
						ViewUtil.bindView(famoushome_seller08, map.get("imgs8"));
						
						
						// If marklist or a field of one entry is missing, the loop stops, but rows
						// already added stay in list and are still shown by the adapter below.
						JSONArray array = jsonObject.getJSONArray("marklist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject j = array.getJSONObject(i);
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("context", j.getString("context"));
							map1.put("lid", j.getString("lid"));
							map1.put("num", j.getString("num"));
							list.add(map1);
						}
						
						// Reads the name back through list1, which holds the map just added.
						mTitle.setText(list1.get(0).get("name").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				}
				// Runs on every outcome, including a null reply or a parse error, so the list
				// shows whatever rows were collected, possibly none.
				shopadapter = new Shopadapter(mContext, list);
				mListView.setAdapter(shopadapter);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The lid is read at click time from the shared list, so it reflects the
						// rows present when the adapter was set.
						String lid = list.get(position).get("lid");
						Intent intent = new Intent(
								mContext,
								Mph_acty.class);  
						intent.putExtra("lid",lid);   
						startActivity(intent);
					}
				});
			}
		};
		dhNet.doPost(netTask);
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
		finish();
		super.onDestroy();
	}

}

/*
 * Lists the current user's saved addresses as radio buttons and returns the chosen one's id to the
 * caller. onCreate binds the views, requests the address list for the logged-in user, then
 * installs the submit handler. The network callback fills list with one map per address and then
 * adds one button per map to radioGroup. Checking a button copies that entry's address_id into the
 * field, and submit ends the activity with it as the result code.
 */
package cn.net.lordalix.module.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**地址列表
 *
 */
public class AddressListAct extends BaseActivity  {
	private Context mContext;
	private AddressListAct mActivity;

	private RadioGroup radioGroup;
	/**
	 * Only ever appended to, so an index captured when a button is built keeps pointing at the
	 * same entry.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private TextView submit_address;
	private MyApplication application;
	/**
	 * The value 1 doubles as the nothing-chosen marker. Submit does nothing while the field holds
	 * 1, so an address whose id is 1 can never be returned.
	 */
	private int address_id = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addresslist);

		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
	
		findView();
		// This runs before setonClick, but the submit handler reads address_id only when it is
		// clicked, so the order of these two calls does not matter.
		getAddressList(application.user.getUserId());
		setonClick();
	}


	private void getAddressList(String User_id){
	    DhNet dhNet = new DhNet("http://api.shop.example/goods/searchAddress");
	    dhNet.addParamEncrpty("data", "<XML><User_id>"+User_id+"</User_id></XML>");
		NetTask netTask=new NetTask(mContext) {
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONArray result=response.jSONArray();
			try {
			if (result!=null ) {
				
					for (int i = 0; i < result.length(); i++) {//总长度
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Every key read below must exist, because getString and get throw
						// JSONException on a missing key. That skips the rest of the loop and the
						// button building below it, leaving the earlier maps in list but no
						// buttons on screen.
						JSONObject article_jsonObj= (JSONObject) result.get(i);
						
						map.put("address", article_jsonObj.getString("address"));
						map.put("country", article_jsonObj.getString("country"));
						map.put("address_id", article_jsonObj.get("address_id"));
						map.put("user_id", article_jsonObj.get("user_id"));
						map.put("consignee", article_jsonObj.get("consignee"));
						map.put("province", article_jsonObj.get("province"));
						map.put("city", article_jsonObj.get("city"));
						map.put("district", article_jsonObj.get("district"));
						map.put("zipcode", article_jsonObj.get("zipcode"));
						map.put("tel", article_jsonObj.get("tel"));
						map.put("email", article_jsonObj.get("email"));
						map.put("mobile", article_jsonObj.get("mobile"));
						map.put("sign_building", article_jsonObj.get("sign_building"));
						map.put("best_time", article_jsonObj.get("best_time"));

						list.add(map);

						
					}


					// Buttons are built only after every map has parsed, one per entry in list, in
					// the order the server sent them.
					for (int i = 0; i < list.size(); i++) {
						 // Copied into a final local so each listener keeps its own position. For
						 // example, the third button reads list.get(2).
						 final int index = i;
						RadioButton radio=new RadioButton(AddressListAct.this);
						radio.setBackgroundResource(R.drawable.address_radio_button);
						// A transparent drawable hides the default radio circle, so only the
						// background resource is drawn.
						radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
						ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins(50, 20, 0, 0);
						radio.setGravity(Gravity.LEFT);
						// Each setGravity call replaces the one before it, so the text ends up
						// vertically centered.
						radio.setGravity(Gravity.CENTER_VERTICAL);
						radio.setText("  "+list.get(i).get("address").toString());
						radio.setTextSize(15);
						radio.setGravity(Gravity.CENTER_VERTICAL);
						// Each button is added straight into the RadioGroup, so checking one
						// unchecks the rest and only the most recently checked entry's id is kept.
						radioGroup.addView(radio,params);
						radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
						radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
							    if(isChecked){
							    	// Parses through toString, so the id may arrive as a JSON
							    	// number or a string. A non-numeric value throws
							    	// NumberFormatException.
							    	address_id =Integer.valueOf(list.get(index).get("address_id").toString());
							    }
								
							}
						});
						
					}
				
			}
					
					
							
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		
	};
	dhNet.setProgressMsg("正在获取班级信息，请稍后");
	dhNet.doPostInDialog(netTask);
	}

	
	private void setonClick(){
		submit_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips the result while nothing has been checked. setResult receives the id as
				// the result code, with no data intent.
				if (address_id!=1) {
					setResult(address_id);
					finish();
				}
				
				
			}
		});
	}


	/**
	 * 初始化组件
	 */
	private void findView(){
		radioGroup = (RadioGroup)findViewById(R.id.address_group);
		submit_address = (TextView)findViewById(R.id.submit_address);

	}

	
}

/*
 * Lets the user enter a delivery address. On creation it fetches the district names under parent
 * region 139 into a spinner, and on submit it checks the typed fields and posts them as an XML
 * string to the address endpoint. The spinner's selection writes the district name into qu, which
 * the submit handler reads along with the three text fields. A successful post ends the activity
 * with the server's returned address_id as the result code, and the intent passed back is empty.
 */
package cn.net.lordalix.module.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.module.address.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**添加地址
 *
 */
public class AddressAct extends BaseActivity {
	
	private Context           mContext;
	private AddressAct 	  mActivity;

	
	@InjectView(id = R.id.title_main_center)
	private TextView tvTitleCommenCenter;
	
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mButtonBack;
	
	/**
	 * A snapshot of the form taken when submit is pressed. qu instead comes from the spinner
	 * listener and stays null until a district is selected.
	 */
	private String qu,address,name,tel;
	private Spinner address_qu;
	private EditText address_add,address_name,address_tel;
	private Button address_submit;
	private AddressAdapter addressAdapter_qu;//区
	/**
	 * Filled by the getQu callback with one map per region, holding parent_id, region_name and
	 * region_id. The adapter and the spinner listener both read it by position, and entries are
	 * only ever appended.
	 */
	private ArrayList<HashMap<String, Object>> list_qu = new ArrayList<HashMap<String, Object>>();
	private MyApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_address);
		
		mActivity = this;
		mContext = mActivity;
		application = MyApplication.getInstance();
		tvTitleCommenCenter.setText("配送地址");
		// findView must run before getQu so that address_qu is already set when the network
		// callback attaches the adapter to it.
		findView();
		
		getQu("139");
		// The adapter wraps the same list_qu object that the callback appends to, so regions added
		// by getQu appear once the callback sets the adapter on the spinner.
		addressAdapter_qu = new AddressAdapter(this, list_qu);
		
		address_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list_qu directly, which lines up because the adapter is
				// built over that same list.
				qu = list_qu.get(position).get("region_name").toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
		
		address_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				address = address_add.getText().toString();
				name = address_name.getText().toString();
				tel = address_tel.getText().toString();
				// The checks run in order, so an empty field is reported before any length rule.
				// For example, tel "123" with name and address filled gets the phone message. A
				// one-character name is rejected only after the phone passes the 11-character
				// test.
				if (address.equals("")||name.equals("")||tel.equals("")) {
					Toast.makeText(AddressAct.this, "请补充完整", Toast.LENGTH_SHORT).show();
				}else if (tel.length()!=11) {
					Toast.makeText(AddressAct.this, "电话号码不正确", Toast.LENGTH_SHORT).show();
				}else if (name.length()==1) {
					Toast.makeText(AddressAct.this, "请填写姓名", Toast.LENGTH_SHORT).show();
				}else {
					// Province and city are fixed strings here. Only the district, address, name
					// and phone come from the form.
					putAddress(application.user.getUserId(), name, "河北", "保定", qu, address, tel);
				}
			}
		});
		
	}
	


	/**
	 * Each value passes through escapeXml before it is embedded, so a name such as a<b becomes
	 * a&lt;b. The request shows a progress dialog while it runs, and doInUI handles the reply.
	 */
	public void putAddress(String User_id,String Consignee,String Province,String City,String District,String Address,String Tel){
	    DhNet dhNet = new DhNet("http://api.shop.example/goods/putAddress");
	    dhNet.addParamEncrpty("data", "<XML><User_id>"+escapeXml(User_id)+"</User_id><Consignee>"+escapeXml(Consignee)+"</Consignee><Province>"+escapeXml(Province)+"</Province>" +
	    		"<City>"+escapeXml(City)+"</City><District>"+escapeXml(District)+"</District><Address>"+escapeXml(Address)+"</Address><Tel>"+escapeXml(Tel)+"</Tel></XML>");
		NetTask netTask=new NetTask(mContext) {
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONObject result=response.jSON();
			if (result!=null) {
				System.out.println(result.toString());
				try {
					Intent intent=new Intent();
					// The returned address_id becomes the result code. If address_id is missing or
					// not an integer, JSONException is thrown and only printed, and the activity
					// stays open.
					AddressAct.this.setResult(result.getInt("address_id"), intent);
					AddressAct.this.finish();
			
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	dhNet.setProgressMsg("正在提交信息，请稍后");
	dhNet.doPostInDialog(netTask);
	}
	

	
	/**
	 * Appends every returned region to list_qu without clearing it first, so calling it a second
	 * time would list each district twice.
	 */
	public void getQu(String ParentId){
	    DhNet dhNet = new DhNet("http://api.shop.example/goods/searchRegion");
	    dhNet.addParamEncrpty("data", "<XML><ParentId>"+ParentId+"</ParentId></XML>");
		NetTask netTask=new NetTask(mContext) {
		@Override
		public void doInUI(Response response, Integer transfer) {
			JSONArray result=response.jSONArray();
			if (result!=null) {
				try {
					for (int i = 0; i < result.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject article_jsonObj= (JSONObject) result.get(i);
					    map.put("parent_id", article_jsonObj.getString("parent_id"));
					    map.put("region_name", article_jsonObj.getString("region_name"));
					    map.put("region_id", article_jsonObj.get("region_id"));
						list_qu.add(map);

					}
					// The adapter is attached only after the loop, so the spinner shows the whole
					// list at once. If parsing throws partway through, the adapter is never set
					// and the spinner stays empty, even though some maps were already added.
					address_qu.setAdapter(addressAdapter_qu);
					
					
							
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		}
	};
	dhNet.setProgressMsg("正在提交信息，请稍后");
	dhNet.doPostInDialog(netTask);
	}
	

	/**
	 * 转义XML特殊字符，防止用户输入破坏请求结构
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so that the & inside the &lt; and &gt; produced next is
		// not escaped again. For example, a<b&c becomes a&lt;b&amp;c. Quotes are left unchanged.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Activity的生命周期
	 */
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
	
	
	private void findView(){
		address_submit = (Button)findViewById(R.id.address_submit);
		address_qu = (Spinner)findViewById(R.id.address_qu);
		address_add = (EditText)findViewById(R.id.address_add);
		address_name = (EditText)findViewById(R.id.address_name);
		address_tel = (EditText)findViewById(R.id.address_tels);
	}


	/**
	 * Bound by name through the click attribute in the annotation on mButtonBack, so renaming this
	 * method means changing that string too.
	 */
	public void toBack(View v) {
		finish();
	}
	
}

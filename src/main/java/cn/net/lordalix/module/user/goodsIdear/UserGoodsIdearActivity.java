/*
 * Shows a paged list of articles for the current user, fetched by POST with an XML body and
 * rendered by UserGoodsIdearAdapter. onCreate requests page 1 of size 7 and then installs
 * pull-to-refresh handlers. Every response appends its rows to the shared list: page 1 creates and
 * attaches the adapter, later pages hand the same list to setList. A load-more gesture bumps page
 * and fetches the next page; tapping a row opens UserGoodsIdearDetialActivity with the row's id.
 */
package cn.net.lordalix.module.user.goodsIdear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGoodsIdearActivity extends BaseActivity {
	private UserGoodsIdearActivity mActivity;
	private Context mContext;
	private MyApplication myApplication;
	/**
	 * Shared by every response, the adapter and the click handler; responses only append to it,
	 * and rows are looked up in it by position.
	 */
	private List<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
	private UserGoodsIdearAdapter goodsIdearAdapter;
	/**
	 * Starts at 1 and is only increased by load-more, before that page is requested.
	 */
	private int page=1;
	private int pageSize=7;
	/**
	 * 返回 
	 * @param v
	 */
	public void toBack(View v) {
		this.finish();
	};
	
	/**
	 * A tap on mBack calls toBack, which finishes the activity.
	 */
	@InjectView(click="toBack", id = R.id.title_main_left)
	private TextView mBack;
	
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	
	@InjectView(id = R.id.my_goods_idear_list)
	private ListView mListView;
	private PullToRefreshLayout pullToRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_idear);
		mActivity = this;
		mContext = mActivity;
		myApplication= MyApplication.getInstance();
		mTitle.setText("好消息");
		// Any exception from starting the request or from init is swallowed; if the request call
		// throws, init is skipped and the pull listeners are never set.
		try {
			
			
			getGoodsIdearList(myApplication.user.getUserId(), page, pageSize);
			init();
		} catch (Exception e) {
		}
	}
	
	
	private void init() {
		pullToRefreshLayout=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down only ends the refresh animation after 500 ms on a new Handler; it
				// fetches nothing.
				new Handler(){

					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					
				}.sendEmptyMessageDelayed(0, 500);
			}
			
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				new Handler(){

					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// page is increased before the request, so the first load-more asks for
						// page 2. The setList call right after it shows the list as it is now; new
						// rows appear when the response's own setList runs.
						page+=1;
						// The user id argument is not used in the request; the XML takes it from
						// myApplication.user.
						getGoodsIdearList("77", page, pageSize);
						goodsIdearAdapter.setList(list);
					}
					
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
		
	}


	/**
	 * 获取消息文章的数据列表
	 * @param user_Id
	 * @param Page
	 * @param PageSize
	 */
	private void getGoodsIdearList(String user_Id, Integer Page, Integer PageSize) {
		DhNet dhNet=new DhNet("http://api.app-backend.example/article/getgoodArticleList");
		// For page 2 of size 7 the body is
		// <XML><user_Id>…</user_Id><Page>2</Page><PageSize>7</PageSize></XML>, sent as the data
		// parameter.
		String xml="<XML><user_Id>"+myApplication.user.getUserId()+"</user_Id><Page>"+Page+"</Page><PageSize>"+PageSize+"</PageSize></XML>";
		dhNet.addParamEncrpty("data", xml);
		NetTask netTask=new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject res=response.jSON();
				// 是否有返回数据
				if(res!=null){
					
					try{
						// Each element of the list array becomes one map of seven string values,
						// with cat_id read as an int and turned back into text; a missing key
						// raises JSONException, stopping the loop with earlier rows already
						// appended.
						JSONArray lists=res.getJSONArray("list");
						for(int i=0;i<lists.length();i++){
							HashMap<String, String> map=new HashMap<String, String>();
							JSONObject object=lists.getJSONObject(i);
							map.put("apppic", object.getString("apppic"));
							map.put("read_dragon_money", object.getString("read_dragon_money"));
							map.put("cat_id", ""+object.getInt("cat_id"));
							map.put("add_time", object.getString("add_time"));
							map.put("description", object.getString("description"));
							map.put("title", object.getString("title"));
							map.put("id", object.getString("id"));
							list.add(map);
						}
					
					
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				// 没数据
				Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
			}
				
				// This runs even after the no-data toast, so page 1 still gets an adapter over
				// whatever the list holds. Later pages pass the same list object, so setList only
				// triggers a redraw.
				if(Page==1){
					System.out.println(list.toString());
					
					 goodsIdearAdapter=new UserGoodsIdearAdapter(list, mContext);
					 mListView.setAdapter(goodsIdearAdapter);
				}else{
					goodsIdearAdapter.setList(list);
				}
				// Reset on every response; the id is read from the shared list at the tapped
				// position and sent with type "arcitle".
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String arcitleId=list.get(position).get("id");
						Intent intent=new Intent(mContext,UserGoodsIdearDetialActivity.class);
						intent.putExtra("id", arcitleId);
						intent.putExtra("type", "arcitle");
						startActivity(intent);
					}
				});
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

/*
 * Shows a user's orders in a grid under four tabs, and loads the rows for whichever tab is
 * selected. Three tabs pass a State code to the order-list endpoint; the fourth (code 17) calls
 * the collect-list endpoint instead. onCreate asks once for the count of each code in StateAry,
 * and each reply sets one tab label. The fields State, Page and list are shared by the tab
 * handler, pull-up load-more and onResume. Each reply appends rows to list: page 1 gets a new
 * UserInfos adapter, later pages hand list to setList, and item clicks open a screen chosen by
 * State.
 */
package cn.net.lordalix.module.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.Pinglun;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.oldgoods.PaymentActivity;
import cn.net.lordalix.module.gougotuan.order.OrderDetailsAct;
import cn.net.lordalix.module.user.adapter.UserInfos;
import cn.net.lordalix.module.user.adapter.UserScAdatper;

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

public class UserTranAct extends BaseActivity {


	@InjectView(id = R.id.yg_text,click="userTrading")
	private TextView yg_text;
	@InjectView(id = R.id.df_text,click="userTrading")
	private TextView df_text;
	@InjectView(id = R.id.yf_text,click="userTrading")
	private TextView yf_text;
	@InjectView(id = R.id.sc_text,click="userTrading")
	private TextView sc_text;
	@InjectView(id = R.id.title_main_left,click="toClick")
	private TextView mBack;
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;

	/**
	 * mActivity and mContext both hold this activity, and mContext is the Context given to every
	 * NetTask and adapter.
	 */
	private UserTranAct mActivity;
	private Context mContext;
	private MyApplication myApplication;
	private UserInfos userInfos;
	private UserScAdatper scAdatper;
	@InjectView(id = R.id.tv_desc)
	private TextView tv_desc;
	@InjectView(id = R.id.tv_price)
	private TextView tv_price;
	@InjectView(id = R.id.img)
	private ImageView imageView;
	@InjectView(id = R.id.grid_content_view)
	private GridView gridView;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Rows behind the grid, each a map of string fields. Tab switches and onResume clear it, and
	 * getList and getGoodsSc append to it. Click handlers index it by grid position, so its order
	 * must match what the adapter shows.
	 */
	private List<HashMap<String, String>>  list = new ArrayList<HashMap<String, String>>();

	/**
	 * Page numbers start at 1. Load-more adds one to Page, and a tab switch or onResume sets it
	 * back to 1.
	 */
	private Integer Page = 1;
	/**
	 * Each request asks for six rows per page.
	 */
	private Integer PageSize = 6;
	/**
	 * State is the code of the selected tab. Code 17 takes the getGoodsSc path and any other code
	 * takes getGoodOrders. It starts at 12, so the first onResume loads the yg_text tab.
	 */
	private int State = 12;
	/**
	 * The codes are listed in the order of the tabs yg_text, df_text, yf_text and sc_text,
	 * matching the branches in getGoodNum.
	 */
	int [] StateAry = {12,11,10,17};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_tran);
		mActivity = this;
		mContext = mActivity;
		myApplication = MyApplication.getInstance();
		// The grid gets its adapter before any request is sent, so load-more and replies always
		// find one.
		initGridView();
		mTitle.setText("交易详情");
		// Sends four separate requests, each with its own progress dialog. Replies may come back
		// in any order because each one updates only its own label.
		for(int i=0; i<StateAry.length;i++){
			getGoodNum(myApplication.user.getUserId(),StateAry[i]);
		}

	}

	public void toClick(View view) {
		finish();
	}

	/**
	 * Each case clears list and sets Page to 1 before requesting, so the reply takes the Page==1
	 * branch and builds a fresh adapter. The selected tab gets shape_user_background2 and white
	 * text, and the other three get red text.
	 */
	public void userTrading(View view) {
		switch (view.getId()) {
		case R.id.yg_text:
			list.clear();
			Page = 1;
			yg_text.setBackgroundResource(R.drawable.shape_user_background2);
			df_text.setBackgroundResource(R.drawable.shape_user_background);
			yf_text.setBackgroundResource(R.drawable.shape_user_background);
			sc_text.setBackgroundResource(R.drawable.shape_user_background);
			yg_text.setTextColor(Color.parseColor("#FFFFFF"));
			df_text.setTextColor(Color.parseColor("#FF0000"));
			yf_text.setTextColor(Color.parseColor("#FF0000"));
			sc_text.setTextColor(Color.parseColor("#FF0000"));

			State = 12;
			getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);

			break;
		case R.id.df_text:
			list.clear();
			Page = 1;
			yg_text.setBackgroundResource(R.drawable.shape_user_background);
			df_text.setBackgroundResource(R.drawable.shape_user_background2);
			yf_text.setBackgroundResource(R.drawable.shape_user_background);
			sc_text.setBackgroundResource(R.drawable.shape_user_background);
			yg_text.setTextColor(Color.parseColor("#FF0000"));
			df_text.setTextColor(Color.parseColor("#FFFFFF"));
			yf_text.setTextColor(Color.parseColor("#FF0000"));
			sc_text.setTextColor(Color.parseColor("#FF0000"));

			State = 11;
			getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);


			break;
		case R.id.yf_text:
			Page = 1;
			list.clear();
			yg_text.setBackgroundResource(R.drawable.shape_user_background);
			df_text.setBackgroundResource(R.drawable.shape_user_background);
			yf_text.setBackgroundResource(R.drawable.shape_user_background2);
			sc_text.setBackgroundResource(R.drawable.shape_user_background);
			yg_text.setTextColor(Color.parseColor("#FF0000"));
			df_text.setTextColor(Color.parseColor("#FF0000"));
			yf_text.setTextColor(Color.parseColor("#FFFFFF"));
			sc_text.setTextColor(Color.parseColor("#FF0000"));


			State = 10;
			getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);

			break;
		case R.id.sc_text:
			Page = 1;
			list.clear();
			yg_text.setBackgroundResource(R.drawable.shape_user_background);
			df_text.setBackgroundResource(R.drawable.shape_user_background);
			yf_text.setBackgroundResource(R.drawable.shape_user_background);
			sc_text.setBackgroundResource(R.drawable.shape_user_background2);
			yg_text.setTextColor(Color.parseColor("#FF0000"));
			df_text.setTextColor(Color.parseColor("#FF0000"));
			yf_text.setTextColor(Color.parseColor("#FF0000"));
			sc_text.setTextColor(Color.parseColor("#FFFFFF"));

			// Setting 17 makes later load-more and onResume calls use getGoodsSc.
			State = 17;
			getGoodsSc(myApplication.user.getUserId(),Page,PageSize);

			break;

		default:
			break;
		}
	}

	/**
	 * Posts an XML body with UserId and State under the key "data" through addParamEncrpty, then
	 * shows the reply's "code" value after the tab's label. A code outside 12, 11, 10 and 17
	 * changes no label. A null reply or a missing "code" leaves the label as it was.
	 */
	private void getGoodNum(String UserId , final Integer State) {

		DhNet net = new DhNet("http://api.shop.example/goods/getGoodNum");
		net.addParamEncrpty("data",
				"<XML><UserId>" + UserId + "</UserId><State>" + State
						+ "</State></XML>");

		NetTask task = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					System.out.println(jsonObject.toString() + "啦啦");
					try {
						if(State == 12){
							String code = jsonObject.getString("code");
							yg_text.setText("已购买:" +
									code);
						}else{
							if(State == 11){
								String code = jsonObject.getString("code");
								df_text.setText("待付款:" +
										code);
							}else{
								if(State == 10){
									String code = jsonObject.getString("code");
									yf_text.setText("已付款:" +
											code);
								}else{
									if(State == 17){
										String code = jsonObject.getString("code");
										sc_text.setText("收藏:" +
												code);
									}
								}
							}
						}


					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		net.setProgressMsg("正在提交信息..");
		net.doPostInDialog(task);
	}


	/**
	 * Posts User_id, State, Page and PageSize as XML. The reply is an object keyed by a label that
	 * depends on State, for example State 11 reads the "待付款:" entry, and that entry's "list" array
	 * goes through getList. State and Page are final captures, so the reply acts on the values it
	 * was sent with even if the fields change meanwhile.
	 */
	private void getGoodOrders(String User_id, final Integer State,final Integer Page, Integer PageSize) {
		DhNet net = new DhNet("http://api.shop.example/goods/getOrderList");
		net.addParamEncrpty(
				"data",
				"<XML><User_id>" + User_id + "</User_id>" + "<State>"
						+ State + "</State>" + "<Page>" + Page + "</Page>"
						+ "<PageSize>" + PageSize + "</PageSize></XML>");

		NetTask task = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject full_json = response.jSON();
				System.out.println("以后买" + full_json);

			try {
				if (full_json != null) {
					// No branch matches a State other than 10, 11 or 12, so such a reply adds no
					// rows but still refreshes the adapter.
					if(State==10){

						JSONObject order_page_json = full_json.getJSONObject("已付款:");

						 getList(10,order_page_json);

					}else{
						if(State==11){
							JSONObject order_page_json = full_json.getJSONObject("待付款:");
							getList(11,order_page_json);
						}else{
							if( State==12){

							JSONObject order_page_json = full_json.getJSONObject("已消费:");

							 getList(12,order_page_json);
							}

						}
					}
					// Example: a tab tap sets Page to 1, so this reply builds a new UserInfos over
					// list. After one load-more, Page is 2, the rows are appended to list, and the
					// same list is passed to setList.
					if(Page==1){
						userInfos = new UserInfos(mContext,list);
						gridView.setAdapter(userInfos);
					}else {
						userInfos.setList(list);
					}
					// The listener is replaced on every reply and branches on the captured State.
					// Code 11 opens PaymentActivity with type 1 and the order fields, 12 opens
					// Pinglun with the whole row map, and 10 opens OrderDetailsAct with the row
					// map and pay_name.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = null;
							if (State == 11) {
								intent = new Intent(mContext, PaymentActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("goodsId", list.get(position).get("goods_id"));
								intent.putExtra("User_id", list.get(position).get("User_id"));
								intent.putExtra("goods_number", list.get(position).get("goods_number"));
								intent.putExtra("order_sn", list.get(position).get("order_sn"));
								intent.putExtra("pay_time", list.get(position).get("pay_time"));
								intent.putExtra("order_id", list.get(position).get("order_id"));
								intent.putExtra("goods_price", list.get(position).get("goods_price"));
								intent.putExtra("goods_name", list.get(position).get("goods_name"));
								intent.putExtra("pay_name", list.get(position).get("pay_name"));
								intent.putExtra("checknum", list.get(position).get("checknum"));
							} else {
								if (State == 12) {
									intent = new Intent(mContext, Pinglun.class);
									intent.putExtra("goodsId", list.get(position).get("goods_id"));
									intent.putExtra("User_id", list.get(position).get("User_id"));
									intent.putExtra("goods_number", list.get(position).get("goods_number"));
									intent.putExtra("pay_time", list.get(position).get("pay_time"));
									intent.putExtra("order_id", list.get(position).get("order_id"));
									intent.putExtra("map",list.get(position));
								} else {
									if (State == 10) {
										intent = new Intent(mContext, OrderDetailsAct.class);
										intent.putExtra("goodsId", list.get(position).get("goods_id"));
										intent.putExtra("User_id", list.get(position).get("User_id"));
										intent.putExtra("goods_number", list.get(position).get("goods_number"));
										intent.putExtra("pay_time", list.get(position).get("pay_time"));
										intent.putExtra("order_id", list.get(position).get("order_id"));
										intent.putExtra("map",list.get(position));
										intent.putExtra("pay_name", list.get(position).get("pay_name"));
									}
								}

							}
							startActivity(intent);

						}
					});


				}

			} catch (JSONException e) {
				// If getList throws partway through, the rows parsed before the failure stay in
				// list, and this reply skips the adapter and listener steps.
				e.printStackTrace();
			}
		}};

		net.setProgressMsg("正在提交信息..");
		net.doPostInDialog(task);
	}
/**
 * Turns each element of the "list" array into a string map and appends it to list. Numbers pass
 * through String.valueOf, so a goods_price of 10 read with getDouble becomes "10.0". Any missing
 * key throws JSONException to the caller, which stops the loop.
 */
private void getList(Integer state ,JSONObject order_page_json)throws JSONException{
	JSONArray order_array_json = order_page_json.getJSONArray("list");
	System.out.println("数据"+order_array_json.toString());
	if (order_array_json != null) {
		for (int i = 0; i < order_array_json.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject order_json = (JSONObject) order_array_json.get(i);

			map.put("goods_id",
					String.valueOf(order_json.getInt("goods_id")));
			map.put("rec_id",
					String.valueOf(order_json.getInt("rec_id")));
			map.put("order_id",
					String.valueOf(order_json.getInt("order_id")));
			map.put("goods_name",
					order_json.getString("goods_name"));
			map.put("market_price",
					String.valueOf(order_json.getDouble("market_price")));
			map.put("goods_price",
					String.valueOf(order_json.getDouble("goods_price")));
			map.put("checknum",
					order_json.getString("checknum"));
			map.put("pay_time",
					order_json.getString("pay_time"));
			map.put("goods_number",
					String.valueOf(order_json.getInt("goods_number")));
			map.put("mobile_phone",
					order_json.getString("mobile_phone"));
			map.put("order_sn",
					order_json.getString("order_sn"));
			map.put("goods_img",
					order_json.getString("goods_img"));
			map.put("comment_rank",
					order_json.getString("comment_rank"));
			map.put("order_status",
					order_json.getString("order_status"));
			// Each row stores the state code as text, for example "11", alongside the server
			// fields.
			map.put("state",""+state);
			map.put("pay_name",order_json.getString("pay_name"));
			System.out.println(order_json.getString("pay_name") + "++++++++++++++++++++++++++++++++++++++++++++++++++");
			list.add(map);
		}
	}
}

	/**
	 * 获取商品收藏列表
	 * @param UserId
	 * @param Page
	 * @param PageSize
	 */
	private void getGoodsSc(String UserId ,final int Page,int PageSize) {
		// The reply here is a top-level JSON array, not an object, and every field is read with
		// getString, including the numeric ones.
		DhNet net = new DhNet("http://api.shop.example/goods/getCollectGoodList");
		net.addParamEncrpty(
				"data",
				"<XML><UserId>"
						+ UserId
						+ "</UserId><Page>"
						+ Page
						+ "</Page><PageSize>"
						+ PageSize + "</PageSize></XML>");

		NetTask task = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray ary = response.jSONArray();
				if(ary!=null) {
					System.out.println(ary+"caocaoacoacoacoaocao");
					try {
						for (int i = 0; i < ary.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject object = ary.getJSONObject(i);
							map.put("goods_id", object.getString("goods_id"));
							map.put("goods_name", object.getString("goods_name"));
							map.put("market_price", object.getString("market_price"));
							map.put("fabuname", object.getString("fabuname"));
							map.put("goods_img", object.getString("goods_img"));
							map.put("goods_desc", object.getString("goods_desc"));
							map.put("goods_price", object.getString("goods_price"));
							map.put("dragon_num", object.getString("dragon_num"));
							map.put("clickCount", object.getString("clickCount"));
							list.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
					// This step runs even when the array is null. On page 1 that still installs a
					// new adapter over the cleared list, so the grid shows empty.
					if(Page==1){
						userInfos = new UserInfos(mContext,list);
						gridView.setAdapter(userInfos);
					}else {
						userInfos.setList(list);
					}

					// A favourite opens GoodsDetailsAct with only its goods_id.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(mContext, GoodsDetailsAct.class);
							intent.putExtra("goodsId",list.get(position).get("goods_id"));
							startActivity(intent);

						}
					});

			}
		};

		net.setProgressMsg("正在提交信息..");
		net.doPostInDialog(task);
	}




	/**
	 * Pull-down refresh closes its header after 500 ms without reloading anything. Pull-up
	 * load-more waits 500 ms, closes its footer as successful, then requests the next page for the
	 * current State.
	 */
	public void initGridView() {
		// 先放一个空的适配器，首页数据没到或失败时上拉加载也有适配器可用
		userInfos = new UserInfos(mContext, list);
		gridView.setAdapter(userInfos);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// The Handler is created on the UI thread, so handleMessage also runs there and
				// can touch the views and the shared fields.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				}.sendEmptyMessageDelayed(0, 500);
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						// Page is raised before the request, so the second load-more after a tab
						// switch asks for page 3. Nothing lowers it again if the request fails.
						Page = Page + 1;
						if(State==12){
							getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);
							// The request is asynchronous, so this setList passes list as it
							// stands now; the reply then appends its rows and calls setList again
							// itself.
							userInfos.setList(list);
						}else {
							if(State==11){
								getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);
								userInfos.setList(list);

							}else {
								if(State==10){
									getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);
									userInfos.setList(list);
								}else {
									if(State==17){


										getGoodsSc(myApplication.user.getUserId(),Page, PageSize);
										// the favourites list is shown through userInfos as well
										userInfos.setList(list);
									}
								}
							}
						}
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
	}

	/**
	 * Runs after onCreate and each time the user comes back from a screen opened from the grid. It
	 * rebuilds the selected tab from page 1 and leaves the tab styling and count labels as they
	 * are.
	 */
	@Override
	protected void onResume() {
		Page = 1;
		list.clear();
         // Code 17 reloads favourites, and any other State reloads orders with that code.
         if(State==17) {
			 getGoodsSc(myApplication.user.getUserId(),Page, PageSize);
		 }else {
			 getGoodOrders(myApplication.user.getUserId(),State,Page,PageSize);
		 }
		super.onResume();
	}



}

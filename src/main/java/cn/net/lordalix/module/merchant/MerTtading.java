/*
 * Lists a merchant's orders in two states, 10 and 11, one page of 5 at a time. State, Page, list
 * and infoAdatper are shared across the tab clicks, the request replies and the pull-up handler.
 * onCreate loads page 1 of state 10 and the per-state counts. A tab click resets the list and
 * page, and pull-up loads the next page. Every GetTradeList reply appends its rows to list and
 * puts a new adapter over it.
 */
package cn.net.lordalix.module.merchant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class MerTtading extends BaseActivity {
			/**
			 * Both tabs and the back button send their clicks to toSher.
			 */
			@InjectView(id = R.id.yes_text,click = "toSher") private TextView tv_yes;//未验证
			@InjectView(id = R.id.no_text,click = "toSher") private TextView tv_no;//已验证
			private MerTtading mActivity;
			private Context mContext;
			@InjectView(id = R.id.title_main_center)     private TextView tv_center;
			@InjectView(id = R.id.circlelist_lv)     private ListView circlelist_lv;
			private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			@InjectView(click = "toSher", id = R.id.title_main_left) private TextView title_main_left;

			/**
			 * Page starts at 1 and Pagesize is 5; State 10 matches the first tab, which is
			 * highlighted on open.
			 */
			private int Page=1;
			private int Pagesize=5;
			private String Uid;
			private int State = 10;

			private UserInfoAdatper infoAdatper;
			private MyApplication myApplication;
			private PullToRefreshLayout pullToRefreshLayout;

			@Override protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_mer_tran);
				mActivity = this;
				mContext = mActivity;
				myApplication = MyApplication.getInstance();
				// Uid is read from the application's user, so this screen needs a logged-in user
				// when it is created.
				Uid = myApplication.user.getUserId();
				tv_center.setText("商家验证详情");
				GetTradeList(Uid,State,Page,Pagesize);
				getTradeListNum(Uid);
				// The two requests are posted before the pull listener is registered, so the first
				// page comes only from onCreate.
				initGridView();

			}

			/**
			 * A new list and resetting Page before the request keep rows of the other state from
			 * mixing with the first page of this one; the shown adapter keeps its rows until the
			 * reply sets a new one.
			 */
			public void toSher(View v){
				switch (v.getId()){
					case R.id.yes_text:
						list = new ArrayList<HashMap<String, String>>();//清空
						State = 10;
						Page =1;
						tv_yes.setBackgroundResource(R.drawable.shape_user_background2);
						tv_no.setBackgroundResource(R.drawable.shape_user_background);
						tv_yes.setTextColor(Color.parseColor("#FFFFFF"));
						tv_no.setTextColor(Color.parseColor("#FF0000"));
						GetTradeList(Uid,State,Page,Pagesize);
						break;
					case R.id.no_text:
						list = new ArrayList<HashMap<String, String>>();
						Page=1;
						State = 11;
						tv_yes.setBackgroundResource(R.drawable.shape_user_background);
						tv_no.setBackgroundResource(R.drawable.shape_user_background2);
						tv_no.setTextColor(Color.parseColor("#FFFFFF"));
						tv_yes.setTextColor(Color.parseColor("#FF0000"));
						GetTradeList(Uid,State,Page,Pagesize);
						break;
					case R.id.title_main_left:
						finish();
						break;
				}
			}

			/**
			 * 获取店铺的订单
			 * @param Uid
			 * @param Type
			 */
			private void GetTradeList(String Uid, Integer Type, Integer page, Integer pageSize){
				DhNet dhNet = new DhNet("http://api.portal.example/goods/GetTradeList");
				dhNet.addParamEncrpty("data","<XML><Uid>" + Uid + "</Uid><Type>" + Type + "</Type>" +
										"<Page>" + page + "</Page><PageSize>" + pageSize + "</PageSize></XML>");
				NetTask netTask = new NetTask(mContext) {
					@Override public void doInUI(Response response, Integer transfer) {
						JSONObject jsonObject = response.jSON();
						if (jsonObject!=null){
							try {
									System.out.println(jsonObject.toString());
									// A reply without "list", or a row missing a key, throws here;
									// the rows parsed before that stay in list.
									JSONArray array = jsonObject.getJSONArray("list");
									for (int i = 0; i < array.length(); i++)
										{
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject object = array.getJSONObject(i);
										map.put("goods_name",object.getString("goods_name"));
										map.put("order_sn",object.getString("order_sn"));
										map.put("mobile_phone",object.getString("mobile_phone"));
										map.put("goods_number",object.getString("goods_number"));
										map.put("address",object.getString("address"));
										map.put("consignee",object.getString("consignee"));
										map.put("goods_img",object.getString("goods_img"));
										 list.add(map);
										 }

									} catch (JSONException e) {
										e.printStackTrace();
									}
							}
						// The adapter is rebuilt even when the reply is null, so the current list,
						// possibly empty, is shown again.
						infoAdatper = new UserInfoAdatper(mContext, list);
						circlelist_lv.setAdapter(infoAdatper);
						}

				};
				dhNet.doPost(netTask);
			}


			/**
			 * 根据商家用户id统计交易订单的个数
			 **/
			private void getTradeListNum(String Uid){
				DhNet dhNet = new DhNet("http://api.portal.example/goods/GetTradeListNum");
				dhNet.addParamEncrpty("data","<XML><Uid>" + Uid + "</Uid></XML>");
				NetTask netTask = new NetTask(mContext) {

					@Override public void doInUI(Response response, Integer transfer) {
						JSONObject jsonObject = response.jSON();
						if (jsonObject!=null){
							try {
								System.out.println(jsonObject.toString());
											tv_yes.setText("未验证"+ jsonObject.get("notVerification").toString());
											tv_no.setText("已验证"+ jsonObject.get("alreadyVerification").toString());

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Toast.makeText(mContext,"网络或信号不好",Toast.LENGTH_LONG).show();
						}

					}
				};
				dhNet.doPost(netTask);
			}

			public void initGridView() {
				// Unlike the other views, this one is looked up by hand rather than injected.
				pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
				pullToRefreshLayout
						.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

							@SuppressLint("HandlerLeak")
							@Override
							public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
								// 下拉刷新操作
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// 千万别忘了告诉控件刷新完毕了哦！
										pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
								}.sendEmptyMessageDelayed(0, 500);
							}

							@SuppressLint("HandlerLeak")
							@Override
							public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
								// 加载操作
								new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// 千万别忘了告诉控件加载完毕了哦！
										pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
										// Page goes up before the request, so the first pull-up
										// asks for page 2.
										Page = Page +1; // 分页+1
										/**
										 * 加载下一页
										 */
											if (State == 10) //未验证的
										      {
											GetTradeList(Uid,State,Page,Pagesize);
										    infoAdatper.setList(list);
										} else if (State == 11) {//已验证的
											GetTradeList(Uid,State,Page,Pagesize);
											infoAdatper.setList(list);
											}
									}

								}.sendEmptyMessageDelayed(0, 500);

							}

						});
			}

		}

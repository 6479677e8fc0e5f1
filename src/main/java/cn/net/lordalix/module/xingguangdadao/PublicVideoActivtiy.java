/*
 * Shows a grid of star video posts below an auto-scrolling ad banner. onCreate reads the intent
 * extras, requests the ads and then the first page of the 海选 list. The two tab buttons clear the
 * shared list, reset page to 1 and request either list; pull-up load-more fetches the next page in
 * the same mode. Both list requests append parsed rows to the one shared list and rebind the grid:
 * a new adapter on page 1, an update of the existing adapter otherwise. Tapping a cell opens
 * VideoDetails for a logged-in user and shows a login prompt otherwise.
 */
package cn.net.lordalix.module.xingguangdadao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.xingguangdadao.adaper.daDaoAdapter;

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

public class PublicVideoActivtiy extends BaseActivity {
	
	@InjectView(id=R.id.title_back, click="toShort")
	private TextView tv_back;
	
	@InjectView(id=R.id.title_title1)
	private TextView title;
	
	@InjectView(id=R.id.grid_fans1_view)
	private GridView gridView;
	
	@InjectView(id=R.id.autoviewpager)
	private AutoViewPager mAutoViewPage;
	
	private MyApplication application;
	
	/**
	 * Forum id from the intent, sent as <Fid> in every list request.
	 */
	private String Fid;
	/**
	 * Sent as <Plate_Id> in the ad request.
	 */
	private String PlateId;
	
	@InjectView(id=R.id.title_seek)
	private ImageView title_seek;
	
	@InjectView(id=R.id.btn_haixuan, click="toShort")
	private ImageView tv_haixuan;
	
	@InjectView(id=R.id.btn_paihang, click="toShort")
	private ImageView tv_paihang;
	
	/**
	 * Rows shown by the grid, shared by both list requests and the item click handlers. A cell's
	 * position indexes into it, so it is cleared only together with resetting page to 1.
	 */
	private ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();

	private int page=1;//默认查询1页数据

	private int pageSize = 6;//默认每页显示6条数据
	private Context mContext;
	private daDaoAdapter adapter;//定义一个适配器
	private String School;
	private int  State=12;//定义12为排行状态。10为海选状态
	
	private PullToRefreshLayout pullToRefreshLayout;//下拉刷新控件
	
	private PublicVideoActivtiy mActivity;
	
	/**
	 * Selects which request load-more repeats: 10 calls FindStar (the 海选 list), 12 calls
	 * FindStarOrder (the 排行 list). Each new instance starts on the 海选 list its first request loads.
	 */
	private int listMode=10;//海选布局
	
	
	/**
	 * Ad entries parsed by getAds; the banner callback indexes it by the Integer tag of each
	 * ImageView.
	 */
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String , Object>>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_video_activtiy);
		mActivity=this;
		mContext=mActivity;
		application=MyApplication.getInstance();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);//下拉刷新
		// getExtras() must not be null: the caller has to pass title, Fid, PlateId and school, or
		// these lines throw.
		title.setText(getIntent().getExtras().getString("title"));//获得传递过来的参数
		Fid=getIntent().getExtras().getString("Fid");
		PlateId = getIntent().getExtras().getString("PlateId");
		title_seek.setVisibility(View.GONE);
		// PlateId must already be read here because it is built into the request body. School is
		// read after this, but before the first list request, which needs it.
		getAds();
		School=getIntent().getExtras().getString("school");
		getFindStarByTel(School,page,pageSize,Fid);
		initGridView();
	}
	public void toShort(View v){
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_haixuan:
			// Clearing the list and resetting page makes the response take its page == 1 branch
			// and build a fresh adapter, so rows from the other list don't stay on screen.
			list.clear();
			page=1;
			// Load-more reads this mode to decide which request to repeat.
			listMode=10;
			tv_haixuan.setImageResource(R.drawable.hx2);
			tv_paihang.setImageResource(R.drawable.ph1);
			getFindStarByTel(School,page,pageSize,Fid);
			break;
		case R.id.btn_paihang:
			list.clear();
			page=1;
			listMode=12;
			tv_haixuan.setImageResource(R.drawable.hx);
			tv_paihang.setImageResource(R.drawable.ph2);
			FindStarOrder(School,page,pageSize,Fid);
			break;

		}
	}
	
	// 广告
		private void getAds() {
			DhNet dhNet = new DhNet("http://api.service.example/article/getAds");
			dhNet.addParamEncrpty("data", "<XML>" + "<Plate_Id>" + PlateId
					+ "</Plate_Id>" + "<Ad_Num>10</Ad_Num></XML>");
			NetTask netTask = new NetTask(mContext) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// The ad response is expected to be a top-level JSON array; a null array means
					// the request or parsing failed and only a toast is shown.
					JSONArray array = response.jSONArray();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							try {
								// If a field is missing, the exception leaves a partly filled map,
								// which is still added to AdList below.
								JSONObject object = array.getJSONObject(i);
								map.put("context", object.get("context"));
								map.put("pic", object.get("pic"));
								map.put("addtime", object.get("addtime"));
								map.put("title", object.get("title"));
								map.put("adsite", object.get("adsite"));
								map.put("adid", object.get("adid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AdList.add(map);
						}
						// The pager callback and size are set only when there is at least one ad;
						// setList still runs with an empty list.
						if ( !AdList.isEmpty() ) {
							initAutoViewPager();
						}
						mAutoViewPage.setList(AdList);
					} else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					}
				}
			};
			dhNet.setProgressMsg("正在获取...");
			dhNet.doPostInDialog(netTask);
		}
	
		private void initAutoViewPager() {
			mAutoViewPage.isHavaPoint(true);
			mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {

				@Override
				public void setView(ImageView view) {
					// The tag must hold an Integer index into AdList: with three ads, tags 0 to 2
					// select entries 0 to 2 and bind their pic values.
					int position = (Integer) view.getTag();
					ViewUtil.bindView(view, AdList.get(position).get("pic"));
				}
			};
			mAutoViewPage.setSize(AdList.size());
		}
	    
	    public void initGridView(){
	    	// 初始化下拉刷新控件
	    	pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	    	// Only registering the listener happens here; the first page was already requested in
	    	// onCreate.
	    	pullToRefreshLayout.setOnRefreshListener(new MyListener());
	    }
	    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
    	    @Override
    	    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
    	        // Pull-down only ends the refresh animation after 500 ms; no data is reloaded.
    	        new Handler() {
    	            @Override
    	            public void handleMessage(Message msg) {
    	            	// 千万别忘了告诉控件刷新完毕了哦！
    	                pullToRefreshLayout.refreshFinish(0);
    	            }
    	        }.sendEmptyMessageDelayed(0, 500);
    	    }
    	    @Override
    	    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
    	        new Handler() {
    	            @Override
    	            public void handleMessage(Message msg) {
    	                // 千万别忘了告诉控件加载完毕了哦！
    	                pullToRefreshLayout.loadmoreFinish(0);
    	                // Page advances by one per load-more: after the first load, page 2 with
    	                // pageSize 6 is requested in the current mode and its rows are appended to
    	                // list. A failed request leaves page advanced, so the next load-more skips
    	                // ahead.
    	                page=page+1;
    	                if(listMode==10){
    	                getFindStarByTel(School,page,pageSize,Fid);
    	                }else if(listMode==12){
    	                	FindStarOrder(School,page,pageSize,Fid);
    	                }
    	            }
    	        }.sendEmptyMessageDelayed(0, 500);
    	    }
    	}
	    //弹出提示的AlertDialog
	    public void showLoginToViewDialog() {   
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
	        builder.setMessage("亲,不登录可看不到哦!");   
	        builder.setTitle("提示");   
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {   
	            @Override   
	            public void onClick(DialogInterface dialog, int which) {   
	                dialog.dismiss();   
	                Intent intent=new Intent(mContext,MainActivity.class);
	    			startActivity(intent);
	    			// Relies on the static MainActivity.mActivity already being set; tab 2 is
	    			// selected both in that activity and in its bottom widget.
	    			MainActivity.mActivity.onTabSelected(2);
	    			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
	            }   
	        });   
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
	            @Override   
	            public void onClick(DialogInterface dialog, int which) {   
	                dialog.dismiss();   
	            	}   
	        });   
	        builder.create().show();
	    } 
		//根据school获取明星排行

		private void FindStarOrder(String school,final Integer page,final Integer pageSize,String Fid) {
			DhNet dhNet = new DhNet("http://api.service.example/bbs/FindStarOrder");
			// The request body is an XML string built by plain concatenation and handed to
			// addParamEncrpty as the single data parameter.
			dhNet.addParamEncrpty("data", "<XML>"
					+"<str>"+school+"</str>"
					+"<page>"+page+"</page>"
					+"<pageSize>"+pageSize+"</pageSize>"
					+"<Fid>"+Fid+"</Fid>"
					+"</XML>");
			NetTask netTask = new NetTask(mContext) {
			@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jsonObject = response.jSON();
					System.out.println("得吗西亚" + jsonObject);
					// A null response skips parsing but still falls through to the adapter binding
					// below, so a failed page 1 binds whatever list holds.
					if (jsonObject != null) {
						try {
							// A missing list key or field throws JSONException, which ends the
							// loop; rows parsed before it remain in list.
							JSONArray array = jsonObject.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("img_hand", object.get("icon").toString());
								map.put("tid", object.get("tid").toString());
								map.put("fid", object.get("fid").toString());
								map.put("authorid", object.get("authorid").toString());
								map.put("author", object.get("author").toString());
								map.put("school", object.get("school").toString());
								// Each image URL gets its own numbered key: an image array of two
								// entries yields img_video0 and img_video1.
								JSONArray array1 = object.getJSONArray("image");
								for (int j = 0; j < array1.length(); j++) {
									map.put("img_video"+j, array1.get(j).toString());
								}
								list.add(map);
								System.out.println(map.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// page is the parameter value captured when the request was made, not the
					// field. On page 1 a new adapter wraps list. On later pages the adapter must
					// already exist from an earlier page 1 response, and setList hands it the
					// same, now larger, list.
					if (page == 1) {
						adapter = new daDaoAdapter(mContext, list);
						gridView.setAdapter(adapter);
					}else {
						adapter.setList(list);
					}
					// The listener is replaced on every response. It reads list at click time, so
					// it also sees rows appended by later pages.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Both a missing user and a user without an id get the login prompt
							// instead of the details screen.
							if (application.user==null) {
								showLoginToViewDialog();
							}else if (application.user.getUserId()==null) {
								showLoginToViewDialog();
							}else {
								// Only the four identifying fields are passed; VideoDetails
								// receives no image or author name.
								Intent it = new Intent(mContext, VideoDetails.class);
								it.putExtra("tid", list.get(position).get("tid"));
								it.putExtra("fid", list.get(position).get("fid"));
								it.putExtra("authorid", list.get(position).get("authorid"));
								it.putExtra("school", list.get(position).get("school"));
							startActivity(it);
							}
						}
					});
				};
			};
			dhNet.setProgressMsg("正在搜索...");
			dhNet.doPostInDialog(netTask);

		}

		
		/**
		 * Parses and binds results exactly like FindStarOrder but calls the FindStar endpoint.
		 */
		private void getFindStarByTel(String school,final Integer page,final Integer pageSize,String Fid) {
			// Same body layout as FindStarOrder; only the endpoint differs, which selects the 海选
			// list.
			DhNet dhNet = new DhNet("http://api.service.example/bbs/FindStar");
			dhNet.addParamEncrpty("data", "<XML>"
					+"<str>"+school+"</str>"
					+"<page>"+page+"</page>"
					+"<pageSize>"+pageSize+"</pageSize>"
					+"<Fid>"+Fid+"</Fid>"
					+"</XML>");
			NetTask netTask = new NetTask(mContext) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jsonObject = response.jSON();
					// As in FindStarOrder, a null response still reaches the binding step below.
					if (jsonObject != null) {
						try {
							JSONArray array = jsonObject.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("img_hand", object.get("icon").toString());
								map.put("tid", object.get("tid").toString());
								map.put("fid", object.get("fid").toString());
								map.put("authorid", object.get("authorid").toString());
								map.put("author", object.get("author").toString());
								map.put("school", object.get("school").toString());
								JSONArray array1 = object.getJSONArray("image");
								for (int j = 0; j < array1.length(); j++) {
									map.put("img_video"+j, array1.get(j).toString());
								}
								// Rows are appended, never replaced, so load-more pages accumulate
								// in list until a tab button clears it.
								list.add(map);
								System.out.println(map.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Switching tabs rebuilds the adapter only because toShort resets page to 1
					// before calling here.
					if (page == 1) {
						adapter = new daDaoAdapter(mContext, list);
						gridView.setAdapter(adapter);
					}else {
						adapter.setList(list);
					}
					// Click handling matches FindStarOrder: login check first, then VideoDetails
					// with tid, fid, authorid and school of the tapped row.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (application.user==null) {
								showLoginToViewDialog();
							}else if (application.user.getUserId()==null) {
								showLoginToViewDialog();
							}else {
								Intent it = new Intent(mContext, VideoDetails.class);
								it.putExtra("tid", list.get(position).get("tid"));
								it.putExtra("fid", list.get(position).get("fid"));
								it.putExtra("authorid", list.get(position).get("authorid"));
								it.putExtra("school", list.get(position).get("school"));
							startActivity(it);
							}
						}
					});
				};
			};
			dhNet.setProgressMsg("正在搜索...");
			dhNet.doPostInDialog(netTask);
		}
}

/*
 * Shows every review of one product. onCreate reads the goods id and rating from the intent, puts
 * the rating into an inflated header view and adds that header to the XListView. It then requests
 * page 1 of the comments. The reply fills two lists: "list" rows go to list for the adapter, and
 * "listR" entries go to list1, whose first entry sets the score, review count and five per-star
 * bars. The adapter is attached only after parsing. The pull callbacks are empty, so only that
 * first page is ever shown.
 */
package cn.net.lordalix.module.gougotuan.good;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCommentListAct extends BaseActivity implements  XListView.IXListViewListener{

	@InjectView(id = R.id.title_title1)
	private TextView tvTitleCommenCenter;
	@InjectView(id = R.id.title_back)
	private TextView mButtonBack;
	@InjectView(id = R.id.lv_all_Comment_listview)
	private XListView lv_allComment;
	/**
	 * Looked up in the inflated header view rather than injected, because it lives in the header
	 * layout.
	 */
	private RatingBar ratingBar;
	private WebView tv_product;
	private GoodsCommentListAdapter goodsCommentListAdapter; // 评论Adapter
	/**
	 * Comment rows holding commentRank, userName, commentConent and commentTime; the adapter is
	 * built with this list.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>(); // 存放数据的list集合
	/**
	 * Rating summary entries from "listR"; only the first one is displayed.
	 */
	private ArrayList<HashMap<String, Object>> list1 = new ArrayList<HashMap<String, Object>>(); // 存放数据的list集合
	@InjectView(id = R.id.comment_list_score)
	private TextView comment_list_score;
	@InjectView(id = R.id.comment_list_people)
	private TextView comment_list_people;

	/**
	 * Starts at 1, but the first request passes a literal 1 instead of reading this field.
	 */
	private int page = 1;
	
	private float goodsRank; 
	private Integer goodsId; 
	@InjectView(id = R.id.comment_list_one)
	private ProgressBar comment_list_one;
	@InjectView(id = R.id.comment_list_two)
	private ProgressBar comment_list_two;
	@InjectView(id = R.id.comment_list_three)
	private ProgressBar comment_list_three;
	@InjectView(id = R.id.comment_list_four)
	private ProgressBar comment_list_four;
	@InjectView(id = R.id.comment_list_five)
	private ProgressBar comment_list_five;
	@InjectView(id = R.id.one_txt)
	private TextView one_txt;
	@InjectView(id = R.id.two_txt)
	private TextView two_txt;
	@InjectView(id = R.id.three_txt)
	private TextView three_txt;
	@InjectView(id = R.id.four_txt)
	private TextView four_txt;
	@InjectView(id = R.id.five_txt)
	private TextView five_txt;
	
	// 重写onCreate()方法
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_list);

		// 创建Adapter(要传入一个上下文参数和一个存放的集合)
		goodsCommentListAdapter = new GoodsCommentListAdapter(this, list);
		
		tv_product = (WebView) findViewById(R.id.goodsImgDetails_content);
		((ImageView)findViewById(R.id.title_seek)).setVisibility(View.GONE);// 隐藏‘搜索’按钮
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  // 获取xml文件
		// Inflated without a parent because it is used as the list's header view.
		View v = inflater.inflate(R.layout.act_comment_list_header, null);
		ratingBar = (RatingBar) v.findViewById(R.id.comment_list_ratingbar); // 用户的平均分


		 // Both extras must be present, because a missing key makes toString throw.
		 goodsId = Integer.valueOf(getIntent().getExtras().get("goods_id")
				.toString()); // 获取商品ID
		 goodsRank = Float.valueOf(getIntent().getExtras().get("goodsRank")
					.toString()); // 获取商品评分
		System.out.println(goodsRank+"lalalalas");

		// 设置标题
		tvTitleCommenCenter.setText("全部评价");

		// 返回上一级Activity
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 返回键，把当前的Actividy销毁
			}
		});

		// The header shows the rating passed by the caller, not the score from the server.
		ratingBar.setRating(goodsRank); // 前面获取的值
		
		
		// 添加"act_comment_list_header.xml"布局文件作为lv_allComment的头布局
		lv_allComment.addHeaderView(v);
		// 实现上拉开启和下压刷新功能
		lv_allComment.setPullLoadEnable(true);
		lv_allComment.setXListViewListener(this);
		
		
		// Requests page 1 with five comments per page.
		getCommentList(goodsId, 1, 5);
	}// end Create

	/** 后台取数据 **/

	/*****查看商品评论列表 *****/
	private void getCommentList(Integer GoodsId, Integer Page,  Integer PageSize) {
	
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getCommentList");
		// Only numbers go into this XML, so no escaping is applied.
		dhNet.addParamEncrpty("data",
				"<XML><GoodsId>"+GoodsId+"</GoodsId><Page>"+Page+"</Page><PageSize>"+PageSize+"</PageSize></XML>");

		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject item_goodList_json = response.jSON();
					System.out.println(item_goodList_json);
					if (item_goodList_json != null) {
						JSONArray goods_array_json = item_goodList_json
								.getJSONArray("list");
						
								// Each field is copied with get, so a row missing any of the four
								// keys throws JSONException and stops parsing.
								for (int i = 0; i < goods_array_json.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject goods_json = (JSONObject) goods_array_json
											.get(i);
									map.put("commentRank", goods_json.get("commentRank"));
									map.put("userName", goods_json.get("userName"));
									map.put("commentConent", goods_json.get("commentConent"));
									map.put("commentTime", goods_json.get("commentTime"));
									
									
									list.add(map);
								}
								JSONArray goods_array_xing_json = item_goodList_json
										.getJSONArray("listR");
								
								for (int i = 0; i < goods_array_xing_json.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject goods_json_xing = (JSONObject) goods_array_xing_json
											.get(i);
									// getString turns numeric values into text; the counts are
									// parsed back to int for the bars.
									map.put("score", goods_json_xing.getString("score"));
									map.put("commentNum", goods_json_xing.getString("commentNum"));
									map.put("comFiveRank", goods_json_xing.getString("comFiveRank"));
									map.put("comFourRank", goods_json_xing.getString("comFourRank"));
									map.put("comThreeRank", goods_json_xing.getString("comThreeRank"));
									map.put("comTwoRank", goods_json_xing.getString("comTwoRank"));
									map.put("comOneRank", goods_json_xing.getString("comOneRank"));
									
									
									list1.add(map);
								}
								// Only the first "listR" entry drives the summary; any later
								// entries stay in list1 unused.
								if (!list1.isEmpty()) {  // 评分统计
									HashMap<String, Object> xing = list1.get(0);
									comment_list_score.setText(xing.get("score").toString());
									comment_list_people.setText(xing.get("commentNum") + "人评价");
									ProgressBar[] bars = { comment_list_one, comment_list_two, comment_list_three, comment_list_four, comment_list_five };
									TextView[] txts = { one_txt, two_txt, three_txt, four_txt, five_txt };
									String[] keys = { "comOneRank", "comTwoRank", "comThreeRank", "comFourRank", "comFiveRank" };
									for (int i = 0; i < keys.length; i++) {
										// Index i pairs a bar, a label and a key in ascending star
										// order. With commentNum "20" and comFiveRank "12", the
										// fifth bar gets max 20 and progress 12, and its label
										// reads "12". A non-numeric count throws, and the catch
										// then skips setAdapter.
										bars[i].setMax(Integer.parseInt(xing.get("commentNum").toString()));
										bars[i].setProgress(Integer.parseInt(xing.get(keys[i]).toString()));
										txts[i].setText(xing.get(keys[i]).toString());
									}
								}
															
				    }
					// Also runs when the reply body is null, attaching the adapter with no rows.
					lv_allComment.setAdapter(goodsCommentListAdapter);

												
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dhNet.doPost(netTask);
	}

	/*******************************************************************
	 ******** 实现上拉刷新和下拉刷新的监听事件**************
	 ******************************************************************/
	@Override
	public void onRefresh() {

	}

	/**
	 * Both XListView callbacks are empty, so pulling down or up neither reloads nor fetches later
	 * pages.
	 */
	@Override
	public void onLoadMore() {

	}

	/*** 上下拉刷新 **/
	private void onLoad() {

	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}

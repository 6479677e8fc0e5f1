/*
 * Shows a grid of shops filled from one of three JSON endpoints: shops by market id, companies by
 * brand, or a free-text company search. onCreate reads the intent extras and starts the market
 * request, the brand request or both, and the search icon starts a search on the typed text. Each
 * request posts one XML string as the data parameter, parses the reply's list array into maps kept
 * in its own list, and then rebinds the grid's adapter to that list, so the grid shows whichever
 * reply arrived last. A tapped row opens ShopActivity or ItemdianpuActivity with that row's shop
 * id.
 */
package cn.net.lordalix.module.mingpinhui.dianpu1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mph_acty extends BaseActivity {
	/**
	 * Both fields hold this activity; the anonymous listeners and net tasks use mContext to build
	 * toasts, intents and adapters.
	 */
	private Mph_acty mActivity;
	private Context mContext;

	private ItemMPHAdapter itemMPHAdapter;
	@InjectView(id = R.id.title_back)
	private TextView back;
	@InjectView(id = R.id.title_seek)
	private ImageView seek;
	@InjectView(id = R.id.grid_content_vie1)
	private GridView gridView;
	@InjectView(id = R.id.famous_search)
	private ImageView sousuo1;
	@InjectView(id = R.id.famous_search_et)
	private EditText sousuo;
	/**
	 * The search and market request bodies read these fields rather than their own arguments, so
	 * both ask for page 1 with 50 rows.
	 */
	private int page = 1;
	private int pageSize = 50;

	private static final Drawable emptyDrawable = null;
	/**
	 * Rows for the search, brand and market results in that order; each map holds string values
	 * keyed by the reply's field names, and the adapter and click handlers read them by grid
	 * position.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> list3 = new ArrayList<HashMap<String, Object>>();
	/**
	 * Sentinel defaults; onCreate overwrites both from the intent extras before testing them.
	 */
	private String Brand_id = "kong";
	private String Lid = "hh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_shouye);
		mActivity = this;
		mContext = mActivity;
		seek.setVisibility(View.GONE);
		// A request is skipped only when its extra holds exactly the sentinel ("kong" here, "hh"
		// for Lid). A missing goodsType_id counts as "kong", so a market section lists only its own
		// shops.
		Brand_id = getIntent().getExtras().getString("goodsType_id", "kong");
		System.out.println(Brand_id+"----------------Brand_id------------------");
		// Lid defaults to the empty string, which is not "hh", so an intent without a lid extra
		// still runs the market request, with an empty Lid.
		Lid = getIntent().getExtras().getString("lid", "");
		System.out.println(Lid+"------------------Lid-----------------");
		// When both tests pass, both requests run; each reply replaces the grid's adapter and
		// listener, so the later reply decides what is shown and what a tap opens.
		if (!Lid.equals("hh")) {
			getMarketshop(Lid, 1, 10);
		}
		if (!Brand_id.equals("kong")) {
			getCompanyList(1, Brand_id, 10, 1);
		}
		sousuo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String searchContent = sousuo.getText().toString();
				// An empty box shows a prompt toast and sends nothing.
				if (searchContent == null || searchContent.equals("")) {
					Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					// Clearing first stops a new search from appending to the previous results;
					// list2 and list3 are not cleared, since only onCreate fills them.
					list.clear();
					getSearchCompany(searchContent, page, pageSize, 1);// 加载数据
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});

	}

	public void getSearchCompany(String SearchContent, int Page, int PageSize,
			int From) {
		DhNet dhNet = new DhNet(
				"http://api.mall.example/goods/searchCompanyList");
		// The search text is concatenated into the XML as typed, and the body is posted under the
		// key data.
		dhNet.addParamEncrpty(
				"data",
				"<XML><SearchContent>"
						+ SearchContent
						+ "</SearchContent><Page>"
						+ page
						+ "</Page><PageSize>"
						+ pageSize
						+ "</PageSize><From>1</From></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println(json + "0.0.0.0.0.0.0.0");
				if (json != null) {
					try {
						// getJSONArray and getString throw when a key is missing, which ends the
						// loop; rows added before that point stay in list and are still shown
						// below.
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							JSONObject object = array.getJSONObject(i);
							hashMap.put("companyName",
									object.getString("companyName"));
							hashMap.put("shopImage",
									object.getString("shopImage"));
							hashMap.put("shop_id", object.getString("shop_id"));
							hashMap.put("userId", object.getString("userId"));
							hashMap.put("longitude",
									object.getString("longitude"));
							hashMap.put("ismarket",
									object.getString("ismarket"));
							hashMap.put("latitude",
									object.getString("latitude"));
							list.add(hashMap);
						}
						// the click listener is only set once the list was parsed
						try {
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// ismarket is compared as text: exactly "true" opens
									// ShopActivity with the id under the extra mid, and any other
									// value opens ItemdianpuActivity with shop_id and companyName.
									if (list.get(position).get("ismarket").toString()
											.equals("true")) {
										Intent intent = new Intent(mContext,
												ShopActivity.class);
										intent.putExtra("mid", (String) list.get(position).get(
												"shop_id"));
										startActivity(intent);
									} else {
										Intent intent = new Intent(mContext,ItemdianpuActivity.class);
										intent.putExtra("shop_id", (String) list.get(position).get("shop_id"));
										intent.putExtra("companyName",(String) list.get(position).get("companyName"));
										startActivity(intent);
									}
								}
							});

						} catch (Exception e2) {
							// ignored
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				// Runs after success, a parse failure and a null reply alike, so the grid is
				// rebound even when the list is empty.
				itemMPHAdapter = new ItemMPHAdapter(mContext, list);
				gridView.setAdapter(itemMPHAdapter);
			}
		};
		dhNet.doPost(netTask);

	}

	public void getCompanyList(Integer page, String brand_id, Integer pageSize,
			Integer form) {
		DhNet dhNet = new DhNet("http://api.mall.example/goods/getCompanyList");
		// Only brand_id is spliced in; Page 1, PageSize 10 and From 1 are fixed in the text, so
		// this request always asks for the first ten companies.
		dhNet.addParamEncrpty(
				"data",
				"<XML><Brand_id>"
						+ brand_id
						+ "</Brand_id><Page>1</Page><PageSize>10</PageSize><From>1</From></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println(json + "0.0.0.0.0.0.0.0");
				if (json != null) {
					try {
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							JSONObject object = array.getJSONObject(i);
							hashMap.put("companyName",
									object.getString("companyName"));
							hashMap.put("shopImage",
									object.getString("shopImage"));
							hashMap.put("shop_id", object.getString("shop_id"));
							hashMap.put("userId", object.getString("userId"));
							hashMap.put("longitude",
									object.getString("longitude"));
							hashMap.put("ismarket",
									object.getString("ismarket"));
							hashMap.put("latitude",
									object.getString("latitude"));
							list2.add(hashMap);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				// Adapter and click listener are set together after the try block, so the listener
				// always indexes the same list2 the grid shows.
				itemMPHAdapter = new ItemMPHAdapter(mContext, list2);
				gridView.setAdapter(itemMPHAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (list2.get(position).get("ismarket").toString()
								.equals("true")) {
							Intent intent = new Intent(mContext,
									ShopActivity.class);
							intent.putExtra("mid", (String) list2.get(position).get(
									"shop_id"));
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,ItemdianpuActivity.class);
							intent.putExtra("shop_id", (String) list2.get(position).get("shop_id"));
							intent.putExtra("companyName",(String) list2.get(position).get("companyName"));
							startActivity(intent);
						}
					}
				});
			}
		};
		dhNet.doPost(netTask);
	}

	public void getMarketshop(String Lid, int Page, int PageSize) {
		DhNet dhNet = new DhNet("http://api.mall.example/goods/getShopbyLid");
		// This body has no From element, and its page values come from the fields, giving page 1
		// with 50 rows.
		dhNet.addParamEncrpty(
				"data",
				"<XML><Lid>" + Lid + "</Lid><Page>" + page + "</Page><PageSize>"
						+ pageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				System.out.println(json + "0.0.0.0.0.0.0.0");
				if (json != null) {
					try {
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							JSONObject object = array.getJSONObject(i);
							// Market rows keep birthday and sex but no ismarket key, which is why
							// this handler's click does not branch.
							hashMap.put("birthday",
									object.getString("birthday"));
							hashMap.put("shopImage",
									object.getString("shopImage"));
							hashMap.put("shop_id", object.getString("shop_id"));
							hashMap.put("userId", object.getString("userId"));
							hashMap.put("longitude",
									object.getString("longitude"));
							hashMap.put("latitude",
									object.getString("latitude"));
							hashMap.put("sex", object.getString("sex"));
							hashMap.put("companyName",
									object.getString("companyName"));
							list3.add(hashMap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				itemMPHAdapter = new ItemMPHAdapter(mContext, list3);
				gridView.setAdapter(itemMPHAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every market row opens ItemdianpuActivity with its shop_id and
						// companyName.
						Intent intent = new Intent(mContext,ItemdianpuActivity.class);
						intent.putExtra("shop_id", (String) list3.get(position).get("shop_id"));
						intent.putExtra("companyName",(String) list3.get(position).get("companyName"));
						startActivity(intent);
					}
				});
			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * Both hooks only call BaseActivity; nothing is reloaded on return, so the grid keeps its last
	 * result.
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
		// finish() is called before BaseActivity's own teardown runs.
		finish();
		super.onDestroy();
	}

}

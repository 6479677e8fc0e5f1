/*
 * Shows a grid of group-buy goods under an ad carousel, with a category filter dialog opened from
 * the title bar's search icon. onCreate inflates the dialog layout once and builds
 * goodsListAdapter over the shared list field, then requests the ads and the first goods page and
 * wires the pull-to-refresh and click listeners. Every goods fetch parses the response's "list"
 * array into maps in list. A page-1 result sets the adapter on gridView1 again; later pages only
 * notify it. The dialog loads categories into data, and picking one and pressing search stores
 * Cat_id, which stops load-more paging.
 */
package cn.net.lordalix.module.gougotuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.NoScroolGridView;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuygoListActivity extends BaseActivity{
	@InjectView(id = R.id.buy_viewpager)
	private AutoViewPager mAutoViewPage;
	final String path = "Goods.xml";
	public static final ListAdapter BuyListViewAdapter = null;

	/**
	 * Backing rows for goodsListAdapter, filled by both goods fetches and read by position in the
	 * grid click handler.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@InjectView(id = R.id.title_back)
	private TextView mButtonBack;
	@InjectView(id = R.id.title_title1)
	private TextView tvTitleCommenCenter;
	@InjectView(id = R.id.title_seek)
	private ImageView seek;
	private View layout;
	private BuygoListActivity mActivity;
	private Context mContext;
	private EditText dialog_map_et;
	/**
	 * One-based page number, raised by one before each load-more request of the unfiltered list.
	 */
	private int page = 1;
	/**
	 * Rows requested per page of the unfiltered list.
	 */
	private int pageSize = 8;
	@InjectView(id = R.id.grid_fans_view)
	private NoScroolGridView lv_goodsList;
	/**
	 * 下拉刷新上拉加载
	 */
	private PullToRefreshLayout pullToRefreshLayout;
	private ImageButton dialog_map_search;
	private AlertDialog alertDialog;
	private GridView dialog_map_gl;
	@InjectView(id = R.id.grid_content_view1)
	private GridView gridView1;
	@InjectView(id = R.id.grid_fans_view)
	private GridView gridView;

	/**
	 * Receives every row view GLAdapter builds; the dialog click handler matches them to the
	 * tapped position through their Integer tag.
	 */
	public List<CheckedTextView> checkedTextViews = new ArrayList<CheckedTextView>();
	/**
	 * Ad entries parsed by getAds; the carousel callback indexes it by page position to get the
	 * "pic" value.
	 */
	private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Category rows with "name" and "goodsType_id" string values, filled by getSeek and indexed by
	 * dialog position.
	 */
	public List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> hashMap = new HashMap<String, Object>();

	private AutoViewPager autoViewPager;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Dialog position of the last tapped category, read by the search button; it stays 0 until a
	 * category is tapped.
	 */
	private int goodsIdType;
	/**
	 * Null until a category search runs; once set, load-more no longer requests pages.
	 */
	private String Cat_id;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buygo_home);
		mActivity = BuygoListActivity.this;
		mContext = mActivity;

		// Inflated once with no parent; the dialog's views found below are reused every time the
		// dialog is shown.
		layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_map,
				null);
		tvTitleCommenCenter.setText("购GO团");
		tvTitleCommenCenter.setTextSize(13);
		autoViewPager = (AutoViewPager) findViewById(R.id.buy_viewpager);
		dialog_map_et = (EditText) layout.findViewById(R.id.dialog_map_et);
		dialog_map_search = (ImageButton) layout
				.findViewById(R.id.dialog_map_search);
		dialog_map_gl = (GridView) layout.findViewById(R.id.dialog_map_gl);

		// The adapter wraps the same list the fetches fill, so notifyDataSetChanged shows rows
		// appended later.
		goodsListAdapter = new GoodsListAdapter(mContext, list);
		/** 在layout中初始化自定义视图 */
		alertDialog = new AlertDialog.Builder(mActivity).setView(layout)
				.create();
		// Both requests run asynchronously, so the listeners set below are in place before any
		// response arrives.
		getAds();
		getGoodLists(1, pageSize);
		initGridView();
		setListener();
		gridView1.setAdapter(BuyListViewAdapter);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list, whose "goodsId" values the fetches store as strings.
				String goodsId = list.get(position).get("goodsId").toString();
				Intent intent = new Intent(BuygoListActivity.this, GoodsDetailsAct.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so leaving the detail
				// screen does not return to it.
				finish();
			}
		});
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void initGridView() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down only ends the refresh indicator after 500 ms and reloads nothing. Load-more
		// ends its indicator and asks for the next page only when no category is selected.
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@SuppressLint("HandlerLeak")
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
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
						pullToRefreshLayout.loadmoreFinish(0);
						if (Cat_id == null) {
							// Raised before the request, so after the initial page 1 the first
							// load-more asks for page 2; because page is not 1, those rows are
							// appended and the adapter is notified.
							page += 1;
							getGoodLists(page,pageSize);
						}
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
		});
	}
	/**
	 * Runs on each tap of the search icon. Categories are requested again, and the adapter set
	 * here starts empty until getSeek's callback installs a filled one.
	 */
	private void init() {
		if (alertDialog != null) {
			// Both branches request categories; clearing first keeps a second opening from listing
			// every category twice.
			if (data.size() > 0) {
				data.clear();
				getSeek(26);
			} else {
				getSeek(26);
			}
			dialog_map_gl.setAdapter(new GLAdapter());
			dialog_map_gl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog_map_et
							.setText(data.get(position).get("name").toString());
					goodsIdType = position;
					// Tapping a checked row unchecks it and returns, which leaves the later views
					// as they are. Tapping an unchecked row checks it and greys out all others.
					// For example, tapping position 2 twice checks it and then clears it.
					for (int i = 0; i < checkedTextViews.size(); i++) {
						CheckedTextView checkedTextView = checkedTextViews
								.get(i);
						if ((Integer) checkedTextView.getTag() == position) {
							if (checkedTextView.isChecked()) {
								checkedTextView
										.setTextColor(Color.GRAY);
								checkedTextView.setChecked(false);
								checkedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								return;
							} else {
								checkedTextView.setChecked(true);
								checkedTextView
										.setTextColor(Color.WHITE);
								checkedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.filter_false), null);
							}
						} else {
							checkedTextView.setTextColor(Color.GRAY);
							checkedTextView.setChecked(false);
							checkedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
				}
			});
			alertDialog.show();
		}
	}
	private void setListener() {
		dialog_map_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns when categories have not arrived yet. With an empty data list, the
				// default 0 also fails this check.
				if (goodsIdType >= data.size()) {
					return; // 分类尚未返回
				}
				tvTitleCommenCenter.setText(dialog_map_et.getText());
				list.clear();
				// goodsType_id is stored as a string. Concatenating it with "" and parsing it
				// throws NumberFormatException when it is not numeric. The category query always
				// asks for page 1 with 10 rows; load-more then adds nothing to it.
				Cat_id = ""+(data.get(goodsIdType).get("goodsType_id"));
				// Page 1 makes the category result install the adapter again rather than only
				// notifying it.
				getTypeGoodLists(1, Integer.valueOf(Cat_id),10);
				alertDialog.cancel();
			}
		});
		seek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				init();
			}
		});
	}
	/**
	 * 查询广告,获取广告信息
	 */
	private void getAds() {
		// Posts the ad query and keeps each parsed entry in AdList. The carousel is configured
		// only when at least one ad was parsed, but setList always receives AdList.
		DhNet dhNet = new DhNet("http://api.shop.example/article/getAds");
		dhNet.addParamEncrpty("data", "<XML><Plate_Id>6</Plate_Id><Ad_Num>5</Ad_Num></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray array = response.jSONArray();
				// A null array ends the loop at once, so a failed response adds no ads.
				for (int i = 0; array != null && i < array.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject object;
					// get throws when a key is missing, so a bad entry is logged and skipped while
					// the others are still added.
					try {
						object = array.getJSONObject(i);
						map.put("context", object.get("context"));
						map.put("pic", object.get("pic"));
						map.put("addtime", object.get("addtime"));
						map.put("title", object.get("title"));
						map.put("adsite", object.get("adsite"));
						map.put("adid", object.get("adid"));
						AdList.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!AdList.isEmpty()) {
					initAutoViewPager();
				}
				mAutoViewPage.setList(AdList);
			}
		};
		dhNet.doPost(netTask);
	}

	/**
	 * Lists data in the category dialog. Each getView call inflates a fresh row, registers its
	 * CheckedTextView and tags it with its position.
	 */
	class GLAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_dialog_map, null);
			CheckedTextView ctv = (CheckedTextView) view
					.findViewById(R.id.item_dialog_map_ctv);
			checkedTextViews.add(ctv);
			ctv.setText(((String) ((HashMap<String, Object>) getItem(position)).get("name")).toString());
			ctv.setTag(position);
			return view;
		}
	}

	/**
	 * Requests Count categories. Parsing starts at index 6, so the first six returned entries are
	 * skipped; a list of 26 entries yields 20 categories.
	 */
	private void getSeek(Integer Count) {
		DhNet dhNet = new DhNet("http://api.shop.example/goods/searchPurchaseType");
		dhNet.addParamEncrpty("data", "<XML><Count>" + Count + "</Count></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json1 = response.jSON();
				try {
					// A null response leaves the array null, which shows the network toast instead
					// of adding rows.
					JSONArray goods_array_json = json1 == null ? null : json1.getJSONArray("list");
					if (goods_array_json != null) {
						for (int i = 6; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							JSONObject goods_json = (JSONObject) goods_array_json
									.get(i);
							map1.put("name",goods_json.getString("description"));
							map1.put("goodsType_id", goods_json.getString("goodsType_id"));
							data.add(map1);
						}
					} else {
						Toast.makeText(mContext, "当前网络不好", Toast.LENGTH_SHORT)
								.show();
					}
					// A new adapter is set after parsing so the dialog shows the rows that just
					// arrived.
					dialog_map_gl.setAdapter(new GLAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!hashMap.isEmpty()) {
					initAutoViewPager();
				}
			}
		};
		dhNet.doPost(netTask);
	}
	/**
	 * 查询根据分类查询商品
	 * @param page
	 * @param Cat_id(商品分类ID)
	 * @param pageSize
	 */
	private void getTypeGoodLists(final Integer page,final Integer Cat_id, Integer pageSize) {
		list.clear();
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getRecPurchaseGoodsList");
		dhNet.addParamEncrpty("data",
				"<XML><Cat_id>" + Cat_id + "</Cat_id><Page>" + page
						+ "</Page><PageSize>" + pageSize + "</PageSize></XML>");
		list.clear();
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				list.clear();
				try {
					list.clear();
					JSONObject item_goodList_json = response.jSON();
					System.out.println("Cat_id--------------"+String.valueOf(Cat_id));
					System.out.println("item_goodList_json--------------"+item_goodList_json);
					if (item_goodList_json != null) {
						JSONArray goods_array_json = item_goodList_json.getJSONArray("list");
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							JSONObject goods_json = (JSONObject) goods_array_json.get(i);
							// marketPrice is stored under "companyGoodPrice" and companyGoodPrice
							// under "goods_price". getInt throws on a missing key, and the catch
							// below keeps the rows added before it.
							map1.put("companyGoodPrice", goods_json.getInt("marketPrice"));
							map1.put("goods_price", goods_json.getInt("companyGoodPrice"));
							map1.put("dragonMoney",goods_json.getInt("dragonMoney"));
							map1.put("goods_img", goods_json.getString("goodsPic"));
							map1.put("goods_name", goods_json.getString("goodsName"));
							map1.put("goodsId", goods_json.getString("goodsId"));
							list.add(map1);
						}
					}
					if (page == 1) {
						gridView1.setAdapter(goodsListAdapter);
					} else {
						goodsListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Caching is off, so every page is fetched from the server again.
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	/**
	 * Appends to list without clearing it, so each load-more page adds to the rows already shown.
	 */
	private void getGoodLists(final Integer page, Integer pageSize) {
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getRecPurchaseGoodsList");
		dhNet.addParamEncrpty("data", "<XML><Page>" + page+ "</Page><PageSize>" + pageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject item_goodList_json = response.jSON();
					// With a null response the toString call throws, the catch below logs it, and
					// list is left unchanged.
					System.out.println("item_goodList_json--------------"+item_goodList_json.toString());
					if (item_goodList_json != null) {
						JSONArray goods_array_json = item_goodList_json.getJSONArray("list");
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map1 = new HashMap<String, Object>();
							JSONObject goods_json = (JSONObject) goods_array_json.get(i);
							map1.put("companyGoodPrice", goods_json.getInt("marketPrice"));
							map1.put("goods_price", goods_json.getInt("companyGoodPrice"));
							map1.put("dragonMoney",goods_json.getInt("dragonMoney"));
							map1.put("goods_img", goods_json.getString("goodsPic"));
							map1.put("goods_name", goods_json.getString("goodsName"));
							map1.put("goodsId", goods_json.getString("goodsId"));
							list.add(map1);
						}
					}
					if (page == 1) {
						gridView1.setAdapter(goodsListAdapter);
					} else {
						goodsListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	/**
	 * Turns on the indicator dots and binds each carousel ImageView to the "pic" of the AdList
	 * entry whose index is stored in the view's tag. setSize takes the number of ads parsed.
	 */
	private void initAutoViewPager() {
		// 是否显示轮播点
		autoViewPager.isHavaPoint(true);
		autoViewPager.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {
			@Override
			public void setView(final ImageView view) {
				int position = (Integer) view.getTag();
				ViewUtil.bindView(view, AdList.get(position).get("pic"));
			}
		};
		autoViewPager.setSize(AdList.size());
	}
}

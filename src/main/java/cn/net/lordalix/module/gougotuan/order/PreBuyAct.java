/*
 * Shows a group-buy home screen: onCreate fires two independent server requests, one for up to six
 * categories and one for page 1 of category 4's goods, and each response handler fills shared
 * state. Goods rows go into list2, which is the same list the GoodsListAdapter draws. Categories
 * go into list and then into map, keyed by description. Tapping a goods row opens GoodsDetailsAct
 * with that row's goodsId. Category buttons call select_category, which looks up a type id by its
 * Chinese description and opens CareBuyGoodsListAct. The adapter is attached before the requests
 * are sent, so the handlers only need to append rows and notify it.
 */
package cn.net.lordalix.module.gougotuan.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购go团首页
 * 
 */
public class PreBuyAct extends BaseActivity {
	@InjectView(id = R.id.purchase_listView)
	private ListView lv_helpyou;
	/**
	 * Holds the category rows from getPurchaseType, appended on every response and never cleared.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backing list of the goods adapter; getPurchaseGoods appends one map per goods item and never
	 * clears it, so a second call would add rows below the first page.
	 */
	private ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
	private GoodsListAdapter goodsListAdapter;
	@InjectView(id = R.id.title_title1)
	private TextView tvTitleCommenCenter;
	/**
	 * Maps a category description to its goodsType_id. It is filled only by getPurchaseType and
	 * read by name in select_category.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	@InjectView(id = R.id.title_back)
	private Button mButtonBack;
	@InjectView(id = R.id.sl_view)
	private ScrollView sl_view;
	/**
	 * Category id for the first goods request; select_category declares its own local id and does
	 * not read this one.
	 */
	private int id = 4;
	/**
	 * Replaced with a new Bundle in every select_category branch before use.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_purchase);
		// The adapter holds list2 itself rather than a copy, so rows appended later show once
		// notifyDataSetChanged is called.
		goodsListAdapter = new GoodsListAdapter(getApplicationContext(), list2);
		lv_helpyou = (ListView) findViewById(R.id.purchase_listView);
		lv_helpyou.setAdapter(goodsListAdapter);
		// getPurchaseGoods does not read the category map, so neither request depends on the other's
		// result.
		getPurchaseType(6);
		// Category 4, page 1, five items per page.
		getPurchaseGoods(id, 1, 5);
		TextView tvTitle = (TextView) findViewById(R.id.title_title1);
		tvTitle.setText("购go团");
		// This local shadows the injected field of the same name.
		Button mButtonBack = (Button) findViewById(R.id.title_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击商品列表监听
		lv_helpyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has no header: each row reads list2 at the same index, so list
				// positions must line up with list2 indices.
				// goodsId was stored as an Integer, and this parses it back from its string
				// form.
				int goodsId = Integer.valueOf((list2.get(position)
						.get("goodsId").toString()));
				System.out.println(goodsId);
				Intent intent = new Intent(PreBuyAct.this,
						GoodsDetailsAct.class);
				Bundle bundle = new Bundle();
				// The id travels as a string, so goodsId 12 becomes "12".
				bundle.putString("goodsId", goodsId + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/*
	 * 根据分类id获取分类下的团购商品列表
	 * 
	 * @param Cat_id类型id（type_id）
	 * 
	 * @param page当前页数
	 * 
	 * @param pageSize每页显示的条数
	 */
	private void getPurchaseGoods(Integer Cat_id, Integer page, Integer pageSize) {

		// The request body is a hand-built XML string; getPurchaseGoods(4, 1, 5) sends
		// <XML><Cat_id>4</Cat_id><Page>1</Page><PageSize>5</PageSize></XML> as the data parameter.
		DhNet dhNet = new DhNet("http://api.shop.example/goods/getPurchaseGoodsList");
		dhNet.addParamEncrpty(
						"data",
						"<XML>"
								+ "<Cat_id>"
								+ Cat_id
								+ "</Cat_id>"
								+ "<Page>"
								+ page
								+ "</Page>"
								+ "<PageSize>"
								+ pageSize
								+ "</PageSize>"
								+ "</XML>");

		// Callback that turns the "list" array of the response into adapter rows.
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject item_goodList_json = response.jSON();
					// toString runs before the null check, so a null JSON body raises a
					// NullPointerException here and goes to the catch, which still refreshes the
					// adapter.
					System.out.println(item_goodList_json.toString());
					if (item_goodList_json != null) {
						JSONArray goods_array_json = item_goodList_json
								.getJSONArray("list");
						// Any missing field throws JSONException into the catch. That ends the
						// loop and keeps rows already added; the catch still notifies the adapter.
						for (int i = 0; i < goods_array_json.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject goods_json = (JSONObject) goods_array_json
									.get(i);
							// Prices are stored as Double, goodsId and pageView as Integer, and
							// the rest as String; the adapter and the click handler read these
							// keys.
							map.put("marketPrice",
									goods_json.getDouble("marketPrice"));
							map.put("companyGoodPrice",
									goods_json.getDouble("companyGoodPrice"));
							map.put("companyName",
									goods_json.getString("companyName"));
							map.put("dragonMoney",
									goods_json.getString("dragonMoney"));
							map.put("goodsPic",
									goods_json.getString("goodsPic"));
							map.put("goodsBrief",
									goods_json.getString("goodsBrief"));
							map.put("goodsName",
									goods_json.getString("goodsName"));
							map.put("goodsId",
									goods_json.getInt("goodsId"));
							map.put("pageView",
									goods_json.getInt("pageView"));
							list2.add(map);
						}
					}
					goodsListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					goodsListAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		};
		// With caching off, each call goes to the server; doPostInDialog then sends the POST.
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	/*
	 * 获取分类id
	 */
	private void getPurchaseType(Integer count) {

		DhNet dhNet = new DhNet("http://api.shop.example/goods/searchPurchaseType");
		// getPurchaseType(6) sends <XML><Count>6</Count></XML>.
		dhNet.addParamEncrpty("data", "<XML>" + "<Count>" + count + "</Count>"
						+ "</XML>");
		NetTask netTask = new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject item_goodList_json = response.jSON();
					System.out.println(item_goodList_json.toString()
							+ "-------------------------");
					if (item_goodList_json != null) {

						JSONArray article_array_json = item_goodList_json
								.getJSONArray("list");
						for (int i = 0; i < article_array_json.length(); i++) {
							// This loop-local map shadows the field; the map used in the second
							// loop below is the field, because this one is out of scope there.
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject article_json = (JSONObject) article_array_json
									.get(i);
							map.put("goodsType_id",
									article_json.getInt("goodsType_id"));
							map.put("description",
									article_json.getString("description"));
							list.add(map);
							System.out.println(list.toString()
									+ "-----------+++----------");
						}

						// Rebuilds description → id over all of list, including rows from earlier
						// responses. For example, {goodsType_id: 4, description: "美食"} puts "美食" →
						// 4. If two rows share a description, the later id wins.
						for (int j = 0; j < list.size(); j++) {
							map.put(String.valueOf(list.get(j).get(
									"description")), (Integer) list.get(j).get(
									"goodsType_id"));
							System.out.println(map.toString());
						}
					}
				} catch (Exception e) {
					// On any failure, map may stay empty or partly filled; an empty map makes
					// select_category return early.
					e.printStackTrace();
				}
			}
		};
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog(netTask);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * 购团分类
	 */
	public void select_category(View v) {
		// 分类还没取到(或取分类失败)时不跳转
		if (map.isEmpty()) {
			return;
		}
		// Local id shadows the field and holds the clicked view's resource id.
		int id = v.getId();
		// Each case reads map with the same literal it passes as typeName. A button whose
		// description is not among the fetched categories gets null from map.get, and unboxing it
		// for putInt throws. Views with other ids fall through and do nothing.
		switch (id) {
		case R.id.purchase_building:
			System.out.println("单击了建材"+map.get("建材"));
			Intent intent_building = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("建材"));
			bundle.putString("typeName", "建材");
			intent_building.putExtras(bundle);
			startActivity(intent_building);
			break;
		case R.id.purchase_happy:
			Intent intent_happy = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("娱乐"));
			bundle.putString("typeName", "娱乐");
			intent_happy.putExtras(bundle);
			startActivity(intent_happy);
			break;
		case R.id.purchase_food:
			Intent intent_food = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("美食"));
			bundle.putString("typeName", "美食");
			intent_food.putExtras(bundle);
			startActivity(intent_food);
			break;
		case R.id.purchase_home:
			Intent intent_home = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("房产"));
			bundle.putString("typeName", "房产");
			intent_home.putExtras(bundle);
			startActivity(intent_home);
			break;
		case R.id.purchase_life:
			Intent intent_life = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("生活"));
			bundle.putString("typeName", "生活");
			intent_life.putExtras(bundle);
			startActivity(intent_life);
			break;
		case R.id.purchase_makeup:
			Intent intent_makeup = new Intent(this, CareBuyGoodsListAct.class);
			bundle = new Bundle();
			bundle.putInt("typeId", map.get("美妆"));
			bundle.putString("typeName", "美妆");
			intent_makeup.putExtras(bundle);
			startActivity(intent_makeup);
			break;
		}
	}
}

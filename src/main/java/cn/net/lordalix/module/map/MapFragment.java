/*
 * Shows the user's position and nearby companies as markers on a Baidu map, and lets the user
 * search for companies from a dialog. Every company loader posts an XML request, and its response
 * handler fills companyData, clears the map overlays and calls updateMap. updateMap appends one
 * entry to markers per company, so a marker's index in markers is also its company's index in
 * companyData. A marker click uses that index to show an info window whose button opens a shop
 * screen. The location client's first fix centres the map, saves the coordinates to the "test"
 * preferences for the return-to-me button, and loads nearby companies.
 */
package cn.net.lordalix.module.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows companies as markers on a Baidu map. Each loader replaces companyData, and
 * updateMap then draws one marker per company.
 */
public class MapFragment extends Fragment {
	/**
	 * Assigned in onCreateView and replaced by setTitle; used for preferences and as the context
	 * of the search dialog.
	 */
	private MainActivity mActivity;
	private Context mContext;
	/**
	 * onCreateView also assigns this view directly. The location listener checks it for null
	 * before drawing.
	 */
	@InjectView(id = R.id.bmapView)
	private MapView mMapView;
	/**
	 * Gets its value only through InjectUtil.inject in onActivityCreated; onCreateView does not
	 * look it up.
	 */
	@InjectView(id = R.id.btu_user)
	private Button btu;
	private View parentView;
	private BaiduMap mBaiduMap;
	/**
	 * Registered with each new LocationClient that onStart creates.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Cleared on the first fix and never set back in this class, so a later onStart does not
	 * centre the map or load companies again.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Shared icon for every company marker and for the GoodShop marker.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.map_marker);
	private ImageButton dialog_map_search;
	private EditText dialog_map_et;
	private GoodsDetailsAct maAct;
	private GridView dialog_map_gl;
	private AlertDialog alertDialog;
	/**
	 * Category list for the dialog grid, filled by getType. onResume empties it, so the next
	 * title-button click fetches it again.
	 */
	public List<HashMap<String, Object>> typeData = new ArrayList<HashMap<String, Object>>();
	// 用来存放多个商家
	public List<HashMap<String, Object>> companyData = new ArrayList<HashMap<String, Object>>();
	public List<HashMap<String, Object>> BigtypeData = new ArrayList<HashMap<String, Object>>();
	/**
	 * getView appends each CheckedTextView it creates, so the list can hold several views for one
	 * position. The click handler matches views by their tag, not by list index.
	 */
	public List<CheckedTextView> checkedTextViews = new ArrayList<CheckedTextView>();
	/**
	 * Category chosen in the grid. An empty string means no category is selected, and
	 * getSearchCompanyByBrand sends it as an empty Brand_id.
	 */
	private String goodsType_id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the fragment to be hosted by MainActivity.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		parentView = inflater.inflate(R.layout.fragment_map, container, false);
		// Looked up here, not left to injection, so mBaiduMap exists before onActivityCreated
		// runs.
		mMapView = (MapView) parentView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		return parentView;
	}

	/**
	 * Sets up MainActivity's shared title bar for this screen. The right button opens the search
	 * dialog only once onStart has built alertDialog; until then a click does nothing.
	 */
	public void setTitle(MainActivity mActivity) {
		if (mActivity != null) {
			this.mActivity = mActivity;
			mActivity.title_main_center.setText("附近");
			mActivity.title_main_left.setText("");
			mActivity.tv_j.setVisibility(View.GONE);
			mActivity.title_main_right.setImageResource(R.drawable.title_seek);
			mActivity.title_main_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null) {
						// Fetches categories lazily. The dialog shows at once and the grid is
						// filled when the response arrives.
						if (typeData.isEmpty()) {
							getType();
						}
						alertDialog.show();
					}
				}
			});
		}
	}

	// 分类
	private void getType() {
		// Asks for up to 20 categories. Each entry of the response's "list" holds a description
		// and a goodsType_id.
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getCompanyNum");
		dhNet.addParamEncrpty("data", "<XML><Count>20</Count></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Cleared before the success check, so a failed response leaves no categories and
				// shows no toast.
				typeData.clear();
				if (response.isSuccess()) {
					JSONObject jsonObject = response.jSON();
					JSONArray trsetListArr = null;
					// A JSONException stops the loop, but entries parsed before it stay in
					// typeData.
					try {
						trsetListArr = jsonObject.getJSONArray("list");
						for (int i = 0; i < trsetListArr.length(); i++) {
							JSONObject trsetObject = (JSONObject) trsetListArr
									.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("description",
									trsetObject.get("description"));
							map.put("goodsType_id",
									trsetObject.get("goodsType_id"));
							typeData.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Shows the grid only when at least one category was parsed; otherwise a toast
					// reports that none were received.
					if (!typeData.isEmpty()) {
						dialog_map_gl.setAdapter(new GLAdapter());

						dialog_map_gl
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										// Keeps at most one category selected. For example, with
										// items 0, 1 and 2, tapping 1 stores item 1's
										// goodsType_id, checks view 1 and unchecks 0 and 2.
										// Tapping 1 again unchecks it and resets goodsType_id to
										// "".
										for (int i = 0; i < checkedTextViews
												.size(); i++) {
											CheckedTextView checkedTextView = checkedTextViews
													.get(i);
											// The tag set in GLAdapter.getView is auto-unboxed to
											// an int and compared with the tapped position.
											if ((Integer) checkedTextView
													.getTag() == position) {
												if (checkedTextView
														.isChecked()) {
													checkedTextView
															.setTextColor(0xFF888888);
													checkedTextView
															.setChecked(false);
													checkedTextView
															.setCompoundDrawablesWithIntrinsicBounds(
																	null, null,
																	null, null);
													goodsType_id = "";
												} else {
													goodsType_id = typeData
															.get(position)
															.get("goodsType_id")
															.toString();
													checkedTextView
															.setChecked(true);
													checkedTextView
															.setTextColor(0xFFFFFFFF);
													checkedTextView
															.setCompoundDrawablesWithIntrinsicBounds(
																	null,
																	null,
																	getResources()
																			.getDrawable(
																					R.drawable.filter_false),
																	null);
												}
											} else {
												checkedTextView
														.setTextColor(0xFF888888);
												checkedTextView
														.setChecked(false);
												checkedTextView
														.setCompoundDrawablesWithIntrinsicBounds(
																null, null,
																null, null);
											}
										}
									}
								});
					} else {
						Toast.makeText(mContext, "抱歉，没有获取到分类", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		};
		dhNet.doPost(netTask);
	}

	/**
	 * Reads typeData directly, so its count follows that list's current size.
	 */
	class GLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return typeData.size();
		}

		@Override
		public Object getItem(int position) {
			return typeData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call instead of reusing convertView, so each call adds
			// another entry to checkedTextViews.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_dialog_map, null);
			CheckedTextView checkedTextView = (CheckedTextView) view
					.findViewById(R.id.item_dialog_map_ctv);
			checkedTextViews.add(checkedTextView);
			checkedTextView.setText(((HashMap<String, Object>) getItem(position))
					.get("description").toString());
			// The tag links the view to its typeData index for the grid's click handler.
			checkedTextView.setTag(position);
			return view;
		}

	}

	// 在地图上为每个商家画点，坐标无法解析的商家跳过
	public void updateMap() {
		// Appends to markers without clearing it, so callers clear markers and the map first to
		// keep indices aligned with companyData. For example, three companies where the second has
		// latitude "abc" give markers [m0, null, m2].
		for (int i = 0; i < companyData.size(); i++) {
			HashMap<String, Object> map = companyData.get(i);
			LatLng llA;
			try {
				llA = new LatLng(Double.parseDouble(map.get("latitude")
						.toString()), Double.parseDouble(map.get("longitude")
						.toString()));

				// zIndex 9 and draggable apply to every company marker.
				OverlayOptions ooA = new MarkerOptions().position(llA)
						.icon(bdA).zIndex(9).draggable(true);
				markers.add((Marker) (mBaiduMap.addOverlay(ooA)));
			} catch (NumberFormatException e) {
				// A null in its place keeps markers and companyData at the same positions.
				markers.add(null);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the @InjectView fields, including btu, which the next line uses.
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
		btu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the coordinates the listener saved on its first fix. Before any fix the
				// defaults are 0 and 0.
				SharedPreferences preferences = mActivity
						.getSharedPreferences("test", Context.MODE_PRIVATE);
				float Latitude = preferences.getFloat("Latitude", 0);
				float Longitude = preferences.getFloat("Longitude", 0);
				Toast.makeText(mContext, "回到当前自己位置", Toast.LENGTH_LONG).show();
				LatLng ll = new LatLng(Latitude, Longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		});
	}

	// 按分类搜索商家
	private void getSearchCompanyByBrand() {
		// Used when the keyword field is empty. Requests page 1 with 10 companies of the category
		// in goodsType_id.
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getCompanyList");
		dhNet.addParamEncrpty(
				"data",
				"<XML><Brand_id >" + goodsType_id
						+ "</Brand_id ><Page>1</Page><PageSize>10</PageSize><From>0</From></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Data and overlays are cleared before the success check, so a failed response
				// leaves an empty map with no message.
				companyData.clear();
				mBaiduMap.clear();
				if (response.isSuccess()) {
					JSONObject jsonObject = response.jSON();
					JSONArray trsetListArr = null;
					try {
						trsetListArr = jsonObject.getJSONArray("list");
						if (trsetListArr != null) {
							System.out.println("数据" + trsetListArr.toString());
							for (int i = 0; i < trsetListArr.length(); i++) {
								JSONObject trsetObject = (JSONObject) trsetListArr
										.get(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("companyName",
										trsetObject.get("companyName"));
								map.put("shopImage",
										trsetObject.get("shopImage"));
								map.put("sex", trsetObject.get("sex"));
								map.put("birthday", trsetObject.get("birthday"));
								map.put("longitude",
										trsetObject.get("longitude"));
								map.put("latitude", trsetObject.get("latitude"));
								map.put("shop_id", trsetObject.get("shop_id"));
								// Stored as a Boolean here. The keyword loader stores a String,
								// and the marker button's toString check handles both.
								map.put("ismarket", trsetObject.getBoolean("ismarket"));
								companyData.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Also covers a parse failure on the first entry. markers is cleared only just
					// before redrawing.
					if (companyData.isEmpty()) {
						Toast.makeText(mContext, "抱歉，该分类下目前没有商家",
								Toast.LENGTH_SHORT).show();
					} else {
						markers.clear();
						updateMap();
					}
				}
			}

		};
		dhNet.doPost(netTask);
	}

	// 按关键字搜索商家
	private void searchCompanyList() {
		// Used when the dialog has text. The keyword goes into the XML exactly as typed, and up to
		// 20 companies are requested.
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/searchCompanyList");
		dhNet.addParamEncrpty("data",
				"<XML><SearchContent>"
						+ dialog_map_et.getText().toString()
						+ "</SearchContent><Page>1</Page><PageSize>20</PageSize><From>0</From></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// No isSuccess check here; only a null JSON object skips the parsing.
				JSONObject jsonObject = response.jSON();
				System.out.println(String.valueOf(jsonObject) + "0.0.0.0.0.0.0.0");
				companyData.clear();
				mBaiduMap.clear();
				markers.clear();
				if (jsonObject != null) {

					try {
						JSONArray jarray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jarray.length(); i++) {
							HashMap<String, Object> mmap = new HashMap<String, Object>();
							JSONObject json = jarray.getJSONObject(i);
							mmap.put("companyName",
									json.getString("companyName"));
							mmap.put("shopImage", json.getString("shopImage"));
							mmap.put("shop_id", json.getString("shop_id"));
							mmap.put("userId", json.getString("userId"));
							mmap.put("longitude", json.getString("longitude"));
							mmap.put("ismarket", json.getString("ismarket"));
						
							mmap.put("latitude", json.getString("latitude"));
							companyData.add(mmap);
						}
						// Called inside the try, so any exception while parsing skips drawing
						// completely, even for companies already added.
						updateMap();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Cleared after every response, so the next dialog search with no new text
				// searches by category.
				dialog_map_et.setText("");
			}
		};
		dhNet.doPost(netTask);
	}

	@Override
	public void onStart() {
		// A new LocationClient is created and started on each start; onStop stops it.
		super.onStart();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms. Each fix updates the location layer.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// Zoom level 14 is applied before any fix arrives.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.animateMapStatus(u);

		mLocClient.start();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker paramMarker) {
				// The marker's index in markers is used as the index into companyData, so this
				// lookup relies on markers being filled in the same order as companyData and on
				// both lists being cleared together. GoodShop's marker, drawn before its company
				// arrives, has no entry there and opens nothing.
				if (markers.indexOf(paramMarker) >= companyData.size()) {
					return false;
				}
				final HashMap<String, Object> hashMap = companyData.get(markers
						.indexOf(paramMarker));
				System.out.println("22" + companyData.toString());
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.map_info, null);
				TextView textView = (TextView) view
						.findViewById(R.id.map_name);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.map_head);
				TextView btn = (TextView) view.findViewById(R.id.map_btn);
				textView.setText(hashMap.get("companyName").toString());
				// The image is loaded from the shopImage URL through ViewUtil only while the view
				// has no drawable.
				if (null == imageView.getDrawable()) {
					ViewUtil.BindBoundView(imageView, hashMap.get("shopImage")
							.toString());
				}
				LatLng ll = paramMarker.getPosition();
				// The y offset of -47 shifts the window from the marker's point. Only this newest
				// window is kept in mInfoWindow.
				mInfoWindow = new InfoWindow(view, ll, -47);
				mBaiduMap.showInfoWindow(mInfoWindow);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ismarket is a Boolean or a String depending on which loader filled the
						// map; toString gives "true" for both. Market shops open ShopActivity with
						// the id as "mid", and others open ItemdianpuActivity with shop_id and
						// companyName.
						if(hashMap.get("ismarket").toString().equals("true")){
							Intent tent=new Intent(mContext,ShopActivity.class);
							String shop_id=hashMap.get("shop_id").toString();
							tent.putExtra("mid",shop_id);
							startActivity(tent);
						}else{
							String shop_id = hashMap.get("shop_id").toString();
							Intent intent = new Intent(mContext,
									ItemdianpuActivity.class);
							intent.putExtra("shop_id", shop_id);
							intent.putExtra("companyName", hashMap
									.get("companyName").toString());
							startActivity(intent);
						}	
					}
				});
				// Returning true marks the click as handled once the info window is shown.
				return true;
			}
		});
		// alertDialog

		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_map, null);
		dialog_map_et = (EditText) layout.findViewById(R.id.dialog_map_et);
		dialog_map_et.setVisibility(View.VISIBLE);
		dialog_map_search = (ImageButton) layout
				.findViewById(R.id.dialog_map_search);
		dialog_map_gl = (GridView) layout.findViewById(R.id.dialog_map_gl);
		// An empty keyword field searches by the selected category, and any text searches by
		// keyword. Either way the dialog closes right away while the request runs.
		dialog_map_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog_map_et.getText().toString().equals("")) {
					getSearchCompanyByBrand();
				} else {
					searchCompanyList();
				}
				alertDialog.cancel();
			}
		});
		// Rebuilt on each onStart; setTitle's click handler shows whichever dialog was built last.
		alertDialog = new AlertDialog.Builder(mActivity).setView(layout)
				.create();

	}

	@Override
	public void onStop() {
		super.onStop();
		// 停止定位; onStart starts a new client
		mLocClient.stop();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100, and accuracy comes from the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Runs once: it centres the map, saves the position and loads up to 300 nearby
			// companies.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				SharedPreferences mySharedPreferences = mActivity
						.getSharedPreferences("test", Context.MODE_PRIVATE);
				// 实例化SharedPreferences.Editor对象
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				// Preferences are written with putFloat, so the doubles are narrowed to float, and
				// the return button reads back this reduced precision.
				float Latitude = (float) location.getLatitude();
				float Longitude = (float) location.getLongitude();
				// 用putFloat的方法保存数据
				editor.putFloat("Latitude", Latitude);
				editor.putFloat("Longitude", Longitude);
				// 提交当前数据
				editor.commit();
				getMapCompany(location.getLatitude(), location.getLongitude(), 1, 300);
			}
		}
	}

	private InfoWindow mInfoWindow;
	/**
	 * Parallel to companyData: entry i is the marker for company i, or null if its coordinates
	 * failed to parse.
	 */
	private List<Marker> markers = new ArrayList<Marker>();

	/**
	 * Runs asynchronously. When the response arrives it clears the map and markers, which removes
	 * the marker GoodShop drew, and then draws the returned companies.
	 */
	private void getCompanyListbyShopid(String shop_id) {
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getCompanyListbyShopid");
		dhNet.addParamEncrpty("data", "<XML><shop_id>" + shop_id
				+ "</shop_id></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				companyData.clear();
				mBaiduMap.clear();
				markers.clear();
				JSONObject jsonObject = response.jSON();
				System.out.println(String.valueOf(jsonObject));
				JSONArray trsetListArr = null;
				if (jsonObject != null) {
					try {
						trsetListArr = jsonObject.getJSONArray("list");
						System.out
								.println(trsetListArr
										+ "000000000000000000000000000000");
						for (int i = 0; i < trsetListArr.length(); i++) {
							JSONObject trsetObject = (JSONObject) trsetListArr
									.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("companyName",
									trsetObject.get("companyName"));
							map.put("shopImage", trsetObject.get("shopImage"));
							map.put("sex", trsetObject.get("sex"));
							map.put("birthday", trsetObject.get("birthday"));
							map.put("longitude", trsetObject.get("longitude"));
							map.put("latitude", trsetObject.get("latitude"));
							map.put("shop_id", trsetObject.get("shop_id"));
							map.put("ismarket", trsetObject.getBoolean("ismarket"));
							companyData.add(map);
						}
						System.out.println("11" + companyData.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A toast is shown if the request failed, the list was empty, or the first entry
				// failed to parse.
				if (companyData.isEmpty()) {
					Toast.makeText(mContext, "抱歉,没有该商家的路线", Toast.LENGTH_SHORT)
							.show();
				} else {
					updateMap();
				}

			}
		};
		dhNet.doPost(netTask);
	}

	// 在制定的地方画点//
	public void GoodShop(double jingdu, double weidu, String shop_id) {
		// 根据定制的商家id查询商家
		getCompanyListbyShopid(shop_id);
		// LatLng takes latitude first, so weidu is used as latitude and jingdu as longitude.
		LatLng llA = new LatLng(weidu, jingdu);

		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA);
		// Added after the request is sent but before its response clears markers, so this marker
		// only lasts until the response arrives.
		markers.add((Marker) (mBaiduMap.addOverlay(ooA)));
		LatLng lll = new LatLng(weidu, jingdu);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lll);
		mBaiduMap.animateMapStatus(u);
	}

	// 商家位置信息
	public void getAll() {
		// The empty XML body asks for every company with no filter.
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getAllCompanyList");
		dhNet.addParamEncrpty("data", "<XML></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				companyData.clear();
				mBaiduMap.clear();
				markers.clear();
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					try {
						JSONArray jarray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jarray.length(); i++) {
							HashMap<String, Object> mmap = new HashMap<String, Object>();
							JSONObject json = jarray.getJSONObject(i);
							mmap.put("birthday", json.getString("birthday"));
							mmap.put("shopImage", json.getString("shopImage"));
							mmap.put("shop_id", json.getString("shop_id"));
							mmap.put("userId", json.getString("userId"));
							mmap.put("longitude", json.getString("longitude"));
							mmap.put("latitude", json.getString("latitude"));
							mmap.put("sex", json.getString("sex"));
							mmap.put("ismarket", json.getBoolean("ismarket"));
							mmap.put("companyName", json.getString("companyName"));
							companyData.add(mmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called outside the try, so companies parsed before a failure are still
					// drawn, unlike searchCompanyList.
					updateMap();
				}
			}
		};
		dhNet.doPost(netTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes the next title-button click fetch the category list again.
		typeData.clear();
	}

	/**
	 * Called by the first location fix with page 1 and pageSize 300. The coordinates go into the
	 * XML in Java's default double-to-string form.
	 */
	public void getMapCompany(double Latitude, double Longitude, int page,
			int pageSize) {
		DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getMapCompanyList");
		dhNet.addParamEncrpty(
				"data",
				"<XML><latitude>" + Latitude + "</latitude><longitude>" + Longitude + "</longitude>"
						+ "<Page>" + page + "</Page><PageSize>" + pageSize + "</PageSize></XML>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				companyData.clear();
				mBaiduMap.clear();
				markers.clear();
				JSONObject jsonObject = response.jSON();
				if (jsonObject != null) {
					try {
						JSONArray jarray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jarray.length(); i++) {
							HashMap<String, Object> mmap = new HashMap<String, Object>();
							JSONObject json = jarray.getJSONObject(i);
							mmap.put("birthday", json.getString("birthday"));
							mmap.put("shopImage", json.getString("shopImage"));
							mmap.put("shop_id", json.getString("shop_id"));
							mmap.put("userId", json.getString("userId"));
							mmap.put("longitude", json.getString("longitude"));
							mmap.put("latitude", json.getString("latitude"));
							mmap.put("sex", json.getString("sex"));
							mmap.put("ismarket", json.getBoolean("ismarket"));
							mmap.put("companyName",
									json.getString("companyName"));
							companyData.add(mmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Waits one second before drawing. If the sleep is interrupted, updateMap
						// is skipped and the parsed companies are not drawn.
						Thread.sleep(1000);
						updateMap();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		dhNet.doPost(netTask);
	}

}

/*
 * Sets a location fix through system properties, opens the map tab, and checks the map's centre,
 * its markers and what tapping a marker's info window starts. Markers are read from
 * BaiduMap.overlays and identified by latitude, so the assertions compare lists of latitudes in
 * the order the markers were added. The properties are set before startApp() and cleared after
 * every test, so one test's fix does not carry into the next. The last test reads MapFragment's
 * private location client by reflection to check that it follows the activity's stop and start.
 */
package cn.net.lordalix.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.map.MapFragment;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.ItemMph_Activity;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/** The map tab: location, nearby companies, marker windows, category and keyword search, a product's shop. */
public class MapTest extends AppTestBase {

	/** Starts the app with the location stand-in's fix set in Baoding, and shows the map tab. */
	private MainActivity openMap() {
		// Set before startApp(); clearFix() removes them after each test.
		System.setProperty("location.lat", "38.87");
		System.setProperty("location.lon", "115.46");
		MainActivity main = startApp();
		main.onTabSelected(1);
		net();
		return main;
	}

	@After
	public void clearFix() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lon");
	}

	static BaiduMap map(MainActivity main) {
		// Reaches the MapView through the fragment's view, so the fragment must already be
		// created.
		return ((MapView) main.mapFragment.getView().findViewById(R.id.bmapView)).getMap();
	}

	/** The latitudes of the markers on the map. */
	static List<Double> marks(MainActivity main) {
		List<Double> out = new ArrayList<Double>();
		// Overlays keep the order they were added in, so the returned list is in marker order.
		for (Object o : map(main).overlays) {
			out.add(((Marker) o).getPosition().latitude);
		}
		return out;
	}

	static Marker markerAt(MainActivity main, double latitude) {
		for (Object o : map(main).overlays) {
			// Latitudes are compared within 1e-6 rather than with exact double equality.
			if (Math.abs(((Marker) o).getPosition().latitude - latitude) < 1e-6) {
				return (Marker) o;
			}
		}
		throw new AssertionError("no marker at " + latitude);
	}

	@Test
	public void mapCentresOnTheFixShowsNearbyCompaniesAndOpensThem() {
		MainActivity main = openMap();
		BaiduMap map = map(main);
		assertEquals(38.87, map.getLocationData().latitude, 1e-9);
		assertEquals(115.46, map.getMapStatus().target.longitude, 1e-9);
		// every company within reach of the fix, nearest first; the one in another city is left out
		assertEquals(13, map.overlays.size());
		assertTrue(!marks(main).contains(38.0428));
		// Moves the view away, so the locate button has something to undo.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9, 116.4)));
		main.findViewById(R.id.btu_user).performClick();
		// Within 1e-4, the button has recentred the map on the fix.
		assertEquals(38.87, map.getMapStatus().target.latitude, 1e-4);
		assertEquals("回到当前自己位置", lastToast());
		// a marker's window opens the market or the shop
		assertTrue(map.performMarkerClick(markerAt(main, 38.8749)));
		assertEquals("保定百货大楼", ((TextView) map.getInfoWindow().getView().findViewById(R.id.map_name)).getText().toString());
		map.getInfoWindow().getView().findViewById(R.id.map_btn).performClick();
		// The market opens ShopActivity with its mid; the other marker opens the shop page with
		// its company name.
		assertEquals("100", next(main, ShopActivity.class).getIntent().getStringExtra("mid"));
		map.performMarkerClick(markerAt(main, 38.8702));
		map.getInfoWindow().getView().findViewById(R.id.map_btn).performClick();
		assertEquals("槐茂酱菜", next(main, ItemdianpuActivity.class).getIntent().getStringExtra("companyName"));
	}

	@Test
	public void categoryAndKeywordSearchReplaceTheMarkers() throws Exception {
		MainActivity main = openMap();
		// title_main_right shows the same dialog each time, so the dialog and types found here
		// stay valid for later searches.
		main.title_main_right.performClick();
		net();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> types = (AdapterView<?>) dialog.findViewById(R.id.dialog_map_gl);
		assertEquals(12, types.getAdapter().getCount());
		// a search before any category is chosen asks for every company, the first page of ten
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals(10, map(main).overlays.size());
		main.title_main_right.performClick();
		types.performItemClick(null, 0, 0); // 服装
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		// Three markers, in the order the companies arrive.
		assertEquals(List.of(38.8731, 38.0428, 38.8749), marks(main));
		// a company without a location gets no marker, and the markers after it still open their own company
		backend.first("companies", "latitude", "38.0428").put("latitude", "");
		main.title_main_right.performClick();
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals(List.of(38.8731, 38.8749), marks(main));
		// The marker after the gap must still open its own company, not its neighbour's.
		map(main).performMarkerClick(markerAt(main, 38.8749));
		assertEquals("保定百货大楼", ((TextView) map(main).getInfoWindow().getView().findViewById(R.id.map_name)).getText().toString());
		main.title_main_right.performClick();
		((EditText) dialog.findViewById(R.id.dialog_map_et)).setText("书店");
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		// The keyword search replaces the markers with a single one.
		assertEquals(List.of(38.8742), marks(main));
		map(main).performMarkerClick(markerAt(main, 38.8742));
		assertEquals("古城书店", ((TextView) map(main).getInfoWindow().getView().findViewById(R.id.map_name)).getText().toString());
	}

	@Test
	public void productMapButtonShowsItsShopOnTheMap() {
		MainActivity main = startApp();
		main.findViewById(R.id.ib_home_mingpinhui).performClick();
		// the shop page of 槐茂酱菜, from the famous grid, and its first product
		ItemMph_Activity mph = next(main, ItemMph_Activity.class);
		((AdapterView<?>) mph.findViewById(R.id.grid_content_vie1111)).performItemClick(null, 3, 3);
		ItemdianpuActivity shop = next(mph, ItemdianpuActivity.class);
		((AdapterView<?>) shop.findViewById(R.id.act_goods_details_lv)).performItemClick(null, 0, 0);
		GoodsDetailsAct goods = next(shop, GoodsDetailsAct.class);
		// The map text switches to the map tab and asks for that shop's company.
		goods.findViewById(R.id.act_goods_details_ditutext).performClick();
		// the shop's marker, tapped before its company arrives, opens nothing
		assertFalse(map(main).performMarkerClick((Marker) map(main).overlays.get(map(main).overlays.size() - 1)));
		// Once the company has arrived, the map shows only that shop's marker, centred on its
		// longitude.
		net();
		assertTrue(visible(main) instanceof MapFragment);
		assertEquals(List.of(38.8702), marks(main));
		assertEquals(115.4718, map(main).getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void locationStopsWhenTheAppGoesAwayAndStartsWhenItComesBack() throws Exception {
		MainActivity main = openMap();
		LocationClient client = client(main);
		assertTrue(client.isStarted());
		// A bare Instrumentation is enough to call the lifecycle methods directly.
		Instrumentation app = new Instrumentation();
		app.callActivityOnStop(main);
		assertFalse(client.isStarted());
		// Restart and then start, which is the order Android uses after a stop.
		app.callActivityOnRestart(main);
		app.callActivityOnStart(main);
		// The client is read again in case the fragment replaced it on start.
		assertTrue(client(main).isStarted());
	}

	static LocationClient client(MainActivity main) throws Exception {
		// mLocClient is private, so reflection is used to read it.
		Field f = MapFragment.class.getDeclaredField("mLocClient");
		f.setAccessible(true);
		return (LocationClient) f.get(main.mapFragment);
	}
}

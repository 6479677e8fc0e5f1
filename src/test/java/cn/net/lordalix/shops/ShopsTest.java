/*
 * Drives the 名品汇 screens under Robolectric and checks titles, grid cell texts and the intent
 * extras each tap passes on. Each test starts the app and taps ib_home_mingpinhui to reach
 * ItemMph_Activity, then follows taps into Mph_acty shop lists, ShopActivity market pages and
 * ItemdianpuActivity shop pages. cells and shops read what a grid's adapter would show, so the
 * checks compare comma-joined names. Tests that change or stop backend do so at a set point:
 * before opening the home screen, or after it has loaded.
 */
package cn.net.lordalix.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.ItemMph_Activity;
import cn.net.lordalix.module.mingpinhui.dianpu1.Mph_acty;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;
import cn.net.lordalix.AppTestBase;

/** 名品汇: home, shop lists and search, market page, shop page. */
public class ShopsTest extends AppTestBase {

	/**
	 * Every test except the offline one starts here; the offline test repeats these steps itself
	 * because it needs main again.
	 */
	private ItemMph_Activity openMph() {
		MainActivity main = startApp();
		main.findViewById(R.id.ib_home_mingpinhui).performClick();
		return next(main, ItemMph_Activity.class);
	}

	/** The text of each cell the grid's adapter makes, by the view id. */
	static String cells(AdapterView<?> grid, int textId) {
		StringBuilder s = new StringBuilder();
		// With no adapter the loop does not run, so a list not filled yet reads as "". The
		// empty-search checks rely on this.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			// The comma goes before every cell but the first, so cells A, B, C give "A,B,C". Each
			// cell is asked for with no view to reuse, and textId must name a TextView inside it.
			s.append(i == 0 ? "" : ",").append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText());
		}
		return s.toString();
	}

	static String shops(Activity a) {
		// Every call passes an Mph_acty screen, whose shop grid is grid_content_vie1.
		return cells((AdapterView<?>) a.findViewById(R.id.grid_content_vie1), R.id.text_seller_message);
	}

	@Test
	public void mphHomeShowsAdsCategoriesAndFamousShops() {
		ItemMph_Activity mph = openMph();
		assertEquals("名品汇", ((TextView) mph.findViewById(R.id.title_main_center)).getText().toString());
		assertEquals(2, ((ViewPager) mph.findViewById(R.id.autoviewpager1).findViewById(R.id.viewpager_ViewPager)).getAdapter().getCount());
		assertEquals("服装", ((TextView) mph.findViewById(R.id.f1)).getText().toString());
		assertEquals("汽车", ((TextView) mph.findViewById(R.id.f0)).getText().toString());
		AdapterView<?> famous = (AdapterView<?>) mph.findViewById(R.id.grid_content_vie1111);
		// The order matters below: position 0 is a market and position 3 a shop.
		assertEquals("保定百货大楼,万博广场,依然服饰,槐茂酱菜,宜居家纺,数码港,丽人美容,金凤珠宝", cells(famous, R.id.text_seller_message));
		// a category image and its label open the shops of that category
		mph.findViewById(R.id.fenlei2).performClick();
		// Each category leads to its own Mph_acty with only that category's shops.
		assertEquals("槐茂酱菜", shops(next(mph, Mph_acty.class)));
		mph.findViewById(R.id.f1).performClick();
		assertEquals("依然服饰,直隶衣坊,保定百货大楼", shops(next(mph, Mph_acty.class)));
		// the search strip opens the shop list empty, ready to search
		mph.findViewById(R.id.iv_textbox).performClick();
		assertEquals("", shops(next(mph, Mph_acty.class)));
		// a market opens the market page, a shop its own page
		famous.performItemClick(null, 0, 0);
		assertEquals("100", next(mph, ShopActivity.class).getIntent().getStringExtra("mid"));
		famous.performItemClick(null, 3, 3);
		ItemdianpuActivity shop = next(mph, ItemdianpuActivity.class);
		assertEquals("2", shop.getIntent().getStringExtra("shop_id"));
		assertEquals("槐茂酱菜", shop.getIntent().getStringExtra("companyName"));
	}

	@Test
	public void shopListSearchesByNameAndOpensTheShopFound() {
		ItemMph_Activity mph = openMph();
		mph.findViewById(R.id.iv_textbox).performClick();
		Mph_acty list = next(mph, Mph_acty.class);
		((EditText) list.findViewById(R.id.famous_search_et)).setText("大楼");
		list.findViewById(R.id.famous_search).performClick();
		// net() runs between the search tap and reading the list, so the list is read only after
		// net() has returned.
		net();
		assertEquals("保定百货大楼", shops(list));
		((AdapterView<?>) list.findViewById(R.id.grid_content_vie1)).performItemClick(null, 0, 0);
		// A market found by search opens the market page with the same mid as from the home grid.
		assertEquals("100", next(list, ShopActivity.class).getIntent().getStringExtra("mid"));
		((EditText) list.findViewById(R.id.famous_search_et)).setText("书店");
		list.findViewById(R.id.famous_search).performClick();
		net();
		// The second search replaces the list rather than adding to it.
		assertEquals("古城书店", shops(list));
		((AdapterView<?>) list.findViewById(R.id.grid_content_vie1)).performItemClick(null, 0, 0);
		assertEquals("古城书店", next(list, ItemdianpuActivity.class).getIntent().getStringExtra("companyName"));
	}

	@Test
	public void emptySearchIsRefused() {
		ItemMph_Activity mph = openMph();
		mph.findViewById(R.id.iv_textbox).performClick();
		Mph_acty list = next(mph, Mph_acty.class);
		// The search is tapped without any text entered.
		list.findViewById(R.id.famous_search).performClick();
		net();
		assertEquals("请输入搜索内容", lastToast());
		// Refusal means three things: a toast, no started activity, and a list that stays empty.
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("", shops(list));
	}

	@Test
	public void marketPageShowsItsShopsAndSections() {
		ItemMph_Activity mph = openMph();
		((AdapterView<?>) mph.findViewById(R.id.grid_content_vie1111)).performItemClick(null, 0, 0);
		ShopActivity market = next(mph, ShopActivity.class);
		assertEquals("保定百货大楼", ((TextView) market.findViewById(R.id.title_main_center01)).getText().toString());
		AdapterView<?> sections = (AdapterView<?>) market.findViewById(R.id.my_arcitle_list0);
		// Both columns come from the same rows, so the floors and the counts line up by position.
		assertEquals("一楼 服饰珠宝,二楼 美食美容,三楼 数码母婴运动", cells(sections, R.id.louceng));
		assertEquals("3家,2家,3家", cells(sections, R.id.tv_num));
		market.findViewById(R.id.famoushome_seller05).performClick();
		assertEquals("丽人美容", next(market, ItemdianpuActivity.class).getIntent().getStringExtra("companyName"));
		// Position 1, the second floor, lists two shops, and the second of them carries shop_id
		// "5".
		sections.performItemClick(null, 1, 1);
		Mph_acty floor = next(market, Mph_acty.class);
		assertEquals("槐茂酱菜,丽人美容", shops(floor));
		((AdapterView<?>) floor.findViewById(R.id.grid_content_vie1)).performItemClick(null, 1, 1);
		assertEquals("5", next(floor, ItemdianpuActivity.class).getIntent().getStringExtra("shop_id"));
	}

	@Test
	public void shopPageShowsItsPicturesTextAndGoods() {
		ItemMph_Activity mph = openMph();
		((AdapterView<?>) mph.findViewById(R.id.grid_content_vie1111)).performItemClick(null, 3, 3);
		ItemdianpuActivity shop = next(mph, ItemdianpuActivity.class);
		assertEquals("店铺详情", ((TextView) shop.findViewById(R.id.title_title1)).getText().toString());
		// The page text goes into the WebView through loadDataWithBaseURL, and the check only
		// needs the company name in that data.
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.itemdianpu_webview)).getLastLoadDataWithBaseURL().data
				.contains("槐茂酱菜"));
		AdapterView<?> goods = (AdapterView<?>) shop.findViewById(R.id.act_goods_details_lv);
		String names = cells(goods, R.id.item_name);
		// goodsOf keeps at most six names, so the list must show the first six goods in table
		// order and no more.
		assertEquals(String.join(",", goodsOf("槐茂酱菜")), names);
		goods.performItemClick(null, 1, 1);
		// List position 1 must match the second goods row of that company, and that row's goodsId
		// reaches GoodsDetailsAct.
		assertEquals(backend.find("goods", "companyName", "槐茂酱菜").get(1).optString("goodsId"),
				next(shop, GoodsDetailsAct.class).getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void offlineTheMarketPageAndTheMphHomeOpenNothingOnATap() {
		MainActivity main = startApp();
		main.findViewById(R.id.ib_home_mingpinhui).performClick();
		ItemMph_Activity mph = next(main, ItemMph_Activity.class);
		// The stop comes after the home screen has loaded, so its grid still holds entries while
		// the market page's request fails.
		backend.stop();
		((AdapterView<?>) mph.findViewById(R.id.grid_content_vie1111)).performItemClick(null, 0, 0);
		ShopActivity market = next(mph, ShopActivity.class);
		assertEquals("网络或信号不好", lastToast());
		market.findViewById(R.id.famoushome_seller05).performClick();
		assertNull(shadowOf(market).getNextStartedActivity());
		// This home screen opens after the stop, and tapping a category image on it starts
		// nothing.
		main.findViewById(R.id.ib_home_mingpinhui).performClick();
		ItemMph_Activity offline = next(main, ItemMph_Activity.class);
		offline.findViewById(R.id.fenlei1).performClick();
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void mphHomeWithSevenCategoriesFillsSevenSlots() throws Exception {
		JSONArray types = backend.table("company_types");
		// The table is cut to seven rows before the app opens, always removing index 7: nine rows
		// take two removals.
		while (types.length() > 7) {
			types.remove(7);
		}
		ItemMph_Activity mph = openMph();
		assertEquals("母婴", ((TextView) mph.findViewById(R.id.f7)).getText().toString());
		// f8 stays empty when there are only seven categories, and a tap on it starts nothing.
		assertEquals("", ((TextView) mph.findViewById(R.id.f8)).getText().toString());
		mph.findViewById(R.id.f8).performClick();
		assertNull(shadowOf(mph).getNextStartedActivity());
		mph.findViewById(R.id.fenlei7).performClick();
		// fenlei7 carries the seventh row (index 6)'s goodsType_id.
		assertEquals(types.getJSONObject(6).getString("goodsType_id"), next(mph, Mph_acty.class).getIntent().getStringExtra("goodsType_id"));
	}

	/** The names of a shop's first six goods in the stand-in's table. */
	private java.util.List<String> goodsOf(String company) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (org.json.JSONObject g : backend.find("goods", "companyName", company)) {
			// The loop goes over every row but adds only while fewer than six names are kept.
			// Fewer rows give fewer names.
			if (out.size() < 6) {
				out.add(g.optString("goodsName"));
			}
		}
		return out;
	}
}

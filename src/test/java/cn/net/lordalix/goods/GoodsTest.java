/*
 * Robolectric tests that drive the group-buy screens from the home tab through the goods list, a
 * product page and the screens it opens, and check what they show against rows in the backend
 * field inherited from AppTestBase. Each test starts with startApp or login and clicks views. It
 * calls net() after each step that needs a server answer, and uses next to get the activity that
 * the previous one started. Some tests edit backend rows first, by nulling fields or calling
 * withdraw, to reach the empty and missing cases. The private helpers at the end open the list or
 * a product, fake a pull-up gesture, and read TextViews from activities or adapter rows.
 */
package cn.net.lordalix.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.Pinglun;
import cn.net.lordalix.R;
import cn.net.lordalix.module.apiyOrder.SubmitOrdersAct;
import cn.net.lordalix.module.gougotuan.BuygoListActivity;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentListAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.order.CareBuyGoodsListAct;
import cn.net.lordalix.module.gougotuan.order.PaySucceedAct;
import cn.net.lordalix.module.gougotuan.order.PreBuyAct;
import cn.net.lordalix.module.login.LoginFragment;
import cn.net.lordalix.module.map.MapFragment;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.user.UserTranAct;

public class GoodsTest extends AppTestBase {

	/**
	 * The list's first page has 8 goods, and a pull-up appends the next page, giving 14. A
	 * category search then replaces the grid with that category's single product, and tapping it
	 * finishes the list before the product page shows.
	 */
	@Test
	public void groupBuyHomeShowsAdsAndGoodsLoadsMoreSearchesACategoryAndOpensTheTappedProduct() {
		BuygoListActivity buy = openBuygo(startApp());
		ViewPager ads = (ViewPager) buy.findViewById(R.id.buy_viewpager).findViewById(R.id.viewpager_ViewPager);
		assertEquals(2, ads.getAdapter().getCount());
		AdapterView<?> grid = (AdapterView<?>) buy.findViewById(R.id.grid_content_view1);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("双人套餐", cell(grid.getAdapter(), 0, R.id.goodslist_name));
		assertEquals("￥88", cell(grid.getAdapter(), 0, R.id.goodslist_companyGoodPrice));

		// The pull-up gesture goes to the refresh layout, while the layout's child at index 1 is
		// the ScrollView that pullUp first scrolls to its end.
		pullUp(buy.findViewById(R.id.refresh_view), (ScrollView) ((android.view.ViewGroup) buy.findViewById(R.id.refresh_view)).getChildAt(1));
		assertEquals(14, grid.getAdapter().getCount());

		buy.findViewById(R.id.title_seek).performClick();
		net();
		// The search button opens a dialog whose category grid is filled by the answer that net()
		// just delivered, and getLatestDialog picks that dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> types = (AdapterView<?>) dialog.findViewById(R.id.dialog_map_gl);
		assertEquals(3, types.getAdapter().getCount()); // the categories after the front page's six
		// Tapping position 1 copies that category's name into the dialog's text field, which the
		// search button then sends.
		types.performItemClick(null, 1, 1);
		assertEquals("服饰", ((TextView) dialog.findViewById(R.id.dialog_map_et)).getText().toString());
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals("服饰", ((TextView) buy.findViewById(R.id.title_title1)).getText().toString());
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		// isFinishing is checked before next, so this assertion is about the list closing itself
		// on a tap.
		assertTrue(buy.isFinishing());
		assertEquals("衬衫两件套", text(next(buy, GoodsDetailsAct.class), R.id.buygo_goods_name));
	}

	@Test
	public void frontPageShortcutsOpenACategoryThatLoadsMoreAndBothListsOpenTheTappedProduct() {
		// The pay-success screen is built straight from an Intent, so no payment step runs;
		// logging in first makes it act for a signed-in user.
		login("13900000001", "123456");
		// the pay-success screen as AlipayAct opens it once an order is paid (issue 9's flow): "go shopping"
		Intent paid = new Intent(MainActivity.mActivity, PaySucceedAct.class).putExtra("checkNum", "40010001")
				.putExtra("goods_name", "双人套餐").putExtra("phone", "0312-3010002").putExtra("address", "");
		// setup() takes the activity through create, start and resume, and net() then answers
		// whatever it asked for while starting.
		PaySucceedAct pay = Robolectric.buildActivity(PaySucceedAct.class, paid).setup().get();
		net();
		pay.findViewById(R.id.lv_goshopping).performClick();
		PreBuyAct pre = next(pay, PreBuyAct.class);
		AdapterView<?> list = (AdapterView<?>) pre.findViewById(R.id.purchase_listView);
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("酱菜礼盒", text(next(pre, GoodsDetailsAct.class), R.id.buygo_goods_name));

		pre.findViewById(R.id.purchase_food).performClick();
		CareBuyGoodsListAct care = next(pre, CareBuyGoodsListAct.class);
		AdapterView<?> rows = (AdapterView<?>) care.findViewById(R.id.lv_goodsList);
		// The ListView wraps its adapter in a HeaderViewListAdapter, so counts and rows are read
		// from the wrapped adapter, which leaves the header out.
		ListAdapter goods = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertEquals(5, goods.getCount());
		assertEquals("美食", text(care, R.id.goodslist_name));
		// Clicking the footer asks for the next page. idleFor runs 100 ms of posted main-looper
		// work before net() answers, and the count grows from 5 to 7.
		care.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		net();
		assertEquals(7, goods.getCount());
		// Wrapped index 6 is the last of the 7 goods, and in the ListView it sits one place later,
		// at position 7.
		assertEquals("六寸蛋糕", cell(goods, 6, R.id.goodslist_name));
		rows.performItemClick(null, 7, 7); // row 0 is the header
		assertEquals("六寸蛋糕", text(next(care, GoodsDetailsAct.class), R.id.buygo_goods_name));
	}

	/**
	 * One product page is checked field by field and then through each of its links. The last
	 * link, a recommended product, replaces the page's content in place instead of starting a new
	 * activity.
	 */
	@Test
	public void productPageShowsTheProductAndLeadsToPicturesCommentsShopCallMapAndAnotherProduct() {
		MainActivity main = startApp();
		main.onTabSelected(1); // the map tab seen once, as the map button needs it
		net();
		GoodsDetailsAct details = openProduct(main, 0);
		assertEquals("双人套餐", text(details, R.id.buygo_goods_name));
		// The price text carries two decimals and a trailing space, and the comparison is exact on
		// both.
		assertEquals("￥88.00 ", text(details, R.id.act_goods_details_pricetrue));
		assertEquals("100", text(details, R.id.kucun1));
		assertEquals(4.0f, ((RatingBar) details.findViewById(R.id.act_goods_details_RatingBar)).getRating(), 0.01);

		details.findViewById(R.id.act_goodsdetails_gotoImgtext1).performClick();
		WebView page = (WebView) next(details, GoodsImgDetailsAct.class).findViewById(R.id.goodsImgDetails_content);
		// The picture page loads HTML through loadDataWithBaseURL, and only one phrase in it is
		// checked, not the whole markup.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("驴肉火烧各两份"));

		details.findViewById(R.id.seek_evaluate).performClick();
		GoodsCommentListAct comments = next(details, GoodsCommentListAct.class);
		assertEquals(4.0f, ((RatingBar) comments.findViewById(R.id.comment_list_ratingbar)).getRating(), 0.01);
		ListAdapter rows = ((HeaderViewListAdapter) ((AdapterView<?>) comments.findViewById(R.id.lv_all_Comment_listview))
				.getAdapter()).getWrappedAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("周末人多，要等位。", cell(rows, 0, R.id.all_common_user_comment));
		// Score, count and the per-star counts are joined with | so that one assertion shows every
		// field. Here 3 comments split 1, 1, 1 and 0 over five to two stars.
		assertEquals("4.0|3人评价|1|1|1|0", text(comments, R.id.comment_list_score) + "|" + text(comments, R.id.comment_list_people) + "|"
				+ text(comments, R.id.five_txt) + "|" + text(comments, R.id.four_txt) + "|" + text(comments, R.id.three_txt) + "|"
				+ text(comments, R.id.two_txt));
		// The five-star bar's maximum is the comment count, so a progress of 1 of 3 matches the
		// single five-star comment.
		ProgressBar five = (ProgressBar) comments.findViewById(R.id.comment_list_five);
		assertEquals("1/3", five.getProgress() + "/" + five.getMax());

		details.findViewById(R.id.act_goods_details_gotoshop).performClick();
		// getNextStartedActivity removes the intent it returns, so each later button check sees
		// only the intent that button started.
		Intent shop = shadowOf(details).getNextStartedActivity();
		assertEquals(ItemdianpuActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shop_id"));
		assertEquals("槐茂酱菜", shop.getStringExtra("companyName"));

		details.findViewById(R.id.act_goods_details_teltext).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0312-3010002", call.getDataString());

		details.findViewById(R.id.act_goods_details_ditutext).performClick();
		// The map button restarts MainActivity instead of opening a map screen. After net(), the
		// fragment showing in main must be the map.
		assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		net();
		assertTrue(visible(main) instanceof MapFragment);

		AdapterView<?> like = (AdapterView<?>) details.findViewById(R.id.act_goods_details_lv);
		// The recommended list holds 6 products. Tapping position 2 loads another product, and
		// after net() the same details activity shows that product's name.
		assertEquals(6, like.getAdapter().getCount());
		like.performItemClick(null, 2, 2);
		net();
		assertEquals("驴肉火烧四人餐", text(details, R.id.buygo_goods_name));
	}

	@Test
	public void buyingOpensTheOrderFormWithTheProductAndItsPrices() throws Exception {
		GoodsDetailsAct details = openProduct(login("13900000001", "123456"), 0);
		details.findViewById(R.id.act_goods_details_gotobuy).performClick();
		Intent order = shadowOf(details).getNextStartedActivity();
		assertEquals(SubmitOrdersAct.class.getName(), order.getComponent().getClassName());
		// The order form gets the product's id, its name and three prices as two-decimal strings,
		// plus an order count.
		assertEquals("1", order.getStringExtra("goodsId"));
		assertEquals("双人套餐", order.getStringExtra("goodsName"));
		assertEquals("88.00", order.getStringExtra("goods_price"));
		assertEquals("86.00", order.getStringExtra("needPricezhen"));
		assertEquals("85.00", order.getStringExtra("needPricezhens"));
		assertEquals("22", order.getStringExtra("userId"));
		// num must equal the number of user 1's backend orders that are for goods 1. The loop
		// counts them so that the number is not hard-coded.
		int mine = 0;
		for (JSONObject o : backend.find("orders", "user_id", "1")) {
			mine += o.getString("goods_id").equals("1") ? 1 : 0;
		}
		assertEquals(String.valueOf(mine), order.getStringExtra("num"));
		assertTrue(details.isFinishing());
	}

	@Test
	public void aFavouriteIsStoredOnceShownInTheMeTabAndTheSecondIsAnsweredAlreadyCollected() throws Exception {
		MainActivity main = login("13900000001", "123456");
		GoodsDetailsAct details = openProduct(main, 0);
		// Dialogs shown before the click are counted, so the assertion below sees exactly one new
		// dialog for the single request.
		int dialogs = ShadowDialog.getShownDialogs().size();
		details.findViewById(R.id.act_goodsdetails_collect).performClick();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // one request
		net();
		assertEquals("收藏成功", lastToast());
		// A second click on the same product adds no row: the backend answers already-collected,
		// and exactly one favourite of goods 1 remains.
		details.findViewById(R.id.act_goodsdetails_collect).performClick();
		net();
		assertEquals("此商品已经收藏", lastToast());
		List<JSONObject> mine = backend.find("goods_collects", "user_id", "1");
		int ofThis = 0;
		for (JSONObject c : mine) {
			ofThis += c.getString("goods_id").equals("1") ? 1 : 0;
		}
		assertEquals(1, ofThis);
		// After switching to tab 2, the order entrance opens UserTranAct. Its favourites tab must
		// list as many entries as user 1 has in the backend.
		main.onTabSelected(2);
		net();
		main.findViewById(R.id.user_entrance_order).performClick();
		UserTranAct tran = next(main, UserTranAct.class);
		tran.findViewById(R.id.sc_text).performClick();
		net();
		AdapterView<?> favourites = (AdapterView<?>) tran.findViewById(R.id.grid_content_view);
		assertEquals(mine.size(), favourites.getAdapter().getCount());
		assertEquals("双人套餐", ((java.util.Map<?, ?>) favourites.getAdapter().getItem(0)).get("goods_name"));
	}

	@Test
	public void aFavouriteWhileLoggedOutLeadsToTheLoginTab() {
		MainActivity main = startApp();
		GoodsDetailsAct details = openProduct(main, 0);
		details.findViewById(R.id.act_goodsdetails_collect).performClick();
		net();
		assertEquals("尚未登录，请登录", lastToast());
		// Logged out, the favourite button shows a toast and restarts MainActivity, which then
		// shows the login fragment. The table keeps its single row.
		assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertTrue(visible(main) instanceof LoginFragment);
		assertEquals(1, backend.table("goods_collects").length()); // the seeded one only
	}

	@Test
	public void aCategorySearchWaitsForTheCategoriesAndLoadingMoreKeepsToTheCategory() {
		BuygoListActivity buy = openBuygo(startApp());
		AdapterView<?> grid = (AdapterView<?>) buy.findViewById(R.id.grid_content_view1);
		buy.findViewById(R.id.title_seek).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_map_search).performClick(); // before the categories arrive
		// A search sent before the categories arrive does nothing, and the grid keeps its first
		// page of 8.
		assertEquals(8, grid.getAdapter().getCount());
		net();
		((AdapterView<?>) dialog.findViewById(R.id.dialog_map_gl)).performItemClick(null, 0, 0);
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals("酒店", ((TextView) buy.findViewById(R.id.title_title1)).getText().toString());
		// Loading more after a category search stays within that category, so the grid keeps its
		// one product instead of gaining general goods.
		pullUp(buy.findViewById(R.id.refresh_view), (ScrollView) ((android.view.ViewGroup) buy.findViewById(R.id.refresh_view)).getChildAt(1));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("莲池酒店标准间", cell(grid.getAdapter(), 0, R.id.goodslist_name));
	}

	@Test
	public void theGroupBuyPageOpenedOfflineStaysOpenAndItsSearchSaysTheNetworkIsPoor() {
		MainActivity main = startApp();
		backend.stop(); // the network goes down
		BuygoListActivity buy = openBuygo(main);
		buy.findViewById(R.id.title_seek).performClick();
		net();
		assertEquals("当前网络不好", lastToast());
		// The search answers the failed request with a toast, and the list activity stays open.
		assertFalse(buy.isFinishing());
	}

	@Test
	public void aRecommendedProductIsBoughtWithItsOwnOrderCountAndTheButtonsWaitForItsDetails() throws Exception {
		GoodsDetailsAct details = openProduct(login("13900000001", "123456"), 0);
		((AdapterView<?>) details.findViewById(R.id.act_goods_details_lv)).performItemClick(null, 2, 2);
		// All six buttons are clicked while the recommended product is still loading. The null
		// check below shows that none of them started an activity.
		int[] buttons = { R.id.act_goods_details_gotoshop, R.id.act_goods_details_gotobuy, R.id.act_goods_details_teltext,
				R.id.act_goods_details_ditutext, R.id.act_goods_details_gotoPingjiaList, R.id.seek_evaluate };
		for (int id : buttons) {
			details.findViewById(id).performClick(); // before its details arrive
		}
		assertNull(shadowOf(details).getNextStartedActivity());
		net();
		assertEquals("驴肉火烧四人餐", text(details, R.id.buygo_goods_name));
		details.findViewById(R.id.act_goods_details_gotobuy).performClick();
		Intent order = shadowOf(details).getNextStartedActivity();
		// After net(), the buy button carries the recommended product's id 3 and that product's
		// own order count, not the counts for goods 1.
		assertEquals("3", order.getStringExtra("goodsId"));
		int mine = 0;
		for (JSONObject o : backend.find("orders", "user_id", "1")) {
			mine += o.getString("goods_id").equals("3") ? 1 : 0;
		}
		assertEquals(String.valueOf(mine), order.getStringExtra("num"));
	}

	@Test
	public void aProductWithoutCoinsOrAPlaceOnTheMapIsShownAndItsMapSaysSo() throws Exception {
		// Coins and both coordinates are set to JSONObject.NULL before the page opens. The product
		// must still render, and the map button must answer with a toast.
		backend.first("goods", "goodsId", "1").put("dragon_money", JSONObject.NULL).put("longitude", JSONObject.NULL)
				.put("latitude", JSONObject.NULL);
		GoodsDetailsAct details = openProduct(startApp(), 0);
		assertEquals("双人套餐", text(details, R.id.buygo_goods_name));
		details.findViewById(R.id.act_goods_details_ditutext).performClick();
		assertEquals("商店地图为空", lastToast());
	}

	@Test
	public void aProductTakenOffSaleMeanwhileLeavesItsPagesEmpty() throws Exception {
		GoodsDetailsAct details = openProduct(startApp(), 0);
		// Goods 3, which position 2 of the recommended list loads, is dropped after the page
		// opened but before that row is tapped.
		withdraw("3");
		((AdapterView<?>) details.findViewById(R.id.act_goods_details_lv)).performItemClick(null, 2, 2);
		net();
		details.findViewById(R.id.act_goods_details_gotoshop).performClick();
		// With the product gone, the shop button starts nothing, and the picture page below loads
		// an empty string.
		assertNull(shadowOf(details).getNextStartedActivity());
		details.findViewById(R.id.act_goodsdetails_gotoImgtext1).performClick();
		WebView page = (WebView) next(details, GoodsImgDetailsAct.class).findViewById(R.id.goodsImgDetails_content);
		assertEquals("", shadowOf(page).getLastLoadDataWithBaseURL().data);
	}

	/**
	 * Order 5003 in the consumed-orders tab opens a Pinglun page. Its comment button works only
	 * once the product details have arrived, and it starts nothing after the product is withdrawn.
	 */
	@Test
	public void aConsumedOrdersCommentButtonWaitsForTheProductAndAProductGoneLeavesThePageOpen() throws Exception {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_order).performClick();
		UserTranAct tran = next(main, UserTranAct.class);
		tran.findViewById(R.id.yg_text).performClick();
		net();
		tapOrder(tran, "5003");
		// Pinglun is only created, not resumed, so its button can be clicked before net() runs.
		Pinglun used = Robolectric.buildActivity(Pinglun.class, shadowOf(tran).getNextStartedActivity()).create().get();
		used.findViewById(R.id.apply_refund_submit1).performClick(); // before the product's details arrive
		assertNull(shadowOf(used).getNextStartedActivity());
		net();
		used.findViewById(R.id.apply_refund_submit1).performClick();
		assertEquals(GoodsCommentAct.class.getName(), shadowOf(used).getNextStartedActivity().getComponent().getClassName());

		// Goods 2 is removed before the same order is tapped again, so this second Pinglun page's
		// button has no product to act on.
		withdraw("2");
		tapOrder(tran, "5003");
		Pinglun gone = next(tran, Pinglun.class);
		gone.findViewById(R.id.apply_refund_submit1).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	/** The shop takes the product off sale: the backend drops its row. */
	private void withdraw(String goodsId) throws Exception {
		// Only the first row whose goodsId matches is removed, and an id that is not present
		// leaves the table unchanged. The loop returns right after remove because the later
		// indices shift.
		JSONArray goods = backend.table("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("goodsId").equals(goodsId)) {
				goods.remove(i);
				return;
			}
		}
	}

	/**
	 * Finds the order by its order_id, compared as text through String.valueOf so numeric ids
	 * match too, and taps it. An order that is not listed fails the test.
	 */
	private static void tapOrder(UserTranAct tran, String orderId) {
		AdapterView<?> grid = (AdapterView<?>) tran.findViewById(R.id.grid_content_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (orderId.equals(String.valueOf(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("order_id")))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(orderId + " not listed");
	}

	private BuygoListActivity openBuygo(MainActivity main) {
		main.findViewById(R.id.ib_home_gougotuan).performClick();
		return next(main, BuygoListActivity.class);
	}

	/** Home → 购购团 → the product at that place of the grid. */
	private GoodsDetailsAct openProduct(MainActivity main, int position) {
		// The home tab is selected and its requests answered before the group-buy button is
		// clicked, whatever tab the caller left showing. position indexes the grid's first page.
		main.onTabSelected(0);
		net();
		BuygoListActivity buy = openBuygo(main);
		((AdapterView<?>) buy.findViewById(R.id.grid_content_view1)).performItemClick(null, position, position);
		return next(buy, GoodsDetailsAct.class);
	}

	/** Scrolls the content to its end and drags it up past the footer. */
	private void pullUp(View layout, ScrollView content) {
		// Scrolling by the child's full height puts the content at its bottom before the drag
		// starts.
		content.scrollTo(0, content.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 700, moves up in 50-pixel steps from 650 to 100 (twelve MOVE
		// events), then lifts at 100, which makes a 600-pixel upward drag.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		for (int y = 650; y >= 100; y -= 50) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		// Half a second of main-looper time lets posted work run before net() answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		net();
	}

	private static String text(Activity act, int id) {
		// A wrong id fails with a null pointer or cast exception instead of returning empty text.
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String cell(android.widget.Adapter adapter, int position, int id) {
		// Builds a fresh row view for the position, with no recycled view and no parent, and reads
		// the TextView with the given id from it.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}
}

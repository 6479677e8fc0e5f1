/*
 * Drives the app's order flow end to end under Robolectric. Each test logs in, reaches a screen by
 * real taps, then checks both the views and the rows that AppTestBase's backend holds. The helpers
 * chain together: buy() reaches the order form, confirm() submits it and returns the payment
 * screen, and orders() and paidOrder() reach the transaction list and the order details. Every tap
 * that sends a request is followed by net() before the next check, and next() picks up the
 * activity the last tap started. Results from child screens are handed back by hand through
 * result(), and callPage() invokes the payment page's script object on a separate thread.
 */
package cn.net.lordalix.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.GoWinActivity;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.Pinglun;
import cn.net.lordalix.R;
import cn.net.lordalix.module.address.AddressAct;
import cn.net.lordalix.module.address.AddressListAct;
import cn.net.lordalix.module.apiyOrder.AlipayAct;
import cn.net.lordalix.module.apiyOrder.SubmitOrdersAct;
import cn.net.lordalix.module.gougotuan.BuygoListActivity;
import cn.net.lordalix.module.gougotuan.GoodsImgDetailsAct;
import cn.net.lordalix.module.gougotuan.ApplyRefund.ApplyRefundAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentAct;
import cn.net.lordalix.module.gougotuan.good.GoodsCommentListAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.order.CareBuyGoodsListAct;
import cn.net.lordalix.module.gougotuan.oldgoods.PaymentActivity;
import cn.net.lordalix.module.gougotuan.order.OrderDetailsAct;
import cn.net.lordalix.module.gougotuan.order.PaySucceedAct;
import cn.net.lordalix.module.gougotuan.order.PreBuyAct;
import cn.net.lordalix.module.user.UserTranAct;
import cn.net.lordalix.module.wodequanzi.photoChoose.CameraChooseActivity;

/** Orders: submit, addresses, payment (its stand-in answers unpaid), pay success, order details, refund, comment. */
public class OrdersTest extends AppTestBase {

	/**
	 * Casts without checking, so an id that is not a TextView fails with ClassCastException and a
	 * missing id fails with NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row of the list whose adapter item has key = value. */
	private static void tap(Activity a, int listId, String key, String value) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Scans the adapter's items rather than the child views, so rows that are not yet laid out
		// still match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// String.valueOf lets a numeric item value match its text, so an Integer 5001 matches
			// "5001".
			if (row instanceof Map && value.equals(String.valueOf(((Map<?, ?>) row).get(key)))) {
				// Passes null for the view and the position as the id, so the list's listener sees
				// only the position and the id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no item matched, so the failure names the value that was looked for.
		throw new AssertionError(value + " not listed");
	}

	/** Logged in as the user: home tab, 购购团, the product (in the search dialog's category, from 0 酒店, 1 服饰; -1 none), buy. */
	private SubmitOrdersAct buy(MainActivity main, String goodsId, int category) {
		// Selecting the tab first makes buy() work whichever tab the caller left main on; orders()
		// switches to tab 2 instead.
		main.onTabSelected(0);
		net();
		main.findViewById(R.id.ib_home_gougotuan).performClick();
		BuygoListActivity buygo = next(main, BuygoListActivity.class);
		// With -1 the product must be in the list as first loaded; otherwise the search dialog
		// filters the list first, and tap() fails if the product is outside that category.
		if (category >= 0) {
			buygo.findViewById(R.id.title_seek).performClick();
			net();
			((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_map_gl)).performItemClick(null, category, category);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_map_search).performClick();
			net();
		}
		tap(buygo, R.id.grid_content_view1, "goodsId", goodsId);
		GoodsDetailsAct detail = next(buygo, GoodsDetailsAct.class);
		detail.findViewById(R.id.act_goods_details_gotobuy).performClick();
		// next() is called on detail because the buy tap started the order form from that
		// activity.
		return next(detail, SubmitOrdersAct.class);
	}

	/**
	 * The activities here are built separately, so nothing delivers from's result on its own;
	 * receiveResult uses from's intent to find the request code that to used, then passes the
	 * result code and data to to's onActivityResult. from must already have set its result.
	 */
	private static void result(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private JSONObject order(String sn) {
		// Looks up the orders row whose order_sn equals sn; what happens when no row matches is up
		// to backend.
		return backend.first("orders", "order_sn", sn);
	}

	private AlipayAct confirm(SubmitOrdersAct submit) {
		// Confirming sends the order, so net() must run before next() for the payment screen to
		// have been started.
		submit.findViewById(R.id.submit_orders_confirm).performClick();
		net();
		return next(submit, AlipayAct.class);
	}

	/** The AliPay object AlipayAct gives the payment page; the test calls it as the page would, from the page's own thread. */
	private void callPage(AlipayAct pay, String method) throws Exception {
		// The WebView shadow keeps each object added with addJavascriptInterface under its script
		// name, so this is the object the page reaches as window.AliPay.
		Object js = shadowOf((WebView) pay.findViewById(R.id.alipay_webView)).getJavascriptInterface("AliPay");
		// getMethod finds only public methods, here ones with no parameters; setAccessible still
		// lets the call through when the declaring class is not public.
		Method m = js.getClass().getMethod(method);
		m.setAccessible(true);
		// A one-slot array lets the lambda hand back an exception, because captured locals must be
		// effectively final.
		Throwable[] thrown = new Throwable[1];
		Thread page = new Thread(() -> {
			try {
				m.invoke(js);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		// A daemon thread, so a call that never returns cannot keep the JVM running after the test
		// fails.
		page.setDaemon(true);
		page.start();
		// Waits at most ten seconds; if the thread is still alive afterwards, the call hung.
		page.join(10000);
		assertFalse("the page's call did not return", page.isAlive());
		if (thrown[0] != null) {
			// Rethrows on the test thread; an exception from the page method arrives wrapped in
			// the InvocationTargetException that invoke throws.
			throw new AssertionError(thrown[0]);
		}
		// Work that the call posts to the main looper only takes effect once idle() runs, before
		// the caller checks toasts or finishing.
		idle();
	}

	/** As next(), but runs the taps on the activity before the stand-in answers its requests (it waits for its lock). */
	private <T extends Activity> T before(Activity from, Class<T> cls, Consumer<T> taps) {
		// This consumes the next started intent, so next() cannot afterwards be used for the same
		// start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T act;
		// While backend's monitor is held, anything that locks it waits, so setup and taps run
		// with the screen's data still absent; net() after the block lets the waiting work
		// through.
		synchronized (backend) {
			act = Robolectric.buildActivity(cls, intent).setup().get();
			taps.accept(act);
		}
		net();
		return act;
	}

	/** Lets the screens draw: their lists lay out the rows they were given. */
	private void frames() {
		// Advances the main looper by 100 ms of simulated time, running the layout passes and
		// delayed runnables that fall due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Whether the list shows a row with this text on screen. */
	private static boolean shows(View list, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text contained in a view, ignoring case, and looks only at
		// views in the hierarchy, so rows the adapter has not bound yet are not found.
		list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static String loaded(AlipayAct pay) {
		// This is the last URL the payment WebView loaded; the tests read WIDout_trade_no from it.
		return shadowOf((WebView) pay.findViewById(R.id.alipay_webView)).getLastLoadedUrl();
	}

	/** My transactions from the Me tab, on the tab given. */
	private UserTranAct orders(MainActivity main, int tab) {
		// The tab argument is the id of a status tab inside UserTranAct, such as df_text, yf_text
		// or yg_text.
		main.onTabSelected(2);
		net();
		main.findViewById(R.id.user_entrance_order).performClick();
		UserTranAct tran = next(main, UserTranAct.class);
		tran.findViewById(tab).performClick();
		net();
		return tran;
	}

	private OrderDetailsAct paidOrder(MainActivity main, String orderId) {
		// yf_text is the tab paidOrder() opens; order_id is matched as text against the row maps.
		UserTranAct tran = orders(main, R.id.yf_text);
		tap(tran, R.id.grid_content_view, "order_id", orderId);
		return next(tran, OrderDetailsAct.class);
	}

	@Test
	public void submitOrderWithQuantitySizeAndBankPaymentOpensPaymentAndListsItUnpaid() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "1", -1);
		assertEquals("双人套餐", text(submit, R.id.submit_orders_name));
		assertEquals("139****0001", text(submit, R.id.submit_orders_user_phone));
		// One tap on add raises the count from 1 to 2.
		submit.findViewById(R.id.submit_orders_add).performClick();
		assertEquals("2", text(submit, R.id.submit_orders_goods_nums));
		// 农行, the user's first purchase of it: ftABCpay_sale off one piece, abcpay_sale off the other
		submit.findViewById(R.id.submit_orders_nonghang_check).performClick();
		assertEquals("163.0", text(submit, R.id.submit_orders_user_need_money));
		AlipayAct pay = confirm(submit);
		List<JSONObject> mine = backend.find("orders", "goods_id", "1");
		// The last row for goods 1 is taken to be the one just created, which relies on rows being
		// appended in order.
		JSONObject o = mine.get(mine.size() - 1);
		// The fields are joined so that one failed assertion shows all six values together.
		assertEquals("1|2|农行|163.0|0|1", o.getString("user_id") + "|" + o.get("goods_number") + "|" + o.get("pay_name") + "|"
				+ o.get("goods_amount") + "|" + o.get("pay_status") + "|" + o.get("address_id"));
		// The order_sn must be followed by '&', so a longer number that starts with the same
		// digits cannot pass.
		assertTrue(loaded(pay), loaded(pay).contains("/demo/MerchantPayment1.jsp?WIDout_trade_no=" + o.getString("order_sn") + "&"));
		// tap() throws if the new order is missing from this tab, which makes it the assertion.
		tap(orders(main, R.id.df_text), R.id.grid_content_view, "order_sn", o.getString("order_sn"));
	}

	@Test
	public void theOrderTakesThePaymentWayTickedLastAndNoCoinsOnceUnticked() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "2", -1);
		// Two taps on the coin box leave it unticked.
		submit.findViewById(R.id.submit_orders_user_dragon_check).performClick();
		submit.findViewById(R.id.submit_orders_user_dragon_check).performClick(); // 龙币 after all not
		for (int i = 0; i < 3; i++) { // 农行, then unticked, then 农行 again
			submit.findViewById(R.id.submit_orders_nonghang_check).performClick();
		}
		// An odd number of taps leaves 农行 ticked, and the 支付宝 box must not be ticked along the
		// way.
		assertEquals("true|false", ((CheckBox) submit.findViewById(R.id.submit_orders_nonghang_check)).isChecked() + "|"
				+ ((CheckBox) submit.findViewById(R.id.submit_orders_zhifubao_check)).isChecked());
		AlipayAct pay = confirm(submit);
		assertTrue(loaded(pay), loaded(pay).contains("/demo/MerchantPayment1.jsp?"));
		List<JSONObject> mine = backend.find("orders", "goods_id", "2");
		JSONObject o = mine.get(mine.size() - 1);
		assertEquals("农行|2", o.get("pay_name") + "|" + o.get("pay_id"));
	}

	@Test
	public void sizePickerOffersEachProductsOwnChoicesAndTheOrderTakesThePicked() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "14", 1);
		GoWinActivity size = sizes(submit, "白色 蓝色 黑色|S M L XL");
		((AdapterView<?>) size.findViewById(R.id.grid_view)).performItemClick(null, 1, 1);
		((AdapterView<?>) size.findViewById(R.id.grid_view1)).performItemClick(null, 2, 2);
		// im_mBt confirms the picks: position 1 of the colours (蓝色) and position 2 of the sizes
		// (L), which the order must record.
		size.findViewById(R.id.im_mBt).performClick();
		// Feeds the picker's result back into the form before the order is confirmed.
		result(submit, size);
		submit.findViewById(R.id.submit_orders_nonghang_check).performClick();
		confirm(submit);
		List<JSONObject> mine = backend.find("orders", "goods_id", "14");
		JSONObject o = mine.get(mine.size() - 1);
		assertEquals("蓝色|L", o.get("attr_model") + "|" + o.get("attr_type"));
		// A second product's picker must list its own choices, not those of product 14.
		sizes(buy(main, "8", -1), "米白 浅灰|600×600 800×800");
	}

	/** Opens the size picker of the order form; its two grids list the choices given ("colours|sizes"). */
	private GoWinActivity sizes(SubmitOrdersAct submit, String choices) {
		submit.findViewById(R.id.linear_size).performClick();
		GoWinActivity size = next(submit, GoWinActivity.class);
		List<String> grids = new ArrayList<String>();
		// Items are joined with spaces within a grid and the grids with '|', so a single string
		// holds both grids for the comparison.
		for (int grid : new int[] { R.id.grid_view, R.id.grid_view1 }) {
			AdapterView<?> g = (AdapterView<?>) size.findViewById(grid);
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				// String.valueOf accepts any item type the adapter holds.
				items.add(String.valueOf(g.getAdapter().getItem(i)));
			}
			grids.add(String.join(" ", items));
		}
		assertEquals(choices, String.join("|", grids));
		return size;
	}

	@Test
	public void hotelDatesFromTheDoubleDatePickerPriceTheNights() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "13", 0);
		// Opens the dialog that holds the start and end pickers.
		submit.findViewById(R.id.linear_data).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(2027, 0, 10);
		((DatePicker) dialog.findViewById(R.id.datePickerEnd)).updateDate(2027, 0, 13);
		// The positive button applies the range; idle() lets the recomputed price reach the view.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("597.0", text(submit, R.id.submit_orders_sumPrice)); // 3 nights of 199
		confirm(submit);
		List<JSONObject> mine = backend.find("orders", "goods_id", "13");
		// The stored amount must match the price that was shown.
		assertEquals("597.0", mine.get(mine.size() - 1).getString("goods_amount"));
	}

	@Test
	public void deliveryWithoutAnAddressIsRefused() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "2", -1);
		// The row count is taken before the attempt, so the test can show that a refused submit
		// writes nothing.
		int before = backend.table("orders").length();
		// Delivery is ticked with no address picked.
		submit.findViewById(R.id.submit_orders_peisong_check).performClick();
		submit.findViewById(R.id.submit_orders_confirm).performClick();
		net();
		// The refusal shows in three ways: this toast, no started screen and no new row.
		assertEquals("请选择支付方式", lastToast());
		assertNull(shadowOf(submit).getNextStartedActivity());
		assertEquals(before, backend.table("orders").length());
	}

	@Test
	public void deliveryTakesAnAddressAddedOrChosen() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "2", -1);
		submit.findViewById(R.id.submit_orders_peisong_check).performClick();
		submit.findViewById(R.id.linear_shouhuodizhi).performClick();
		AddressAct add = next(submit, AddressAct.class);
		// The district spinner has 5 entries, and position 1 gives 莲池区 in the stored row.
		Spinner qu = (Spinner) add.findViewById(R.id.address_qu);
		assertEquals(5, qu.getCount());
		qu.setSelection(1);
		// idle() lets the spinner's selection listener run.
		idle();
		((EditText) add.findViewById(R.id.address_add)).setText("裕华西路8号");
		((EditText) add.findViewById(R.id.address_name)).setText("小明");
		((EditText) add.findViewById(R.id.address_tels)).setText("13900000001");
		add.findViewById(R.id.address_submit).performClick();
		net();
		JSONObject a = backend.first("addresses", "address", "裕华西路8号");
		assertEquals("1|莲池区|小明", a.getString("user_id") + "|" + a.getString("district") + "|" + a.getString("consignee"));
		// AddressAct returns the new address_id as its result code rather than in the data intent.
		assertEquals(a.getInt("address_id"), shadowOf(add).getResultCode());
		result(submit, add);
		// The existing-address list then replaces the address just added with the row chosen
		// there.
		submit.findViewById(R.id.linear_yiyoushouhuo).performClick();
		AddressListAct list = next(submit, AddressListAct.class);
		RadioGroup group = (RadioGroup) list.findViewById(R.id.address_group);
		// Child 0 is an address the user held before this test, as the address_id 2 checked below
		// shows; it is not the one just added.
		assertEquals(2, group.getChildCount());
		assertEquals("  朝阳北大街100号", ((RadioButton) group.getChildAt(0)).getText().toString());
		((RadioButton) group.getChildAt(0)).setChecked(true);
		list.findViewById(R.id.submit_address).performClick();
		result(submit, list);
		AlipayAct pay = confirm(submit);
		// Captures the digits between WIDout_trade_no= and the next '&'; if the pattern fails,
		// replaceAll returns the whole URL, and no order will match it.
		String sn = loaded(pay).replaceAll(".*WIDout_trade_no=(\\d+)&.*", "$1");
		assertEquals("2", order(sn).getString("address_id"));
		assertTrue(order(sn).getString("address").contains("朝阳北大街100号"));
	}

	@Test
	public void thePaymentPageAnswersUnpaid() throws Exception {
		MainActivity main = login("13900000001", "123456");
		AlipayAct pay = confirm(buy(main, "2", -1));
		String url = loaded(pay), sn = url.replaceAll(".*WIDout_trade_no=(\\d+)&.*", "$1");
		assertTrue(url, url.contains("/Alipay/?WIDout_trade_no="));
		// Fetches the page as the WebView would; toASCIIString percent-encodes any non-ASCII
		// characters in the URL first.
		InputStream in = new URL(URI.create(url).toASCIIString()).openStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// Reads byte by byte until read returns -1.
		for (int c; (c = in.read()) >= 0;) {
			page.write(c);
		}
		// The served page calls failWindow and never mentions successWindow.
		assertTrue(page.toString("UTF-8").contains("window.AliPay.failWindow();"));
		assertFalse(page.toString("UTF-8").contains("successWindow"));
		callPage(pay, "failWindow"); // what the page does
		assertEquals("支付失败~", lastToast());
		assertTrue(pay.isFinishing());
		// The unpaid answer leaves the order untouched: status 0 and an empty check number.
		assertEquals("0", order(sn).getString("pay_status"));
		assertEquals("", order(sn).getString("checknum"));
	}

	@Test
	public void aReportedPaymentMarksTheOrderPaidAndShowsItsCheckCode() throws Exception {
		MainActivity main = login("13900000001", "123456");
		SubmitOrdersAct submit = buy(main, "2", -1);
		submit.findViewById(R.id.submit_orders_user_dragon_check).performClick(); // part paid with 龙币
		AlipayAct pay = confirm(submit);
		String url = loaded(pay), sn = url.replaceAll(".*WIDout_trade_no=(\\d+)&.*", "$1");
		WebView web = (WebView) pay.findViewById(R.id.alipay_webView);
		// Navigates away first, so the next successWindow comes from a foreign page and must be
		// ignored.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.elsewhere.example/"); // a link off the payment pages
		callPage(pay, "successWindow"); // a page of another site reports nothing
		net();
		assertEquals("0", order(sn).getString("pay_status"));
		assertNull(shadowOf(pay).getNextStartedActivity());
		// Loading the payment URL again makes it the page the app accepts a report from.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		callPage(pay, "successWindow"); // the test's own report of a payment
		net();
		PaySucceedAct done = next(pay, PaySucceedAct.class);
		JSONObject o = order(sn);
		assertEquals("1", o.getString("pay_status"));
		// Payment creates an eight-digit check code, which the success screen must show.
		assertTrue(o.getString("checknum").matches("\\d{8}"));
		// pay_id is 1 here, where only 龙币 was ticked and no payment box.
		assertEquals("1|95", o.get("pay_id") + "|" + backend.first("users", "user_id", "1").get("dragon_money_total")); // 5 a piece
		assertEquals(o.getString("checknum"), text(done, R.id.lv_code));
		assertNotNull(((ImageView) done.findViewById(R.id.lv_microcode)).getDrawable());
		// The last SMS sent: element 0 is the number and element 1 is the text.
		String[] sms = backend.sms.get(backend.sms.size() - 1);
		assertEquals("13900000001", sms[0]); // the buyer
		assertEquals("【家在保定】温馨提示:您有新的账单", sms[1]);
		done.findViewById(R.id.lv_goshopping).performClick();
		// The price is cleared on backend before the shop screen loads, so its rows must cope with
		// an empty market price.
		backend.first("goods", "goodsId", "3").put("marketPrice", ""); // a product with no market price
		PreBuyAct shop = before(done, PreBuyAct.class, s -> s.findViewById(R.id.purchase_food).performClick()); // before the categories come
		// The early tap started nothing, because the categories had not arrived.
		assertNull(shadowOf(shop).getNextStartedActivity());
		frames();
		assertTrue(shows(shop.findViewById(R.id.purchase_listView), "双人套餐")); // the rows before 3 are on screen
		tap(shop, R.id.purchase_listView, "goodsId", "1"); // the first row
		assertEquals("1", next(shop, GoodsDetailsAct.class).getIntent().getStringExtra("goodsId"));
		// Once the categories have loaded, the same tap opens the food list.
		shop.findViewById(R.id.purchase_food).performClick();
		CareBuyGoodsListAct food = next(shop, CareBuyGoodsListAct.class);
		frames();
		assertTrue(shows(food.findViewById(R.id.lv_goodsList), "双人套餐"));
		tap(food, R.id.lv_goodsList, "goodsId", "2");
		assertEquals("2", next(food, GoodsDetailsAct.class).getIntent().getStringExtra("goodsId"));
		// done is still open, so its order button leads to the transaction list.
		done.findViewById(R.id.lv_order).performClick();
		UserTranAct tran = next(done, UserTranAct.class);
		tran.findViewById(R.id.yf_text).performClick();
		net();
		// The new order must now appear under the paid tab.
		tap(tran, R.id.grid_content_view, "order_sn", sn);
	}

	@Test
	public void orderDetailsPayAnUnpaidOrderAndShowAPaidOne() throws Exception {
		MainActivity main = login("13900000001", "123456");
		UserTranAct tran = orders(main, R.id.df_text);
		// 5002 is listed under df_text, so it is an unpaid order already held by backend.
		tap(tran, R.id.grid_content_view, "order_id", "5002");
		PaymentActivity unpaid = before(tran, PaymentActivity.class, p -> p.findViewById(R.id.buygo_goods).performClick()); // before the details come
		// The tap on buygo_goods made before the details arrived still opens product 3.
		assertEquals("3", next(unpaid, GoodsDetailsAct.class).getIntent().getStringExtra("goodsId"));
		assertEquals("驴肉火烧四人餐|等待付款|农行|99.0", text(unpaid, R.id.buygo_goods_name1) + "|" + text(unpaid, R.id.tai_text) + "|"
				+ text(unpaid, R.id.fang_text) + "|" + text(unpaid, R.id.zong_text));
		// The pay button leads to payment under this order's serial number.
		unpaid.findViewById(R.id.act_goods_details_pricetrue1).performClick();
		AlipayAct pay = next(unpaid, AlipayAct.class);
		assertTrue(loaded(pay).contains("/demo/MerchantPayment1.jsp?WIDout_trade_no=20261202005002&"));

		UserTranAct paidTab = orders(main, R.id.yf_text);
		tap(paidTab, R.id.grid_content_view, "order_id", "5001");
		OrderDetailsAct paid = before(paidTab, OrderDetailsAct.class, d -> { // before the details come
			d.findViewById(R.id.goods_all_pingjia).performClick();
			d.findViewById(R.id.goods_not_pingjia).performClick();
		});
		// Neither early tap started a screen.
		assertNull(shadowOf(paid).getNextStartedActivity());
		assertEquals("50010001", text(paid, R.id.OrderDetial_goods_code));
		assertEquals("酱菜礼盒：八味酱菜，一盒一斤", text(paid, R.id.text_order_details));
		assertEquals("￥90.0", text(paid, R.id.OrderDetial_goods_sumPrice));
		assertNotNull(((ImageView) paid.findViewById(R.id.lv_microcode1)).getDrawable());
		paid.findViewById(R.id.OrderDetial_goods_imgtext).performClick();
		assertEquals("2", next(paid, GoodsDetailsAct.class).getIntent().getStringExtra("goodsId"));
		paid.findViewById(R.id.OrderDetial_goods_ImgDetial).performClick();
		next(paid, GoodsImgDetailsAct.class);
		// After loading, the same tap opens the comment list for goods 2.
		paid.findViewById(R.id.goods_all_pingjia).performClick();
		GoodsCommentListAct all = next(paid, GoodsCommentListAct.class);
		assertEquals("2", all.getIntent().getStringExtra("goods_id"));
	}

	@Test
	public void refundNeedsAReasonAndLeavesTheOrderRefunding() throws Exception {
		MainActivity main = login("13900000001", "123456");
		OrderDetailsAct paid = paidOrder(main, "5001");
		// On the details screen, apply_refund_submit opens the refund form.
		paid.findViewById(R.id.apply_refund_submit).performClick();
		ApplyRefundAct refund = next(paid, ApplyRefundAct.class);
		assertEquals("￥90.0|验证码：50010001", text(refund, R.id.apply_price_tv) + "|" + text(refund, R.id.apply_refund_checkedCode_tv));
		RadioGroup reasons = (RadioGroup) refund.findViewById(R.id.apply_refund_root);
		// There are four reasons; position 2 is stored as reason_code 3, one more than its index.
		assertEquals(4, reasons.getChildCount());
		// Submitting with no reason checked is refused with a toast.
		refund.findViewById(R.id.apply_refund_submit).performClick();
		assertEquals("退款理由不能为空", lastToast());
		((RadioButton) reasons.getChildAt(2)).setChecked(true);
		refund.findViewById(R.id.apply_refund_submit).performClick();
		net();
		assertTrue(refund.isFinishing());
		// Delivering the refund form's result makes the details screen finish as well.
		result(paid, refund);
		assertTrue(paid.isFinishing());
		JSONObject r = backend.first("refunds", "rec_id", "5001");
		assertEquals("3|1", r.get("reason_code") + "|" + r.get("user_id"));
		// The order's status becomes 4, and reopening its details shows 退款中.
		assertEquals("4", order("20261201005001").getString("order_status"));
		assertEquals("退款中", text(paidOrder(main, "5001"), R.id.text_ing1));
	}

	@Test
	public void commentOnABoughtProductIsStoredAndListed() throws Exception {
		MainActivity main = login("13900000001", "123456");
		OrderDetailsAct paid = paidOrder(main, "5001");
		paid.findViewById(R.id.goods_not_pingjia).performClick();
		GoodsCommentAct comment = next(paid, GoodsCommentAct.class);
		assertEquals(0, backend.find("goods_comments", "order_id", "5001").size()); // nothing sent on opening
		// Icon 6 opens the photo chooser; only the started intent is checked, and the chooser
		// itself is never built.
		comment.findViewById(R.id.comment_add_eval_icon6).performClick();
		assertEquals(CameraChooseActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
		((RatingBar) comment.findViewById(R.id.merchants_service_attitude)).setRating(5);
		((RatingBar) comment.findViewById(R.id.goods_describe_consistent)).setRating(4);
		((EditText) comment.findViewById(R.id.evaluation_content)).setText("酱菜很下饭");
		comment.findViewById(R.id.comment_btn_eval).performClick();
		net();
		assertEquals("评价成功", lastToast());
		JSONObject c = backend.first("goods_comments", "order_id", "5001");
		// commentRank takes the describe-consistent rating of 4, not the service rating of 5.
		assertEquals("2|13900000001|4|酱菜很下饭", c.get("goods_id") + "|" + c.get("userName") + "|" + c.get("commentRank") + "|"
				+ c.get("commentConent"));
		// After saving, the comment screen opens the comment list, where the new comment must be a
		// row.
		GoodsCommentListAct list = next(comment, GoodsCommentListAct.class);
		tap(list, R.id.lv_all_Comment_listview, "commentConent", "酱菜很下饭");
		// a consumed order's page leads to the same comment screen
		UserTranAct tran = orders(main, R.id.yg_text);
		tap(tran, R.id.grid_content_view, "order_id", "5003");
		Pinglun used = next(tran, Pinglun.class);
		assertEquals("酱菜礼盒：八味酱菜，一盒一斤", text(used, R.id.text_order_details));
		// On this screen apply_refund_submit1 leads to the comment form for the same order.
		used.findViewById(R.id.apply_refund_submit1).performClick();
		assertEquals("5003", next(used, GoodsCommentAct.class).getIntent().getStringExtra("order_id"));
	}
}

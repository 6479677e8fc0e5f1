/*
 * Robolectric tests of the home tab: its ad banner and entrance buttons, the article list with
 * load-more and paid articles, the QR scanner and the share-code page, start-up notifications, and
 * the city portal pages it opens. Tests compare screens with rows in the inherited backend,
 * sometimes after adding rows of their own, and read started screens through the shadow of the
 * activity that started them. The class runs in Robolectric's native graphics mode so that bitmaps
 * hold real pixels, which decode needs to read the share code back. scan hands the scanner its
 * picture through the scanner.picture system property, which noPicture clears after each test.
 */
package cn.net.lordalix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.DateUtil;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.common.view.AutoViewPaerDetails;
import cn.net.lordalix.config.HttpConfig;
import cn.net.lordalix.entity.UserEntity;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;
import cn.net.lordalix.module.common.arcitle.ArticlesListActivity;
import cn.net.lordalix.module.common.circle.CircleListAct;
import cn.net.lordalix.module.dragon.DragonMoneyExplainAct;
import cn.net.lordalix.module.gougotuan.BuygoListActivity;
import cn.net.lordalix.module.home.ErTowActivity;
import cn.net.lordalix.module.home.HomeErweima;
import cn.net.lordalix.module.home.HomeFragment;
import cn.net.lordalix.module.home.HomeShop;
import cn.net.lordalix.module.home.MipcaActivityCapture;
import cn.net.lordalix.module.login.LoginFragment;
import cn.net.lordalix.module.meilibaoding.BaodingCharmActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.ItemMph_Activity;
import cn.net.lordalix.module.pinleshenghuo.HappyLifeActivity;
import cn.net.lordalix.module.setting.Option;
import cn.net.lordalix.module.user.goodsIdear.UserGoodsIdearActivity;
import cn.net.lordalix.module.utilbox.UtilBoxActivity;
import cn.net.lordalix.module.woaiwojia.LoveMyHomeActivity;
import cn.net.lordalix.module.wodequanzi.MyCircleActivity;
import cn.net.lordalix.module.xingguangdadao.DaDao;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

/** The home tab and the pages it opens (issue 4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	/**
	 * scan leaves scanner.picture pointing at a temporary file. Clearing it after every test keeps
	 * later tests from reusing that picture.
	 */
	@After
	public void noPicture() {
		System.clearProperty("scanner.picture");
	}

	@Test
	public void adBannerOpensTheAdAndEveryEntranceItsScreen() {
		MainActivity main = startApp();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_ViewPager);
		// The banner has one page per backend ad of plate 0. The page tagged 0 opens the ad
		// reader, whose WebView must hold ad 1's context text.
		assertEquals(backend.find("ads", "plate_id", "0").size(), pager.getAdapter().getCount());
		pager.findViewWithTag(0).performClick();
		AutoViewPaerDetails ad = next(main, AutoViewPaerDetails.class);
		assertEquals(backend.first("ads", "adid", "1").optString("context"),
				shadowOf((WebView) ad.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);

		// ids and screens are parallel arrays of eight, and each click is checked against the
		// screen at the same index. getNextStartedActivity consumes each intent, so no earlier one
		// is seen again.
		int[] ids = { R.id.ib_home_meilibaoding, R.id.ib_home_pinweilife, R.id.ib_home_gougotuan, R.id.ib_home_mingpinhui,
				R.id.ib_home_woaiwojia, R.id.ib_home_wodequanzi, R.id.ib_home_gongjuxiang, R.id.ib_home_help };
		Class<?>[] screens = { BaodingCharmActivity.class, HappyLifeActivity.class, BuygoListActivity.class,
				ItemMph_Activity.class, LoveMyHomeActivity.class, MyCircleActivity.class, UtilBoxActivity.class, DaDao.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void articleListLoadsMoreOnPullUpAndOpensAFreeArticle() throws Exception {
		// Article 9001 costs nothing, and the list starts with 5 rows.
		newArticle("9001", "0");
		MainActivity main = startApp();
		ListView lv = (ListView) home(main).getView().findViewById(R.id.lv);
		assertEquals(5, lv.getAdapter().getCount());
		View pull = main.findViewById(R.id.main_pull_refresh_view);
		// Scrolling to 100000 clamps at the bottom, and the 600-pixel upward drag on the pull
		// layout is followed by one second of looper time and net() for the next page.
		main.findViewById(R.id.home_scro).scrollTo(0, 100000);
		drag(pull, 300, -300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		net();
		// HashSet.add returns false on a repeat, so every id after loading more must be new, and
		// there must be more than the first 5.
		HashSet<String> seen = new HashSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertTrue(seen.add(item(lv, i).get("id")));
		}
		assertTrue(seen.size() > 5);

		clickArticle(lv, "9001");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("9001", open.getStringExtra("article_id"));
	}

	@Test
	public void paidArticleWhileLoggedOutAsksToLogIn() throws Exception {
		// Article 9002 costs 5 coins. Logged out, tapping it shows a toast naming the price and
		// brings up the login fragment, and article 3007 on the LoveMyHomeActivity page does the
		// same.
		newArticle("9002", "5");
		MainActivity main = startApp();
		clickArticle((ListView) home(main).getView().findViewById(R.id.lv), "9002");
		assertEquals("本文章消耗5个龙币,请登录", lastToast());
		assertTrue(visible(MainActivity.mActivity) instanceof LoginFragment);

		main.onTabSelected(0);
		idle();
		main.findViewById(R.id.ib_home_woaiwojia).performClick();
		LoveMyHomeActivity love = next(main, LoveMyHomeActivity.class);
		clickArticle((ListView) love.findViewById(R.id.lv), "3007");
		assertEquals("本文章消耗5个龙币,请登录", lastToast());
		assertTrue(visible(MainActivity.mActivity) instanceof LoginFragment);
	}

	@Test
	public void paidArticleNeedsEnoughCoins() throws Exception {
		// 9002 costs 5 coins and 9003 costs 200, which the toast below shows user 1 cannot pay.
		newArticle("9002", "5");
		newArticle("9003", "200");
		MainActivity main = login("13900000001", "123456");
		main.onTabSelected(0);
		idle();
		ListView lv = (ListView) home(main).getView().findViewById(R.id.lv);
		// drain empties the queue of started intents, so the null check below reflects only the
		// article tap.
		drain(main);
		clickArticle(lv, "9003");
		assertEquals("温馨提示:龙币不足", lastToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		clickArticle(lv, "9002");
		assertEquals("9002", next(main, ArticlesActivity.class).getIntent().getStringExtra("article_id"));

		main.findViewById(R.id.ib_home_woaiwojia).performClick();
		LoveMyHomeActivity love = next(main, LoveMyHomeActivity.class);
		drain(love);
		clickArticle((ListView) love.findViewById(R.id.lv), "3008");
		assertEquals("温馨提示:龙币不足", lastToast());
		assertEquals(null, shadowOf(love).getNextStartedActivity());

		// 品味生活 opens a paid article without the check: the backend refuses it, and the reader shows nothing
		main.findViewById(R.id.ib_home_pinweilife).performClick();
		HappyLifeActivity life = next(main, HappyLifeActivity.class);
		clickArticle((ListView) life.findViewById(R.id.lv), "3005");
		ArticlesActivity reader = next(life, ArticlesActivity.class);
		// getLastLoadDataWithBaseURL is null because the reader never loaded any content.
		assertEquals(null, shadowOf((WebView) reader.findViewById(R.id.arcitle_content)).getLastLoadDataWithBaseURL());
		assertEquals("95", backend.first("users", "user_id", "1").optString("dragon_money_total"));
	}

	@Test
	public void scanWhileLoggedOutGoesToTheLoginTab() {
		MainActivity main = startApp();
		// The left title button is the scanner. Logged out, it shows a toast and switches to the
		// login fragment instead of starting the scanner.
		main.title_main_left.performClick();
		idle();
		assertEquals("未登录，请登陆", lastToast());
		assertTrue(visible(MainActivity.mActivity) instanceof LoginFragment);
	}

	@Test
	public void scannedCodeIsCheckedOnceThenAlreadyUsed() throws Exception {
		MainActivity main = login("13900000001", "123456");
		main.onTabSelected(0);
		idle();
		assertEquals("扫一扫", main.title_main_left.getText().toString());
		// The first scan of code 60010001 sets that order's check_status to 1. Scanning it again,
		// or scanning 60020002, shows a second picture, and a code with no order shows a third.
		assertEquals(R.drawable.chenggong, scan(main, "60010001"));
		assertEquals("1", backend.first("orders", "checknum", "60010001").optString("check_status"));
		assertEquals(R.drawable.yi, scan(main, "60010001"));
		assertEquals(R.drawable.yi, scan(main, "60020002"));
		assertEquals(R.drawable.shibai, scan(main, "99999999"));
	}

	@Test
	public void qrCodePageShowsTheShareCode() throws Exception {
		MainActivity main = startApp();
		main.title_main_right.performClick();
		HomeErweima page = next(main, HomeErweima.class);
		assertEquals("分享Apk", ((TextView) page.findViewById(R.id.title_main_center)).getText().toString());
		// The code image is the first ImageView below the content root, and decoding its bitmap
		// must give HttpConfig's download URL.
		ImageView code = firstImage(page.findViewById(android.R.id.content));
		assertEquals(HttpConfig.downLoadUrl, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
	}

	@Test
	public void newVersionAndGoodNewsPostNotifications() throws Exception {
		// A version row and a stored user are set up before startApp, so that start-up posts both
		// a version and a news notification.
		backend.insert("versions", new JSONObject().put("verName", "1.1").put("apk", "new.apk").put("size", 4096));
		UserEntity saved = new UserEntity();
		saved.setUserName("13900000001");
		saved.setUserId("1");
		// The user is written to the UserInfo preferences under the key user, serialized by
		// EntityShare.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("user", EntityShare.serialize(saved)).commit();
		startApp();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each notification is looked up by the id it is posted under. The version notification
		// must open Option, and the news notification must open UserGoodsIdearActivity.
		Notification version = shadowOf(nm).getNotification(19172439);
		assertTrue(version.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("有新的版本"));
		assertEquals(Option.class.getName(), shadowOf(version.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification news = shadowOf(nm).getNotification(19172438);
		// The expected news is the good_news row marked pushed and the article it names. That
		// article's title and description become the notification's title and text.
		JSONObject pushed = backend.first("good_news", "pushed", "1");
		JSONObject article = backend.first("articles", "id", pushed.optString("article_id"));
		assertEquals("1", pushed.optString("user_id"));
		assertEquals(article.optString("title"), news.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(article.optString("description"), news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(UserGoodsIdearActivity.class.getName(),
				shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void toolBoxAndDragonCoinExplanationShow() {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_dragon_ll).performClick();
		DragonMoneyExplainAct explain = next(main, DragonMoneyExplainAct.class);
		assertEquals("龙币说明", ((TextView) explain.findViewById(R.id.title_main_center1)).getText().toString());
		// isShown requires the view and all its ancestors to be visible, so the explanation
		// content is really displayed.
		assertTrue(explain.findViewById(R.id.Dragon_scrollView).isShown());

		main.onTabSelected(0);
		idle();
		main.findViewById(R.id.ib_home_gongjuxiang).performClick();
		UtilBoxActivity box = next(main, UtilBoxActivity.class);
		assertTrue(box.findViewById(R.id.utilbox_home_page).isShown());
	}

	@Test
	public void cityPortalsShowAdsArticlesAndOpenTheirCategories() {
		MainActivity main = startApp();
		main.findViewById(R.id.ib_home_meilibaoding).performClick();
		BaodingCharmActivity charm = next(main, BaodingCharmActivity.class);
		// portal checks the title, the banner size against plate 1's ads, and that articles 3001
		// and 3002 are listed. Each image must then start the category list or circle with its id
		// and title.
		portal(charm, "魅力保定", "1", "3001", "3002");
		charm.findViewById(R.id.im_gucheng).performClick();
		opened(charm, ArticlesListActivity.class, "Category_Id", "76", "古城古风");
		charm.findViewById(R.id.im_zajia).performClick();
		opened(charm, ArticlesListActivity.class, "Category_Id", "202", "杂家再谈");
		charm.findViewById(R.id.im_niyan).performClick();
		opened(charm, CircleListAct.class, "fid", "6", "你言我语");
		clickArticle((ListView) charm.findViewById(R.id.lv), "3001");
		assertEquals("3001", shadowOf(charm).getNextStartedActivity().getStringExtra("article_id"));

		main.findViewById(R.id.ib_home_pinweilife).performClick();
		HappyLifeActivity life = next(main, HappyLifeActivity.class);
		portal(life, "品味生活", "2", "3003", "3004", "3005");
		View picture = life.findViewById(R.id.happylife_home_page);
		// touch hits the picture at fractions of its size, so these four points pick regions near
		// its top, bottom, left and right edges.
		touch(picture, 0.5f, 0.1f);
		opened(life, ArticlesListActivity.class, "Category_Id", "203", "畅游天下");
		touch(picture, 0.5f, 0.8f);
		opened(life, ArticlesListActivity.class, "Category_Id", "192", "幽默大师");
		touch(picture, 0.1f, 0.5f);
		opened(life, ArticlesListActivity.class, "Category_Id", "191", "美食每刻");
		touch(picture, 0.9f, 0.5f);
		opened(life, ArticlesListActivity.class, "Category_Id", "190", "我行我show");

		main.findViewById(R.id.ib_home_woaiwojia).performClick();
		LoveMyHomeActivity love = next(main, LoveMyHomeActivity.class);
		portal(love, "我爱我家", "5", "3006", "3007", "3008");
		picture = love.findViewById(R.id.love_home_page);
		// The picture on this page is hit at six points: two near the top, two at mid-height on
		// the sides and two lower down. Each point maps to a category or to forum circle 44.
		touch(picture, 0.6f, 0.1f);
		opened(love, ArticlesListActivity.class, "Category_Id", "198", "装修知识");
		touch(picture, 0.3f, 0.1f);
		opened(love, ArticlesListActivity.class, "Category_Id", "197", "房产信息");
		touch(picture, 0.9f, 0.45f);
		opened(love, ArticlesListActivity.class, "Category_Id", "199", "业主之家");
		touch(picture, 0.1f, 0.45f);
		opened(love, ArticlesListActivity.class, "Category_Id", "201", "装修图库");
		touch(picture, 0.6f, 0.7f);
		opened(love, CircleListAct.class, "fid", "44", "业主论坛");
		touch(picture, 0.3f, 0.7f);
		opened(love, ArticlesListActivity.class, "Category_Id", "200", "建材市场");
	}

	@Test
	public void portalOpensOfflineWithAnEmptyCarousel() {
		MainActivity main = startApp();
		// The backend stops after startApp, so the portal opens without answers: its title is
		// still set, and the carousel gets no adapter.
		backend.stop();
		main.findViewById(R.id.ib_home_meilibaoding).performClick();
		BaodingCharmActivity charm = next(main, BaodingCharmActivity.class);
		assertEquals("魅力保定", ((TextView) charm.findViewById(R.id.title_main_center)).getText().toString());
		assertNull(((ViewPager) charm.findViewById(R.id.viewpager_ViewPager)).getAdapter());
	}

	@Test
	public void followingArticlesBlockShowsItsSlots() {
		MainActivity main = startApp();
		HomeShop block = new HomeShop();
		// commitNow attaches HomeShop synchronously into the main content frame. After net(), its
		// view must contain the bottom_img3 slot.
		main.getFragmentManager().beginTransaction().add(R.id.fl_act_main_content, block).commitNow();
		net();
		assertNotNull(block.getView().findViewById(R.id.bottom_img3));
	}

	@Test
	public void blogTimeFormatsTheServersSeconds() {
		// Only the first ten characters of the formatted value are compared.
		assertEquals("Sat Nov 01", DateUtil.getBlogtime("1762000000").substring(0, 10));
	}

	/** Scans a QR code of text from the home tab's title bar; returns the picture ErTowActivity shows. */
	private int scan(MainActivity main, String text) throws Exception {
		// ZXing encodes the text as a 200 by 200 matrix. Set cells become black pixels (0) and the
		// rest become white (0xFFFFFF).
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// The PNG goes to a temporary file that is deleted on exit, and its path is passed on in
		// scanner.picture.
		File file = File.createTempFile("scan", ".png");
		file.deleteOnExit();
		ImageIO.write(img, "png", file);
		System.setProperty("scanner.picture", file.getPath());
		// The left title button must start MipcaActivityCapture for a result. That activity is
		// then built from the same intent and must finish with RESULT_OK and the scanned text in
		// the result extra.
		main.title_main_left.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());
		Activity capture = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		idle();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		// receiveResult hands the capture's result intent back to main, and after net() main
		// starts ErTowActivity. The value returned is the drawable resource that its iv_ivs
		// background was created from.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		net();
		ErTowActivity result = next(main, ErTowActivity.class);
		return shadowOf(((ImageView) result.findViewById(R.id.iv_ivs)).getBackground()).getCreatedFromResId();
	}

	private void portal(Activity page, String title, String plate, String... articles) {
		// Articles are compared as a set of ids, so order and extra rows do not matter, only that
		// each given id is present.
		assertEquals(title, ((TextView) page.findViewById(R.id.title_main_center)).getText().toString());
		assertEquals(backend.find("ads", "plate_id", plate).size(),
				((ViewPager) page.findViewById(R.id.viewpager_ViewPager)).getAdapter().getCount());
		ListView lv = (ListView) page.findViewById(R.id.lv);
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add(item(lv, i).get("id"));
		}
		for (String id : articles) {
			assertTrue(title + " lacks " + id, ids.contains(id));
		}
	}

	private void opened(Activity from, Class<?> cls, String key, String value, String title) {
		// Takes the next started intent, which must exist, and checks its target class, the id
		// extra under key, and the title extra.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(key));
		assertEquals(title, intent.getStringExtra("title"));
	}

	/** An article of the test's own, newer than every other, so it heads the home list. */
	private void newArticle(String id, String money) throws Exception {
		// Parsing the toString output copies article 3001, so the seeded row is left alone.
		// add_time becomes 2, then the id, then 00000, for example 2900100000 for 9001.
		JSONObject a = new JSONObject(backend.first("articles", "id", "3001").toString());
		backend.insert("articles", a.put("id", id).put("read_dragon_money", money).put("add_time", "2" + id + "00000"));
	}

	private static void drain(Activity a) {
		// getNextStartedActivity removes one intent per call, so the empty loop discards every
		// intent started so far.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}

	private static HomeFragment home(MainActivity main) {
		// The cast fails if any fragment other than the home fragment is showing.
		return (HomeFragment) visible(main);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> item(ListView lv, int i) {
		// The cast is unchecked, and rows are read as String maps keyed by id.
		return (HashMap<String, String>) lv.getAdapter().getItem(i);
	}

	private void clickArticle(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (id.equals(item(lv, i).get("id"))) {
				// A fresh row view is built for the click, and idle then runs what the click
				// posted. An id that is not listed fails the test.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("article " + id + " not listed");
	}

	/** A finger touching the view at the given share of its width and height. */
	private void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// x and y are fractions: on a 400 by 800 view, 0.5 and 0.1 press at (200, 80). The UP
		// event follows 50 ms later at the same spot.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * v.getWidth(), y * v.getHeight(), 0);
		v.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * v.getWidth(), y * v.getHeight(), 0);
		v.dispatchTouchEvent(up);
		idle();
	}

	/** A finger dragging over the view from y0 to y1. */
	private void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Ten MOVE events are spaced 20 ms apart along a straight line. For drag(v, 300, -300)
		// they run 240, 180 and on down to -300, and UP comes at t + 250.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, y1, 0));
		idle();
	}

	private static ImageView firstImage(View v) {
		// The search is depth-first, parents before children, so the first ImageView in child
		// order is returned, or null if there is none.
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String decode(Bitmap b) throws Exception {
		// getPixels fills px row by row, with a stride equal to the width. RGBLuminanceSource
		// turns the pixels into grey levels and HybridBinarizer turns those into black and white,
		// then MultiFormatReader decodes the result and throws if it finds no code.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}
}

/*
 * Robolectric tests that drive the Me tab of MainActivity and the screens it opens, against the
 * in-process Backend that AppTestBase supplies. Each test seeds or edits backend rows before
 * login, clicks views, and calls net() after any action whose result depends on a reply. Only then
 * does it check widgets, the next started intent, the last toast or the backend tables. The
 * helpers share the test's backend field and the adapters' Map rows: row() finds a row by key,
 * follow() reads the follows table, and pullUp() triggers a list's load-more. backend.stop() makes
 * requests fail, and Backend.start() brings them back.
 */
package cn.net.lordalix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.Pinglun;
import cn.net.lordalix.R;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;
import cn.net.lordalix.module.common.circle.CircleActivity;
import cn.net.lordalix.module.dragon.DragonMoneyExplainAct;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.oldgoods.PaymentActivity;
import cn.net.lordalix.module.gougotuan.order.OrderDetailsAct;
import cn.net.lordalix.module.merchant.MerTtading;
import cn.net.lordalix.module.user.HeHomeAct;
import cn.net.lordalix.module.user.UserFragment;
import cn.net.lordalix.module.user.UserHome;
import cn.net.lordalix.module.user.UserTranAct;
import cn.net.lordalix.module.user.goodsIdear.UserGoodsIdearActivity;
import cn.net.lordalix.module.user.goodsIdear.UserGoodsIdearDetialActivity;
import cn.net.lordalix.module.user.userCollection.UsershoucanAct;
import cn.net.lordalix.module.user.userDynamic.UsertDynamicActivity;
import cn.net.lordalix.module.user.userPersonal.PersonalActivity;
import device.CropCamera;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The Me tab: a user's page and its screens, and a merchant's check codes and trades. */
public class MeTest extends AppTestBase {

	/**
	 * Logs in as user 1 and checks the profile fields, the badges, and which screen each Me page
	 * entry opens.
	 */
	@Test
	public void mePageShowsTheProfileAndTheBadgesAndOpensEachEntry() {
		MainActivity main = login("13900000001", "123456");
		View page = me(main);
		assertEquals("小明", ((TextView) page.findViewById(R.id.user_name)).getHint().toString());
		assertEquals("100", text(page, R.id.user_dragon_num));
		// The sex icon must have been created from the male drawable resource, which the
		// profile-edit test later flips to the female one.
		assertEquals(R.drawable.user_man, shadowOf(((ImageView) page.findViewById(R.id.im_sex)).getDrawable()).getCreatedFromResId());
		// The badge on the main tab and the one on the page must both show the same count.
		assertEquals("2", main.tv_j.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.jiaobia0).getVisibility());
		assertEquals("2", text(page, R.id.jiaobia0));
		// ids and screens are parallel arrays, so clicking ids[i] must start screens[i]; adding an
		// entry means extending both in the same order.
		int[] ids = { R.id.user_dragon_ll, R.id.user_entrance_order, R.id.user_entrance_homespace, R.id.user_entrance_goodnews,
				R.id.user_entrance_collect, R.id.title_main_right };
		Class<?>[] screens = { DragonMoneyExplainAct.class, UserTranAct.class, UserHome.class, UserGoodsIdearActivity.class,
				UsershoucanAct.class, UsertDynamicActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity consumes the intent, so each click is checked only against
			// the activity it started itself.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Once all the entries have been opened, both badges are hidden.
		assertEquals(View.GONE, page.findViewById(R.id.jiaobia0).getVisibility());
		assertEquals(View.GONE, main.tv_j.getVisibility());
	}

	/**
	 * The first sign-in adds coins, and a second one on the same day is refused without changing
	 * the stored total.
	 */
	@Test
	public void dailySignInGivesCoinsOnceADay() throws Exception {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_signed).performClick();
		net();
		assertEquals("签到成功", lastToast());
		// The balance goes from 100 to 105, which gives five coins per sign-in.
		assertEquals("105", text(me(main), R.id.user_dragon_num));
		main.findViewById(R.id.user_signed).performClick();
		net();
		assertEquals("今日已签到", lastToast());
		// Reads the backend row, so the check fails if the refused second sign-in still changed
		// the stored total.
		assertEquals("105", backend.first("users", "user_id", "1").getString("dragon_money_total"));
	}

	/**
	 * Logs in as the merchant, then covers code verification, the verified and unverified
	 * counters, load-more paging and the failure toasts.
	 */
	@Test
	public void merchantVerifiesACheckCodeAndSeesTheTradesWithLoadMore() throws Exception {
		MainActivity main = login("13900000002", "123456");
		main.findViewById(R.id.tv_jyxq).performClick();
		MerTtading before = next(main, MerTtading.class);
		// Each counter label is a three-character prefix followed by a count, so substring(3)
		// leaves the number; for example, a prefix followed by 7 parses to 7.
		int open = Integer.parseInt(text(before, R.id.yes_text).substring(3)), done = Integer.parseInt(text(before, R.id.no_text).substring(3));
		main.findViewById(R.id.tv_text).performClick();
		// An empty code is rejected before any request, so no net() call is needed here.
		assertEquals("验证码不能为空", lastToast());
		((TextView) main.findViewById(R.id.et_pass)).setText("41024102");
		main.findViewById(R.id.tv_text).performClick();
		net();
		assertEquals("验证成功", lastToast());
		assertEquals("1", backend.first("orders", "checknum", "41024102").getString("check_status"));
		// A successful verification starts the trades screen again, and one order moves from the
		// open count to the done count.
		MerTtading trades = next(main, MerTtading.class);
		assertEquals("未验证" + (open - 1), text(trades, R.id.yes_text));
		assertEquals("已验证" + (done + 1), text(trades, R.id.no_text));
		AdapterView<?> lv = (AdapterView<?>) trades.findViewById(R.id.circlelist_lv);
		// The first page holds five rows, and pullUp adds at most five more; with open - 1 equal
		// to 7, for example, the list grows to 7.
		assertEquals(5, lv.getAdapter().getCount());
		pullUp(lv);
		assertEquals(Math.min(open - 1, 10), lv.getAdapter().getCount());
		// Switches the list to the verified tab; the check below runs before net(), while that
		// request is still pending.
		trades.findViewById(R.id.no_text).performClick();
		// while the tab's reply is under way the list and its adapter agree on the row count
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		net();
		// row() finds the position of that order number in the verified tab, and rendering it
		// checks the receiver and quantity labels.
		View row = lv.getAdapter().getView(row(lv, "order_sn", "20161101004102"), null, lv);
		assertEquals("收货人:老张", text(row, R.id.tv_names));
		assertEquals("数量:1", text(row, R.id.tv_shuliang));

		// The field still holds the code just used, so sending it again meets an order that is
		// already verified.
		main.findViewById(R.id.tv_text).performClick();
		net();
		assertEquals("此商品已验证", lastToast());
		((TextView) main.findViewById(R.id.et_pass)).setText("41084108");
		main.findViewById(R.id.tv_text).performClick();
		net();
		assertEquals("此商品已验证", lastToast());
		// Refused verifications start no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		backend.stop(); // the network fails
		// With the backend stopped, the same click ends in the network-failure toast.
		main.findViewById(R.id.tv_text).performClick();
		net();
		assertEquals("网络或信号不好", lastToast());
	}

	/**
	 * Checks that a trade row view reused for another position loads that position's picture, not
	 * the one it already showed.
	 */
	@Test
	public void aReusedTradeRowLoadsItsOwnOrdersPicture() throws Exception {
		// Copies order 4109 by reparsing its text, so setting a new id, order number and picture
		// on the copy leaves the original row unchanged.
		backend.insert("orders", new JSONObject(backend.first("orders", "order_id", "4109").toString()).put("order_id", "4199").put("order_sn", "20161101004199")
				.put("goods_img", "http://img.homeapp.example/img/goods15.png"));
		MainActivity main = login("13900000002", "123456");
		main.findViewById(R.id.tv_jyxq).performClick();
		AdapterView<?> lv = (AdapterView<?>) next(main, MerTtading.class).findViewById(R.id.circlelist_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		ImageView pic = (ImageView) row.findViewById(R.id.iv_img);
		// Polls net() for up to five seconds of wall time until the first row's picture arrives;
		// if it never does, the test goes on to the check.
		for (long end = System.currentTimeMillis() + 5000; pic.getDrawable() == null && System.currentTimeMillis() < end;) {
			net();
		}
		// Passing the old row as convertView makes the adapter rebind the same ImageView for
		// position 1.
		lv.getAdapter().getView(1, row, lv);
		// The loader's URI for that view must be the one belonging to position 1's order.
		assertTrue(String.valueOf(ImageLoader.getInstance().getLoadingUriForView(pic)).startsWith("http://img.homeapp.example/img/goods14.png"));
	}

	/**
	 * Edits the name, birthday, sex and avatar (through the camera and crop intents), then checks
	 * the backend and the reloaded Me page.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode
	public void editProfileWithACameraAvatarShowsOnTheMePage() throws Exception {
		// Registers CropCamera.Scanner under the media authority before the camera flow begins.
		Robolectric.setupContentProvider(CropCamera.Scanner.class, "media");
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_edit).performClick();
		PersonalActivity edit = next(main, PersonalActivity.class);
		assertEquals("小明", ((TextView) edit.findViewById(R.id.tv_editname)).getHint().toString());
		edit.findViewById(R.id.edituser_head).performClick();
		// The avatar click opens a popup, which is found as the application's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.takePhotoBtn).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// CropCamera.shoot is given the capture intent and Color.RED before the result is reported
		// as RESULT_OK.
		CropCamera.shoot(camera.intent, Color.RED);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Accepting the photo makes the screen start a crop activity, whose result data comes from
		// CropCamera.crop.
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, CropCamera.crop(crop.intent));
		((TextView) edit.findViewById(R.id.tv_editname)).setText("明明");
		((TextView) edit.findViewById(R.id.tv_editbirthday)).setText("1991-02-03");
		// Choosing this sex option is what later stores sex as "2".
		edit.findViewById(R.id.wemen).performClick();
		edit.findViewById(R.id.btn).performClick();
		assertFalse(edit.isFinishing()); // until the upload answers
		net();
		assertEquals("上传成功", lastToast());
		assertTrue(edit.isFinishing());
		// The phone number must be unchanged, the avatar row must hold a non-empty jpeg, and
		// shopimage must equal the avatar path followed by that row's name.
		JSONObject u = backend.first("users", "user_id", "1");
		assertEquals("明明", u.getString("nicheng"));
		assertEquals("2", u.getString("sex"));
		assertEquals("1991-02-03", u.getString("birthday"));
		assertEquals("13900000001", u.getString("mobile_phone"));
		JSONObject avatar = backend.first("avatars", "user_id", "1");
		assertTrue(avatar.getString("jpeg").length() > 0);
		assertEquals("http://img.homeapp.example/avatar/" + avatar.getString("name"), u.getString("shopimage"));

		// Selecting tab 2 and letting the reply land makes the Me page read the user again.
		main.onTabSelected(2);
		net();
		View page = me(main);
		assertEquals("明明", ((TextView) page.findViewById(R.id.user_name)).getHint().toString());
		assertEquals(R.drawable.user_woman, shadowOf(((ImageView) page.findViewById(R.id.im_sex)).getDrawable()).getCreatedFromResId());
		// The application's cached user must carry the new head image too.
		assertEquals(u.getString("shopimage"), MyApplication.getInstance().user.getHeadImg());
	}

	/**
	 * For each of the four transaction tabs, checks its counter label, then clicks one row and
	 * checks the screen and extras it opens.
	 */
	@Test
	public void transactionsCountAndListEachTabAndOpenTheirScreens() {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_order).performClick();
		UserTranAct tran = next(main, UserTranAct.class);
		AdapterView<?> grid = (AdapterView<?>) tran.findViewById(R.id.grid_content_view);
		// These four arrays are parallel per tab: the label prefix, the key value of the row to
		// click, and the screen expected to open.
		int[] tabs = { R.id.yg_text, R.id.df_text, R.id.yf_text, R.id.sc_text };
		String[] labels = { "已购买:", "待付款:", "已付款:", "收藏:" };
		String[] rows = { "20161101004111", "20161101004101", "20161101004110", "2" };
		Class<?>[] screens = { Pinglun.class, PaymentActivity.class, OrderDetailsAct.class, GoodsDetailsAct.class };
		for (int i = 0; i < tabs.length; i++) {
			tran.findViewById(tabs[i]).performClick();
			net();
			// The label must be the prefix followed by the row count, so a tab with three rows
			// reads its prefix plus "3".
			assertEquals(labels[i] + grid.getAdapter().getCount(), text(tran, tabs[i]));
			// The last tab lists goods and is searched by goods_id; the other three list orders
			// and are searched by order_sn.
			int at = row(grid, i == 3 ? "goods_id" : "order_sn", rows[i]);
			// The position is also passed as the item id.
			grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
			Intent open = shadowOf(tran).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			// The unpaid order passes its order number and a checknum, and the collected goods
			// pass goodsId.
			if (i == 1) {
				assertEquals("20161101004101", open.getStringExtra("order_sn"));
				assertTrue(open.hasExtra("checknum"));
			} else if (i == 3) {
				assertEquals("2", open.getStringExtra("goodsId"));
			}
		}
		// The grid is still on the collection tab after the loop, which is why goods 2 can be
		// found there.
		assertEquals("酱菜礼盒", text(grid.getAdapter().getView(row(grid, "goods_id", "2"), null, grid), R.id.tv_desc));
	}

	/**
	 * Lists my follows, fans and posts, opens a follow's space and a post, then unfollows from the
	 * grid.
	 */
	@Test
	public void mySpaceListsFollowsFansAndPostsAndUnfollows() throws Exception {
		// The fans tab below expects this user's time label to be empty.
		backend.first("users", "user_id", "52").put("birthday", ""); // never set
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_homespace).performClick();
		UserHome home = next(main, UserHome.class);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid_fans1_view);
		// The follows tab is shown first, with a single row.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("老张", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		assertEquals("取消关注", text(grid.getAdapter().getView(0, null, grid), R.id.tv_gz));
		home.findViewById(R.id.wo_fs).performClick();
		net();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("小美", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		assertEquals("", text(grid.getAdapter().getView(0, null, grid), R.id.tv_time));
		home.findViewById(R.id.wo_tz).performClick();
		net();
		AdapterView<?> posts = (AdapterView<?>) home.findViewById(R.id.user_post_list);
		assertEquals(1, posts.getAdapter().getCount());
		// Clicking the post row's body opens the thread, passing its tid.
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.linear).performClick();
		Intent thread = shadowOf(home).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3801", thread.getStringExtra("tid"));

		home.findViewById(R.id.wo_gz).performClick();
		net();
		// Clicking a follow row opens that user's space, passing friendid.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent space = shadowOf(home).getNextStartedActivity();
		assertEquals(HeHomeAct.class.getName(), space.getComponent().getClassName());
		assertEquals("51", space.getStringExtra("friendid"));
		// The follow button on a follow row unfollows: the row leaves the grid and the follows row
		// leaves the backend.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_gz).performClick();
		net();
		assertEquals("取消成功", lastToast());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(null, follow("1", "51"));
	}

	/**
	 * Opens a followed user's space, follows one of that user's fans, then re-follows an
	 * unfollowed user from a post.
	 */
	@Test
	public void someonesSpaceFollowsAPersonFromTheFansTabAndAPostsAuthor() throws Exception {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_homespace).performClick();
		UserHome home = next(main, UserHome.class);
		AdapterView<?> mine = (AdapterView<?>) home.findViewById(R.id.grid_fans1_view);
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		HeHomeAct his = next(home, HeHomeAct.class);
		assertEquals("老张的空间", text(his, R.id.title_main_center));
		assertEquals("他的粉丝", text(his, R.id.wo_fs));
		AdapterView<?> grid = (AdapterView<?>) his.findViewById(R.id.grid_fans1_view);
		// The other user's space also opens on the follows tab.
		assertEquals("老王商行", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		his.findViewById(R.id.wo_fs).performClick();
		net();
		assertEquals(2, grid.getAdapter().getCount());
		// Looks up user 52 by friendid, because the fans tab holds two rows.
		int at = row(grid, "friendid", "52");
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.tv_gz).performClick();
		net();
		assertEquals("关注成功", lastToast());
		assertNotNull(follow("1", "52"));
		// No follow must be stored under friend id 2, so the follow went to the listed user and
		// not to another id.
		assertEquals(null, follow("1", "2"));
		home.findViewById(R.id.wo_gz).performClick();
		net();
		// Going back to my own follows tab reloads it, and the new follow is listed first.
		assertEquals(2, mine.getAdapter().getCount());
		assertEquals("小美", text(mine.getAdapter().getView(0, null, mine), R.id.tv_name));

		// unfollowed on my page, then followed again from one of his posts: the post's author, not a row of his follows
		mine.getAdapter().getView(row(mine, "friendid", "51"), null, mine).findViewById(R.id.tv_gz).performClick();
		net();
		assertEquals(null, follow("1", "51"));
		his.findViewById(R.id.wo_tz).performClick();
		net();
		AdapterView<?> posts = (AdapterView<?>) his.findViewById(R.id.user_post_list);
		// The other user's posts come five to a page, and pullUp brings the sixth.
		assertEquals(5, posts.getAdapter().getCount());
		pullUp(posts);
		assertEquals(6, posts.getAdapter().getCount());
		// The follow button on a post follows that post's author, user 51.
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.circlelist_item_follow).performClick();
		net();
		assertEquals("关注成功", lastToast());
		assertNotNull(follow("1", "51"));
		assertEquals(null, follow("1", "2"));
	}

	/**
	 * Reads a news article from the list, checks that the badge clears, then opens an article from
	 * the collection.
	 */
	@Test
	public void goodNewsListsAndReadsAnArticleAndTheCollectionOpensOne() {
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_goodnews).performClick();
		UserGoodsIdearActivity news = next(main, UserGoodsIdearActivity.class);
		AdapterView<?> lv = (AdapterView<?>) news.findViewById(R.id.my_goods_idear_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("龙币翻倍周", text(lv.getAdapter().getView(0, null, lv), R.id.item_goods_idear_title));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		UserGoodsIdearDetialActivity detail = next(news, UserGoodsIdearDetialActivity.class);
		assertEquals("龙币翻倍周", text(detail, R.id.title));
		// The article body goes into the WebView through loadDataWithBaseURL, and its data must
		// contain the title text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("龙币翻倍"));
		main.onTabSelected(2);
		net();
		// After the article has been read and the Me page reloaded, the news badge is hidden.
		assertEquals(View.GONE, me(main).findViewById(R.id.jiaobia0).getVisibility());

		main.findViewById(R.id.user_entrance_collect).performClick();
		UsershoucanAct collect = next(main, UsershoucanAct.class);
		AdapterView<?> list = (AdapterView<?>) collect.findViewById(R.id.my_arcitle_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("签到送好礼", text(list.getAdapter().getView(0, null, list), R.id.item_articles_title1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), open.getComponent().getClassName());
		// The collection row passes its article_id to ArticlesActivity.
		assertEquals("6002", open.getStringExtra("article_id"));
	}

	/**
	 * Answers a reply inline, checks the answer in the row, then opens the thread and checks the
	 * badge.
	 */
	@Test
	public void dynamicsListRepliesToMyPostsAnswerInlineAndOpenTheThread() {
		MainActivity main = login("13900000001", "123456");
		main.title_main_right.performClick();
		UsertDynamicActivity dyn = next(main, UsertDynamicActivity.class);
		AdapterView<?> lv = (AdapterView<?>) dyn.findViewById(R.id.my_dongtai_listview);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("小美", text(row, R.id.my_dongtai_huifu_other_name));
		assertEquals("豆浆甜的还是咸的？", text(row, R.id.my_dongtai_huifu_content));
		((TextView) row.findViewById(R.id.et_text)).setText("甜的");
		// Sends the text typed into the row's field as an answer.
		row.findViewById(R.id.my_dongtai_huifu_btn).performClick();
		net();
		assertEquals("回复成功", lastToast());
		View answered = lv.getAdapter().getView(0, null, lv);
		// The answer appears as the first child of the first child of the reply container,
		// formatted as the name, a colon and the text.
		TextView answer = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) answered
				.findViewById(R.id.my_dongtai_huifu_linear)).getChildAt(0)).getChildAt(0);
		assertEquals("小明:甜的", answer.getText().toString());
		answered.findViewById(R.id.ly_tz).performClick();
		// Opening the thread needs no reply, so only idle() is run.
		idle();
		Intent thread = shadowOf(dyn).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3801", thread.getStringExtra("tid"));
		// The thread is opened with both tid and fid.
		assertEquals("6", thread.getStringExtra("fid"));
		main.onTabSelected(2);
		net();
		// Once the dynamics have been seen, the main tab badge is hidden after the reload.
		assertEquals(View.GONE, main.tv_j.getVisibility());
	}

	@Test
	public void mySpaceLoadsMoreFollowsAndPostsAndAnUnfollowKeepsTheLoadedPages() throws Exception {
		// Adds six follows to the one seeded follow, giving 7 rows: five on the first page and two
		// after pullUp; the suffix i keeps each add_time distinct.
		String[] more = { "2", "31", "32", "33", "34", "52" };
		for (int i = 0; i < more.length; i++) {
			backend.insert("follows", new JSONObject().put("user_id", "1").put("friend_id", more[i]).put("add_time", "176200100" + i));
		}
		// Adds five posts to the seeded one, giving 6: five on the first page and one after
		// pullUp.
		for (int tid = 3802; tid <= 3806; tid++) {
			backend.insert("posts", new JSONObject().put("tid", tid).put("fid", 6).put("authorid", "1").put("author", "小明")
					.put("icon", "http://img.homeapp.example/img/user1.png").put("subject", "帖子" + tid).put("content", "内容")
					.put("postdate", "2015-08-2" + (tid - 3800) + " 08:00"));
		}
		MainActivity main = login("13900000001", "123456");
		main.findViewById(R.id.user_entrance_homespace).performClick();
		UserHome home = next(main, UserHome.class);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.grid_fans1_view);
		assertEquals(5, grid.getAdapter().getCount());
		pullUp(grid);
		assertEquals(7, grid.getAdapter().getCount());
		grid.getAdapter().getView(row(grid, "friendid", "52"), null, grid).findViewById(R.id.tv_gz).performClick();
		net();
		assertEquals("取消成功", lastToast());
		assertEquals(null, follow("1", "52"));
		// Unfollowing one row takes the grid from 7 to 6 without reloading away the second page.
		assertEquals(6, grid.getAdapter().getCount());
		row(grid, "friendid", "51"); // the second page's row is still listed

		home.findViewById(R.id.wo_tz).performClick();
		net();
		AdapterView<?> posts = (AdapterView<?>) home.findViewById(R.id.user_post_list);
		assertEquals(5, posts.getAdapter().getCount());
		pullUp(posts);
		assertEquals(6, posts.getAdapter().getCount());
		// +关注 on my own post unfollows nobody
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.circlelist_item_follow).performClick();
		net();
		// Six follows remain (seven minus the one just removed), so the button on my own post
		// changed nothing.
		assertEquals(6, backend.find("follows", "user_id", "1").size());
	}

	@Test
	public void dynamicsLoadMoreAndAnAnswerKeepEachReplyOnce() throws Exception {
		// Adds five replies to thread 3801 on top of the two seeded ones, giving 7: five on the
		// first page and two after pullUp.
		for (int pid = 203; pid <= 207; pid++) {
			backend.insert("post_replies", new JSONObject().put("pid", pid).put("tid", 3801).put("authorid", "51").put("author", "老张")
					.put("icon", "http://img.homeapp.example/img/user51.png").put("content", "第" + pid + "楼")
					.put("postdate", "2015-08-21 09:00"));
		}
		MainActivity main = login("13900000001", "123456");
		main.title_main_right.performClick();
		UsertDynamicActivity dyn = next(main, UsertDynamicActivity.class);
		AdapterView<?> lv = (AdapterView<?>) dyn.findViewById(R.id.my_dongtai_listview);
		assertEquals(5, lv.getAdapter().getCount());
		pullUp(lv);
		assertEquals(7, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		((TextView) row.findViewById(R.id.et_text)).setText("谢谢");
		row.findViewById(R.id.my_dongtai_huifu_btn).performClick();
		net();
		assertEquals("回复成功", lastToast());
		// Answering keeps the count at 7, so no reply is duplicated or dropped when the list
		// refreshes.
		assertEquals(7, lv.getAdapter().getCount());
	}

	/**
	 * With a field missing and then with the backend stopped, checks that the user data survives
	 * and that the lists stay empty or recover.
	 */
	@Test
	public void withTheNetworkDownTheProfileFormAndTheFirstPagesFailSafely() throws Exception {
		MainActivity main = login("13900000001", "123456");
		backend.first("users", "user_id", "1").remove("company_name"); // an answer short of one field
		main.findViewById(R.id.user_edit).performClick();
		// Opening the edit screen reads the user again; the missing field must not change the
		// cached nickname or type.
		next(main, PersonalActivity.class);
		assertEquals("小明", MyApplication.getInstance().user.getUserNick());
		assertEquals("1", MyApplication.getInstance().user.getType());
		main.findViewById(R.id.user_signed).performClick(); // the Me page reads the user again
		net();
		assertEquals("1", MyApplication.getInstance().user.getType());

		backend.stop(); // the network fails
		main.findViewById(R.id.user_edit).performClick();
		next(main, PersonalActivity.class);
		// With the network down, the edit screen shows the network toast, and the cached type
		// stays "1".
		assertEquals("网络或信号不好", lastToast());
		assertEquals("1", MyApplication.getInstance().user.getType());
		main.findViewById(R.id.user_entrance_order).performClick();
		UserTranAct tran = next(main, UserTranAct.class);
		AdapterView<?> grid = (AdapterView<?>) tran.findViewById(R.id.grid_content_view);
		pullUp(grid);
		// A failed first page leaves the grid empty, even after a pull.
		assertEquals(0, grid.getCount());
		main.title_main_right.performClick();
		UsertDynamicActivity dyn = next(main, UsertDynamicActivity.class);
		backend = Backend.start(); // the network is back: load-more asks for the first page again
		AdapterView<?> lv = (AdapterView<?>) dyn.findViewById(R.id.my_dongtai_listview);
		pullUp(lv);
		// With the backend back, load-more fetches the first page again, giving the two seeded
		// rows.
		assertEquals(2, lv.getAdapter().getCount());
	}

	/**
	 * Fails the test unless the visible fragment is the UserFragment, then returns that fragment's
	 * root view.
	 */
	private View me(MainActivity main) {
		assertTrue(visible(main) instanceof UserFragment);
		return visible(main).getView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The position of the list row whose map holds value under key. */
	@SuppressWarnings("unchecked")
	private static int row(AdapterView<?> list, String key, String value) {
		// A linear scan in which each adapter item must be a Map; the first match wins, and if
		// nothing matches, an AssertionError is thrown instead of returning a position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (value.equals(((java.util.Map<String, Object>) list.getAdapter().getItem(i)).get(key))) {
				return i;
			}
		}
		throw new AssertionError(key + " " + value + " not listed");
	}

	/**
	 * Returns the first follows row of uid whose friend_id equals friend, or null; optString
	 * yields "" when the field is missing, so such rows never match a non-empty id.
	 */
	private JSONObject follow(String uid, String friend) {
		for (JSONObject f : backend.find("follows", "user_id", uid)) {
			if (f.optString("friend_id").equals(friend)) {
				return f;
			}
		}
		return null;
	}

	/** Scrolls the list to its end and drags a finger up over its pull-to-refresh layout; runs the load-more. */
	private void pullUp(AdapterView<?> list) {
		((AbsListView) list).setSelection(list.getCount() - 1);
		// idle() lets the list lay itself out at its last row before the touch begins.
		idle();
		// The touches go to the list's parent, the pull-to-refresh layout, not to the list itself.
		View v = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300 and moves up 60 pixels every 20 ms ten times, reaching
		// -300, where it is lifted at 250 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 300 - 60 * i, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, -300, 0));
		// Advancing the main looper by one second runs the delayed work the release posts, and
		// net() then lets the load-more reply land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		net();
	}
}

/*
 * Tests the article list of category 76, coin charges for paid articles and the reader's likes,
 * comments and favourites. category() walks from the home tab to the list. click() finds a row by
 * its "id" and performs the item click. pullUp() fakes the drag that loads another page. Each
 * result is checked both on screen and in the backend's tables, so the seeded rows are part of
 * every test's premise: 5003 opens without login, 5001 costs 10 coins, and user 1 can't afford
 * 5002.
 */
package cn.net.lordalix.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.common.arcitle.ArticlesActivity;
import cn.net.lordalix.module.common.arcitle.ArticlesListActivity;
import cn.net.lordalix.module.meilibaoding.BaodingCharmActivity;
import cn.net.lordalix.module.user.userCollection.UsershoucanAct;

/** Article lists, paid reading and the article reader (issue 5, jobs 1 and 2). */
public class ArticlesTest extends AppTestBase {

	@Test
	public void categoryListLoadsMoreAndOpensAFreeArticleButAPaidOneOnlyAfterLogin() {
		ArticlesListActivity list = category(startApp());
		assertEquals("古城古风", text(list, R.id.title_main_center));
		ListView lv = (ListView) list.findViewById(R.id.grid_content_view);
		// The first page shows 20 rows. After a pull-up the count must match every category 76
		// article in the backend, whatever number is seeded.
		assertEquals(20, lv.getAdapter().getCount());
		pullUp(list.findViewById(R.id.refresh_view), lv);
		net();
		assertEquals(backend.find("articles", "cat_id", "76").size(), lv.getAdapter().getCount());

		click(lv, "5003");
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ArticlesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5003", open.getStringExtra("article_id"));
		click(lv, "5001");
		// Logged out, 5001 is refused with a toast naming its 10-coin cost, and the list starts
		// MainActivity to log in.
		assertEquals("本文章消耗10个龙币,请登录", lastToast());
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidArticleIsRefusedWhenCoinsFallShortAndChargedWhenRead() {
		ArticlesListActivity list = category(login("13900000001", "123456"));
		ListView lv = (ListView) list.findViewById(R.id.grid_content_view);
		click(lv, "5002");
		assertEquals("温馨提示:龙币不足", lastToast());
		// A refusal for too few coins starts no activity at all.
		assertNull(shadowOf(list).getNextStartedActivity());

		click(lv, "5001");
		ArticlesActivity reader = next(list, ArticlesActivity.class);
		assertEquals("龙币-10", lastToast());
		// The charge lands in the backend: user 1's coins go from 100 to 90. The reader's WebView
		// gets the stored content unchanged.
		assertEquals("90", backend.first("users", "user_id", "1").optString("dragon_money_total"));
		assertEquals(backend.first("articles", "id", "5001").optString("content"),
				shadowOf((WebView) reader.findViewById(R.id.arcitle_content)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void readerLikesOnceCollectsAndCommentsAndLoadsMoreComments() {
		MainActivity main = login("13900000001", "123456");
		ArticlesListActivity list = category(main);
		click((ListView) list.findViewById(R.id.grid_content_view), "5004");
		ArticlesActivity reader = next(list, ArticlesActivity.class);
		assertEquals("大慈阁的清晨", text(reader, R.id.title));
		assertEquals("发信人 :  古城小记", text(reader, R.id.author));
		ListView comments = (ListView) reader.findViewById(R.id.my_arcitle_list_comment);
		assertEquals(50, comments.getAdapter().getCount());
		// inside the scroll view the list is as tall as its rows
		View row = comments.getAdapter().getView(0, null, comments);
		// measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural height
		// for the comparison.
		row.measure(0, 0);
		assertTrue(comments.getLayoutParams().height >= 50 * row.getMeasuredHeight());
		View scroll = reader.findViewById(R.id.arcitlr_scroll);
		// Scrolling past the end and sending one move event makes the reader fetch the next page
		// of comments, taking the count from 50 to 52.
		scroll.scrollTo(0, 1000000);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
		net();
		assertEquals(52, comments.getAdapter().getCount());

		reader.findViewById(R.id.article_zan).performClick();
		net();
		assertEquals("点赞成功", lastToast());
		assertEquals("赞 (1)", text(reader, R.id.article_zan));
		reader.findViewById(R.id.article_zan).performClick();
		net();
		// The second like is refused, and the backend's praiseNum stays at 1.
		assertEquals("您已经赞过该文章", lastToast());
		assertEquals("1", backend.first("articles", "id", "5004").optString("praiseNum"));

		((TextView) reader.findViewById(R.id.arcitle_pinglun_content)).setText("城墙根下的书铺还在");
		reader.findViewById(R.id.arcitle_commit).performClick();
		net();
		assertEquals("评论成功", lastToast());
		// Each comment raises the count, 53 then 54. The new comment is put at position 0 with the
		// logged-in user's name.
		assertEquals("评论 (53)", text(reader, R.id.article_pinlun));
		@SuppressWarnings("unchecked")
		Map<String, String> first = (HashMap<String, String>) comments.getAdapter().getItem(0);
		assertEquals("城墙根下的书铺还在", first.get("content"));
		assertEquals("小明", first.get("user_name"));
		((TextView) reader.findViewById(R.id.arcitle_pinglun_content)).setText("再去一次");
		reader.findViewById(R.id.arcitle_commit).performClick();
		net();
		assertEquals("评论 (54)", text(reader, R.id.article_pinlun));

		reader.findViewById(R.id.article_shoucang).performClick();
		net();
		assertEquals("收藏成功", lastToast());
		assertEquals("收藏 (1)", text(reader, R.id.article_shoucang));
		main.onTabSelected(2);
		idle();
		main.findViewById(R.id.user_entrance_collect).performClick();
		UsershoucanAct mine = next(main, UsershoucanAct.class);
		ListView collected = (ListView) mine.findViewById(R.id.my_arcitle_list);
		boolean listed = false;
		// Every row is scanned for id 5004, so other favourites in the list don't affect the
		// result.
		for (int i = 0; i < collected.getAdapter().getCount(); i++) {
			listed |= "5004".equals(((Map<?, ?>) collected.getAdapter().getItem(i)).get("id"));
		}
		assertTrue(listed);
	}

	/** From the home tab: 魅力保定, then its 古城古风 category (76). */
	private ArticlesListActivity category(MainActivity main) {
		// Tab 0 is the home tab. idle() lets its entries exist before the 魅力保定 button is clicked.
		main.onTabSelected(0);
		idle();
		main.findViewById(R.id.ib_home_meilibaoding).performClick();
		BaodingCharmActivity charm = next(main, BaodingCharmActivity.class);
		charm.findViewById(R.id.im_gucheng).performClick();
		ArticlesListActivity list = next(charm, ArticlesListActivity.class);
		return list;
	}

	private void click(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (id.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("id"))) {
				// The row view is built fresh from the adapter for the click. idle() then runs
				// what the click posted, so callers can check toasts and started activities at
				// once.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				idle();
				return;
			}
		}
		// A missing row fails the test instead of silently clicking nothing.
		throw new AssertionError("article " + id + " not listed");
	}

	/** Scrolls the list to its end and drags the finger up over the pull layout. */
	static void pullUp(View pull, ListView lv) {
		// The list is put on its last row, and the looper is drained so the selection takes effect
		// before the drag.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Ten moves lift the finger 60 px every 20 ms, from y 300 to -300, and it is released
		// there. Idling one second lets the layout's timed work finish.
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 300 - 60 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, -300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

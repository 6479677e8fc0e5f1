/*
 * Tests the 星光大道 contest screens reached from the home tab: the DaDao hub with its ads and
 * contestant grid, search, the school lists, a video's voting and reporting, enrolment and
 * uploading a recorded video. contest() logs in and opens the hub, and keeps the main activity in
 * a field so reopen() can open the hub again later in the same test. The grid helpers read a
 * cell's map by key or tap a cell. pullUp() drags the refresh layout, then waits for the looper
 * and the network. The Config qualifier fixes a 360 by 1000 dp screen for every test, so child
 * lookups and drag distances see the same layout each run.
 */
package cn.net.lordalix.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.wodequanzi.Rccording.RecordingVedioActivity;
import cn.net.lordalix.module.xingguangdadao.DaDao;
import cn.net.lordalix.module.xingguangdadao.PublicVideoActivtiy;
import cn.net.lordalix.module.xingguangdadao.SendVideoActivity;
import cn.net.lordalix.module.xingguangdadao.VideoDetails;
import cn.net.lordalix.module.xingguangdadao.VideoNextActivity;
import cn.net.lordalix.module.xingguangdadao.baoming.EnlistActivity;

/** The 星光大道 contest (issue 6), from the home tab's entrance. */
@Config(qualifiers = "w360dp-h1000dp")
public class ContestTest extends AppTestBase {

	/**
	 * Set by contest() and read by reopen(). It is null until contest() has run.
	 */
	private MainActivity main;

	/** Logs in, goes back to the home tab and opens 星光大道. */
	private DaDao contest(String phone) {
		main = login(phone, "123456");
		main.onTabSelected(0);
		idle();
		return reopen();
	}

	/** Opens 星光大道 again from the home tab. */
	private DaDao reopen() {
		main.findViewById(R.id.ib_home_help).performClick();
		return next(main, DaDao.class);
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grid_fans1_view);
	}

	@SuppressWarnings("unchecked")
	private static String cell(Activity a, int i, String key) {
		// Each cell is a HashMap of strings, so a key the row lacks gives null.
		return ((HashMap<String, String>) grid(a).getAdapter().getItem(i)).get(key);
	}

	private void tapCell(Activity a, int i) {
		GridView g = grid(a);
		// getChildAt counts only laid-out children, so i beyond the cells drawn passes a null view
		// to the click.
		g.performItemClick(g.getChildAt(i), i, i);
	}

	/** Drags the grid's pull-to-refresh layout up past its footer, as a user loads more. */
	private void pullUp(Activity a) {
		View layout = a.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// Down at y 600, ten moves every 40 px from 560 up to 200, then up at 200, all stamped at
		// time t. 600 ms of looper time lets the layout settle before net() waits for the load.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 560; y >= 200; y -= 40) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		net();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void hubShowsAdsAndContestantsLoadsMoreAndOpensTheContestPages() {
		DaDao dadao = contest("13900000001");
		assertEquals("保定大学生校花大赛", text(dadao, R.id.title_title1));
		assertEquals(2, ((ViewPager) dadao.findViewById(R.id.viewpager_ViewPager)).getAdapter().getCount());
		// The first page holds 8 contestants, and the pull-up brings the grid to 10.
		assertEquals(8, grid(dadao).getAdapter().getCount());
		assertEquals("孙丽", cell(dadao, 0, "author"));
		pullUp(dadao);
		assertEquals(10, grid(dadao).getAdapter().getCount());

		tapCell(dadao, 0);
		Intent video = shadowOf(dadao).getNextStartedActivity();
		assertEquals(VideoDetails.class.getName(), video.getComponent().getClassName());
		// The video page gets the post's tid and the contestant's school as extras.
		assertEquals("5001", video.getStringExtra("tid"));
		assertEquals("河北大学本部", video.getStringExtra("school"));
		dadao.findViewById(R.id.btn_bbs).performClick();
		assertEquals(EnlistActivity.class.getName(), shadowOf(dadao).getNextStartedActivity().getComponent().getClassName());
		dadao.findViewById(R.id.btn_tongsheng).performClick();
		// This button starts a page with the extra Fid "49".
		assertEquals("49", shadowOf(dadao).getNextStartedActivity().getStringExtra("Fid"));
		dadao.findViewById(R.id.btn_mote).performClick();
		PublicVideoActivtiy finals = next(dadao, PublicVideoActivtiy.class);
		assertEquals("总决赛", text(finals, R.id.title_title1));
		assertEquals("孙丽", cell(finals, 0, "author"));
	}

	@Test
	public void aRecycledCellShowsItsOwnAuthorsHead() throws Exception {
		DaDao dadao = contest("13900000001");
		GridView g = grid(dadao);
		String head = cell(dadao, 1, "img_hand");
		// The first two heads must differ, or the check at the end could not tell them apart.
		assertFalse(head.equals(cell(dadao, 0, "img_hand")));
		View row = g.getAdapter().getView(0, null, g);
		ImageView im = (ImageView) row.findViewById(R.id.im_hand);
		// The head image loads in the background, so this polls for up to 10 seconds before
		// reusing the row.
		for (long end = System.currentTimeMillis() + 10000; im.getDrawable() == null && System.currentTimeMillis() < end;) {
			Thread.sleep(10); // the first author's head loads
			idle();
		}
		assertNotNull(im.getDrawable());
		g.getAdapter().getView(1, row, g);
		// After the row is rebound to cell 1, the loader's pending URI for that ImageView must be
		// cell 1's head, not the earlier one.
		assertTrue(String.valueOf(ImageLoader.getInstance().getLoadingUriForView(im)).startsWith(head));
	}

	@Test
	public void searchAfterAPullUpFindsByPhoneTailOrSchool() {
		DaDao dadao = contest("13900000001");
		pullUp(dadao);
		dadao.findViewById(R.id.title_seek).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_map_et)).setText("0034");
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals(1, grid(dadao).getAdapter().getCount());
		assertEquals("孙丽", cell(dadao, 0, "author"));

		// The second tap is expected to show the same dialog again, since the test writes into the
		// reference it already holds.
		dadao.findViewById(R.id.title_seek).performClick();
		((EditText) dialog.findViewById(R.id.dialog_map_et)).setText("保定学院");
		dialog.findViewById(R.id.dialog_map_search).performClick();
		net();
		assertEquals(1, grid(dadao).getAdapter().getCount());
		assertEquals("王芳", cell(dadao, 0, "author"));
	}

	@Test
	public void schoolPickerListsItsVideosByAuditionAndRanking() {
		DaDao dadao = contest("13900000001");
		dadao.findViewById(R.id.btn_xingguang).performClick();
		VideoNextActivity schools = next(dadao, VideoNextActivity.class);
		schools.findViewById(R.id.iv_heruan).performClick();
		PublicVideoActivtiy list = next(schools, PublicVideoActivtiy.class);
		assertEquals("校花", text(list, R.id.title_title1));
		list.findViewById(R.id.btn_haixuan).performClick();
		net();
		// The audition tab shows 6 videos, and a pull-up adds a seventh, tid 4801, at the end.
		assertEquals(6, grid(list).getAdapter().getCount());
		pullUp(list);
		assertEquals(7, grid(list).getAdapter().getCount());
		assertEquals("4801", cell(list, 6, "tid"));

		list.findViewById(R.id.btn_paihang).performClick();
		net();
		// The ranking tab reorders the same school's videos: 4802 first, 4803 at position 5.
		assertEquals("4802", cell(list, 0, "tid"));
		assertEquals("4803", cell(list, 5, "tid"));
		tapCell(list, 0);
		VideoDetails details = next(list, VideoDetails.class);
		assertEquals("赵敏", text(details, R.id.tv_names));

		// left on the ranking tab and opened again: the audition list loads more of itself
		list.finish();
		schools.findViewById(R.id.iv_heruan).performClick();
		PublicVideoActivtiy again = next(schools, PublicVideoActivtiy.class);
		// Reopened after leaving the ranking tab, the pull-up must extend the audition list,
		// giving 7 rows from 4807 to 4801.
		pullUp(again);
		assertEquals(7, grid(again).getAdapter().getCount());
		assertEquals("4807|4801", cell(again, 0, "tid") + "|" + cell(again, 6, "tid"));
	}

	@Test
	public void videoShowsTheContestantAndTakesOneVoteAndAReport() {
		DaDao dadao = contest("13900000001");
		tapCell(dadao, 0);
		VideoDetails details = next(dadao, VideoDetails.class);
		assertEquals("孙丽", text(details, R.id.tv_names));
		assertEquals("河北大学本部", text(details, R.id.tv_schools));
		// The seeded count is 10 votes. One vote makes it 11, and a second vote is refused,
		// leaving 11 in the backend.
		assertEquals("10票", text(details, R.id.tv_num));
		details.findViewById(R.id.tv_bofang).performClick();
		// Playing points the VideoView at the post's video address.
		assertEquals("http://img.homeapp.example/video/star5001.mp4",
				shadowOf((android.widget.VideoView) details.findViewById(R.id.surface_view)).getVideoURIString());

		details.findViewById(R.id.tv_toupiao).performClick();
		net();
		assertEquals("投票成功", lastToast());
		assertEquals("11票", text(details, R.id.tv_num));
		details.findViewById(R.id.tv_toupiao).performClick();
		net();
		assertEquals("您已经投过票了", lastToast());
		assertEquals(11, backend.first("posts", "tid", "5001").optInt("votes"));

		details.findViewById(R.id.tv_jvbao).performClick();
		net();
		assertEquals("举报成功", lastToast());
		// The report is stored in star_reports under the logged-in user's id, 1.
		assertEquals("1", backend.first("star_reports", "tid", "5001").optString("user_id"));
	}

	/** Opens the enrolment from the hub and its 报名 tab. */
	private EnlistActivity enlist(DaDao dadao) {
		dadao.findViewById(R.id.btn_bbs).performClick();
		EnlistActivity e = next(dadao, EnlistActivity.class);
		e.findViewById(R.id.btn_baoming).performClick();
		net();
		return e;
	}

	private static void fill(EnlistActivity e, String name) {
		((EditText) e.findViewById(R.id.et_name)).setText(name);
		// The rb_nv choice is stored as joinsex "2". Spinner position 2 is the school saved as
		// 保定学院, as the enrolment test asserts.
		e.findViewById(R.id.rb_nv).performClick();
		((EditText) e.findViewById(R.id.et_age)).setText("20");
		((EditText) e.findViewById(R.id.et_diqu)).setText("保定");
		((EditText) e.findViewById(R.id.et_ohone)).setText("13900000001");
		((EditText) e.findViewById(R.id.et_me)).setText("爱唱歌");
		((Spinner) e.findViewById(R.id.spinner)).setSelection(2);
	}

	@Test
	public void enrolmentShowsRulesAndSchoolsSavesTheFormAndShowsItAgain() {
		DaDao dadao = contest("13900000001");
		dadao.findViewById(R.id.btn_bbs).performClick();
		EnlistActivity e = next(dadao, EnlistActivity.class);
		assertTrue(shadowOf((WebView) e.findViewById(R.id.explain_content1)).getLastLoadDataWithBaseURL().data.contains("参赛规则"));
		// The spinner lists 12 schools, and the submit button shows before an enrolment exists.
		assertEquals(12, ((Spinner) e.findViewById(R.id.spinner)).getAdapter().getCount());
		e.findViewById(R.id.btn_baoming).performClick();
		net();
		assertEquals(View.VISIBLE, e.findViewById(R.id.tv_tijiao).getVisibility());

		fill(e, "刘洋");
		idle();
		e.findViewById(R.id.tv_tijiao).performClick();
		net();
		assertEquals("报名成功", lastToast());
		JSONObject row = backend.first("enrolls", "user_id", "1");
		assertEquals("刘洋", row.optString("joinname"));
		assertEquals("保定学院", row.optString("school"));
		assertEquals("2", row.optString("joinsex"));

		e.findViewById(R.id.btn_xiangqing).performClick();
		e.findViewById(R.id.btn_baoming).performClick();
		net();
		// Once enrolled, the saved values come back as hints rather than text, and submitting is
		// hidden.
		assertEquals("刘洋", ((EditText) e.findViewById(R.id.et_name)).getHint().toString());
		assertEquals("保定学院", ((EditText) e.findViewById(R.id.et_school)).getHint().toString());
		assertTrue(((RadioButton) e.findViewById(R.id.rb_nv)).isChecked()); // the sex enrolled, not the profile's
		assertEquals(View.GONE, e.findViewById(R.id.tv_tijiao).getVisibility());
	}

	@Test
	public void enrolmentRefusesAnEmptyNameAndASecondEnrolment() {
		EnlistActivity e = enlist(contest("13900000001"));
		// no sex chosen yet, then a short phone number: each is refused before anything is sent
		((EditText) e.findViewById(R.id.et_name)).setText("刘洋");
		((EditText) e.findViewById(R.id.et_age)).setText("20");
		((EditText) e.findViewById(R.id.et_ohone)).setText("13900000001");
		// No sex is chosen yet, so the refusal happens before any request.
		e.findViewById(R.id.tv_tijiao).performClick();
		net();
		assertEquals("请选择性别", lastToast());
		fill(e, "刘洋");
		((EditText) e.findViewById(R.id.et_ohone)).setText("1390000");
		idle();
		e.findViewById(R.id.tv_tijiao).performClick();
		net();
		assertEquals("电话格式错误", lastToast());
		// Neither refusal stored a row for user 1.
		assertNull(backend.first("enrolls", "user_id", "1"));

		fill(e, "");
		idle();
		e.findViewById(R.id.tv_tijiao).performClick();
		net();
		assertEquals("姓名不能为空", lastToast());
		assertNull(backend.first("enrolls", "user_id", "1"));

		// a double tap on 提交 sends the form twice: the first is saved, the second answered 10010
		fill(e, "刘洋");
		idle();
		e.findViewById(R.id.tv_tijiao).performClick();
		e.findViewById(R.id.tv_tijiao).performClick();
		net();
		assertTrue(ShadowToast.showedToast("报名成功") && ShadowToast.showedToast("用户已报名"));
		// Two toasts appear for the double tap, but only one enrolment row exists for user 1.
		assertEquals(1, backend.find("enrolls", "user_id", "1").size());
	}

	@Test
	public void recordedVideoIsUploadedAndListed() {
		// This test logs in as a second user, whose upload appears in the hub as 李小花 of 河北软件.
		DaDao dadao = contest("13811110031");
		EnlistActivity e = enlist(dadao);
		e.findViewById(R.id.btn_shangchuan).performClick();
		e.findViewById(R.id.im_dadao).performClick();
		SendVideoActivity send = next(e, SendVideoActivity.class);
		((EditText) send.findViewById(R.id.content_dialog)).setText("我的新视频");
		send.findViewById(R.id.circle_vedio).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.circle_vedio_2).performClick();
		// Peeking leaves the intent queued, so next() can still build the recorder from it, while
		// the test keeps the intent for receiveResult.
		Intent recordIntent = shadowOf(send).peekNextStartedActivityForResult().intent;
		RecordingVedioActivity rec = next(send, RecordingVedioActivity.class);
		rec.findViewById(R.id.btn_video_start).performClick();
		rec.findViewById(R.id.btn_video_stop).performClick();
		// The recorder's own result code and intent are handed back unchanged, and the editor then
		// shows its video preview.
		shadowOf(send).receiveResult(recordIntent, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
		assertEquals(View.VISIBLE, send.findViewById(R.id.dialog_vedio).getVisibility());
		send.findViewById(R.id.circle_ok).performClick();
		net();
		assertEquals("上传成功", lastToast());
		assertTrue(send.isFinishing());

		DaDao again = reopen();
		assertEquals("李小花", cell(again, 0, "author"));
		assertEquals("河北软件", cell(again, 0, "school"));
		// The post behind the hub's first cell is looked up by tid. It must carry the text written
		// and fid 48.
		JSONObject post = backend.first("posts", "tid", cell(again, 0, "tid"));
		assertEquals("我的新视频", post.optString("content"));
		assertEquals(48, post.optInt("fid"));
		assertNotNull(post.optString("video"));
	}
}

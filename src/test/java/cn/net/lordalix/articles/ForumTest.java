/*
 * Tests the forum reached from the home tab's 我的圈子 entry: the circle page with ads and latest
 * posts, the boards opened by touching zones of its picture, a thread taking a reply, and the post
 * editor. The editor is tested with gallery pictures, camera photos and a recorded video.
 * myCircle(), board() and sendPost() chain the navigation to board 38's editor. Screens started
 * for a result are built directly from the captured intent, and their result code and intent are
 * fed back with receiveResult. Gallery files come from picture() and are served by a
 * CropCamera.Scanner provider registered under the media store authority. The uploads are checked
 * in the backend's posts table and at the image addresses it stores.
 */
package cn.net.lordalix.articles;

import static cn.net.lordalix.articles.ArticlesTest.pullUp;
import static cn.net.lordalix.articles.ArticlesTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.common.circle.CircleActivity;
import cn.net.lordalix.module.common.circle.CircleListAct;
import cn.net.lordalix.module.user.UserHome;
import cn.net.lordalix.module.wodequanzi.MyCircleActivity;
import cn.net.lordalix.module.wodequanzi.Rccording.RecordingVedioActivity;
import cn.net.lordalix.module.wodequanzi.SendPostActivity;
import cn.net.lordalix.module.wodequanzi.photoChoose.CameraChooseActivity;
import device.CropCamera;

/** My circle, forum boards, post threads and writing a post (issue 5, jobs 3 to 6). */
public class ForumTest extends AppTestBase {

	@Test
	public void myCircleShowsAdsAndLatestPostsFollowsOpensPostsAndBoards() {
		MainActivity main = login("13900000001", "123456");
		MyCircleActivity circle = myCircle(main);
		assertEquals("我的圈子", text(circle, R.id.title_main_center));
		// The circle shows two ad pages and ten latest posts.
		assertEquals(2, ((ViewPager) circle.findViewById(R.id.viewpager_ViewPager)).getAdapter().getCount());
		ListView lv = (ListView) circle.findViewById(R.id.lv);
		assertEquals(10, lv.getAdapter().getCount());
		// row() rebuilds the post's view by tid, so the click hits that post's own follow button.
		row(lv, 3704).findViewById(R.id.circlelist_item_follow).performClick();
		net();
		assertEquals("关注成功", lastToast());
		row(lv, 3704).findViewById(R.id.linear).performClick();
		assertEquals("今天的穿搭", text(next(circle, CircleActivity.class), R.id.circlelist_title));

		// Each zone holds x and y as shares of the picture's width and height, the fid expected on
		// the board's first post, and the board title. For example, 0.48 and 0.15 land near the
		// top centre and open board 38.
		String[][] zones = { { "0.48", "0.15", "38", "吃货人生" }, { "0.48", "0.8", "41", "娱乐百态" },
				{ "0.8", "0.45", "18", "我型我秀" }, { "0.15", "0.45", "15", "艺术人生" } };
		for (String[] z : zones) {
			touch(circle.findViewById(R.id.quanzi_home_page), Float.parseFloat(z[0]), Float.parseFloat(z[1]));
			CircleListAct board = next(circle, CircleListAct.class);
			assertEquals(z[3], text(board, R.id.title_main_center));
			// Matching the first post's fid ties the touched zone to the posts actually loaded,
			// not just to the title.
			assertEquals(z[2], ((Map<?, ?>) ((ListView) board.findViewById(R.id.circlelist_lv)).getAdapter().getItem(0)).get("fid"));
		}

		main.onTabSelected(2);
		idle();
		main.findViewById(R.id.user_entrance_homespace).performClick();
		AdapterView<?> follows = (AdapterView<?>) next(main, UserHome.class).findViewById(R.id.grid_fans1_view);
		boolean listed = false;
		for (int i = 0; i < follows.getAdapter().getCount(); i++) {
			// After the follow at post 3704, 小美 is expected among the names in the home space's
			// follow grid.
			listed |= "小美".equals(((TextView) follows.getAdapter().getView(i, null, follows).findViewById(R.id.tv_name)).getText());
		}
		assertTrue(listed);
	}

	@Test
	public void boardLoadsMoreFollowsOnceAndAPostTakesAReply() {
		MyCircleActivity circle = myCircle(login("13900000001", "123456"));
		CircleListAct board = board(circle);
		ListView lv = (ListView) board.findViewById(R.id.circlelist_lv);
		// Five rows on the first page. After a pull-up the count must equal all board 38 posts in
		// the backend.
		assertEquals(5, lv.getAdapter().getCount());
		pullUp(board.findViewById(R.id.refresh_view), lv);
		net();
		assertEquals(backend.find("posts", "fid", "38").size(), lv.getAdapter().getCount());
		// a row recycled from a post without a picture shows the next one's picture
		View recycled = row(lv, 3702);
		assertEquals(View.GONE, recycled.findViewById(R.id.circlelist_item_img1).getVisibility());
		// Post 3701 is drawn into the view left by picture-less 3702, as convertView. Its picture
		// must become visible again rather than stay GONE.
		recycled = lv.getAdapter().getView(position(lv, 3701), recycled, lv);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.circlelist_item_img1).getVisibility());
		row(lv, 3702).findViewById(R.id.circlelist_item_follow).performClick();
		net();
		assertEquals("关注成功", lastToast());
		row(lv, 3708).findViewById(R.id.circlelist_item_follow).performClick();
		net();
		// The follow from post 3708 gets the already-followed toast instead of a second success.
		assertEquals("你已关注", lastToast());

		row(lv, 3701).findViewById(R.id.linear).performClick();
		CircleActivity post = next(board, CircleActivity.class);
		assertEquals("驴肉火烧哪家强", text(post, R.id.circlelist_title));
		// The thread shows one image and one reply. The new reply is added at the end, position 1,
		// and the label becomes 评论(2).
		assertEquals(1, ((LinearLayout) post.findViewById(R.id.lll_image)).getChildCount());
		ListView replies = (ListView) post.findViewById(R.id.lv_all_Comment_listview);
		assertEquals(1, replies.getAdapter().getCount());
		((TextView) post.findViewById(R.id.arcitle_pinglun_content)).setText("周末去尝尝");
		post.findViewById(R.id.arcitle_commit).performClick();
		net();
		assertEquals("回复成功", lastToast());
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("周末去尝尝", ((JSONObject) replies.getAdapter().getItem(1)).optString("content"));
		assertEquals("评论(2)", text(post, R.id.circlelist_item_comment));
	}

	@Test
	public void postWithGalleryAndCameraPhotosIsListedInItsBoard() throws Exception {
		File[] pictures = { picture("a.png"), picture("b.png") };
		// The two paths are set before the provider is built and registered, so the chooser's
		// gallery lists exactly these files.
		CropCamera.Scanner.images = new String[] { pictures[0].getPath(), pictures[1].getPath() };
		Robolectric.buildContentProvider(CropCamera.Scanner.class).create(MediaStore.AUTHORITY);
		MyCircleActivity circle = myCircle(login("13900000001", "123456"));
		SendPostActivity send = sendPost(board(circle));

		send.findViewById(R.id.circle_photo).performClick();
		IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		// The chooser is built from the exact intent the editor started, so it sees the same
		// extras.
		CameraChooseActivity chooser = Robolectric.buildActivity(CameraChooseActivity.class, pick.intent).setup().get();
		GridView gallery = (GridView) chooser.findViewById(R.id.images_gv);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		gallery.performItemClick(null, 1, 1);
		chooser.findViewById(R.id.title_main_right).performClick();
		// The chooser finishes with result code 2. That code and its result intent go back to the
		// editor unchanged.
		assertEquals(2, shadowOf(chooser).getResultCode());
		shadowOf(send).receiveResult(pick.intent, 2, shadowOf(chooser).getResultIntent());

		send.findViewById(R.id.circle_cramea).performClick();
		IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app's answer: a small picture in "data"
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK,
				new android.content.Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		GridView chosen = (GridView) send.findViewById(R.id.dialog_images_choose_img);
		// Two gallery pictures plus the camera's bitmap make three chosen items.
		assertEquals(3, chosen.getAdapter().getCount());
		// Tapping the image of item 1 removes it, leaving the first gallery file and the camera
		// photo, the two the backend is expected to store.
		chosen.getAdapter().getView(1, null, chosen).findViewById(R.id.images_choose_img).performClick();
		idle();
		assertEquals(2, chosen.getAdapter().getCount());

		((TextView) send.findViewById(R.id.send_post_content)).setText("今天吃了驴肉火烧");
		send.findViewById(R.id.circle_ok).performClick();
		net();
		assertEquals("上传成功", lastToast());
		assertTrue(send.isFinishing());
		// Reopening board 38 lists the new post first, with authorid 1 for the logged-in user.
		ListView lv = (ListView) board(circle).findViewById(R.id.circlelist_lv);
		Map<?, ?> first = (Map<?, ?>) lv.getAdapter().getItem(0);
		assertEquals("今天吃了驴肉火烧", first.get("content"));
		assertEquals("1", first.get("authorid"));
		List<JSONObject> mine = backend.find("posts", "content", "今天吃了驴肉火烧");
		assertEquals(2, mine.get(0).getJSONArray("image").length());
		// the addresses the post lists serve the pictures sent: the gallery's file and the camera's JPEG
		assertArrayEquals(Files.readAllBytes(pictures[0].toPath()), fetch(mine.get(0).getJSONArray("image").getString(0)));
		// 0xFF is the first byte of any JPEG, so the second address serves the camera picture
		// re-encoded as JPEG.
		assertEquals((byte) 0xFF, fetch(mine.get(0).getJSONArray("image").getString(1))[0]);
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body served at an image address the backend stored for the post.
		InputStream in = new URL(url).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	@Test
	public void postWithARecordedVideoSendsTheVideoAloneAndClosesItsProgress() throws Exception {
		CropCamera.Scanner.images = new String[] { picture("a.png").getPath() };
		Robolectric.buildContentProvider(CropCamera.Scanner.class).create(MediaStore.AUTHORITY);
		SendPostActivity send = sendPost(board(myCircle(login("13900000001", "123456"))));
		String path = record(send, true);
		// pictures picked after the video are refused
		send.findViewById(R.id.circle_photo).performClick();
		IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		CameraChooseActivity chooser = Robolectric.buildActivity(CameraChooseActivity.class, pick.intent).setup().get();
		((GridView) chooser.findViewById(R.id.images_gv)).performItemClick(null, 0, 0);
		chooser.findViewById(R.id.title_main_right).performClick();
		// A picture pick arriving after a video must be refused with the no-mixing toast.
		shadowOf(send).receiveResult(pick.intent, 2, shadowOf(chooser).getResultIntent());
		assertEquals("视频和图片不能混合", lastToast());

		((TextView) send.findViewById(R.id.send_post_content)).setText("录了一段小视频");
		send.findViewById(R.id.circle_ok).performClick();
		net();
		assertEquals("上传成功", lastToast());
		// The upload's progress dialog has to be closed once the post succeeds.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JSONObject post = backend.find("posts", "content", "录了一段小视频").get(0);
		// The stored video_size equals the recorded file's length, and the post holds no images.
		assertEquals(new File(path).length(), post.getLong("video_size"));
		assertFalse(post.getString("video").isEmpty());
		assertEquals(0, post.getJSONArray("image").length());
	}

	@Test
	public void aVideoTheDecoderGivesNoFrameOfIsStillSent() throws Exception {
		SendPostActivity send = sendPost(board(myCircle(login("13900000001", "123456"))));
		// With decodable false, nothing is registered for the path, so the retriever gives no
		// frame. The post must still be sent at full size.
		String path = record(send, false);
		((TextView) send.findViewById(R.id.send_post_content)).setText("录了一段小视频");
		send.findViewById(R.id.circle_ok).performClick();
		net();
		assertEquals("上传成功", lastToast());
		assertEquals(new File(path).length(), backend.find("posts", "content", "录了一段小视频").get(0).getLong("video_size"));
	}

	/** Records a short video from the post screen and hands it back; the decoder gives a frame of it if decodable. */
	private String record(SendPostActivity send, boolean decodable) {
		send.findViewById(R.id.circle_vedio).performClick();
		IntentForResult record = shadowOf(send).getNextStartedActivityForResult();
		RecordingVedioActivity recorder = Robolectric.buildActivity(RecordingVedioActivity.class, record.intent).setup().get();
		recorder.findViewById(R.id.btn_video_start).performClick();
		recorder.findViewById(R.id.btn_video_stop).performClick();
		// The recorder finishes with result code 3 and puts the file's path in the "uri" extra.
		assertEquals(3, shadowOf(recorder).getResultCode());
		String path = shadowOf(recorder).getResultIntent().getStringExtra("uri");
		if (decodable) { // the platform's video decoder: a frame for the thumbnail
			// The shadow retriever answers only for paths given data here: 64 by 48, duration 0,
			// and a frame at time 0.
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
			ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		}
		shadowOf(send).receiveResult(record.intent, 3, shadowOf(recorder).getResultIntent());
		// isShown() needs the view and all its ancestors to be visible, so the video preview
		// really appears.
		assertTrue(send.findViewById(R.id.vedio_show).isShown());
		return path;
	}

	private MyCircleActivity myCircle(MainActivity main) {
		main.onTabSelected(0);
		idle();
		main.findViewById(R.id.ib_home_wodequanzi).performClick();
		return next(main, MyCircleActivity.class);
	}

	/** Board 38 (吃货人生), from my circle's picture. */
	private CircleListAct board(MyCircleActivity circle) {
		// Board 38 sits at 0.48 of the picture's width and 0.15 of its height, the first zone of
		// the earlier test.
		touch(circle.findViewById(R.id.quanzi_home_page), 0.48f, 0.15f);
		return next(circle, CircleListAct.class);
	}

	private SendPostActivity sendPost(CircleListAct board) {
		board.findViewById(R.id.circlelist_send).performClick();
		SendPostActivity send = next(board, SendPostActivity.class);
		// The editor toasts the board id as it opens, which shows 38 was passed along.
		assertEquals("38", lastToast());
		return send;
	}

	/** The row of the post tid, as the list draws it. */
	private static View row(ListView lv, int tid) {
		return lv.getAdapter().getView(position(lv, tid), null, lv);
	}

	private static int position(ListView lv, int tid) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The tid is compared as an Integer, so a String "3701" held in the map would not
			// match and the lookup would fail.
			if (Integer.valueOf(tid).equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("tid"))) {
				return i;
			}
		}
		throw new AssertionError("post " + tid + " not listed");
	}

	/** A finger put down on the view at the given share of its width and height. */
	private void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Shares become pixels here, for example 0.48 of a 500-px width is x 240. A single down
		// event is all the picture needs to open a board.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * v.getWidth(), y * v.getHeight(), 0));
		idle();
	}

	private static File picture(String name) throws Exception {
		// A 32 by 24 PNG in the app's cache dir, overwritten if the name is used again.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}

/*
 * Checks the app's start paths under Robolectric against the backend. The tests cover a first
 * start through the guide, a later start that restores a user saved in preferences, switching
 * through the four tabs with the double back-press exit, and a bare round trip of two encrypted
 * requests. Each test starts from the state AppTestBase sets up and moves between activities with
 * next, net and idle.
 */
package cn.net.lordalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.entity.UserEntity;
import cn.net.lordalix.module.home.HomeFragment;
import cn.net.lordalix.module.launcher.GuideActivity;
import cn.net.lordalix.module.launcher.LauncherAct;
import cn.net.lordalix.module.login.LoginFragment;
import cn.net.lordalix.module.map.MapFragment;
import cn.net.lordalix.module.setting.SettingFragment;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartGoesThroughTheGuideToTheMainScreen() {
		// No preference is written first, so firststart is unset and the launcher goes to the
		// guide.
		Activity launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		GuideActivity guide = next(launcher, GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.id_viewpager)).setCurrentItem(2, false);
		idle();
		ArrayList<View> found = new ArrayList<View>();
		guide.getWindow().getDecorView().findViewsWithText(found, "立即体验", View.FIND_VIEWS_WITH_TEXT);
		((Button) found.get(0)).performClick();
		MainActivity main = next(guide, MainActivity.class);
		assertTrue(visible(main) instanceof HomeFragment);
		assertFalse(MyApplication.getInstance().isLogin);
		// The default here is true, so the check passes only if the guide has stored firststart as
		// false.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_launcher", Context.MODE_PRIVATE)
				.getBoolean("firststart", true));
	}

	@Test
	public void laterStartRestoresTheSavedUser() throws Exception {
		UserEntity saved = new UserEntity();
		saved.setUserName("13900000001");
		saved.setUserId("1");
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("user", EntityShare.serialize(saved)).commit();
		startApp();
		assertTrue(MyApplication.getInstance().isLogin);
		assertEquals("1", MyApplication.getInstance().user.getUserId());
	}

	@Test
	public void eachTabShowsItsFragmentAndBackTwiceExits() {
		MainActivity main = startApp();
		assertFalse(MyApplication.getInstance().isLogin);
		Class<?>[] fragments = { HomeFragment.class, MapFragment.class, LoginFragment.class, SettingFragment.class };
		// A null entry skips the title check, so only the login tab's title is compared.
		String[] titles = { null, null, "登录", null };
		for (int i = 0; i < 4; i++) {
			main.onTabSelected(i);
			net();
			assertTrue(fragments[i].isInstance(visible(main)));
			if (titles[i] != null) {
				assertEquals(titles[i], main.title_main_center.getText().toString());
			}
		}
		// The first back press only shows a toast and keeps the activity open; the second one,
		// right after, finishes it.
		main.onBackPressed();
		assertEquals("再点一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void requestAndReplyRoundTripThroughTheEncryptedEnvelope() {
		final Response[] got = new Response[2];
		// A plain Activity is enough as host: the requests need only a context for their NetTask
		// callbacks.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		new DhNet("http://api.sample-host.example/user/myAllInfo").addParamEncrpty("data",
				"<XML><UserName>13900000001</UserName></XML>").doPost(new NetTask(act) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				got[0] = response;
			}
		});
		new DhNet("http://api.sample-host.example/user/userLogin").addParamEncrpty("data",
				"<XML><TelphoneNum>13900000001</TelphoneNum><UserPassword>&lt;wrong&amp;</UserPassword></XML>").doPost(
				new NetTask(act) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						got[1] = response;
					}
				});
		// Both requests run together, and one net call waits for both replies before the asserts.
		net();
		assertTrue(got[0].isSuccess());
		JSONObject user = got[0].jSON();
		assertEquals("小明", user.optString("nicheng"));
		// The profile reply must not carry the password field.
		assertFalse(user.has("password"));
		assertEquals("10001", got[1].code);
		assertNull(got[1].jSON());
	}
}

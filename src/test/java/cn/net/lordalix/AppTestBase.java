package cn.net.lordalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import net.duohuo.dhroid.net.DhNet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import cn.net.lordalix.module.launcher.LauncherAct;

/** Runs the app under Robolectric against the backend stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** A later start: launches LauncherAct, lets the 3 s splash run and opens the MainActivity it starts. */
	protected MainActivity startApp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("app_launcher", Context.MODE_PRIVATE).edit()
				.putBoolean("firststart", false).commit();
		Activity launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(launcher, MainActivity.class);
	}

	/** Starts the app and logs in through the login tab; returns MainActivity showing the Me tab. */
	protected MainActivity login(String phone, String password) {
		MainActivity main = startApp();
		main.onTabSelected(2);
		idle();
		View root = main.getWindow().getDecorView();
		((TextView) root.findViewById(R.id.login_name)).setText(phone);
		((TextView) root.findViewById(R.id.login_pass)).setText(password);
		root.findViewById(R.id.login_btn_login).performClick();
		net();
		return main;
	}

	/** Opens the activity that from started last, checking its class; runs its requests. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		net();
		return act;
	}

	/** Waits for every request under way and runs what they hand to the main thread. */
	protected void net() {
		long end = System.currentTimeMillis() + 15000;
		do {
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while ((DhNet.pending.get() > 0 || shadowOf(Looper.getMainLooper()).isIdle() == false)
				&& System.currentTimeMillis() < end);
		idle();
	}

	protected void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The tab fragment MainActivity shows now. */
	protected static Fragment visible(MainActivity main) {
		for (java.lang.reflect.Field f : MainActivity.class.getDeclaredFields()) {
			if (Fragment.class.isAssignableFrom(f.getType())) {
				try {
					f.setAccessible(true);
					Fragment fr = (Fragment) f.get(main);
					if (fr != null && fr.isVisible()) {
						return fr;
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

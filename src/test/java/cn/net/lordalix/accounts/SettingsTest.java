/*
 * Drives the settings tab of the main screen and checks where its entries lead, plus the update
 * download on the version page. The first test opens the explanation, version, about and exit
 * entries one after another from the same MainActivity, so each click expects the tab's views
 * still to be there. The second test adds a newer version row to the shared backend before the
 * version page opens. It then polls until an install intent appears and checks the downloaded
 * file.
 */
package cn.net.lordalix.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.setting.ExplainAct;
import cn.net.lordalix.module.setting.Option;
import cn.net.lordalix.module.setting.OptionsAboutAct;

/** The settings tab's pages, and the version page's update download. */
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsTabOpensExplanationVersionAboutAndExitAsksFirst() throws Exception {
		MainActivity main = startApp();
		// Index 3 is the settings tab here. idle() runs the tab switch so the entries' views exist
		// before they are clicked.
		main.onTabSelected(3);
		idle();
		main.findViewById(R.id.framgent_setting_explain).performClick();
		ExplainAct explain = next(main, ExplainAct.class);
		// Instead of a fixed string, the page is checked against article 2845's stored content.
		assertTrue(shadowOf((WebView) explain.findViewById(R.id.explain_content)).getLastLoadDataWithBaseURL().data
				.contains(backend.first("articles", "id", "2845").getString("content")));

		main.findViewById(R.id.framgent_setting_version).performClick();
		Option option = next(main, Option.class);
		assertEquals("当前版本：V1.0", text(option, R.id.option_nowVersion));
		assertEquals("最新版本：V1.0", text(option, R.id.option_newVersion));
		// With no newer version seeded, both lines read V1.0 and the page toasts that it is
		// already current.
		assertEquals("已是最新版本", lastToast());

		main.findViewById(R.id.framgent_setting_about).performClick();
		assertEquals("关于我们", text(next(main, OptionsAboutAct.class), R.id.title_main_center1));

		main.findViewById(R.id.framgent_setting_exit).performClick();
		// Answering no leaves the activity running. Only the second exit, answered yes, finishes
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_no).performClick();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.framgent_setting_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_yes).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAndOpenedForInstall() throws Exception {
		MainActivity main = startApp();
		// A 1.1 row with a 20000-byte apk makes the page report V1.1 and open the update dialog.
		backend.insert("versions", new JSONObject().put("verName", "1.1").put("apk", "lovehome.apk").put("size", 20000));
		main.onTabSelected(3);
		idle();
		main.findViewById(R.id.framgent_setting_version).performClick();
		Option option = next(main, Option.class);
		assertEquals("最新版本：V1.1", text(option, R.id.option_newVersion));
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.now_update).performClick();
		Intent install = null;
		for (int i = 0; i < 3000 && install == null; i++) {
			Thread.sleep(10);
			idle();
			install = shadowOf(option).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A size of exactly 20000 bytes and a start of "lovehome 1.1" show the whole seeded file
		// arrived at the intent's path.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals(20000, apk.length);
		assertTrue(new String(apk, StandardCharsets.UTF_8).startsWith("lovehome 1.1"));
		assertEquals("正在下载：100%", text(update, R.id.tv_downloading));
		assertFalse(update.isShowing());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Like the activity overload, this throws ClassCastException if the id is not a TextView.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}

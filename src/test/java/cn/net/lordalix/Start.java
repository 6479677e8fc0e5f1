package cn.net.lordalix;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.net.lordalix.module.launcher.LauncherAct;

/**
 * The app's start under Robolectric (its host): `mvn -q test -Dtest=Start`. Starts the backend stand-in (AppTestBase, which
 * points the proxy setting at it), launches LauncherAct, lets the 3 s splash run, opens the screen it starts, prints that
 * screen's visible texts and saves it as target/start.png. It starts as on a phone where the guide was seen before;
 * -Dguide=true shows the first start's guide instead.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		if (!Boolean.getBoolean("guide")) {
			RuntimeEnvironment.getApplication().getSharedPreferences("app_launcher", Context.MODE_PRIVATE).edit()
					.putBoolean("firststart", false).commit();
		}
		Activity launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
		net();
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File(System.getProperty("buildDir", "target"), "start.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}

package cn.net.lordalix.shops;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.dianpu1.ItemMph_Activity;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H7ScratchTest extends AppTestBase {
	static void shot(View v, String name) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream("/tmp/h7/png/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
	}

	@Test
	public void render() throws Exception {
		MainActivity main = startApp();
		main.onTabSelected(1);
		net();
		MapTest.map(main).performMarkerClick(MapTest.markerAt(main, 38.8749));
		main.title_main_right.performClick();
		net();
		idle();
		((AdapterView<?>) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_map_gl)).performItemClick(null, 1, 1);
		idle();
		shot(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog");
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		shot(main.getWindow().getDecorView(), "map");
	}
}

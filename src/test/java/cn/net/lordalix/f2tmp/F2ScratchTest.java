package cn.net.lordalix.f2tmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import cn.net.lordalix.*;
import cn.net.lordalix.common.view.*;
import cn.net.lordalix.common.view.pullableview.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class F2ScratchTest extends AppTestBase {
	static void shot(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
	}
	static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void views() throws Exception {
		MainActivity main = startApp();
		shot(main.getWindow().getDecorView(), "f2_home");
		for (int i = 1; i < 4; i++) { main.onTabSelected(i); net(); shot(main.getWindow().getDecorView(), "f2_tab" + i); }
		main.onTabSelected(0); net();
		AutoViewPager avp = (AutoViewPager) main.findViewById(R.id.autoviewpager);
		final List<HashMap<String, Object>> ads = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) { HashMap<String, Object> m = new HashMap<String, Object>(); m.put("context", "<p>ad" + i + "</p>"); ads.add(m); }
		final List<Integer> bound = new ArrayList<Integer>();
		avp.isHavaPoint(true);
		avp.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() { public void setView(ImageView iv) { bound.add((Integer) iv.getTag()); } };
		avp.setSize(3);
		avp.setList(ads);
		idle();
		assertEquals(Arrays.asList(0, 1, 2), bound);
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) avp.findViewById(R.id.viewpager_ViewPager);
		vp.setCurrentItem(1, false); idle();
		LinearLayout pts = (LinearLayout) avp.findViewById(R.id.viewpager_PointsLayout);
		assertEquals(3, pts.getChildCount());
		vp.getChildAt(0).getRootView();
		for (int i = 0; i < vp.getChildCount(); i++) if ((Integer) vp.getChildAt(i).getTag() == 1) vp.getChildAt(i).performClick();
		android.content.Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(AutoViewPaerDetails.class.getName(), it.getComponent().getClassName());
		assertEquals("<p>ad1</p>", it.getStringExtra("content"));
		Robolectric.buildActivity(AutoViewPaerDetails.class, it).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		System.out.println("after 3s item=" + vp.getCurrentItem());

		// PullToRefreshView
		PullToRefreshView ptv = (PullToRefreshView) main.findViewById(R.id.main_pull_refresh_view);
		final int[] n = new int[4];
		ptv.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() { public void onHeaderRefresh(PullToRefreshView v) { n[0]++; } });
		ptv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() { public void onFooterRefresh(PullToRefreshView v) { n[1]++; } });
		touch(ptv, MotionEvent.ACTION_DOWN, 100); touch(ptv, MotionEvent.ACTION_MOVE, 150); touch(ptv, MotionEvent.ACTION_MOVE, 400); touch(ptv, MotionEvent.ACTION_UP, 400);
		System.out.println("header refresh " + n[0]);
		ptv.onHeaderRefreshComplete();

		// PullToRefreshLayout
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshLayout pl = new PullToRefreshLayout(a);
		PullableListView lv = new PullableListView(a);
		pl.addView(lv, new RelativeLayout.LayoutParams(-1, -1));
		java.lang.reflect.Method fin = PullToRefreshLayout.class.getDeclaredMethod("onFinishInflate");
		fin.setAccessible(true); fin.invoke(pl);
		a.setContentView(pl);
		idle();
		pl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout p) { n[2]++; p.refreshFinish(0); }
			public void onLoadMore(PullToRefreshLayout p) { n[3]++; p.loadmoreFinish(0); }
		});
		touch(pl, MotionEvent.ACTION_DOWN, 100); touch(pl, MotionEvent.ACTION_MOVE, 150); touch(pl, MotionEvent.ACTION_MOVE, 500); touch(pl, MotionEvent.ACTION_UP, 500);
		touch(pl, MotionEvent.ACTION_DOWN, 500); touch(pl, MotionEvent.ACTION_MOVE, 450); touch(pl, MotionEvent.ACTION_MOVE, 100); touch(pl, MotionEvent.ACTION_UP, 100);
		System.out.println("layout refresh " + n[2] + " load " + n[3]);
		idle();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		touch(pl, MotionEvent.ACTION_DOWN, 500); touch(pl, MotionEvent.ACTION_MOVE, 450); touch(pl, MotionEvent.ACTION_MOVE, 100); touch(pl, MotionEvent.ACTION_UP, 100);
		System.out.println("layout refresh " + n[2] + " load " + n[3]);
		XListView x = new XListView(a);
		x.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[]{"a"}));
		x.setPullLoadEnable(true);
		x.setXListViewListener(new XListView.IXListViewListener() { public void onRefresh() {} public void onLoadMore() { n[0] += 100; } });
		a.setContentView(x); idle();
		x.getChildAt(x.getChildCount() - 1).findViewById(R.id.xlistview_footer_content).performClick();
		System.out.println("xlist " + n[0]);
	}
}

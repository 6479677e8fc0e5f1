/*
 * Shows three guide pages in a ViewPager and moves to MainActivity when the last page's button
 * calls toMain. The pages are inflated once in onCreate and kept in views. The inline PagerAdapter
 * only attaches and detaches those same View objects as the pager scrolls.
 */
package cn.net.lordalix.module.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 首次启动的功能引导页：三页图片，最后一页的按钮（布局里 onClick="toMain"）进入主页
 */
public class GuideActivity extends BaseActivity {

	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		views.add(getLayoutInflater().inflate(R.layout.image_guidepages_1, null));
		views.add(getLayoutInflater().inflate(R.layout.image_guidepages_2, null));
		views.add(getLayoutInflater().inflate(R.layout.image_guidepages_3, null));
		ViewPager viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the page View itself as the key
				// object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A View can have only one parent, so destroyItem must remove a page before the
				// pager adds it again. Otherwise addView throws IllegalStateException.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 最后一页的"立即体验"：进入主页 */
	public void toMain(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the guide from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}

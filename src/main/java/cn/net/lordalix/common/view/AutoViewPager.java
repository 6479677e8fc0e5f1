package cn.net.lordalix.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动轮播广告：setSize 建页，每页图片由 autoViewPagerCallBack 绑定（ImageView 的 tag 为页号），
 * 点击一页打开 AutoViewPaerDetails，显示该广告的 "context"。
 */
public class AutoViewPager extends FrameLayout {

	/** 每页图片的绑定回调，须在 setSize 之前设置 */
	public interface AutoViewPagerCallBack {
		void setView(ImageView iv);
	}

	public AutoViewPagerCallBack autoViewPagerCallBack;
	private ViewPager mViewPager;
	private LinearLayout mPointsLayout;
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private List<ImageView> mPoints = new ArrayList<ImageView>();
	private List<HashMap<String, Object>> mList;
	private boolean havaPoint;
	private Handler mHandler = new Handler();
	private static final long DELAY = 3000;

	private Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
			}
			mHandler.postDelayed(this, DELAY);
		}
	};

	public AutoViewPager(Context context) {
		this(context, null);
	}

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_autoviewpager, this, true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ViewPager);
		mPointsLayout = (LinearLayout) findViewById(R.id.viewpager_PointsLayout);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	/** 是否显示圆点指示 */
	public void isHavaPoint(boolean b) {
		havaPoint = b;
		mPointsLayout.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/** 建立 size 页，每页的图片交给 autoViewPagerCallBack */
	public void setSize(int size) {
		mPages.clear();
		mPoints.clear();
		mPointsLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			final ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setTag(i);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetails((Integer) v.getTag());
				}
			});
			if (autoViewPagerCallBack != null) {
				autoViewPagerCallBack.setView(iv);
			}
			mPages.add(iv);
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			mPointsLayout.addView(point, lp);
			mPoints.add(point);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showPoint(0);
		isHavaPoint(havaPoint);
		mHandler.removeCallbacks(mScroll);
		mHandler.postDelayed(mScroll, DELAY);
	}

	/** 广告数据（context、pic、title 等），点击时取用 */
	public void setList(List<HashMap<String, Object>> list) {
		mList = list;
	}

	private void showPoint(int position) {
		for (int i = 0; i < mPoints.size(); i++) {
			mPoints.get(i).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_unselected);
		}
	}

	private void openDetails(int position) {
		if (mList == null || position >= mList.size()) {
			return;
		}
		Object context = mList.get(position).get("context");
		Intent intent = new Intent(getContext(), AutoViewPaerDetails.class);
		intent.putExtra("content", context == null ? "" : context.toString());
		getContext().startActivity(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.removeCallbacks(mScroll);
		mHandler.postDelayed(mScroll, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}
}

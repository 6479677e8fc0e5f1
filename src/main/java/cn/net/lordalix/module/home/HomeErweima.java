/*
 * Shows the activity_home_erweima layout, sets the title text to "分享Apk", and closes the screen
 * when the left title view is clicked.
 */
package cn.net.lordalix.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 分享Apk二维码
 *
 */
public class HomeErweima extends BaseActivity {
	@InjectView(click="toBack",id = R.id.title_main_left)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center)
	private TextView mTitleContent;
	private HomeErweima mActivity;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_home_erweima);
		mActivity = this;
		mContext = mActivity;
		init();
	}

	private void init() {
		mTitleContent.setText("分享Apk");
	}

	/**
	 * Called through the click attribute on mBack's InjectView annotation.
	 */
	public void toBack(View v) {
		finish();
	}
}

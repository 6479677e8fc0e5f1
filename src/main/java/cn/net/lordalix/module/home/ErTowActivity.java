/*
 * Shows a single result image picked from the integer "type" extra of the starting intent; tapping
 * tv_out closes the screen.
 */
package cn.net.lordalix.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ErTowActivity extends BaseActivity {
	/**
	 * Static, so all instances share it; each onCreate overwrites it before init reads it.
	 */
	private static int TYPE = 0;
	@InjectView(id = R.id.iv_ivs)
	private ImageView iv;
	@InjectView(click = "toSher", id = R.id.tv_out)
	private TextView tv_out;
	private ErTowActivity mActivity;
	private Context mContext;
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_er_tow);
		myApplication = MyApplication.getInstance();
		mActivity = this;
		mContext = mActivity;
		// Needs an intent with extras. Without a "type" key, getInt returns 0 and init sets no
		// image.
		TYPE = getIntent().getExtras().getInt("type");
		init();
	}

	private void init() {
		// Only 1, 2 and 3 set a drawable; any other value leaves the ImageView background as the
		// layout defines it.
		if (TYPE == 1) {// 成功
			iv.setBackgroundResource(R.drawable.chenggong);
		} else if (TYPE == 2) {// 已出门
			iv.setBackgroundResource(R.drawable.yi);
		} else if (TYPE == 3) {// 失败
			iv.setBackgroundResource(R.drawable.shibai);
		}

	}

	/**
	 * Bound to tv_out through the click attribute of its InjectView annotation.
	 */
	public void toSher(View v) {
		switch (v.getId()) {
		case R.id.tv_out:
			finish();
			break;

		default:
			break;
		}
	}
}

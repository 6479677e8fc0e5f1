/*
 * Shows a static about screen: onCreate sets the layout and title text and makes the back label
 * finish the activity.
 */
package cn.net.lordalix.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class OptionsAboutAct extends BaseActivity {
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;

	@InjectView(click = "toBack", id = R.id.title_main_left1)
	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_option_about);

		mTitle.setText("关于我们");
		// This explicit listener closes the activity on tap, the same action toBack performs
		// through the annotated click binding.
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}
}

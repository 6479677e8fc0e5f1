/*
 * Screen that only inflates the activity_util_box layout when created and holds no state or
 * handlers of its own.
 */
package cn.net.lordalix.module.utilbox;

import android.os.Bundle;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class UtilBoxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_util_box);
	}
	
	
}

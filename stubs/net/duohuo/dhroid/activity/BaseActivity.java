// Stand-in for dhroid's base activity: a FragmentActivity that injects @InjectView fields after setContentView.
package net.duohuo.dhroid.activity;

import net.duohuo.dhroid.ioc.InjectUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {
	public final String TAG = getClass().getSimpleName();
	public ActivityTack tack = ActivityTack.getInstanse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tack.addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		InjectUtil.inject(this, getWindow().getDecorView());
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		InjectUtil.inject(this, getWindow().getDecorView());
	}

	@Override
	protected void onDestroy() {
		tack.removeActivity(this);
		super.onDestroy();
	}
}

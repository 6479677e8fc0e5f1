/*
 * Screen that closes itself on the back key or through toBack; onCreate sets no layout.
 */
package cn.net.lordalix.module.utilbox;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import net.duohuo.dhroid.activity.BaseActivity;

public class HousekeeperWebAct extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handler still runs after finish(), so the back key is passed on as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	//点击返回
	public void toBack(View v){
		finish();
	}

}

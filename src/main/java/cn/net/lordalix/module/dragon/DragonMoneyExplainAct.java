/*
 * Shows the 龙币说明 screen from the act_dm_explain layout. The title, back text and scroll view are
 * bound by @InjectView, and the back text's click runs toBack, which finishes the activity.
 * onCreate sets the title and back labels and scrolls the content to its top.
 */
package cn.net.lordalix.module.dragon;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/***
 * 龙币说明页
 */
public class DragonMoneyExplainAct extends BaseActivity {

	@InjectView(id=R.id.title_main_center1)
	private TextView mTitle;
	@InjectView(id=R.id.title_main_left1,click="toBack")
	private TextView mBack;
	@InjectView(id = R.id.Dragon_scrollView)
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dm_explain);

		mTitle.setText("龙币说明");
		mBack.setText("返回");

		scrollView.smoothScrollTo(0, 0);
	}

	public void toBack(View v){
		finish();
	}
}

/*
 * Shows a refund request screen. onCreate uses getzhi to read the goods name, goods number and
 * goods id from the launching Intent, writes them into three injected TextViews and sets the
 * title. toBack is bound to the left title view and closes the screen.
 */
package cn.net.lordalix.module.gougotuan.oldgoods;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class BackmoaneyActivity extends BaseActivity {
	// 申请退款页面
	private BackmoaneyActivity activity;
	// 标题部分
	@InjectView(click = "toBack", id = R.id.title_main_left1)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;
	@InjectView(id = R.id.hh)
	private TextView title;

	// 初始化控件
	@InjectView(id = R.id.goods_name1)
	private TextView goods_name;
	@InjectView(id = R.id.goods_number1)
	private TextView goods_number1;
	@InjectView(id = R.id.goods_num1)
	private TextView goods_num;

	// 上下文信息
	private Context mContext;
	private String goodsName;
	private String goods_number;
	private String User_id;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_backmoaney);

		mContext = activity;
		getzhi();
		// getzhi must run before these setText calls, since they read the fields it fills;
		// goods_num shows goodsId, not a count.
		goods_name.setText(goodsName);
		goods_number1.setText(goods_number);
		goods_num.setText(goodsId);
		mTitle.setText("申请退款");
	}

	// 获取之前界面的值
	public void getzhi() {
		// getExtras() must be non-null, so the launching Intent has to carry at least one extra;
		// each missing key falls back to an empty string.
		goodsName = getIntent().getExtras().getString("goodsName", "");
		goods_number = getIntent().getExtras().getString("goods_number", "");
		goodsId = getIntent().getExtras().getString("goodsId", "");
	}

	public void toBack(View v) {
		finish();
	}
}

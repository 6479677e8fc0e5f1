/*
 * Shows the fengliu layout, and a tap on the view bound to tv_out1 opens UserTranAct and closes
 * this screen.
 */
package cn.net.lordalix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.module.user.UserTranAct;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class Fengliu  extends  BaseActivity
{
	@InjectView(id = R.id.iv_ivs)
	private ImageView iv;
	private  Context mContext;
	private  Fengliu  mActivity;
	
	private static  int  TYPE;
	private MyApplication myApplication;
	@InjectView(id = R.id.tv_out1, click = "toSher")
	private TextView tv_out;
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fengliu);
		mActivity=this;
		mContext=mActivity;
		
	}
	/**
	 * The click attribute of the tv_out1 injection names this method, so it must keep its name and
	 * its View parameter. finish() removes this screen, so Back from UserTranAct does not return
	 * here.
	 */
	public void toSher(View view)
	{
		Intent	intent = new Intent(mContext, UserTranAct.class);
				startActivity(intent);
		finish();
	}
}

/*
 * Shows a set of school images and, when one is tapped, opens PublicVideoActivtiy for that school.
 * onCreate reads title, Fid and PlateId from the launching intent into fields. toClick forwards
 * those three values unchanged, together with a fixed school label chosen by the tapped image. The
 * title bar's search image is hidden, and the back view closes the screen.
 */
package cn.net.lordalix.module.xingguangdadao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class VideoNextActivity extends BaseActivity {
	/**
	 * Both mActivity and mContext point at this activity once onCreate runs; mContext is the
	 * context used for every intent in toClick.
	 */
	private VideoNextActivity mActivity;
	private Context mContext;
	@InjectView(id=R.id.title_seek)
	private ImageView title_seek;
	@InjectView(id=R.id.title_back,click="toClick")
	private TextView tv_back;
	@InjectView(id=R.id.iv_heruan,click="toClick")
	private ImageView iv_heruan;
	@InjectView(id=R.id.iv_heji,click="toClick")
	private ImageView iv_heji;
	@InjectView(id=R.id.iv_baoding,click="toClick")
	private ImageView iv_baoding;
	@InjectView(id=R.id.iv_baozhi,click="toClick")
	private ImageView iv_baozhi;
	@InjectView(id=R.id.iv_dz,click="toClick")
	private ImageView iv_dz;
	@InjectView(id=R.id.iv_hbdl,click="toClick")
	private ImageView iv_hbdl;
	@InjectView(id=R.id.iv_hbnd,click="toClick")
	private ImageView iv_hbnd;
	@InjectView(id=R.id.iv_hdbb,click="toClick")
	private ImageView iv_hdbb;
	@InjectView(id=R.id.iv_hdgx,click="toClick")
	private ImageView iv_hdgx;
	@InjectView(id=R.id.iv_jingrong,click="toClick")
	private ImageView iv_jingrong;
	@InjectView(id=R.id.iv_sf,click="toClick")
	private ImageView iv_sf;
	@InjectView(id=R.id.iv_xi,click="toClick")
	private ImageView iv_xi;
	/**
	 * title, Fid and PlateId are set once in onCreate and read by each toClick case; any of them
	 * is null if its extra was absent from the launching intent.
	 */
	private String title;
	private String Fid,PlateId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_next);
		mActivity = this;
		mContext = mActivity;
		// getExtras() returns null when the intent carries no extras, so starting this screen
		// without any extras throws here.
		title=this.getIntent().getExtras().getString("title");
		Fid=this.getIntent().getExtras().getString("Fid");
		PlateId=this.getIntent().getExtras().getString("PlateId");
		title_seek.setVisibility(View.GONE);
		tv_back.setText("返回");
		// setOnClickListener replaces whatever listener the back view had before, so tapping it
		// only finishes the activity. toClick has no case for title_back, so it could not handle
		// this view anyway.
		tv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
	}
	public void toClick(View v){
		switch(v.getId()){
		// For example, tapping iv_heruan sends the same three extras plus the first label. To add
		// a school, add an image in the layout, a field with click="toClick" and a case here.
		case R.id.iv_heruan:
			Intent in=new Intent(mContext, PublicVideoActivtiy.class);
			in.putExtra("title", title);
			in.putExtra("Fid", Fid);
			in.putExtra("PlateId", PlateId);
			in.putExtra("school", "河北软件");
			startActivity(in);
			break;
		case R.id.iv_heji:
			Intent i=new Intent(mContext, PublicVideoActivtiy.class);
			i.putExtra("title", title);
			i.putExtra("Fid", Fid);
			i.putExtra("PlateId", PlateId);
			i.putExtra("school", "河北科技学院");
			startActivity(i);
			break;
		case R.id.iv_baoding:
			Intent inb=new Intent(mContext, PublicVideoActivtiy.class);
			inb.putExtra("title", title);
			inb.putExtra("Fid", Fid);
			inb.putExtra("PlateId", PlateId);
			inb.putExtra("school", "保定学院");
			startActivity(inb);
			break;
		case R.id.iv_baozhi:
			Intent ib=new Intent(mContext, PublicVideoActivtiy.class);
			ib.putExtra("title", title);
			ib.putExtra("Fid", Fid);
			ib.putExtra("PlateId", PlateId);
			ib.putExtra("school", "保职");
			startActivity(ib);
			break;
		case R.id.iv_dz:
			Intent idz=new Intent(mContext, PublicVideoActivtiy.class);
			idz.putExtra("title", title);
			idz.putExtra("Fid", Fid);
			idz.putExtra("PlateId", PlateId);
			idz.putExtra("school", "地质");
			startActivity(idz);
			break;
		case R.id.iv_hdbb:
			Intent ihdbb=new Intent(mContext, PublicVideoActivtiy.class);
			ihdbb.putExtra("title", title);
			ihdbb.putExtra("Fid", Fid);
			ihdbb.putExtra("PlateId", PlateId);
			ihdbb.putExtra("school", "河北大学本部");
			startActivity(ihdbb);
			break;
		case R.id.iv_hbdl:
			Intent ihbdl=new Intent(mContext, PublicVideoActivtiy.class);
			ihbdl.putExtra("title", title);
			ihbdl.putExtra("Fid", Fid);
			ihbdl.putExtra("PlateId", PlateId);
			ihbdl.putExtra("school", "河北电力");
			startActivity(ihbdl);
			break;
		case R.id.iv_hdgx:
			Intent ihdgx=new Intent(mContext, PublicVideoActivtiy.class);
			ihdgx.putExtra("title", title);
			ihdgx.putExtra("Fid", Fid);
			ihdgx.putExtra("PlateId", PlateId);
			ihdgx.putExtra("school", "河大新区");
			startActivity(ihdgx);
			break;
		case R.id.iv_jingrong:
			Intent ijingrong=new Intent(mContext, PublicVideoActivtiy.class);
			ijingrong.putExtra("title", title);
			ijingrong.putExtra("Fid", Fid);
			ijingrong.putExtra("PlateId", PlateId);
			ijingrong.putExtra("school", "河北金融学院");
			startActivity(ijingrong);
			break;
		case R.id.iv_hbnd:
			Intent ihbnd=new Intent(mContext, PublicVideoActivtiy.class);
			ihbnd.putExtra("title", title);
			ihbnd.putExtra("Fid", Fid);
			ihbnd.putExtra("PlateId", PlateId);
			ihbnd.putExtra("school", "河北农大本部");
			startActivity(ihbnd);
			break;
		case R.id.iv_sf:
			Intent isf=new Intent(mContext, PublicVideoActivtiy.class);
			isf.putExtra("title", title);
			isf.putExtra("Fid", Fid);
			isf.putExtra("PlateId", PlateId);
			isf.putExtra("school", "中央司法");
			startActivity(isf);
			break;
		case R.id.iv_xi:
			Intent ix=new Intent(mContext, PublicVideoActivtiy.class);
			ix.putExtra("title", title);
			ix.putExtra("Fid", Fid);
			ix.putExtra("PlateId", PlateId);
			ix.putExtra("school", "农大西区");
			startActivity(ix);
			break;
		}
	}
	
}

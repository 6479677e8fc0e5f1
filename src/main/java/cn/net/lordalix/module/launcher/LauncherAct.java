/*
 * Splash screen that waits three seconds, then routes by a first-run flag. On the first launch it
 * clears the flag and opens the guide screen. Otherwise it restores the saved user from
 * preferences and opens the main screen. Both branches finish the splash, and login state is
 * shared through the MyApplication singleton's user and isLogin fields.
 */
package cn.net.lordalix.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.entity.UserEntity;

import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 类名称：LauncherAct
 * ================================
 */
public class LauncherAct extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_launcher);
		mContext = this;
		preferences = getSharedPreferences("app_launcher", MODE_PRIVATE);
		myApplication = MyApplication.getInstance();
		// 判断是否是第一次开启应用
		Handler handler = new Handler();
		// The delay is 3 * 1000 = 3000 ms. The Handler is created in onCreate, so the Runnable
		// runs on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing key reads as true, so a fresh install takes the guide branch. commit
				// writes false before the guide starts, so later launches go to the main screen.
				boolean isFirstIn = preferences.getBoolean("firststart", true);
				// 如果是第一次启动，则先进入功能引导页
				if (isFirstIn) {
					editor = preferences.edit();
					editor.putBoolean("firststart", false);
					editor.commit();
					myApplication.isLogin = false;
					Intent intent = new Intent();
					intent.setClass(mContext, GuideActivity.class);
					mContext.startActivity(intent);
					finish();
					// 如果不是第一次启动app，则读取已保存的用户并进入主页
				} else {
					// Reads the serialized user under "user" in "UserInfo", the entry
					// LoginFragment writes after fetching the profile. If deserialization throws,
					// the trace is printed and myApplication.user keeps its previous value.
					SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					try {
						myApplication.user = EntityShare
								.deSerialization(sp.getString("user", ""), myApplication.user);
					} catch (ClassNotFoundException | IOException e) {
						e.printStackTrace();
					}
					// Only a user with a non-empty name counts as logged in. Anything else is
					// replaced by an empty UserEntity, so later code gets a non-null user.
					if(myApplication.user!=null&&myApplication.user.getUserName() !=null &&!myApplication.user.getUserName().equals("")){
						myApplication.isLogin = true;
						System.out.println("读取到用户:"+myApplication.user.toString());
					}else{
						myApplication.user = new UserEntity();
					}
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					mContext.startActivity(intent);
					finish();
				}
			}
		}, 3 * 1000);
	}

	private Context mContext;
	private MyApplication myApplication;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
}

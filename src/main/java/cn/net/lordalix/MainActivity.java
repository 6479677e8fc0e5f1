/*
 * Hosts the main screen, where a bottom tab bar decides which of five fragments fills the content
 * frame. onTabSelected turns a tab index into a content index. setSelect then hides every created
 * fragment and adds or shows the chosen one in a single transaction, passing this activity to it
 * through setTitle. Fragments other than the user page are created on first selection and reused
 * afterwards. A Back press is first offered to the user fragment, and otherwise a second press
 * within one second is needed to exit.
 */
package cn.net.lordalix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.common.view.TabBottomWidget;
import cn.net.lordalix.module.home.HomeFragment;
import cn.net.lordalix.module.login.LoginFragment;
import cn.net.lordalix.module.map.MapFragment;
import cn.net.lordalix.module.setting.SettingFragment;
import cn.net.lordalix.module.user.UserFragment;

import com.umeng.socialize.utils.Log;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 类描述：主界面
 */
public class MainActivity extends BaseActivity implements TabBottomWidget.OnTabSelectedListener {

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static MainActivity mActivity;
	/**
	 *跳转扫描判断字段
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Set in onCreate. onTabSelected reads its isLogin flag, so no tab may be selected before
	 * onCreate runs.
	 */
	private static MyApplication myApplication;
	private HomeFragment homeFragment;
	public  MapFragment mapFragment;
	private  UserFragment userFragment;
	private  LoginFragment loginFragment;
	private SettingFragment settingFragment;
	double weidu,jingdu;
	/**
	 * A content index, not a tab index: 0 home, 1 map, 2 user, 3 login, 4 settings.
	 */
	public int M_CURRENT_INDEX = 0;
	/** 底部选项 */
	@InjectView(id = R.id.ice_act_main_bottom_tab)
	public TabBottomWidget mTabBottomWidget;
	@InjectView(id = R.id.title_main_left)
	public TextView title_main_left;
	@InjectView(id = R.id.jiaobiao)
	public TextView tv_j;
	@InjectView(id = R.id.title_main_center)
	public TextView title_main_center;
	@InjectView(id = R.id.title_main_right)
	public ImageView title_main_right;
	/** 内容显示区域 */
	@InjectView(id = R.id.fl_act_main_content)
	private FrameLayout mFrameLayout;
	private Context mcContext;
	@InjectView(id = R.id.alll_title)
	public View alll_title;
    int type;
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myApplication = MyApplication.getInstance();
		mActivity = this;
		mcContext = mActivity;
		// 设置监听事件
		mTabBottomWidget.setOnTabSelectedListener(this);
		// 开启umeng调试模式
		Log.LOG = true;
		// Selecting the map first creates and adds its fragment at startup, so mapFragment is
		// non-null even though the home selection that follows hides it.
		onTabSelected(1);
		// 默认显示第一项
		onTabSelected(0);
	}

	@Override
	public void onTabSelected(int index) {
		// Tab 2 resolves to the user page only when logged in, and to the login page otherwise.
		// Tab 3 maps to content 4. An unknown index leaves M_CURRENT_INDEX unchanged, so the
		// current page is shown again.
		switch (index) {
		case 0:
			M_CURRENT_INDEX = 0;
			break;
		case 1:
			M_CURRENT_INDEX = 1;
			break;
		case 2:
			if (myApplication.isLogin) {
				M_CURRENT_INDEX = 2;
			} else {
				M_CURRENT_INDEX = 3;
			}
			break;
		case 3:
			M_CURRENT_INDEX = 4;
			break;

		default:
			break;
		}

		setSelect(M_CURRENT_INDEX);
	}

	/**
	 * i is a content index as produced by onTabSelected. A value outside 0 to 4 leaves every
	 * fragment hidden.
	 */
	public void setSelect(int i) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏所有Fragment
		hideFragment(transaction);
		switch (i) {
			case 0:
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					transaction.add(R.id.fl_act_main_content, homeFragment);
				} else {
					transaction.show(homeFragment);
				}
				homeFragment.setTitle(this);
				break;
			case 1:
				if (mapFragment == null) {
					mapFragment = new MapFragment();
					transaction.add(R.id.fl_act_main_content, mapFragment);
				} else {
					transaction.show(mapFragment);
				}
				mapFragment.setTitle(this);
				break;
			case 2:

				if (userFragment == null) {
					userFragment = new UserFragment();
					transaction.add(R.id.fl_act_main_content, userFragment);
				} else {
					// The user page is removed and rebuilt on every selection instead of being
					// shown again, so its content always starts fresh.
					transaction.remove(userFragment);
					userFragment = new UserFragment();
					transaction.add(R.id.fl_act_main_content, userFragment);
				}

				userFragment.setTitle(this);
				break;
			case 3:
				if (loginFragment == null) {
					loginFragment = new LoginFragment();
					transaction.add(R.id.fl_act_main_content, loginFragment);
				} else {
					transaction.show(loginFragment);
				}
				loginFragment.setTitle(this);
				break;
			case 4:
				if (settingFragment == null) {
					settingFragment = new SettingFragment();
					transaction.add(R.id.fl_act_main_content, settingFragment);
				} else {
					transaction.show(settingFragment);
				}
				settingFragment.setTitle(this);
				break;
			default:
				break;
		}
		// Allows the commit even after the activity's state was saved, accepting that this change
		// may be lost if that state is restored.
		transaction.commitAllowingStateLoss();
	}

	// 将所有Fragment都隐藏
	private void hideFragment(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (mapFragment != null) {
			transaction.hide(mapFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
		if (loginFragment != null) {
			transaction.hide(loginFragment);
		}
		if (settingFragment != null) {
			transaction.hide(settingFragment);
		}
	}

	/**
	 * 连续点击退出事件
	 */
	private long touchTime;
	private long currentTime;

	@Override
	public void onBackPressed() {
		// When checkState returns true, the user fragment has consumed Back, so no exit prompt is
		// shown.
		if (userFragment != null && userFragment.checkState()) {
			return;
		}
		currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always shows the toast and stores the time.
		// For example, a press at 5000 stores 5000. A press at 5600 gives 600, which is not above
		// 1000, so the app exits. A press at 6200 shows the prompt again. A gap of exactly 1000 ms
		// also exits.
		if (currentTime - touchTime > 1000) {
			touchTime = System.currentTimeMillis();
			Toast.makeText(mActivity, "再点一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			tack.exit(mActivity);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}

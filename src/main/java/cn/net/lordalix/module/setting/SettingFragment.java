/*
 * Holds the settings buttons shown inside MainActivity; onClick either starts another screen or
 * opens an exit confirmation. onCreateView captures the host activity and inflates the layout.
 * When Const.auto_inject is set, onActivityCreated then binds the annotated buttons and their
 * click handlers to that inflated view. Confirming the exit dialog passes the captured host
 * activity to the shared activity stack's exit.
 */
package cn.net.lordalix.module.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.R;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SettingFragment extends Fragment {
	private MainActivity mActivity;
	@InjectView(click = "onClick", id = R.id.framgent_setting_explain)
	private Button framgent_setting_explain;

	@InjectView(click = "onClick", id = R.id.framgent_setting_version)
	private Button framgent_setting_version;

	@InjectView(click = "onClick", id = R.id.framgent_setting_about)
	private Button framgent_setting_about;
	@InjectView(click = "onClick", id = R.id.framgent_setting_exit)
	private Button framgent_setting_exit;
	private Context mContext;
	private View parentView;
	/**
	 * A shared ActivityTack instance obtained when the fragment is constructed; only the exit
	 * confirmation uses it.
	 */
	public ActivityTack tack = ActivityTack.getInstanse();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		// mActivity and mContext are read later by onClick and the dialog.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.fragment_setting, container,
				false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Const.auto_inject) {
			InjectUtil.inject(this);// 注解IOC
		}
	}

	/**
	 * Changes the host's title bar only when a non-null activity is passed, clearing the left text
	 * and the right image.
	 */
	public void setTitle(MainActivity mActivity) {
		if (mActivity != null) {
			mActivity.title_main_center.setText("关于我们");
			mActivity.title_main_left.setText("");
			mActivity.title_main_right.setImageDrawable(null);
		}
	}
	public void showDialogAlert() {

		// The custom layout is set on the window after show(), replacing the dialog's built-in
		// content. The findViewById calls below rely on that layout.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		final Window window = dlg.getWindow();

		window.setContentView(R.layout.com_dialog);

		ImageView esc = (ImageView) window.findViewById(R.id.setting_no);

		esc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling only dismisses the dialog and leaves the app running.
				dlg.cancel();
			}
		});
		ImageView ok = (ImageView) window.findViewById(R.id.setting_yes);
		// 为确认按钮添加事件,执行退出应用操作
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tack.exit(mActivity);
			}
		});
	}

	public void onClick(View v) {
		// Ids not listed here match no case and do nothing.
		switch (v.getId()) {
		case R.id.framgent_setting_explain:
			startActivity(new Intent(mContext, ExplainAct.class));
			break;
		case R.id.framgent_setting_version:
			startActivity(new Intent(mContext, Option.class));
			break;
		case R.id.framgent_setting_about:
			startActivity(new Intent(mContext, OptionsAboutAct.class));
			break;
		case R.id.framgent_setting_exit:
			showDialogAlert();
			break;
		}
	}
}

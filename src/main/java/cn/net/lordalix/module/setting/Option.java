/*
 * Shows the installed and the latest version, and offers to download and install the new package
 * when the server's version number is greater. onCreate shows the local version and calls
 * getVersion, and a greater remote version opens showUpdate. The update button there starts
 * download on a background thread. That thread reports to handler with message 1 for percent
 * progress, 2 with the saved file to launch the installer, and 3 on failure. The handler uses the
 * dialog and progress views that showUpdate creates, so showUpdate must run before download.
 */
package cn.net.lordalix.module.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.Common;
import cn.net.lordalix.config.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 版本：当前版本与服务器上的最新版本，有新版本时下载安装包并打开安装
 */
public class Option extends BaseActivity {
	private Context mContext;
	@InjectView(id = R.id.title_main_center1)
	private TextView mTitle;
	@InjectView(click = "toBack", id = R.id.title_main_left1)
	private TextView mBack;
	@InjectView(id = R.id.option_nowVersion)
	private TextView option_nowVersion;
	@InjectView(id = R.id.option_newVersion)
	private TextView option_newVersion;
	/**
	 * Created in showUpdate and dismissed by the handler on messages 2 and 3.
	 */
	private AlertDialog dlg;
	private ProgressBar progressBar;
	private TextView tv_downloading;

	/**
	 * Created on the main thread, so messages sent from the download thread are handled where the
	 * views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 下载进度
				progressBar.setProgress(msg.arg1);
				tv_downloading.setText("正在下载：" + msg.arg1 + "%");
				break;
			case 2:// 下载完成，打开安装
				dlg.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 3:// 下载失败
				dlg.dismiss();
				Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		mContext = this;
		mTitle.setText("版本");
		mBack.setText("返回");
		option_nowVersion.setText("当前版本：V" + Common.getVersionName(mContext));
		getVersion();
	}

	/**
	 * 返回按钮
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}

	// 服务器上的最新版本
	private void getVersion() {
		DhNet net = new DhNet(HttpConfig.getVersion);
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				if (json == null) {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_SHORT).show();
					return;
				}
				String verName = json.optString("verName");
				option_newVersion.setText("最新版本：V" + verName);
				try {
					// Versions are compared as decimal numbers, so "2.1" is greater than "2.0". A
					// name that is not a number shows neither the update prompt nor the toast.
					if (Double.valueOf(verName) > Double.valueOf(Common.getVersionName(mContext))) {
						showUpdate();
					} else {
						Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
		net.doPostInDialog(task);
	}

	// 提示更新：立即更新 / 以后再说
	private void showUpdate() {
		// The dialog is shown first, and then its window's content is replaced with the custom
		// layout.
		dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.act_option_version);
		final LinearLayout ll_btn_update = (LinearLayout) window.findViewById(R.id.ll_btn_update);
		final LinearLayout ll_downloading = (LinearLayout) window.findViewById(R.id.ll_downloading);
		progressBar = (ProgressBar) window.findViewById(R.id.progressBar);
		tv_downloading = (TextView) window.findViewById(R.id.tv_downloading);
		window.findViewById(R.id.next_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		window.findViewById(R.id.now_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once downloading starts the dialog cannot be cancelled, so it stays until the
				// handler dismisses it on success or failure.
				dlg.setCancelable(false);
				ll_btn_update.setVisibility(View.GONE);
				ll_downloading.setVisibility(View.VISIBLE);
				download();
			}
		});
	}

	// 下载安装包（HttpConfig.apkDownLoad）
	private void download() {
		// The file goes in the app-specific external directory under a fixed name, so each
		// download overwrites the previous package.
		final File file = new File(getExternalFilesDir(null), "lovehome.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(HttpConfig.apkDownLoad).openConnection();
					conn.setConnectTimeout(10000);
					// This is -1 when the server sends no length, and then no progress messages
					// are sent.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int done = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// Integer math: 512000 of 2048000 bytes gives 25.
							handler.obtainMessage(1, done * 100 / total, 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					handler.obtainMessage(2, file).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from connecting, reading or writing ends in message 3.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
}

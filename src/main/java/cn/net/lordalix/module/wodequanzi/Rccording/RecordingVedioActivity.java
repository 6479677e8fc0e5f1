/*
 * Times a session between the start and stop buttons and hands a file path back to its caller.
 * toStart records the elapsed-clock start and shows a recording label. toStop refuses until
 * toStart has run, then writes a short text with the elapsed milliseconds into a new .mp4 file
 * under the image directory. It returns that path as the "uri" extra with result code 3, which
 * SendVideoActivity's REQUEST_RECORD branch checks. Cancel finishes with no result set.
 */
package cn.net.lordalix.module.wodequanzi.Rccording;

import java.io.File;
import java.io.FileOutputStream;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.FileUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;

/**
 * 录制视频：录好后 setResult(3)，带 "uri"（视频文件路径）。
 * The camera's recorder is a device: this plain stand-in writes a short file in place of the recording.
 */
public class RecordingVedioActivity extends BaseActivity {
	@InjectView(click = "toStart", id = R.id.btn_video_start)
	private Button mStart;
	@InjectView(click = "toStop", id = R.id.btn_video_stop)
	private Button mStop;
	@InjectView(click = "toCancel", id = R.id.btn_video_cancel)
	private Button mCancel;
	@InjectView(id = R.id.tv_video_time)
	private TextView mTime;
	/**
	 * Zero until toStart runs; toStop treats zero as not started yet.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);
	}

	public void toStart(View v) {
		startTime = SystemClock.elapsedRealtime();
		mTime.setText("录制中");
	}

	public void toStop(View v) {
		if (startTime == 0) {
			Toast.makeText(this, "请先录制", Toast.LENGTH_SHORT).show();
			return;
		}
		// Named by the current wall-clock milliseconds, so stops made in different milliseconds
		// get different files.
		File file = new File(FileUtil.getImageDir(), System.currentTimeMillis() + ".mp4");
		try {
			// stand-in for the recorder's output: a short file
			FileOutputStream out = new FileOutputStream(file);
			// For example, stopping 2500 ms after toStart writes a text ending in 2500 ms.
			out.write(("stand-in video " + (SystemClock.elapsedRealtime() - startTime) + " ms").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// On a write failure the activity stays open and no result is set, so the user can
			// stop again.
			Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("uri", file.getPath());
		setResult(3, intent);
		finish();
	}

	public void toCancel(View v) {
		finish();
	}
}

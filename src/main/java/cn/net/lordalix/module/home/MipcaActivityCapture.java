/*
 * Scans for a barcode by polling frames while the activity is resumed, and returns the first
 * decoded text to the caller. onResume sets scanning and posts the scan runnable. Each run takes a
 * frame from Camera and decodes it with the one shared MultiFormatReader. On success it finishes
 * with RESULT_OK and the text under "result"; otherwise it posts itself again half a second later.
 * onPause clears the flag and removes pending runs, so polling stops whenever the screen is not in
 * front.
 */
package cn.net.lordalix.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.net.lordalix.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 扫一扫：相机画面显示在 preview_view，取景框 viewfinder_view 盖在上面；
 * 每一帧交给 zxing 解码，解出的文字放进 "result" 以 RESULT_OK 返回
 */
public class MipcaActivityCapture extends BaseActivity {
	@InjectView(id = R.id.preview_view)
	private SurfaceView surfaceView;
	@InjectView(id = R.id.viewfinder_view)
	private View viewfinderView;
	private Handler handler = new Handler();
	private MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Checked at the start of every run, in addition to removeCallbacks in onPause, so a run does
	 * nothing once the activity has paused.
	 */
	private boolean scanning;

	private Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!scanning) {
				return;
			}
			Bitmap frame = Camera.takeFrame();
			String text = frame == null ? null : decode(frame);
			if (text != null) {
				Intent intent = new Intent();
				intent.putExtra("result", text);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// When there is no frame or no readable code, it tries again after 500 ms on the
				// same handler.
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanning = true;
		handler.post(scan);
	}

	@Override
	protected void onPause() {
		scanning = false;
		handler.removeCallbacks(scan);
		super.onPause();
	}

	/** 解码一帧，没有二维码时返回 null */
	private String decode(Bitmap frame) {
		int w = frame.getWidth(), h = frame.getHeight();
		// One int per pixel, so a 640x480 frame needs 307200 entries.
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// The reader is shared across frames, so the finally block resets it whether decoding
			// returned or threw.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * Device stand-in: the camera. It hands the scanner the picture in the image file that the
	 * system property "scanner.picture" names (null while nothing is in front of it).
	 */
	static class Camera {
		/**
		 * Returns null when the property is unset or the file cannot be opened or read.
		 * decodeStream can also give null for a file that is not an image.
		 */
		static Bitmap takeFrame() {
			String file = System.getProperty("scanner.picture");
			if (file == null) {
				return null;
			}
			try {
				InputStream in = new FileInputStream(file);
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
		}
	}
}

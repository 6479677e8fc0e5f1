/*
 * Posts one video with a text to the forum given by the "fid" extra. The add button opens
 * chooseDialog. One entry picks a video from MediaStore (REQUEST_PICK, RESULT_OK); the other
 * starts RecordingVedioActivity (REQUEST_RECORD, answered with result code 3 and a "uri" path).
 * Either result goes through setVedio, which stores the path and shows a thumbnail. The OK button
 * runs onUpload, which refuses until a path is set, uploads the file as File1 with Uid, Content
 * and Fid, and finishes on code 10000; any other code toasts the message PropertiesUtil maps it
 * to.
 */
package cn.net.lordalix.module.xingguangdadao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.module.wodequanzi.Rccording.RecordingVedioActivity;

import java.io.File;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 上传参赛视频：本地选择或录制一段视频，带文字发到 fid 版块
 */
public class SendVideoActivity extends BaseActivity {
	private static final int REQUEST_PICK = 1;
	/**
	 * Equal to the result code RecordingVedioActivity sets, which onActivityResult checks along
	 * with this request code.
	 */
	private static final int REQUEST_RECORD = 3;
	private Context mContext;
	private MyApplication application;
	@InjectView(id = R.id.content_dialog)
	private EditText mContent;
	@InjectView(id = R.id.dialog_vedio)
	private ImageView mVedio;
	@InjectView(click = "toClick", id = R.id.circle_vedio)
	private TextView mAddVedio;
	@InjectView(click = "toClick", id = R.id.circle_cancle)
	private TextView mBack;
	@InjectView(click = "toClick", id = R.id.circle_ok)
	private TextView mOK;
	//选择视频来源的对话框
	private AlertDialog chooseDialog;
	private String Fid;
	private String vedioPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_video);
		mContext = this;
		application = MyApplication.getInstance();
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with a "fid" extra.
		Fid = getIntent().getExtras().getString("fid");
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_send_video, null);
		// Built once and reused; each entry dismisses it before starting the next activity.
		chooseDialog = new AlertDialog.Builder(this).setView(layout).create();
		layout.findViewById(R.id.tv_bendi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK);
			}
		});
		layout.findViewById(R.id.circle_vedio_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDialog.dismiss();
				startActivityForResult(new Intent(mContext, RecordingVedioActivity.class), REQUEST_RECORD);
			}
		});
	}

	public void toClick(View v) {
		switch (v.getId()) {
		case R.id.circle_vedio:
			chooseDialog.show();
			break;
		case R.id.circle_cancle:
			finish();
			break;
		case R.id.circle_ok:
			onUpload();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a recording closed without a result, leaves any video chosen
		// earlier in place.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			setVedio(pathOf(data.getData()));
		} else if (requestCode == REQUEST_RECORD && resultCode == 3 && data != null) {
			// A recorded result carries a plain file path rather than a content Uri, so no
			// media-store lookup is needed.
			setVedio(data.getExtras().get("uri").toString());
		}
	}

	private void setVedio(String path) {
		vedioPath = path;
		mVedio.setVisibility(View.VISIBLE);
		// MICRO_KIND asks for a small thumbnail; ThumbnailUtils gives null for a file it cannot
		// decode, which leaves the image view empty.
		mVedio.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND));
	}

	/** 媒体库里的视频取其文件路径，文件 Uri 直接取路径 */
	private String pathOf(Uri uri) {
		// A media-store Uri answers with its DATA column; a null or empty cursor falls back to the
		// Uri's own path.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	private void onUpload() {
		if (vedioPath == null) {
			Toast.makeText(mContext, "请先选择视频", Toast.LENGTH_SHORT).show();
			return;
		}
		DhNet net = new DhNet("http://api.videoapp.example/bbs/actionStarPublishForum");
		net.addFile("File1", new File(vedioPath));
		// Uid is the logged-in user's id from MyApplication; Content is sent as typed and may be
		// empty.
		net.addParam("Uid", application.user.getUserId()).addParam("Content", mContent.getText().toString())
				.addParam("Fid", Fid).upload(new NetTask(mContext) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// 10000 is the success code; for any other code the screen stays open, so
						// the user can send again.
						if (response.code.toString().equals("10000")) {
							Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}

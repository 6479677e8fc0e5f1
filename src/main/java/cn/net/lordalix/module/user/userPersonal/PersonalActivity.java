/*
 * Lets the signed-in user view and edit their nickname, birthday, phone, sex and avatar, using the
 * shared user object held by MyApplication. onCreate wires the views and calls getUserInfo, which
 * fetches the profile, rebuilds and stores the user object, and shows its values through updateUI.
 * Tapping the avatar row opens a popup that starts the camera or the gallery; the chosen image
 * goes through the system crop, is shown as a circle, and is saved to a file whose path onUpload
 * reads. The save button locks the form, shows a progress dialog and calls onUpload, which posts
 * the fields and file; on success it refreshes the profile and closes the screen.
 */
package cn.net.lordalix.module.user.userPersonal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.entity.UserEntity;
import cn.net.lordalix.module.user.FileUtil;
import cn.net.lordalix.module.user.SelectPicPopupWindow;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 功能:编辑用户资料情况
 */
@SuppressLint("SdCardPath")
public class PersonalActivity extends BaseActivity {

	/* 用来标识请求照相功能的activity */
	private static final int REQUESTCODE_TAKE = 1;
	/* 用来标识请求gallery的activity */
	private static final int REQUESTCODE_PICK = 0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int REQUESTCODE_CUTTING = 2;
	/**
	 * The camera is told to write to this name in external storage, and the REQUESTCODE_TAKE
	 * branch reads the same path back, so both places must keep using this constant.
	 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	// 日期设置，下面三个输入框
	private EditText user_date;
	private ImageView user_head;
	private EditText user_name;
	/**
	 * The injected value is overwritten by the findViewById call in onCreate.
	 */
	@InjectView(id=R.id.tv_editphone)
	private EditText user_phone;
	
	
	private ImageView hold;
	
	private RadioButton nan;
	private RadioButton nv;
	
	private LinearLayout edituser_head;
	private RadioGroup Group;
	// ProgressDialog
	private static ProgressDialog pd;

	private View parentView;
	private PersonalActivity mActivity ;
	private Context mContext;
	// 自定义弹出窗
	private SelectPicPopupWindow menuWindow;
	// 返回键实现
	private TextView mBack;
	// 标题文字
	private TextView mTitleContent;

	/**
	 * Path of the cropped avatar saved by setPicToView; it stays null until a crop succeeds, and
	 * onUpload then sends a placeholder part instead of a file.
	 */
	private String urlpath;
	
	
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal, null);
		setContentView(parentView);
		this.mActivity = this;
		mContext = mActivity;
		
		myApplication = MyApplication.getInstance();

		edituser_head = (LinearLayout) parentView
				.findViewById(R.id.edituser_head);
		
		// 标题title
		mTitleContent = (TextView) parentView
				.findViewById(R.id.title_main_center);
		mTitleContent.setText("编辑资料");
		// 返回键设置
		mBack = (TextView) parentView.findViewById(R.id.title_main_left);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 自定义的弹出框类
		edituser_head.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A new popup is built on each tap, and itemsOnClick handles its buttons.
				menuWindow = new SelectPicPopupWindow(mContext, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(parentView, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		Group = (RadioGroup) parentView.findViewById(R.id.saxs);
		Group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The sex codes "1" and "2" set here are what onUpload sends and what updateUI
				// reads back.
				if(nan.getId() == checkedId){
					
					myApplication.user.setSex("1");
				}else if(nv.getId() == checkedId){
					
					myApplication.user.setSex("2");
				}
			}
		});

		user_head = (ImageView) parentView.findViewById(R.id.img_edithead);
		user_name = (EditText) parentView.findViewById(R.id.tv_editname);
		user_date = (EditText) parentView.findViewById(R.id.tv_editbirthday);

		user_phone = (EditText) parentView.findViewById(R.id.tv_editphone);
		nan = (RadioButton) parentView.findViewById(R.id.man);
		nv = (RadioButton) parentView.findViewById(R.id.wemen);

		hold = (ImageView) parentView.findViewById(R.id.btn);
		hold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fields are locked and stripped of their input backgrounds while the request
				// runs; the static pd is dismissed by the upload callback in both branches.
				user_name.setEnabled(false);
				user_date.setEnabled(false);
				user_phone.setEnabled(false);
				Group.setEnabled(false);
				user_name.setBackground(null);
				user_date.setBackground(null);
				user_phone.setBackground(null);
				Group.setBackground(null);
				pd = ProgressDialog.show(mContext, null, "正在提交，请稍候...");
				pd.setCancelable(true);
			
				onUpload();
				
			}
		});
		
		// The form fills only after this request returns, because updateUI is called from its
		// callback.
		getUserInfo();
		
	}

	/**
	 * 页面更新
	 */
	private void updateUI() {
		
		System.out.println(myApplication.user.toString());
		// 加载图片
		ViewUtil.BindBoundView(user_head, myApplication.user.getHeadImg());

		// Stored values are shown as hints, not text, so an untouched field stays empty and
		// onUpload falls back to the stored value for it.
		user_name.setHint(myApplication.user.getUserNick());
		user_phone.setHint(myApplication.user.getPhone());
		user_date.setHint(myApplication.user.getBirthday());
		
		// Any value other than "1" checks the second button, which fires the group listener and
		// stores "2" in the user object.
		if(myApplication.user.getSex().equals("1")){
			
			nan.setChecked(true);
		}else{
			
			nv.setChecked(true);
		}
		
		
	}

	/***
	 * 该方法用来构造点击事件和监听
	 */
	OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
	// 拍照
			case R.id.takePhotoBtn:

				// The camera writes the full image to IMAGE_FILE_NAME instead of returning it, and
				// onActivityResult reads it from there.
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				getImageByCamera.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), IMAGE_FILE_NAME)));

				startActivityForResult(getImageByCamera, REQUESTCODE_TAKE);
				break;
	//选择图片
			case R.id.pickPhotoBtn:

				// This case has no break, so it falls into default, which only breaks.
				Intent getImage = new Intent(Intent.ACTION_PICK, null);

				getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(getImage, REQUESTCODE_PICK);

			default:
				break;
			}

		}
	};

	// 回调导在UI显示图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
	//调用系统图库
		case REQUESTCODE_PICK:// 直接从相册获取
			
			
			try {
				
				// A cancelled pick can return null data, which throws here; the catch only logs
				// it, so no crop starts.
				startPhotoZoom(data.getData());
				
			}catch(NullPointerException e){
				
				e.printStackTrace();
				
			}
			 break;

		case REQUESTCODE_TAKE:// 调用照相机
			
			// resultCode is not checked, so cropping always starts from the file the camera was
			// asked to write.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			
			startPhotoZoom(Uri.fromFile(temp));
			
			break;
			
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			
			// Data is null when the crop returns nothing, and the avatar is then left unchanged.
			if (data != null) {
				
				setPicToView(data);
				
				System.out.println(data.toString()+"1111");

			}
			
			break;

		default:
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	public void startPhotoZoom(Uri uri) {
		
		// The crop extras request a 1:1 crop, a 300×300 output, and the bitmap returned in the
		// result, which setPicToView reads under the key "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		intent.setDataAndType(uri, "image/*");
		
		intent.putExtra("crop", "true");// 在开启的Activity中显示的View是否允许裁减

		intent.putExtra("aspectX", 1);  // X方向上的比例
		intent.putExtra("aspectY", 1);  // Y方向上的比例
		
		intent.putExtra("outputX", 300);// 裁剪区的宽
		intent.putExtra("outputY", 300);// 裁剪区的高
		
		intent.putExtra("return-data", true); //是否将数据保留在Bitmap中返回
		
		startActivityForResult(intent, REQUESTCODE_CUTTING);

	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		
		Bundle extras = picdata.getExtras(); //取得从裁剪intent返回的数据
		
		if (extras != null) { //当intent没有返回数据时，这一步为null
			
			// The square bitmap from the crop is saved unchanged, and only the displayed copy is
			// made round.
			Bitmap photo = extras.getParcelable("data");
			
			// 这个可以转成圆形
			Bitmap bmBitmap = toRoundBitmap(photo);

			user_head.setImageBitmap(bmBitmap);
			
			// The file name is the current time in milliseconds, so each crop writes a new file,
			// and urlpath always points at the latest one.
			urlpath = FileUtil.saveFile(mContext,
					System.currentTimeMillis() + ".jpg", photo);
		}

	}

	/**
	 * 实现圆形图片的效果，利用Xfermode这个功能
	 * @param bitmap：图片源
	 * @return 圆形的图片
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) { //把图片转换为圆形图片，非圆形遮罩；
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// The largest centred square is cut from the source and used as the output size, with the
		// corner radius at half its side. For example, 400×300 gives roundPx 150 and clip 50, so
		// the source rectangle is 50..350 by 0..300 and the output is 300×300.
		if (width <= height) {
			// width / 2 is integer division before the float conversion, so an odd side of 301
			// gives a radius of 150.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The transparent clear plus the round rectangle forms the mask; SRC_IN then keeps bitmap
		// pixels only where that mask was drawn.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public void onUpload() {
		
		String userName = user_name.getText().toString();
		String userDate = user_date.getText().toString();
		String userPhone = user_phone.getText().toString();
		
		DhNet dhNet = new DhNet("http://api.app.example/user/updateMeInfo");
		
		// Empty fields fall back to the stored user values, so only the fields the user typed in
		// are changed on the server.
		if(userName.equals("") || userName == null){
			
			userName = myApplication.user.getUserNick();
		}
		if(userDate.equals("") || userDate == null){
			
			userDate = myApplication.user.getBirthday();
		}
		if(userPhone.equals("") || userPhone == null){
			
			userPhone = myApplication.user.getPhone();
		}
		
		System.out.println(userName+myApplication.user.getSex());

		// With an image, the cropped file goes out as the "File" part. Without one, a parameter
		// whose name embeds an empty file name and a content type is sent with an empty value, so
		// the request still carries a "File" entry.
		if (urlpath != null && !urlpath.equals("")) {
			
			File file = new File(urlpath);
			dhNet.addFile("File", file);
			
		} else {
			
			dhNet.addParam(
					"File\"; filename=\"\" \r\n"
							+ "Content-Type: application/octet-stream", "");
		}
		
		// Sex is read from the shared user object, which the radio group listener keeps up to
		// date, not from the form.
		dhNet.addParam("UserName", myApplication.user.getUserName())
				.addParam("NiCheng", userName)
				.addParam("Sex", myApplication.user.getSex())
				.addParam("Birthday", userDate)
				.addParam("TelphoneNum", userPhone)
				.upload(new NetTask(mContext) {

					@Override
					public void doInUI(Response response, Integer transfer) {

						// The code "10000" is treated as success. Any other code is shown using
						// the error text that PropertiesUtil maps to it.
						if (response.code.toString().equals("10000")) {
							
							pd.dismiss();
							Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT)
									.show();
							// The refresh is started just before finish, so its callback runs
							// after the screen is closing; it still rebuilds and stores the shared
							// user.
							getUserInfo();
							finish();
							
						}else{
							
							pd.dismiss();
							Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()), Toast.LENGTH_SHORT)
							.show();
						}
					}

				});
	}
	
	private void getUserInfo(){
		
		DhNet dhNet = new DhNet("http://api.app.example/user/myAllInfo");

		// The user name is wrapped in a small XML envelope and sent through the library's
		// encrypting parameter method.
		dhNet.addParamEncrpty("data", "<XML><" + "UserName" + ">" + myApplication.user.getUserName() + "</" + "UserName" + ">"+"</XML>");
		
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {

				// A null JSON result is treated as a network failure, and the current user object
				// is left as it was.
				JSONObject object = response.jSON();
				if (object == null) {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					return;
				}

				System.out.println(object.toString()+"嘿嘿嘿嘿嘿嘿嘿嘿嘿嘿嘿嘿");
				UserEntity old = myApplication.user;

				try {

					// A fresh UserEntity replaces the shared one before parsing; on a missing key
					// or a failure to serialize, the catch puts the old object back.
					myApplication.user = new UserEntity();

					myApplication.user.setUserName(object.getString("user_name"));
					myApplication.user.setPhone(object.getString("mobile_phone"));
					myApplication.user.setBirthday(object.getString("birthday"));
					myApplication.user.setUserId(object.getString("user_id"));
					myApplication.user.setUserNick(object.getString("nicheng"));
					myApplication.user.setHeadImg(object.getString("shopimage"));
					myApplication.user.setCompany_name(object.getString("company_name"));
					myApplication.user.setPhone(object.getString("mobile_phone"));
					myApplication.user.setSex(object.getString("sex"));
					// 用户类别
					myApplication.user.setType(object.getString("user_type"));
					myApplication.user.setBirthday(object.getString("birthday"));
					myApplication.user.setDragon_money_total(object.getString("dragon_money_total"));

					SharedPreferences shared = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			
					// The rebuilt user is serialized into the "UserInfo" preferences under "user",
					// keeping the stored copy in step with the shared object.
					shared.edit().putString("user", EntityShare.serialize(myApplication.user)).commit();
					
					try {
						// The callback pauses for 500 ms before refreshing the form.
						Thread.sleep(500);
						updateUI();
					} catch (Exception e) {

						e.printStackTrace();
					}

				} catch (JSONException | IOException e) {
					// 解析失败时保留原来的用户资料
					myApplication.user = old;
					e.printStackTrace();
				}

			}
		};
		
		dhNet.doPost(netTask);
		
	}
	
	
}

/*
 * Shows the logged-in user's profile screen and routes its taps to other screens and server calls.
 * onCreateView stores the host activity, context and application singleton, and picks a layout
 * from the user type. onActivityCreated then binds the annotated views and starts three POST
 * requests: profile, unread dynamic count and article count. Their UI-thread callbacks replace
 * MyApplication.user, save it to the "UserInfo" preferences and refresh the views or badges.
 * Handlers for sign-in, merchant check-code verification, profile upload and logout reuse the same
 * user object, so onCreateView must run before any of them.
 */
package cn.net.lordalix.module.user;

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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.entity.UserEntity;
import cn.net.lordalix.module.dragon.DragonMoneyExplainAct;
import cn.net.lordalix.module.login.RegisterForgetAct;
import cn.net.lordalix.module.merchant.MerTtading;
import cn.net.lordalix.module.user.goodsIdear.UserGoodsIdearActivity;
import cn.net.lordalix.module.user.userCollection.UsershoucanAct;
import cn.net.lordalix.module.user.userDynamic.UsertDynamicActivity;
import cn.net.lordalix.module.user.userPersonal.PersonalActivity;

import java.io.File;
import java.io.IOException;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment{
	/**
	 * Shared application singleton holding the login flag and current user; every request reads
	 * the user name or id from it, and getUserInfo replaces its user object.
	 */
	private MyApplication myApplication;
	
	private MainActivity mActivity;
	/**
	 * Request codes for gallery pick, camera capture and crop results; only the crop code is
	 * passed to startActivityForResult in this class.
	 */
	private static final int REQUESTCODE_PICK=0;		// 相册选图标记
	private static final int REQUESTCODE_TAKE=1;		// 相机拍照标记 
	private static final int REQUESTCODE_CUTTING=2;	// 图片裁切标记
	/**
	 * Layout inflated in onCreateView; it stays null when the user is not logged in or the type is
	 * neither "1" nor "2".
	 */
	private View parentView;
	private Context mContext;
	/**
	 * When non-empty, onUpload attaches the file at this path as the "File" upload part.
	 */
	private String urlpath;			// 图片本地路径
	
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称
	private SelectPicPopupWindow menuWindow;
	/**
	 * InjectUtil.inject in onActivityCreated binds these fields by id; the click attribute names
	 * the method of this class that handles taps, which is why the six entrance views share one
	 * switch in entrance.
	 */
	@InjectView(id=R.id.user_head)
	private ImageView user_head;
	@InjectView(id = R.id.user_name)
	private EditText user_name;
	@InjectView(id = R.id.user_phone)
	private EditText user_phone;
	@InjectView(click = "edit",id = R.id.user_edit)
	private TextView user_edit;
	@InjectView(click="signed",id=R.id.user_signed)
	private TextView user_signed;
	@InjectView(id=R.id.user_dragon_num)
	private TextView user_dragon_num;
	@InjectView(click="entrance",id=R.id.user_dragon_ll)
	private LinearLayout user_dragon_ll;
	@InjectView(click="entrance",id=R.id.user_entrance_order)
	private ImageView user_entrance_order;
	@InjectView(click="entrance",id=R.id.user_entrance_homespace)
	private ImageView user_entrance_homespace;
	@InjectView(click="entrance",id=R.id.user_entrance_goodnews)
	private ImageView user_entrance_goodnews;
	@InjectView(click="entrance",id=R.id.user_entrance_collect)
	private ImageView user_entrance_collect;
	@InjectView(click="entrance",id=R.id.user_entrance_changepass)
	private ImageView user_entrance_changepass;
	@InjectView(click="entrance",id=R.id.user_entrance_exit)
	private ImageView user_entrance_exit;
	@InjectView(id=R.id.user_entrance)
	private RelativeLayout user_entrance;
	@InjectView(click="TextMer",id=R.id.tv_text)
	private TextView tv_text;
	@InjectView(id=R.id.et_pass)
	private EditText et_pass;
	@InjectView(click="Trading",id=R.id.tv_jyxq)
	private TextView tv_jyxq;
	@InjectView(id=R.id.user_framelayout)
	private FrameLayout user_framelayout;
	@InjectView(id = R.id.im_sex)
	private ImageView iv_sex;
	/**
	 * Article-count badge, set by getDynamic and hidden when the message-notice entrance is
	 * tapped.
	 */
	@InjectView(id=R.id.jiaobia0)
	private TextView jb;
	/**
	 * Fragment Method
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come before the requests below, because their callbacks write to the
		// injected views.
		if(Const.auto_inject)
		{
			InjectUtil.inject(this);
		}
		// The three requests run independently; each callback updates only its own views, so their
		// order of arrival does not matter.
		getUserInfo();
		getDynamicNum(myApplication.user.getUserId(),mActivity);
		getDynamic(myApplication.user.getUserId());
	}
	
	/**
	 * 设置用户数据
	 */
	private void updateUI() {
		// Called from onResume and after a successful getUserInfo; every value shown comes from
		// myApplication.user.
		System.out.println(myApplication.user.toString());
		ViewUtil.BindBoundView(user_head, myApplication.user.getHeadImg());
		user_name.setHint(myApplication.user.getUserNick());
		user_dragon_num.setText(myApplication.user.getDragon_money_total());
		getSex();
	}
	private void getSex(){
		// Sex "1" shows the male icon and "2" the female icon; any other value leaves the icon
		// unchanged.
		if(myApplication.isLogin){
		if(myApplication.user.getSex().equals("1")){
			iv_sex.setImageResource(R.drawable.user_man);
		}else if(myApplication.user.getSex().equals("2")){
			iv_sex.setImageResource(R.drawable.user_woman);
		}}
	}
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 region scaled to 300x300; return-data true asks for the
		// cropped bitmap in the result extras, delivered under REQUESTCODE_CUTTING.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}
	/**
	 * 裁剪图片变成圆形
	 * @param bitmap
	 * @return
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Takes a square from the bitmap and masks it to a circle. Landscape input is centred
		// horizontally: 400x300 gives clip 50, source (50,0,350,300), a 300x300 output and radius
		// 150. Portrait input takes the top square: 300x400 gives source (0,0,300,300).
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= height) {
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
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Clears to transparent, then draws a rounded rectangle whose radius is half the side,
		// which is a filled circle.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source bitmap's pixels only where the circle was drawn, so everything
		// outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	private static ProgressDialog pd;
	/**
	 * 点击修改提交数据
	 */
	@SuppressWarnings("static-access")
	public void onUpload(){
		// An empty nickname field falls back to the current nickname, so the upload never sends a
		// blank NiCheng.
		String name=user_name.getText().toString();
		DhNet dhNet = new DhNet("http://api.appserver.example/user/updateMeInfo");
		if(name == null || name.equals("")){
			name=(myApplication.user.getUserNick());
		}
		if(urlpath != null && !urlpath.equals(""))
		{
			File file=new File(urlpath);
			dhNet.addFile("File", file);
		}
		else
		{
			dhNet.addParam("File\"; filename=\"\" \r\nContent-Type: application/octet-stream", "");
		}
		// User name and sex come from the cached user; only the nickname and optional image come
		// from this screen.
		dhNet.addParam("UserName",myApplication.user.getUserName()).addParam("NiCheng",name.toString()).addParam("Sex",myApplication.user.getSex())
		.upload(new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(response.jSON()!=null){
					// Code "10000" means success; the profile is then fetched again so the views
					// show server data. pd is dismissed only if it was created.
					if(response.code.toString().equals("10000")){
						if(pd != null){
							pd.dismiss();
						}
						Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
						getUserInfo();
					}else {
						if(pd != null){
							pd.dismiss();
						}
						// Other codes are turned into a message by PropertiesUtil.getErrorInfo.
						Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}

			}
			
		});
	}
	/**
	 * 判断头像与个人信息修改顶部layout状态
	 * @return
	 */
	public boolean checkState(){
		// Returns true and switches the entrance bar from GONE to INVISIBLE only when it was GONE;
		// in any other state it returns false and leaves the visibility as it is.
		if(user_entrance.getVisibility()==View.GONE){
			user_entrance.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}
	/**
	 * 入口点击
	 * @param v
	 */
	public void entrance(View v){
		// Dispatches on the tapped view's id; ids not listed do nothing.
		switch (v.getId()) {
		case R.id.user_dragon_ll:
			Intent dragon_explain = new Intent(mContext,DragonMoneyExplainAct.class);
			startActivity(dragon_explain);
			break;
		case R.id.user_entrance_order:// 交易
			Intent trade = new Intent(mContext,UserTranAct.class);
			startActivity(trade);
			break;
		case R.id.user_entrance_homespace:// 我的空间
			Intent userhome = new Intent(mContext,UserHome.class);
			startActivity(userhome);
			break;
		case R.id.user_entrance_goodnews:// 消息通知
			 Intent news = new Intent(mContext,UserGoodsIdearActivity.class);
			 startActivity(news);
			 // Hides the article badge right away instead of waiting for a new count.
			 jb.setVisibility(View.GONE);
			 break;
		case R.id.user_entrance_collect:// 我的收藏
			Intent usershoucan = new Intent(mContext,UsershoucanAct.class);
			// An empty Category_Id extra is passed to the collection screen.
			usershoucan.putExtra("Category_Id", "");
			startActivity(usershoucan);
			break;
		case R.id.user_entrance_changepass:// 密码修改
			Intent changePass = new Intent(mContext,RegisterForgetAct.class);
			changePass.putExtra("type", "change");
			startActivity(changePass);
			break;
		case R.id.user_entrance_exit:// 退出登录
			// Logout resets the login flag and user, then clears every entry in the "UserInfo"
			// preferences, including the serialized user written by getUserInfo, and switches the
			// main activity to tab index 3.
			myApplication.isLogin=false;
			myApplication.user=new UserEntity();
			SharedPreferences sp = mActivity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			mActivity.M_CURRENT_INDEX = 3;
			mActivity.setSelect(3);
			break;
		}
	}
	/**
	 * 修改按钮
	 */
	public void edit(){
		Intent intent = new Intent(mContext,PersonalActivity.class);
		startActivity(intent);
	}
	/**
	 * 用户每日签到
	 * @param v
	 */
	public void signed(View v){
		// Posts the sign-in, then sleeps one second on the calling thread before reloading the
		// profile. A successful sign-in callback reloads it again, so the profile can be fetched
		// twice.
		UserSigned();
		try {
			Thread.sleep(1000);
			getUserInfo();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			
	}

	private void UserSigned() {
		DhNet dhNet = new DhNet("http://api.appserver.example/user/dailySign");
		// The user name is wrapped in an XML body and sent as the encrypted "data" parameter, the
		// same pattern the other requests use.
		dhNet.addParamEncrpty("data", "<XML><UserName>"+myApplication.user.getUserName()+"</UserName></XML>");
		NetTask netTask=new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(response != null){
					// Result codes are found by substring search in the response text: "10000"
					// means signed in and "10029" means already signed today; anything else shows
					// nothing.
					if(response.toString().contains("10000")){
						Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
						getUserInfo();
					}else if(response.toString().contains("10029")){
						Toast.makeText(mContext, "今日已签到", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		dhNet.doPost(netTask);
		
	}
	/**
	 * 跳转到商家账户
	 * @param v
	 */
	public void TextMer(View v){
		// Only a non-empty check code is sent for verification; an empty field only shows a toast.
		if(et_pass.getText().toString()!= null && et_pass.getText().toString()!= null &&
				!et_pass.getText().toString().equals("") && !et_pass.getText().toString().equals("")){
			getGoodsAds(myApplication.user.getUserId(), et_pass.getText().toString());
		}
		else {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
		}

	}
	private void getGoodsAds(String UserId,String CheckNum){
		DhNet dhNet = new DhNet("http://api.appserver.example/goods/checkGoods");
		dhNet.addParamEncrpty("data", "<XML><UserId>"+UserId+"</UserId><CheckNum>"+CheckNum+"</CheckNum></XML>");
		System.out.println(UserId);
		System.out.println(CheckNum);
		
		NetTask netTask = new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				if(jsonObject == null){
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					return;
				}
				System.out.println(jsonObject.toString()+"啦啦啦");
						try {
							// Code "10000" opens the merchant trading screen and "10035" reports
							// an already-verified item; other codes give no feedback.
							if(jsonObject.get("code").toString().equals("10000")){
							Toast.makeText(mContext, "验证成功", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(mContext,MerTtading.class);
							startActivity(intent);
							}else if(jsonObject.get("code").toString().equals("10035")){
								Toast.makeText(mContext, "此商品已验证", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			}
		};
		 dhNet.doPost(netTask);
	}
	/**
	 * 跳转到交易详情
	 * @param v
	 */
	public void Trading(View v){
		Intent trading = new Intent(mContext,MerTtading.class);
		startActivity(trading);
	}
	/**
	 * Sets the main title bar for this tab: the centre text, an empty left text, and a right icon
	 * that opens the dynamics screen and hides the activity's tv_j badge.
	 */
	public void setTitle(final MainActivity mActivity) {
		if(mActivity != null){
			mActivity.title_main_center.setText("我");
			mActivity.title_main_left.setText("");
			mActivity.title_main_right.setImageResource(R.drawable.user_dynamic);
			mActivity.title_main_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,UsertDynamicActivity.class);
					startActivity(intent);
					mActivity.tv_j.setVisibility(View.GONE);
				}
			});
			
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity; mContext and mActivity are the same object and are used
		// by every later callback.
		mActivity=(MainActivity)getActivity();
		mContext=mActivity;
		// inflat view
		
		myApplication=MyApplication.getInstance();
		// User type "1" gets the ordinary layout and "2" the merchant layout.
		if(myApplication.isLogin){
			if(myApplication.user.getType().equals("1")){
				parentView = inflater.inflate(R.layout.fragment_user, container,false);
			}else if(myApplication.user.getType().equals("2")){
				parentView = inflater.inflate(R.layout.mer_fragment_user, container,false);
			}
		}
		
		
		return parentView;
	}
	
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
			DhNet dhNet = new DhNet("http://api.appserver.example/user/myAllInfo");
			dhNet.addParamEncrpty("data", "<XML><UserName>"+myApplication.user.getUserName()+"</UserName></XML>");
			NetTask netTask = new NetTask(mContext){
				@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jsonObject = response.jSON();
					if(jsonObject != null){
						// The previous user is kept so that a failed parse or save restores it
						// instead of leaving a half-filled entity.
						UserEntity old = myApplication.user;
						try {
							myApplication.user=new UserEntity();
							myApplication.user.setUserName(jsonObject.getString("user_name"));
							myApplication.user.setPhone(jsonObject.getString("mobile_phone"));
							myApplication.user.setBirthday(jsonObject.getString("birthday"));
							myApplication.user.setUserId(jsonObject.getString("user_id"));
							myApplication.user.setUserNick(jsonObject.getString("nicheng"));
							myApplication.user.setHeadImg(jsonObject.getString("shopimage"));
							myApplication.user.setCompany_name(jsonObject.getString("company_name"));
							myApplication.user.setPhone(jsonObject.getString("mobile_phone"));
							myApplication.user.setSex(jsonObject.getString("sex"));
						myApplication.user.setType(jsonObject.getString("user_type"));
						myApplication.user.setDragon_money_total(jsonObject.getString("dragon_money_total"));
						myApplication.user.setBirthday(jsonObject.getString("birthday"));
						
						// The fresh user is serialized into the "UserInfo" preferences under the
						// key "user", the same preferences that logout clears.
						SharedPreferences sp = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
						sp.edit().putString("user", EntityShare.serialize(myApplication.user)).commit();
						updateUI();
						} catch (JSONException | IOException e) {
							// 解析失败时保留原来的用户资料
							myApplication.user=old;
							e.printStackTrace();
						}
					}
					else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					}

				}
			};
			dhNet.doPost(netTask);
	}
	
	/**
	 * 是否有未读消息
	 * @param UserId
	 * @param mActivity 
	 */
	private void getDynamicNum(String UserId, final MainActivity mActivity){
			DhNet dhNet = new DhNet("http://api.appserver.example/bbs/getDynamicNum");
			dhNet.addParamEncrpty("data", "<XML><UserId>"+UserId+"</UserId></XML>");
			System.out.println("我的ID"+UserId);
			NetTask netTask = new NetTask(mContext){
				@Override
				public void doInUI(Response response, Integer transfer) {
					JSONObject jsonObject = response.jSON();
					if(jsonObject != null){
							try {
								// The "code" field carries the unread count: 0 hides the badge,
								// 10002 is a server error, and any other value is shown, so code 3
								// displays "3". The cast needs the JSON value to be an integer.
								int code = (Integer) jsonObject.get("code");
								if(mActivity != null){
									if(code == 0){
										mActivity.tv_j.setVisibility(View.GONE);
									}else if(code == 10002){//查询出错
										mActivity.tv_j.setVisibility(View.GONE);
										Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
									}else {
										mActivity.tv_j.setVisibility(View.VISIBLE);
										mActivity.tv_j.setText(code+"");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}else {
						Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
}

}
			};
			dhNet.doPost(netTask);
	}
	/**
	 * 获取文章数量角标
	 * @param user_Id
	 */
	private void getDynamic(String user_Id) {
		DhNet dhNet = new DhNet("http://api.appserver.example/article/getArticleListnum");
		dhNet.addParamEncrpty("data", "<XML><user_Id>"+user_Id+"</user_Id></XML>");
		System.out.println("我的ID"+user_Id);
		NetTask netTask = new NetTask(mContext){
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jsonObject = response.jSON();
				System.out.println(jsonObject);
				if(jsonObject != null){
					try {
					// The value is parsed from its text. 0 hides the badge, 10002 is treated as an
					// error, and positive values are shown. Negative values leave the badge
					// unchanged.
					int 	num = Integer.valueOf(jsonObject.get("num").toString());
						if(num == 0){
							jb.setVisibility(View.GONE);
						}else if(num == 10002){//查询出错
							jb.setVisibility(View.GONE);
							Toast.makeText(mContext, "服务器错误", Toast.LENGTH_SHORT).show();
						}else if(num > 0) {
							jb.setVisibility(View.VISIBLE);
							jb.setText(num+"");
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}

				}else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
				}
				
				
			}
			
		};
		dhNet.doPost(netTask);
		
	}
	@Override
	public void onResume() {
		// Refreshes from the cached user on every resume, before any new profile data arrives.
		updateUI();

		super.onResume();
	}


}

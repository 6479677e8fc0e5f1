/*
 * Login screen fragment hosted by MainActivity, with its view fields wired by annotation
 * injection. The login button posts the phone number and password, and a success code of "10000"
 * marks the shared MyApplication user as logged in and stores the encrypted name. It then chains a
 * second request that fills the profile, saves it serialized for the launcher to restore, and
 * switches the main activity's tab by user type. Register and forget open the same activity, with
 * a "type" extra telling which mode.
 */
package cn.net.lordalix.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EnDeUtil;
import cn.net.lordalix.common.util.EntityShare;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.common.util.StrUtil;
import cn.net.lordalix.entity.UserEntity;

import java.io.IOException;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
* @类名 : LoginFragment
* @描述 : 登录
 */
public class LoginFragment extends Fragment {
	private MainActivity mActivity;
	private Context mContext;
	private MyApplication myApplication;
	private View parentView;
	/**
	 * These fields are null until InjectUtil.inject runs in onActivityCreated. The click names
	 * match the public methods login, register and forget, each taking the clicked View.
	 */
	@InjectView(id = R.id.login_name)
	private EditText login_name;
	
	@InjectView(id = R.id.login_pass)
	private EditText login_pass;
	
	@InjectView(click="login",id = R.id.login_btn_login)
	private Button login_btn_login;
	
	@InjectView(click="register",id = R.id.login_btn_register)
	private Button login_btn_register;
	
	@InjectView(click="forget",id = R.id.login_btn_forget)
	private TextView login_btn_forget;
	
	
	UserEntity user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		parentView = inflater.inflate(R.layout.fragment_login, container, false);
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myApplication = MyApplication.getInstance();
		// Injection depends on the library-wide Const.auto_inject switch. With it off, the
		// annotated fields stay null and login fails on login_name.
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
	}
	//登录
	public void login(View v){
		// An empty name or password returns silently with no message. A name that fails
		// StrUtil.isMobileNo gets a toast and no request is sent.
		if (login_name.getText().toString()==null||login_pass.getText().toString()==null||
				login_name.getText().toString().equals("")||login_pass.getText().toString().equals("")) {
			return;
		}else if (!StrUtil.isMobileNo(login_name.getText().toString())) {
			Toast.makeText(mContext, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
		}else{
			DhNet net = new DhNet("http://api.sample-host.example/user/userLogin");
			// The body is an XML string sent through addParamEncrpty. Only the password has &, <
			// and > replaced by entities, so a password a<b is sent as a&lt;b.
			net.addParamEncrpty("data", "<XML><TelphoneNum>" + login_name.getText().toString() + "</TelphoneNum><UserPassword>"
					+ login_pass.getText().toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</UserPassword></XML>");
			
			NetTask task = new NetTask(mActivity) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					System.out.println(response.jSON()+"1111111111111");
					// Any code other than "10000" is turned into a user message by
					// PropertiesUtil.getErrorInfo.
					if(response.code.toString().equals("10000")){
						myApplication.user = new UserEntity();
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						myApplication.isLogin = true;
						myApplication.user.setUserName(login_name.getText().toString());
						SharedPreferences userInfoPref = mActivity.getSharedPreferences(
								"UserInfo", mActivity.MODE_PRIVATE);
						SharedPreferences.Editor userInfoEditor = userInfoPref.edit();
						// clear drops every key in UserInfo, including an earlier serialized
						// "user", before only the encrypted name is written. The full user is
						// saved again by getUserInfo once the profile arrives.
						userInfoEditor.clear();
						userInfoEditor.putString("UserName",EnDeUtil.getEncrpty(login_name.getText().toString()));
						userInfoEditor.commit();
						// The profile request runs only after login succeeds, because it reads the
						// name set on myApplication.user just above.
						getUserInfo();
					}else{
						Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code.toString()), Toast.LENGTH_SHORT).show();
					}
				}
			};
			// No cache, so each login attempt reaches the server.
			net.useCache(CachePolicy.POLICY_NOCACHE);
			net.doPostInDialog(task);
		}
	}
	//注册
	public void register(View v){
		Intent intent = new Intent(mContext, RegisterForgetAct.class);
		intent.putExtra("type", "register");
		startActivity(intent);
	}
	//忘记密码
	public void forget(View v){
		Intent intent = new Intent(mContext, RegisterForgetAct.class);
		intent.putExtra("type", "forget");
		startActivity(intent);
	}
	
	/**
	 * The caller passes the host, and a null host is ignored. The center title becomes the login
	 * label, and the left text and right icon are cleared.
	 */
	public void setTitle(MainActivity mActivity) {
		if (mActivity != null) {
			mActivity.title_main_center.setText("登录");
			mActivity.title_main_left.setText("");
			mActivity.title_main_right.setImageDrawable(null);
		}
	}
	
	private void getUserInfo(){
		DhNet net = new DhNet("http://api.sample-host.example/user/myAllInfo");
		net.addParamEncrpty("data", "<XML><UserName>" +myApplication.user.getUserName()+ "</UserName></XML>");
		
		NetTask task = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// A null body leaves the user with only the name from login. getString throws
				// JSONException on any missing key, which skips the remaining setters, the save
				// and the tab switch.
				JSONObject r = response.jSON();
				if(r!=null){
					try {
						myApplication.user.setUserName(r.getString("user_name"));
						myApplication.user.setUserId(r.getString("user_id"));
						myApplication.user.setUserNick(r.getString("nicheng"));
						myApplication.user.setHeadImg(r.getString("shopimage"));
						myApplication.user.setCompany_name(r.getString("company_name"));
						myApplication.user.setPhone(r.getString("mobile_phone"));
						myApplication.user.setSex(r.getString("sex"));
						myApplication.user.setType(r.getString("user_type"));
						myApplication.user.setDragon_money_total(r.getString("dragon_money_total"));
						myApplication.user.setBirthday(r.getString("birthday"));
						SharedPreferences sp = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
						// Saved serialized so LauncherAct can restore the session on the next
						// start.
						sp.edit().putString("user",EntityShare.serialize(myApplication.user)).commit();
						System.out.println(myApplication.user.toString());
						// Types "1" and "2" set index 2, and type "3" sets index 3; both call
						// setSelect(2). Any other type leaves the current tab unchanged.
						if(myApplication.user.getType().equals("2")||myApplication.user.getType().equals("1")){
							mActivity.M_CURRENT_INDEX = 2;
							mActivity.setSelect(2);
						}else if(myApplication.user.getType().equals("3")){
							mActivity.M_CURRENT_INDEX = 3;
							mActivity.setSelect(2);
						}
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		net.doPost(task);
	}
}

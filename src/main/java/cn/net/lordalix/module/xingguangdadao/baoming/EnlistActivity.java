/*
 * Runs the contest sign-up screen, which has three tabs: rules, the enlist form and video upload.
 * onCreate sets the title, reads the user id and starts two asynchronous POSTs. One fills the
 * school spinner and the other loads the rules article into a WebView. Every click on an injected
 * view whose annotation carries click = "toShert" goes to toShert, which switches panels, queries
 * or submits the form, or opens the video uploader. Tapping the enlist tab fetches any saved form,
 * shows its values as hints and locks the fields. Submitting validates the inputs, encodes sex as
 * "1" or "2" and posts an escaped XML payload.
 */
package cn.net.lordalix.module.xingguangdadao.baoming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.module.xingguangdadao.SendVideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 报名
 * @Class EnlistActivity
 */
public class EnlistActivity extends BaseActivity {
	/**
	 * Both fields point at this activity once onCreate runs, and they serve as the Context for
	 * adapters, toasts and network tasks.
	 */
	private EnlistActivity mActivity;
	private Context mContext;

	private MyApplication application;

	/**
	 * Holds the saved form that getenroll fetches, keyed by the server's JSON names; updateUI
	 * reads these exact keys, so the two must stay in step.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	@InjectView(id = R.id.tv_school)
	private TextView tv_school;

	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	//选择学校的数组
	private ArrayList<String> arrayList = new ArrayList<String>();

	/*********************************************/
	@InjectView(click = "toShert", id = R.id.title_back)
	private TextView tv_back;
	@InjectView(click = "toShert", id = R.id.tv_genghuan)
	private TextView tv_genghuan;
	@InjectView(click = "toShert", id = R.id.btn_xiangqing)
	private Button btn_xq;
	@InjectView(click = "toShert", id = R.id.btn_baoming)
	private Button btn_biao;
	@InjectView(click = "toShert", id = R.id.btn_shangchuan)
	private Button btn_sc;
	@InjectView(id = R.id.title_title1)
	private TextView textView;

	/**
	 * Of the three panels, ly_shipin (ly_shang) is the upload panel shown by btn_shangchuan, and
	 * ly_shangchuan is the form panel shown by btn_baoming; toShert shows one and hides the other
	 * two.
	 */
	@InjectView(id = R.id.ly_shang)
	private LinearLayout ly_shipin;
	@InjectView(id = R.id.xiangqing)
	private LinearLayout ly_xiangqing;
	@InjectView(id = R.id.ly_shangchuan)
	private LinearLayout ly_shangchuan;

	@InjectView(click = "toShert", id = R.id.im_dadao)
	private ImageView im_dadao;
	@InjectView(click = "toShert", id = R.id.im_tongsheng)
	private ImageButton im_tongsheng;
	@InjectView(click = "toShert", id = R.id.im_mote)
	private ImageButton im_mote;

	/**
	 * The listener on this group sets sex from the label of the checked button, and submission
	 * compares that label with "男".
	 */
	@InjectView(id = R.id.rg_sex)
	private RadioGroup rg_sex;
	@InjectView(id = R.id.rb_nan)
	private RadioButton rb_nan;// 男
	@InjectView(id = R.id.rb_nv)
	private RadioButton rb_nv;// 女

	@InjectView(click = "toShert", id = R.id.tv_tijiao)
	private TextView tv_tijiao;
	@InjectView(id = R.id.title_seek)
	private ImageView title_seek;

	@InjectView(id = R.id.et_name)
	private EditText et_name;
	@InjectView(id = R.id.et_ohone)
	private EditText et_ohone;
	@InjectView(id = R.id.et_diqu)
	private EditText et_diqu;
	@InjectView(id = R.id.et_me)
	private EditText et_me;
	@InjectView(id = R.id.et_school)
	private EditText et_school;
	@InjectView(id = R.id.et_age)
	private EditText et_age;

	//下拉条
	@InjectView(id = R.id.spinner)
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	/**
	 * Snapshot of arrayList that backs the adapter; SpinnerSelectedListener indexes into it by
	 * position, so it must be replaced together with the adapter.
	 */
	private String schools[];

	/******************************************************/

	private String uid;
	private String name;// 姓名
	/**
	 * Stays null until a radio button is checked, and submission is refused while it is null.
	 */
	private String sex;// 性别
	private String age;// 年龄
	private String diqu;// 地区
	private String phone;// 电话;
	private String me;// 个人介绍
	private String idCrad;// 身份证号
	/**
	 * Null until the spinner reports a selection; escapeXml passes null through, and string
	 * concatenation then writes "null" into the School element.
	 */
	private String selectedSchool;

	private Map<String, String> arcitleMap = new HashMap<String, String>();

	@InjectView(id = R.id.explain_content1)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_enlist);

		mActivity = this;
		mContext = mActivity;

		textView.setText("参赛报名");

		application = MyApplication.getInstance();
		// Requires application.user to be set before this screen opens.
		uid = application.user.getUserId();

		title_seek.setVisibility(View.GONE);

		// 加载学校
		loadSchools();

		showSchoolSpinner();

		im_mote.setVisibility(View.GONE);

		System.out.println("数组" + arrayList.toString());

		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 监听性别

					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkedId) {
						if (checkedId == rb_nan.getId()) {
							sex = rb_nan.getText().toString();
							System.out.println(sex);
							// Both buttons are set explicitly so that exactly one of them shows as
							// checked after each change.
							rb_nan.setChecked(true);
							rb_nv.setChecked(false);
						} else if (checkedId == rb_nv.getId()) {
							sex = rb_nv.getText().toString();
							System.out.println(sex);
							rb_nan.setChecked(false);
							rb_nv.setChecked(true);
						}
					}
				});

		getexplain("2846", application.user.getUserName());
	}

	//显示选择学校下拉条
	private void showSchoolSpinner() {
		//将可变数组转换为String数组
		schools = arrayList.toArray(new String[arrayList.size()]);
		//将String数组转换为数组适配器来显示
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, schools);
		//设置下拉框样式
		spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.meulayout);
		//给下拉列表添加点击监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
	}

	/**
	 * Copies only the text fields; sex and selectedSchool come from the radio and spinner
	 * listeners instead.
	 */
	private void readForm() {
		name = et_name.getText().toString();
		age = et_age.getText().toString();
		diqu = et_diqu.getText().toString();
		phone = et_ohone.getText().toString();
		me = et_me.getText().toString();
	}

	public void toShert(View v) {// 监听 跳转 setOnclick
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			// 返回按钮
			EnlistActivity.this.finish();
			break;

		case R.id.btn_xiangqing:
			// 详情
			btn_xq.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.xiangqing1));
			btn_biao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biao2));
			btn_sc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shangchuan2));
			ly_xiangqing.setVisibility(View.VISIBLE);
			ly_shipin.setVisibility(View.GONE);
			ly_shangchuan.setVisibility(View.GONE);
			break;

		case R.id.btn_baoming:
			// 报名
			btn_biao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biao1));
			btn_xq.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.xiangqing2));
			btn_sc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shangchuan2));
			ly_shangchuan.setVisibility(View.VISIBLE);
			ly_shipin.setVisibility(View.GONE);
			ly_xiangqing.setVisibility(View.GONE);
			// map is a field initialised at declaration and is never null, so the else branch runs
			// and every tap on this tab queries the server again.
			if (map.size() <= 0 && map == null) {

			} else {
				getenroll(uid);
			}
			break;

		case R.id.btn_shangchuan:
			// 上传
			btn_sc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shangchuan1));
			btn_biao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.biao2));
			btn_xq.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.xiangqing2));
			ly_shipin.setVisibility(View.VISIBLE);
			ly_xiangqing.setVisibility(View.GONE);
			ly_shangchuan.setVisibility(View.GONE);
			break;

		case R.id.tv_genghuan:
			// 更换大道
			Intent intent3 = new Intent(mContext, MainActivity.class);
			startActivity(intent3);
			MainActivity.mActivity.setSelect(3);
			MainActivity.mActivity.M_CURRENT_INDEX = 3;
			MainActivity.mActivity.mTabBottomWidget
					.setTabsDisplay(mContext, 2);
			break;

		case R.id.tv_tijiao:
			// 提交注册
			readForm();
			// Checks run in order and the first failure shows its toast and stops; for example an
			// age of "123" (three characters) is rejected, and a phone of "1380000" (seven
			// characters) fails the 11-character minimum, while longer numbers pass.
			if (name.trim().equals("") || name == null) {
				Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (age.trim().equals("") || age == null) {
				Toast.makeText(mContext, "年龄不能为空", Toast.LENGTH_SHORT).show();
			} else if (age.length() > 2) {
				Toast.makeText(mContext, "年龄格式错误", Toast.LENGTH_SHORT).show();
			} else if (phone.trim().equals("") || phone == null) {
				Toast.makeText(mContext, "电话不能为空", Toast.LENGTH_SHORT).show();
			} else if (phone.length() < 11) {
				Toast.makeText(mContext, "电话格式错误", Toast.LENGTH_SHORT).show();
			} else if (sex == null) {
				Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
			} else if (sex.equals("男")) {
				getsaveenroll(uid, name, "1", age, diqu, phone, me, "000000",
						selectedSchool);
			} else {
				getsaveenroll(uid, name, "2", age, diqu, phone, me, "000000",
						selectedSchool);

			}
			break;

		case R.id.im_dadao:
			// 上传大道视频
			intent = new Intent(this, SendVideoActivity.class);
			// The fid extra tells SendVideoActivity which board the upload goes to; the three
			// buttons differ only in this value.
			intent.putExtra("fid", "48");
			startActivity(intent);
			break;

		case R.id.im_tongsheng:
			// 上传同声视频
			intent = new Intent(this, SendVideoActivity.class);
			intent.putExtra("fid", "49");
			startActivity(intent);
			break;

		case R.id.im_mote:
			// 上传模特视频
			intent = new Intent(this, SendVideoActivity.class);
			intent.putExtra("fid", "50");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/***********************************************/

	/**
	 * 提交报名
	 */
	private void getsaveenroll(String Uid, String Name, String Sex,
			String Age, String Address, String Tel, String Context,
			String idCard, String School) {
		// Every value is escaped before it is placed between its tags, so input such as "<" or "&"
		// cannot break the XML that is sent as the "data" parameter.
		DhNet net = new DhNet("http://api.demo.example/bbs/saveenroll");
		net.addParamEncrpty(
				"data",
				"<XML><UserId>" + escapeXml(Uid) + "</UserId>" + "<Name>" + escapeXml(Name) + "</Name>"
						+ "<Sex>" + escapeXml(Sex) + "</Sex>" + "<Age>" + escapeXml(Age) + "</Age>"
						+ "<Address>" + escapeXml(Address) + "</Address>" + "<Tel>" + escapeXml(Tel)
						+ "</Tel>" + "<Context>" + escapeXml(Context) + "</Context>"
						+ "<Id_Card>" + escapeXml(idCard) + "</Id_Card>" + "<School>"
						+ escapeXml(School) + "</School>" + "</XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {

				// On success the inputs are locked as in disableForm, except that et_school is
				// left enabled here.
				if (response.code.equals("10000")) {
					Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
					tv_tijiao.setVisibility(View.GONE);
					rg_sex.setEnabled(false);
					et_name.setEnabled(false);
					et_age.setEnabled(false);
					et_diqu.setEnabled(false);
					et_ohone.setEnabled(false);
					et_me.setEnabled(false);
				} else if (response.code.equals("10010")) {
					Toast.makeText(mContext, "用户已报名", Toast.LENGTH_SHORT).show();
				} else {
					// Any code other than the two handled above is turned into a message through
					// PropertiesUtil.
					Toast.makeText(mContext,
							PropertiesUtil.getErrorInfo(mContext, response.code.toString()),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		net.setProgressMsg("正在获取...");
		// Shows a progress dialog with the message set just above while the request runs.
		net.doPostInDialog(netTask);

	}

	/**
	 * 查询报名表
	 */
	private void getenroll(String Uid) {
		DhNet net = new DhNet("http://api.demo.example/bbs/getenroll");
		net.addParamEncrpty("data",
				"<XML><User_Id>" + escapeXml(Uid) + "</User_Id>" + "</XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {

				// A null JSON body is treated as a network failure.
				JSONObject jsonObject = response.jSON();
				System.out.println("报名表详情" + jsonObject);
				if (jsonObject == null) {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				} else {
					System.out.println("报名表详情" + jsonObject.toString());
					try {
						// getString throws if a key is missing, which skips updateUI and
						// disableForm and can leave map only partly filled.
						map.put("address", jsonObject.getString("address"));
						map.put("selfcontext",
								jsonObject.getString("selfcontext"));
						map.put("telephone",
								jsonObject.getString("telephone"));
						map.put("joinname", jsonObject.getString("joinname"));
						map.put("joinsex", jsonObject.getString("joinsex"));
						map.put("age", jsonObject.getString("age"));
						map.put("id_Card", jsonObject.getString("id_Card"));
						map.put("school", jsonObject.getString("school"));
						System.out.println("报名表详情" + jsonObject.toString());
						updateUI();
						System.out.println("报名表详情" + jsonObject.toString());
						disableForm();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		net.setProgressMsg("正在获取...");
		net.doPostInDialog(netTask);
	}

	private void updateUI() {
		// The values go into hints rather than text, so the fields look filled while getText on
		// them still returns empty strings.
		et_name.setHint(map.get("joinname").toString());
		et_age.setHint(map.get("age").toString());
		et_ohone.setHint(map.get("telephone").toString());
		et_me.setHint(map.get("selfcontext").toString());
		et_school.setHint(map.get("school").toString());

		// After a saved form is loaded, the school shows as a disabled text field instead of the
		// spinner.
		spinner.setVisibility(View.GONE);
		et_school.setVisibility(View.VISIBLE);

		// Checking a radio button here fires the rg_sex listener, so sex is set to the matching
		// label as well.
		if (map.get("joinsex").equals("1")) {
			rb_nan.setChecked(true);
		} else {
			rb_nv.setChecked(true);
		}
	}

	/**
	 * 填写规则
	 */
	public void getexplain(String id, String UserName) {
		// Unlike the form calls, this one uses doPost with no progress dialog, and the HTML is
		// loaded with an empty base URL.
		DhNet net = new DhNet("http://api.demo.example/article/getArticleDetail");
		net.addParamEncrpty("data", "<XML><Id>" + escapeXml(id) + "</Id><UserName>"
				+ escapeXml(UserName) + "</UserName>" + "</XML>");

		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject json = response.jSON();
				if (json != null) {
					try {
						arcitleMap.put("content", json.getString("content"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String html = arcitleMap.get("content").toString();
					mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);

				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		net.doPost(netTask);
	}

	/**
	 * Replaces the five XML special characters with entities and copies other characters
	 * unchanged, so "a<b&c" becomes "a&lt;b&amp;c"; null is returned as null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// 提交报名后的初始化UI
	public void disableForm() {
		tv_tijiao.setVisibility(View.GONE);
		rg_sex.setEnabled(false);
		et_name.setEnabled(false);
		et_age.setEnabled(false);
		et_diqu.setEnabled(false);
		et_ohone.setEnabled(false);
		et_me.setEnabled(false);
		et_school.setEnabled(false);
	}

	/**
	 * 学校加载
	 */
	private void loadSchools() {
		DhNet net = new DhNet("http://api.demo.example/bbs/GetSchool");
		net.addParamEncrpty("data", "<XML></XML>");
		NetTask netTask = new NetTask(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Each array element is appended as a string, and duplicates are kept; a second
				// call would append the list again before the spinner is rebuilt.
				JSONArray arr = response.jSONArray();
				if (arr != null) {
					try {
						for (int i = 0; i < arr.length(); i++) {
							arrayList.add(arr.getString(i).toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out
							.println("+++++++++++++++++++" + arrayList.toString());
					showSchoolSpinner();
				} else {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		net.doPost(netTask);
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, android.view.View arg1,
				int arg2, long arg3) {
			// arg2 is the selected position, which lines up with schools because the adapter was
			// built from that same array.
			selectedSchool = schools[arg2];
			System.out.println("我选择的学校是"+selectedSchool);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


}

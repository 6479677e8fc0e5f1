/*
 * Runs one screen through three flows chosen by the "type" intent extra: registration, password
 * recovery and password change. Registration and recovery go in stages. checkPhoneNum validates
 * the number and asks the server about it. sendSMS builds a six-digit code, has the server text
 * it, and rebinds the enter button to checkCode. checkCode compares the typed code and reveals the
 * next layout, after which register or forget posts the password. The change flow skips these
 * stages and posts through change. The fields name, checkcode, type and userType carry state
 * between steps, so each step relies on an earlier one having set them.
 */
package cn.net.lordalix.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.common.util.StrUtil;

import java.security.SecureRandom;
import java.util.Random;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class RegisterForgetAct extends BaseActivity {
    /**
     * Set in onCreate before any click can fire; every Toast and NetTask below uses it.
     */
    private Context context;
    /**
     * Phone number used as the user name in every request. It starts as the logged-in user's name,
     * which the change flow relies on, and checkPhoneNum overwrites it.
     */
    private String name;
    /**
     * Six-digit code built by sendSMS. checkCode only becomes reachable after sendSMS succeeds,
     * because sendSMS is what binds the button to checkCode.
     */
    private StringBuffer checkcode;
    @InjectView(id = R.id.register_title)
    public TextView register_title;
    @InjectView(click = "back", id = R.id.title_main_left)
    public TextView title_main_left;
    @InjectView(id = R.id.title_main_center)
    public TextView title_main_center;
    @InjectView(id = R.id.title_main_right)
    public TextView title_main_right;
    @InjectView(id = R.id.register_name)
    public EditText register_name;
    @InjectView(id = R.id.register_enter)
    public Button register_enter;
    @InjectView(id = R.id.register_pass_title)
    public TextView register_pass_title;
    @InjectView(id = R.id.register_pass_first)
    public EditText register_pass_first;
    @InjectView(id = R.id.register_pass_second)
    public EditText register_pass_second;
    @InjectView(click = "geren",id = R.id.register_geren)
    public TextView register_geren;
    @InjectView(click = "shangjia",id = R.id.register_shangjia)
    public TextView register_shangjia;
    @InjectView(click = "register", id = R.id.register_pass_enter)
    public Button register_pass_enter;
    @InjectView(id = R.id.register_linearLayout_1)
    public LinearLayout register_linearLayout_1;
    @InjectView(id = R.id.register_linearLayout_2)
    public LinearLayout register_linearLayout_2;
    @InjectView(id = R.id.register_linearLayout_4)
    public LinearLayout register_linearLayout_4;
    @InjectView(click = "call",id = R.id.register_pass_call)
    public Button register_pass_call;
    @InjectView(id = R.id.register_linearLayout_3)
    public LinearLayout register_linearLayout_3;
    @InjectView(id = R.id.register_show_ll)
    public LinearLayout register_show_ll;
    /**
     * The "change" case never assigns this, so it stays 0, which matches no case in the switches
     * below.
     */
    private int type; //1，注册 2.找回密码
    @InjectView(id = R.id.register_show_name)
    public TextView register_show_name;
  @InjectView(id = R.id.register_pass_info)
    public EditText register_pass_info;
    @InjectView(id = R.id.register_recommend)
    public EditText register_recommend;
    /**
     * Set to 1 by geren; register only builds a request body when it is 1.
     */
    private int userType=1;//1为个人用户  2为商家
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The change flow never runs checkPhoneNum, so its user name has to come from the
        // logged-in user here.
        if(MyApplication.getInstance().user!=null){
            name=MyApplication.getInstance().user.getUserName();
        }
        context = this;
        // A String switch compares with equals; a value matching no case keeps the default layout
        // and leaves type at 0.
        switch (getIntent().getExtras().get("type").toString()) {
            case "register":
                type = 1;
                title_main_center.setText("注册");
                register_title.setText("注册");
                break;
            case "forget":
                type = 2;
                title_main_center.setText("找回密码");
                register_title.setText("找回密码");
                break;
            // Password change: hides the phone-entry layout, shows the password layout at once,
            // relabels the two fields as old and new, and reuses register_pass_info as the confirm
            // field.
            case "change":
                title_main_center.setText("用户");
                register_title.setText("密码修改");
                register_linearLayout_1.setVisibility(View.GONE);
                register_linearLayout_3.setVisibility(View.VISIBLE);
                register_pass_title.setText("密码修改");
                register_pass_first.setHint("旧密码");
                register_pass_second.setHint("新密码");
                register_pass_second.setHintTextColor(Color.parseColor("#C31820"));
                // getTextSize returns pixels, so passing COMPLEX_UNIT_PX copies the size exactly.
                register_pass_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,register_pass_second.getTextSize());
                register_pass_info.setHint("确认新密码");
                register_pass_info.setHintTextColor(Color.parseColor("#C31820"));
                register_pass_info.setVisibility(View.VISIBLE);
                // The password variation combined with the text class masks the typed characters.
                register_pass_info.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                register_pass_info.setVisibility(View.VISIBLE);
                // A view holds one click listener, so this replaces any earlier binding and the
                // button calls change in this flow.
                register_pass_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        change();
                    }
                });
                break;
        }
        // First stage of a two-stage button: a press validates the number. After a successful SMS
        // send, sendSMS rebinds this same button to checkCode.
        register_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkPhoneNum();
            }
        });
    }

    /**
     * 检查手机号
     */
    private void checkPhoneNum() {
        // Kept in the field because later requests read it from there after the EditText has been
        // cleared for code entry.
        name = register_name.getText().toString();

        if (!StrUtil.isMobileNo(name)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        DhNet dhNet = new DhNet("http://api.backend.example/user/checkTelphoneNum");
        // The number has already passed isMobileNo, so it goes into the XML unescaped, unlike the
        // passwords below.
        dhNet.addParamEncrpty("data", "<XML><TelphoneNum>" + name + "</TelphoneNum></XML>");
        NetTask netTask = new NetTask(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The same server code leads opposite ways. Registration proceeds on 10000, while
                // recovery shows "number does not exist" on 10000 and only proceeds on 10011. Any
                // other code is shown as the message PropertiesUtil.getErrorInfo maps it to.
                switch (type) {
                    case 1:
                        if (response.code.toString().equals("10000")) {
                            sendSMS();

                        } else {
                            Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:

                        if (response.code.toString().equals("10000")) {
                            Toast.makeText(context, "号码不存在", Toast.LENGTH_SHORT).show();
                        } else if (response.code.toString().equals("10011")) {
                            sendSMS();

                        } else {
                            Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
        dhNet.doPost(netTask);
    }

    /*手机号（用户名）验证，发送验证码*/
    private void sendSMS() {
        // A fresh buffer on each call means a resend replaces the old code. nextInt(10) gives a
        // digit 0–9, and six are appended, e.g. "047215". Leading zeros survive because the code
        // is kept as text.
        checkcode = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            checkcode.append(random.nextInt(10));
        }

        DhNet dhNet = new DhNet("http://api.backend.example/sms/sendPhoneMessage");
        // The generated code travels inside the SMS text of the request.
        dhNet.addParamEncrpty("data", "<XML><TelphoneNum>" + name + "</TelphoneNum><Message>【示例应用】您的验证码为："
                + checkcode
                + "，请您在5分钟内填写。如非本人操作，请忽略本短信</Message></XML>");
        NetTask netTask = new NetTask(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // On success, shows the number above the field, clears the field for code entry
                // and switches the button to checkCode. On failure the button stays on
                // checkPhoneNum, so pressing it again retries the whole check.
                if (response.code.toString().equals("10000")) {
                    register_show_name.setText(name);
                    register_show_ll.setVisibility(View.VISIBLE);
                    register_name.getEditableText().clear();
                    register_name.setHint("请准确输入验证码");
                    register_enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkCode();
                        }
                    });
                } else {
                    Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                }
            }
        };
        dhNet.doPost(netTask);
    }

    /*核对验证码*/
    private void checkCode() {
        // The keyboard is hidden before the comparison, so it closes whether the code matches or
        // not.
        hide(register_name);
        // Exact string match: typing "47215" for "047215" fails.
        if (register_name.getText().toString().equals(checkcode.toString())) {
            // Registration moves on to the user-type choice in layout 2. Recovery goes straight to
            // the password layout and binds its button to forget.
            switch (type) {
                case 1:
                    register_linearLayout_1.setVisibility(View.GONE);
                    register_linearLayout_2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    register_linearLayout_1.setVisibility(View.GONE);
                    register_linearLayout_3.setVisibility(View.VISIBLE);
                    register_pass_title.setText("密码设置");
                    title_main_center.setText("密码设置");
                    // The recommend field is hidden at click time, just before forget runs,
                    // because recovery sends no recommender.
                    register_pass_enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            /*找回密码时没有推荐码*/
                            register_recommend.setVisibility(View.GONE);
                            forget();
                        }
                    });
                    break;

            }
        } else {
            Toast.makeText(context, "您输入的验证码有误", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /*普通用户注册*/
    public void geren(View v){
        // Personal-user path: records the type, then moves from the type choice to the password
        // layout with the recommend field shown.
        userType=1;
        register_linearLayout_2.setVisibility(View.GONE);
        register_linearLayout_3.setVisibility(View.VISIBLE);
        register_recommend.setVisibility(View.VISIBLE);
    }
    /*商家注册*/
    public void shangjia(View v){
        // The check reads back the value just set, so layout 4 is shown on every call. userType is
        // left as it was.
        register_pass_info.setVisibility(View.GONE);
        if(register_pass_info.getVisibility()==View.GONE){
            register_linearLayout_4.setVisibility(View.VISIBLE);
        }
    }
    /*找回密码*/
    public void forget() {
        // The two entries must match first. Two empty fields match but then fail the length check
        // at 0.
        if (!register_pass_first.getText().toString().equals(register_pass_second.getText().toString())) {
            Toast.makeText(context, "你输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        } else {
            final String pass = register_pass_first.getText().toString();
            // Inclusive range: 5 characters are rejected, and 6 and 16 are accepted.
            if (pass.length() < 6 || pass.length() > 16) {
                Toast.makeText(context, "密码长度为6~16", Toast.LENGTH_SHORT).show();
                return;
            } else {
                DhNet dhNet = new DhNet("http://api.backend.example/user/alterPassword");
                // name holds the number stored by checkPhoneNum; only the password is escaped.
                dhNet.addParamEncrpty("data", "<XML><UserName>" + name + "</UserName><NewPassword>" + escapeXml(pass) + "</NewPassword></XML>");
                NetTask netTask = new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if (response.code.toString().equals("10000")) {

                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            // Closes the screen on success; failure keeps it open for another try.
                            RegisterForgetAct.this.finish();
                        } else {
                            Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dhNet.doPost(netTask);
            }
        }
    }

    /*密码修改*/
    public void change() {
        // With an empty old password the method does nothing and shows no message. Otherwise the
        // confirm field is compared with the new-password field.
        if(!register_pass_first.getText().toString().equals("")){
            if(!register_pass_info.getText().toString().equals(register_pass_second.getText().toString())){
                Toast.makeText(context, "你输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }else{
                final String pass=register_pass_second.getText().toString();
                // The length rule applies only to the new password, not the old one.
                if (pass.length() < 6 || pass.length() > 16) {
                    Toast.makeText(context, "密码长度为6~16", Toast.LENGTH_SHORT).show();
                    return;
                }
                DhNet dhNet = new DhNet("http://api.backend.example/user/updatePassword");
                // Both passwords are escaped, since either may contain XML markup characters.
                dhNet.addParamEncrpty("data", "<XML><UserName>"+name+"</UserName><OldPassword>"+escapeXml(register_pass_first.getText().toString())+"</OldPassword><NewPassword>"+escapeXml(pass)+"</NewPassword></XML>");
                NetTask netTask = new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if (response.code.toString().equals("10000")) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            RegisterForgetAct.this.finish();
                        } else {
                            Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dhNet.doPost(netTask);
            }
        }
    }

      /*密码设置 注册*/
    public void register(View v) {
        if (!register_pass_first.getText().toString().equals(register_pass_second.getText().toString())) {
            Toast.makeText(context, "你输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        } else {
            final String pass = register_pass_first.getText().toString();
            if (pass.length() < 6 || pass.length() > 16) {
                Toast.makeText(context, "密码长度为6~16", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Only userType 1 fills data; the request is posted in every case after the
                // password checks pass.
                String data="";
                if(userType==1){
                    // A blank or whitespace-only recommender sends 0. Otherwise the escaped,
                    // untrimmed text is sent.
                    if(register_recommend.getText().toString()!=null&&!register_recommend.getText().toString().trim().equals("")){
                       data="<XML><TelphoneNum>" + name + "</TelphoneNum><UserType>1</UserType><UserPassword>" + escapeXml(pass)
                               + "</UserPassword><RecommendTel>" + escapeXml(register_recommend.getText().toString()) + "</RecommendTel></XML>";
                    }else{
                       data="<XML><TelphoneNum>" + name + "</TelphoneNum><UserType>1</UserType><UserPassword>"
                               + escapeXml(pass) + "</UserPassword><RecommendTel>0</RecommendTel></XML>";
                    }
                }
                DhNet dhNet = new DhNet("http://api.backend.example/user/registerUser");
                dhNet.addParamEncrpty("data", data);
                NetTask netTask = new NetTask(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // Writes the NetTask's toString to standard output before handling the
                        // code.
                        System.out.println(toString());
                        if (response.code.toString().equals("10000")) {
                            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                            RegisterForgetAct.this.finish();
                        } else {
                            Toast.makeText(context, PropertiesUtil.getErrorInfo(context, response.code.toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dhNet.doPost(netTask);

            }
        }
    }

    /*拨号*/
    public void call(View v) {
        // ACTION_CALL places the call directly rather than opening the dialer, and Android
        // requires the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /*返回*/
    public void back(View v) {
        // Bound by the title bar's left view through its annotation.
        this.finish();
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window owning the given
     * field, with no flags.
     */
    private void hide(EditText editText) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /*转义用户输入，避免破坏请求中的XML结构*/
    private static String escapeXml(String text) {
        // "&" is replaced first so the "&" in entities produced by the later replacements is not
        // escaped again: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left alone because the values
        // only go into element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

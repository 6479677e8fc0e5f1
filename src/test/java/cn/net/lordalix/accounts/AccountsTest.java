/*
 * Drives account flows from the app's start against the backend: log in and its rejections,
 * registration with an SMS code, a phone already taken, a forgotten password, a changed password
 * and log out. Steps type into fields with type and press with click, which then waits for
 * requests through net. Outcomes are read from the last toast, the visible tab fragment,
 * MyApplication's user or the backend's stored rows. smsCode pulls the verification code out of
 * the last message the backend was asked to send.
 */
package cn.net.lordalix.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import cn.net.lordalix.AppTestBase;
import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.entity.UserEntity;
import cn.net.lordalix.module.login.LoginFragment;
import cn.net.lordalix.module.login.RegisterForgetAct;
import cn.net.lordalix.module.user.UserFragment;

/** Log in, register, forgotten and changed password, log out: each from the app's start. */
public class AccountsTest extends AppTestBase {

	@Test
	public void logInShowsTheMeTabAndTheNextStartRestoresTheUser() {
		MainActivity main = login("13900000001", "123456");
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertTrue(visible(main) instanceof UserFragment);
		assertEquals("1", MyApplication.getInstance().user.getUserId());
		// The login reply fills more than the id: the total balance must come through as 100.
		assertEquals("100", MyApplication.getInstance().user.getDragon_money_total());
		// Clearing the in-memory login leaves only what was saved in preferences, so the next
		// start has to restore the user from there.
		MyApplication.getInstance().isLogin = false; // a new process: only the saved user is left
		MyApplication.getInstance().user = new UserEntity();
		startApp();
		assertTrue(MyApplication.getInstance().isLogin);
		assertEquals("小明", MyApplication.getInstance().user.getUserNick());
	}

	@Test
	public void logInRefusesAWrongPasswordAnEmptyFieldAndABadPhone() {
		MainActivity main = login("13900000001", "654321");
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(MyApplication.getInstance().isLogin);
		assertTrue(visible(main) instanceof LoginFragment);
		// Reset so that the later null check proves the empty-field case showed no toast at all.
		ShadowToast.reset();
		type(main, R.id.login_pass, "");
		main.findViewById(R.id.login_btn_login).performClick();
		// The pending counter at zero shows that the click sent no request.
		assertEquals(0, DhNet.pending.get()); // nothing sent
		assertNull(lastToast());
		type(main, R.id.login_pass, "123456");
		// Ten digits only: the phone check refuses it locally with a toast, before any request.
		type(main, R.id.login_name, "1390000000");
		main.findViewById(R.id.login_btn_login).performClick();
		assertEquals(0, DhNet.pending.get());
		assertEquals("请输入正确的用户名", lastToast());
	}

	@Test
	public void registerWithTheSmsCodeThenLogInWithThePassword() throws Exception {
		MainActivity main = startApp();
		main.onTabSelected(2);
		idle();
		main.findViewById(R.id.login_btn_register).performClick();
		RegisterForgetAct reg = next(main, RegisterForgetAct.class);
		assertEquals("注册", reg.title_main_center.getText().toString());
		type(reg, R.id.register_name, "13900000009");
		click(reg, R.id.register_enter);
		String code = smsCode("13900000009");
		// register_name holds first the phone and then the code; the phone shown back confirms the
		// step moved on.
		assertEquals("13900000009", reg.register_show_name.getText().toString());
		// Picks a code that surely differs from the real one: 111111 if the real code is 000000,
		// otherwise 000000. A real 482913 gives 000000, which must be refused and leave the first
		// step visible.
		type(reg, R.id.register_name, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.register_enter);
		assertEquals("您输入的验证码有误", lastToast());
		assertEquals(View.VISIBLE, reg.register_linearLayout_1.getVisibility());
		type(reg, R.id.register_name, code);
		click(reg, R.id.register_enter);
		assertEquals(View.VISIBLE, reg.register_linearLayout_2.getVisibility());
		click(reg, R.id.register_geren);
		// A password with XML-special characters must reach the backend unchanged; this is checked
		// by reading the users row.
		type(reg, R.id.register_pass_first, "a<b&c>12");
		type(reg, R.id.register_pass_second, "a<b&c>12");
		type(reg, R.id.register_recommend, "13900000001");
		click(reg, R.id.register_pass_enter);
		assertEquals("注册成功", lastToast());
		assertTrue(reg.isFinishing());
		assertEquals("a<b&c>12", backend.first("users", "user_name", "13900000009").getString("password"));

		type(main, R.id.login_name, "13900000009");
		type(main, R.id.login_pass, "a<b&c>12");
		click(main, R.id.login_btn_login);
		assertTrue(visible(main) instanceof UserFragment);
		// The account registered through register_geren logs in with type 1.
		assertEquals("1", MyApplication.getInstance().user.getType());
	}

	@Test
	public void registerRefusesATakenPhone() {
		MainActivity main = startApp();
		main.onTabSelected(2);
		idle();
		main.findViewById(R.id.login_btn_register).performClick();
		RegisterForgetAct reg = next(main, RegisterForgetAct.class);
		type(reg, R.id.register_name, "13900000002");
		click(reg, R.id.register_enter);
		assertEquals("该手机号已注册", lastToast());
		// A taken phone gets a toast, and no SMS is requested at all.
		assertTrue(backend.sms.isEmpty());
	}

	@Test
	public void forgottenPasswordGivesOnlyARegisteredPhoneACodeAndSetsTheNewPassword() {
		MainActivity main = startApp();
		main.onTabSelected(2);
		idle();
		main.findViewById(R.id.login_btn_forget).performClick();
		RegisterForgetAct act = next(main, RegisterForgetAct.class);
		assertEquals("找回密码", act.title_main_center.getText().toString());
		type(act, R.id.register_name, "13900000077");
		click(act, R.id.register_enter);
		assertEquals("号码不存在", lastToast());
		// An unknown phone must get no code either.
		assertTrue(backend.sms.isEmpty());
		type(act, R.id.register_name, "13900000001");
		click(act, R.id.register_enter);
		type(act, R.id.register_name, smsCode("13900000001"));
		click(act, R.id.register_enter);
		// After the code step this flow titles the password form 密码设置; the change flow titles it
		// 密码修改.
		assertEquals("密码设置", act.register_pass_title.getText().toString());
		type(act, R.id.register_pass_first, "888888");
		type(act, R.id.register_pass_second, "888888");
		click(act, R.id.register_pass_enter);
		assertEquals("修改成功", lastToast());
		assertTrue(act.isFinishing());

		type(main, R.id.login_name, "13900000001");
		type(main, R.id.login_pass, "123456");
		click(main, R.id.login_btn_login);
		// The old password must stop working once the new one is set.
		assertEquals("用户名或密码错误", lastToast());
		type(main, R.id.login_pass, "888888");
		click(main, R.id.login_btn_login);
		assertTrue(visible(main) instanceof UserFragment);
	}

	@Test
	public void changePasswordFromTheMeTabRefusesAWrongOldPassword() throws Exception {
		MainActivity main = login("13900000001", "123456");
		click(main, R.id.user_entrance_changepass);
		RegisterForgetAct act = next(main, RegisterForgetAct.class);
		assertEquals("密码修改", act.register_pass_title.getText().toString());
		// In change mode register_pass_first holds the old password, and the second and info
		// fields hold the new one twice.
		type(act, R.id.register_pass_first, "111111");
		type(act, R.id.register_pass_second, "abc&123");
		type(act, R.id.register_pass_info, "abc&123");
		click(act, R.id.register_pass_enter);
		// A wrong old password keeps the activity open, so the same screen can be resubmitted with
		// only the first field corrected.
		assertEquals("原密码错误", lastToast());
		assertFalse(act.isFinishing());
		type(act, R.id.register_pass_first, "123456");
		click(act, R.id.register_pass_enter);
		assertEquals("修改成功", lastToast());
		assertTrue(act.isFinishing());
		assertEquals("abc&123", backend.first("users", "user_name", "13900000001").getString("password"));
	}

	@Test
	public void logOutFromTheMeTabShowsTheLoginTabAndTheNextStartIsLoggedOut() {
		MainActivity main = login("13900000001", "123456");
		click(main, R.id.user_entrance_exit);
		assertTrue(visible(main) instanceof LoginFragment);
		assertFalse(MyApplication.getInstance().isLogin);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getAll()
				.isEmpty());
		startApp();
		assertFalse(MyApplication.getInstance().isLogin);
	}

	/**
	 * Sets the text directly, with no key events and no wait for requests.
	 */
	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks, then waits through net for any requests the click started and for their callbacks.
	 */
	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		net();
	}

	/** The code of the last message the SMS gateway stand-in was asked to send to phone. */
	private String smsCode(String phone) {
		// Takes the newest entry: the phone at index 0 and the message text at index 1; an empty
		// log throws on the index.
		String[] last = backend.sms.get(backend.sms.size() - 1);
		assertEquals(phone, last[0]);
		// Six digits after the 验证码为： label; if none are found, the assertion message is the SMS
		// text itself.
		Matcher m = Pattern.compile("验证码为：(\\d{6})").matcher(last[1]);
		assertTrue(last[1], m.find());
		return m.group(1);
	}
}

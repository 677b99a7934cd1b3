package com.garlaren.e_pumping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.FirstActivity;
import com.garlaren.e_pumping.activities.main.ForgetSecret;
import com.garlaren.e_pumping.activities.main.MainActivity;
import com.garlaren.e_pumping.activities.main.MineActivity;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.main.Register;
import com.garlaren.e_pumping.activities.mine.Feedback;
import com.garlaren.e_pumping.activities.mine.ModSec;
import com.garlaren.e_pumping.activities.mine.SetActivity;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;

import org.junit.Test;

public class AccountsTest extends AppTestBase {

	/** Types phone and password on the login screen and presses 登录. */
	private static void login(Activity main, String mobile, String password) {
		type(main, R.id.tel_et, mobile);
		type(main, R.id.password_et, password);
		click(main, R.id.login_btn);
	}

	private static void assertOpensHome(Activity a) {
		assertEquals(FirstActivity.class.getName(), next(a).getComponent().getClassName());
	}

	private static Activity settings() {
		return open(start(MineActivity.class), R.id.mine_set, SetActivity.class);
	}

	@Test
	public void logInRememberedAndStraightHome() throws Exception {
		String mobile = newUser("123456");
		MainActivity main = start(MainActivity.class);
		((CheckBox) main.findViewById(R.id.checkBoxLogin)).setChecked(true);
		login(main, mobile, "123456");
		assertOpensHome(main);
		assertTrue(main.isFinishing());
		assertTrue(SharedPreferencesUtil.getIntData(app(), "userId", 0) > 0);
		assertEquals(mobile, SharedPreferencesUtil.getStringData(app(), "mobile", null));
		assertEquals("用户" + mobile.substring(7), SharedPreferencesUtil.getStringData(app(), "name", null));
		assertEquals("1", SharedPreferencesUtil.getStringData(app(), "category", null));
		assertEquals("", SharedPreferencesUtil.getStringData(app(), "logo", null));

		MainActivity again = start(MainActivity.class); // saved userId: straight home
		assertOpensHome(again);
		assertTrue(again.isFinishing());

		SharedPreferencesUtil.clearData(app()); // logged out: remember me fills the form
		MainActivity third = start(MainActivity.class);
		assertEquals(mobile, text(third.getWindow().getDecorView(), R.id.tel_et));
		assertEquals("123456", text(third.getWindow().getDecorView(), R.id.password_et));
		assertTrue(((CheckBox) third.findViewById(R.id.checkBoxLogin)).isChecked());
	}

	@Test
	public void registerWithCode() throws Exception {
		String mobile = newUser(null);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.register_tv);
		Register reg = startNext(main, Register.class);
		type(reg, R.id.tel_et, mobile);
		click(reg, R.id.register_getcode);
		TextView getcode = reg.findViewById(R.id.register_getcode);
		assertFalse(getcode.isEnabled());
		for (int i = 0; i < 100 && !getcode.getText().toString().endsWith("秒"); i++) {
			Thread.sleep(30);
			idle();
		}
		assertTrue(getcode.getText().toString().matches("\\d+秒"));
		type(reg, R.id.passcode_et, server.codeFor(mobile));
		type(reg, R.id.password_et, "pw1234");
		type(reg, R.id.password_et2, "pw1234");
		click(reg, R.id.check_btn);
		click(reg, R.id.loginnow_btn);
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		login(main, mobile, "pw1234");
		assertOpensHome(main);
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		String mobile = newUser("123456");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.wanjimima);
		ForgetSecret fs = startNext(main, ForgetSecret.class);
		type(fs, R.id.forgetserect_et1, mobile);
		click(fs, R.id.forgetserect_getcode);
		type(fs, R.id.forgetserect_et2, server.codeFor(mobile));
		type(fs, R.id.forgetserect_et3, "newpw1");
		type(fs, R.id.forgetserect_et4, "newpw1");
		click(fs, R.id.forgetserect_btn);
		assertEquals("修改密码成功", toast());
		assertTrue(fs.isFinishing());
		login(main, mobile, "123456");
		assertEquals("密码错误", toast());
		login(main, mobile, "newpw1");
		assertOpensHome(main);
	}

	@Test
	public void changePasswordInSettings() throws Exception {
		String mobile = newUser("123456");
		loginAs(mobile, "123456");
		ModSec mod = open(settings(), R.id.set_rl1, ModSec.class);
		type(mod, R.id.modsec_et1, "123456");
		type(mod, R.id.modsec_et2, "chg789");
		type(mod, R.id.modsec_et3, "chg789");
		click(mod, R.id.modsec_btn);
		assertEquals("修改密码成功", toast());
		assertEquals(0, SharedPreferencesUtil.getIntData(app(), "userId", 0));
		assertTrue(mod.isFinishing());
		MainActivity main = startNext(mod, MainActivity.class);
		login(main, mobile, "chg789");
		assertOpensHome(main);
	}

	@Test
	public void sendFeedback() throws Exception {
		loginAs(newUser("123456"), "123456");
		Feedback fb = open(settings(), R.id.set_rl2, Feedback.class);
		type(fb, R.id.feedback_et, "水泵很好用");
		assertEquals("您还可以输入135个字", text(fb.getWindow().getDecorView(), R.id.feedback_tv));
		EditText et = fb.findViewById(R.id.feedback_et);
		et.setText("水".repeat(140));
		et.setSelection(140);
		et.getText().insert(140, "泵"); // the 141st character, typed at the end
		assertEquals("您输入的字数已超过限制", toast());
		assertEquals("水".repeat(140), et.getText().toString());
		assertEquals(140, et.getSelectionStart());
		click(fb, R.id.feedback_btn);
		assertEquals("您的反馈内容已经发送成功！", toast());
		assertTrue(fb.isFinishing());
	}

	@Test
	public void loginAndRegisterErrors() throws Exception {
		MainActivity main = start(MainActivity.class);
		login(main, "", "123456");
		assertEquals("请您输入用户名！", toast());
		login(main, "13800000000", "wrong");
		assertEquals("密码错误", toast());

		click(main, R.id.register_tv);
		Register reg = startNext(main, Register.class);
		type(reg, R.id.tel_et, "1380000");
		click(reg, R.id.register_getcode);
		assertEquals("请输入正确的手机号", toast());
		String mobile = newUser(null);
		type(reg, R.id.tel_et, mobile);
		type(reg, R.id.passcode_et, "000000");
		type(reg, R.id.password_et, "aaa111");
		type(reg, R.id.password_et2, "bbb222");
		click(reg, R.id.check_btn);
		click(reg, R.id.loginnow_btn);
		assertEquals("两次输入密码不一样", toast());
		click(reg, R.id.register_getcode);
		type(reg, R.id.passcode_et, server.codeFor(mobile).equals("000000") ? "111111" : "000000");
		type(reg, R.id.password_et2, "aaa111");
		click(reg, R.id.loginnow_btn);
		assertEquals("验证码错误", toast());
	}

	@Test
	public void passwordAndFeedbackErrors() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.wanjimima);
		ForgetSecret fs = startNext(main, ForgetSecret.class);
		type(fs, R.id.forgetserect_et1, newUser(null));
		click(fs, R.id.forgetserect_getcode);
		assertEquals("该手机号尚未注册", toast());

		loginAs(newUser("123456"), "123456");
		Activity set = settings();
		ModSec mod = open(set, R.id.set_rl1, ModSec.class);
		type(mod, R.id.modsec_et1, "wrong1");
		type(mod, R.id.modsec_et2, "chg789");
		type(mod, R.id.modsec_et3, "chg789");
		click(mod, R.id.modsec_btn);
		assertEquals("原密码错误", toast());

		Feedback fb = open(set, R.id.set_rl2, Feedback.class);
		click(fb, R.id.feedback_btn);
		assertEquals("请输入您的意见或反馈", toast());
	}
}

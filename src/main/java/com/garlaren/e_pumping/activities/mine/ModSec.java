/*
 * Changes the signed-in user's password, then signs them out and returns to the main screen. init
 * registers the activity with the application, sets the title and sets context, which onClick and
 * the request task rely on. onClick checks the three fields in order and calls changePwd only when
 * all are filled and the two new entries match. changePwd sends the request in the background and
 * handles the JSON reply on the UI thread.
 */
package com.garlaren.e_pumping.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garlaren.e_pumping.activities.main.MainActivity;
import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ModSec extends BaseActivity {
	/** 原密码输入信息 */
	@ViewInject(R.id.modsec_et1)
	private EditText modsec_et1;
	/** 新密码输入信息 */
	@ViewInject(R.id.modsec_et2)
	private EditText modsec_et2;
	/** 再次输入密码 */
	@ViewInject(R.id.modsec_et3)
	private EditText modsec_et3;
	/** 修改密码按钮 */
	@ViewInject(R.id.modsec_btn)
	private Button modsec_btn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modsec_btn:
			// The texts are used as typed, with no trimming.
			String oldpwd = modsec_et1.getText().toString();
			String newpwd = modsec_et2.getText().toString();
			String newpwd2 = modsec_et3.getText().toString();
			// Only the first failing check shows a toast, so the user sees one problem at a time.
			if (TextUtils.isEmpty(oldpwd)) {
				MyToastUtils.showShortToast(context, "请输入原密码");
			} else if (TextUtils.isEmpty(newpwd)) {
				MyToastUtils.showShortToast(context, "请输入新密码");
			} else if (TextUtils.isEmpty(newpwd2)) {
				MyToastUtils.showShortToast(context, "请确认新密码");
			} else if (!newpwd.equals(newpwd2)) {
				MyToastUtils.showShortToast(context, "两次输入的密码不一样");
			} else {
				// Falls back to 0 when no userId has been saved.
				int userId = SharedPreferencesUtil.getIntData(context,"userId", 0);
				changePwd(userId, oldpwd, newpwd);
			}
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.modsec;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Registers this screen with the application object that exit() is later called on.
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("修改密码");
		context = this;
	}

	@Override
	public void setListener() {
		modsec_btn.setOnClickListener(this);
	}

	private void changePwd(final int userId, final String oldpwd, final String newpwd) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().toUpdatePwd(userId, oldpwd, newpwd);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						// Any other code, or a reply without a "desc" key, leaves the user signed
						// in on this screen.
						if ("200".equals(response)) {
							MyToastUtils.showShortToast(context, "修改密码成功");
							// Clears the stored preferences, userId included, so the user must
							// sign in again with the new password.
							SharedPreferencesUtil.clearData(context);// 清除用户数据
							MyApplication.getInstance().exit();
							// Started after exit(); it uses the context of the activity that was
							// just registered.
							intent = new Intent(context, MainActivity.class);
							startActivity(intent);
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// An unparseable reply shows nothing and changes no stored data.
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
			
		}.executeProxy();
	}

}

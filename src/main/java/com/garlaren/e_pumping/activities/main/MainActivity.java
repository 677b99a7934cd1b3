/*
 * Login screen and entry point. If YangUtils reports an existing login, it opens FirstActivity and
 * finishes without wiring any views. Otherwise it restores saved credentials when the "auto" flag
 * is set, links to the forgot-password and registration screens, and validates input on login. It
 * stores or clears the credentials according to the checkbox, then posts them through HttpTask. On
 * "200" the reply is mapped to UserInfo, and its user fields are saved under keys that other
 * screens read, such as userId and category, before FirstActivity opens.
 */
package com.garlaren.e_pumping.activities.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaren.e_pumping.bean.UserInfo;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.GsonUtils;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.garlaren.e_pumping.utils.YangUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

	
	private Button login_btn;
	private EditText uname = null;
	private EditText upswd = null;
	private CheckBox checkbox=null;
	/**
	 * The "logininfo" preferences, holding uname, upswd and the auto flag; assigned before
	 * loginCheck reads it.
	 */
	SharedPreferences sp = null;
	private TextView register_tv;
	private TextView forgetsecret;
	private UserInfo userInfo;
	private ProgressDialog pd;
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// permitAll removes StrictMode thread checks, so work such as disk or network access on
		// the main thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
		if(YangUtils.isLogin(this)){
			Intent intent=new Intent(MainActivity.this,FirstActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Created before any login can run; login shows it, and every branch that handles a
			// non-null reply cancels it.
			pd = new ProgressDialog(MainActivity.this);
			pd.setMessage("正在登陆中...");
			init();
			sp = getSharedPreferences("logininfo", MODE_PRIVATE);
			loginCheck();
			forgetsecret.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent fsIntent=new Intent(MainActivity.this,ForgetSecret.class);
					startActivity(fsIntent);
				}
			});
			register_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent regIntent=new Intent(MainActivity.this,Register.class);
					startActivity(regIntent);
				}
			});
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					boolean autoLogin=checkbox.isChecked();
					if(autoLogin){
						// Colours are ARGB ints with full alpha: blue while checked, grey
						// otherwise.
						checkbox.setTextColor(0xff0085ff);
					}else{
						checkbox.setTextColor(0xff8d8d8d);
					}
				}
			});
			userInfo=new UserInfo();
		}
    }
	private void loginCheck() {
		// This runs before the checkbox listener is registered, so restoring the check does not
		// recolour its text.
		if (sp.getBoolean("auto", false)) {
			uname.setText(sp.getString("uname", null));
			upswd.setText(sp.getString("upswd", null));
			checkbox.setChecked(true);
		}
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = uname.getText().toString();
				final String pswd = upswd.getText().toString();
				// Input made only of whitespace is rejected, but the untrimmed values are what get
				// saved and sent.
				if (name.trim().equals("")) {
					Toast.makeText(MainActivity.this, "请您输入用户名！", Toast.LENGTH_SHORT).show();
				} else if (pswd.trim().equals("")) {
					Toast.makeText(MainActivity.this, "请您输入密码！", Toast.LENGTH_SHORT).show();
				} else {	
					boolean autoLogin=checkbox.isChecked();
					if(autoLogin){
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("uname", name);
						editor.putString("upswd", pswd);
						//设置自动登录标记(true or false)
						editor.putBoolean("auto", true);
						editor.commit();
					}else{
						// When unchecked, null strings and auto=false are stored, so the fields
						// start empty on the next launch.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("uname", null);
						editor.putString("upswd", null);
						//设置自动登录标记(true or false)
						editor.putBoolean("auto", false);
						editor.commit();
					}
					login(name, pswd);
				}
			
			}
			
		});
	}
	
	private void init() {
		login_btn=(Button) findViewById(R.id.login_btn);
		register_tv=(TextView) findViewById(R.id.register_tv);
		forgetsecret=(TextView) findViewById(R.id.wanjimima);
		uname = (EditText) findViewById(R.id.tel_et);
		upswd = (EditText) findViewById(R.id.password_et);
		checkbox=(CheckBox) findViewById(R.id.checkBoxLogin);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two-press exit, e.g. a press at 10000 ms with exitTime 0 shows the hint and sets
			// exitTime to 10000. A press at 11500 (1500 ms later) finishes, while one at 12500
			// shows the hint again. Returning true consumes the key so the default back action
			// does not run.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 
	 * 登录
	 * @param name
	 * @param pswd
	 */
	protected void login(final String name, final String pswd) {
		pd.show();
		new HttpTask<Void, Void, String>(MainActivity.this) {

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().toLogin(name, pswd);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("response");
						if ("200".equals(code)) {
							pd.cancel();
							// The whole reply is mapped to UserInfo, and its data fields are
							// stored through SharedPreferencesUtil for later screens.
							userInfo=GsonUtils.json2Bean(result, UserInfo.class);
							SharedPreferencesUtil.saveIntData(MainActivity.this, "userId", userInfo.data.userId);
							SharedPreferencesUtil.saveStringData(MainActivity.this, "mobile", userInfo.data.mobile);
							SharedPreferencesUtil.saveStringData(MainActivity.this, "name", userInfo.data.name);
							SharedPreferencesUtil.saveStringData(MainActivity.this, "category", userInfo.data.category);
							SharedPreferencesUtil.saveStringData(MainActivity.this, "logo", userInfo.data.logo);
							Intent logIntent=new Intent(MainActivity.this,FirstActivity.class);
							startActivity(logIntent);
							finish();
						} else if ("400".equals(code)) {
							pd.cancel();
							MyToastUtils.showShortToast(MainActivity.this, json.getString("desc"));
						} else if ("500".equals(code)) {
							pd.cancel();
							MyToastUtils.showShortToast(MainActivity.this, json.getString("desc"));
						}else{
							pd.cancel();
						}
					} catch (JSONException e) {
						pd.cancel();
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.executeProxy();
	}
}

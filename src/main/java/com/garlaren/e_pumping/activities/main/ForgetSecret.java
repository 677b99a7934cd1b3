/*
 * Lets the user reset a password with a phone number, in two steps: one button requests a
 * verification code and the other submits the new password. Requesting a code disables that button
 * and starts a Timer whose task posts one message per second to the handler. The handler shows the
 * remaining seconds on the button and re-enables it when the count reaches zero. Both requests go
 * through HttpTask and parse a JSON reply. A "response" of "200" means success; any other code
 * shows the server's "desc" text, and a successful reset closes the screen.
 */
package com.garlaren.e_pumping.activities.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetSecret extends Activity implements View.OnClickListener{
	 
	@ViewInject(R.id.forgetserect_getcode)
    private Button forgetserect_getcode;
	@ViewInject(R.id.forgetserect_btn)
    private Button forgetserect_btn;
	@ViewInject(R.id.forgetserect_et1)
    private EditText forgetserect_et1;
	@ViewInject(R.id.forgetserect_et2)
    private EditText forgetserect_et2;
	@ViewInject(R.id.forgetserect_et3)
    private EditText forgetserect_et3;
	@ViewInject(R.id.forgetserect_et4)
    private EditText forgetserect_et4;
	private String mobile;
	private Context context;
	@ViewInject(R.id.forgetserect_left)
	private ImageView forgetserect_left;
	private MyTimerTask myTask;
	private Timer timer; 
	/**
	 * Value carried by the next tick, decremented after each send; reset to 60 before every new
	 * timer, so the button reads 60, 59, … down to 0 about one second apart.
	 */
	private int countdown=60;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A zero is the last tick: the button becomes usable again as a resend button, and the
			// timer and task are cancelled so counting stops.
			if(msg.what==0){
				forgetserect_getcode.setEnabled(true); 
				forgetserect_getcode.setText("重新发送");  
				timer.cancel();
				myTask.cancel();
			}else{
			// Any other value is the seconds left, e.g. what=42 shows "42秒".
			forgetserect_getcode.setText(msg.what+"秒"); 
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetsecret);
		MyApplication.getInstance().addActivity(this);
		context=this;
		ViewUtils.inject(this);
		forgetserect_getcode.setOnClickListener(this);
		forgetserect_btn.setOnClickListener(this);
		forgetserect_left.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// timer stays null until a code has been requested; cancelling it stops ticks from posting
		// to views of a finished activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetserect_left:
			finish();
			break;
		case R.id.forgetserect_getcode:
			  // The length check rejects only empty input or fewer than 11 characters; longer
			  // input passes.
			  mobile=forgetserect_et1.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				MyToastUtils.showShortToast(context, "请输入手机号");
				return;
			}else if(mobile.length()<11){
				MyToastUtils.showShortToast(context, "请输入正确的手机号");
				return;
			}
			// The button is disabled before the timer starts, so another tap cannot start a second
			// countdown; it stays disabled for the full 60 seconds whatever the request returns.
			forgetserect_getcode.setEnabled(false); 
			countdown=60;
			timer=new Timer();
			myTask=new MyTimerTask();
			// A zero delay makes the first tick, carrying 60, arrive at once.
			timer.schedule(myTask, 0, 1000);
			getcode(mobile);
			break;
		case R.id.forgetserect_btn:
			// Same phone checks as for the code request, then a non-empty code and two non-empty,
			// equal passwords; only the first password is sent.
			mobile=forgetserect_et1.getText().toString();
			String code=forgetserect_et2.getText().toString();
			String pwd=forgetserect_et3.getText().toString();
			String pwd2=forgetserect_et4.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				MyToastUtils.showShortToast(context, "请输入手机号");
				return;
			}else if(mobile.length()<11){
				MyToastUtils.showShortToast(context, "请输入正确的手机号");
				return;
			}
			if(TextUtils.isEmpty(code)){
				MyToastUtils.showShortToast(context, "请输入验证码");
				return;
			}
			if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwd2)){
				MyToastUtils.showShortToast(context, "请输入密码");
				return;
			}else if(!pwd.equals(pwd2)){
				MyToastUtils.showShortToast(context, "两次输入密码不一样");
				return;
			}
			toChangePwd(mobile,code,pwd);
			break;
		default:
			break;
		}
	}

	
	/** 
	 * 获取验证码
	 * @param mobile
	 */
	private void getcode(final String mobile){
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().getFindCode(mobile);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result shows nothing, and a JSON error is only printed; the countdown
				// keeps running in both cases.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("response");
						if ("200".equals(code)) {
							MyToastUtils.showShortToast(context, "验证码已发送至您的手机，请注意查收。");
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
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
	
	/** 
	 * 忘记密码 
	 * @param mobile
	 */
	private void toChangePwd(final String mobile,final String code,final String pwd){
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().toChangepwd(mobile,code,pwd);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("response");
						if ("200".equals(code)) {
							MyToastUtils.showShortToast(context, "修改密码成功");
							// Finishing returns to the screen that opened this one.
							finish();
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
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
	/**
	 * Runs on the Timer's own thread, so it touches no views and only posts the current count;
	 * post-decrement makes the first message carry 60.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
				handler.sendEmptyMessage(countdown--);
		}
		
	}
}

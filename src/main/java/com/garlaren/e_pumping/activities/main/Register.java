/*
 * Handles phone-number registration. One button requests an SMS code and starts a 60-second
 * countdown shown on that button, and another button validates the form and submits it. Both
 * network calls run through HttpTask: its background step calls the user engine, and its
 * post-execute step parses the JSON reply and shows the message. The countdown runs on a Timer
 * thread that posts each remaining second to a main-thread Handler. The Handler updates the button
 * label and, at zero, re-enables the button and stops the timer.
 */
package com.garlaren.e_pumping.activities.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class Register extends Activity implements View.OnClickListener {
    private ImageView reg_left;
    private CheckBox checkBLN = null;

    /**
     * Kept so the handler can cancel it along with the timer when the count reaches zero.
     */
    private MyTimerTask myTask;

    @ViewInject(R.id.register_getcode)
    private Button register_getcode;

    @ViewInject(R.id.tel_et)
    private EditText tel_et;

    @ViewInject(R.id.passcode_et)
    private EditText passcode_et;

    @ViewInject(R.id.password_et)
    private EditText password_et;

    @ViewInject(R.id.password_et2)
    private EditText password_et2;

    private Button loginnow_btn;//注册

    private String mobile;



    /**
     * Created anew for each code request and null until the first one, which is why onDestroy
     * checks it.
     */
    private Timer timer;
    /**
     * Next value the timer task will post; it is reset to 60 before each countdown.
     */
    private int seconds = 60;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 0) {
                register_getcode.setEnabled(true);
                register_getcode.setText("重新发送");
                // Cancelling both here stops further posts, so no negative count reaches the
                // label.
                timer.cancel();
                myTask.cancel();
            } else {
                register_getcode.setText(msg.what + "秒");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        MyApplication.getInstance().addActivity(this);
        // Fills the @ViewInject fields, including the code button given a listener below; the
        // other three views are looked up by hand.
        ViewUtils.inject(this);
        reg_left = (ImageView) findViewById(R.id.reg_left);
        loginnow_btn = (Button) findViewById(R.id.loginnow_btn);
        checkBLN = (CheckBox) findViewById(R.id.check_btn);

        reg_left.setOnClickListener(this);
        register_getcode.setOnClickListener(this);
        loginnow_btn.setOnClickListener(this);


        // Only switches the agreement text between two ARGB colours; whether the box is checked is
        // read again on submit.
        checkBLN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                if (checkBLN.isChecked()) {
                    checkBLN.setTextColor(0xff0085ff);
                } else {
                    checkBLN.setTextColor(0xff8d8d8d);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // timer is still null when no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_left:
                finish();
                break;
            case R.id.register_getcode: // 获取验证码
                mobile = tel_et.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    MyToastUtils.showShortToast(this, "请输入手机号");
                } else if (mobile.length() < 11) {
                    MyToastUtils.showShortToast(this, "请输入正确的手机号");
                } else {
                    // Disabling the button first blocks a second request while the countdown runs;
                    // the handler re-enables it at zero.
                    register_getcode.setEnabled(false);
                    seconds = 60;
                    timer = new Timer();
                    myTask = new MyTimerTask();
                    // A delay of 0 makes the first tick post 60 at once. Later ticks, one per
                    // second, post 59, 58 and so on, reaching 0 sixty seconds after the request.
                    timer.schedule(myTask, 0, 1000);
                    getcode(mobile);
                }
                break;
            case R.id.loginnow_btn: // 注册

                mobile = tel_et.getText().toString();
                String code = passcode_et.getText().toString();
                String pwd = password_et.getText().toString();
                String pwd2 = password_et2.getText().toString();

                // Checks run in order and stop at the first failure, so only one message is shown.
                // The order is phone, code, both passwords present, passwords equal, then the
                // agreement box.
                if (TextUtils.isEmpty(mobile)) {
                    MyToastUtils.showShortToast(this, "请输入手机号");
                } else if (mobile.length() < 11) {
                    MyToastUtils.showShortToast(this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    MyToastUtils.showShortToast(this, "请输入验证码");
                } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                    MyToastUtils.showShortToast(this, "请输入密码");
                } else if (!pwd.equals(pwd2)) {
                    MyToastUtils.showShortToast(this, "两次输入密码不一样");
                } else if (!checkBLN.isChecked()) {
                    MyToastUtils.showShortToast(this, "请同意条款");
                } else {
                    getregister(mobile, code, pwd);
                }
                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getcode(String mobile) {
        new HttpTask<Void, Void, String>(this) {

            @Override
            protected String doInBackground(Void... params) {
                return EngineManager.getUserEngine().getCode(mobile);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result shows nothing, and a reply that fails JSON parsing or lacks a key
                // is only logged by the catch.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String response = json.getString("response");
                        // The response code is compared as a string: "200" shows the sent message,
                        // and any other value shows the server's desc text.
                        if ("200".equals(response)) {
                            MyToastUtils.showShortToast(Register.this, "验证码已发送至您的手机，请注意查收。");
                        } else {
                            MyToastUtils.showShortToast(Register.this, json.getString("desc"));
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

    // 注册
    private void getregister(String mobile, String code, String pwd) {
        new HttpTask<Void, Void, String>(this) {

            @Override
            protected String doInBackground(Void... params) {
                return EngineManager.getUserEngine().toRegister(mobile, code, pwd, null, null);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String response = json.getString("response");
                        // Only "200" and "500" are acted on: success shows a toast and closes the
                        // screen, "500" shows desc, and other codes give no feedback.
                        if ("200".equals(response)) {
                            MyToastUtils.showShortToast(Register.this, "注册成功");
                            finish();
                        }
                        if ("500".equals(response)) {
                            MyToastUtils.showShortToast(Register.this, json.getString("desc"));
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

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Posts the current value and then decrements, so the handler sees 60 down to 0. This
            // runs on the timer thread, which is why the label change goes through the handler.
            handler.sendEmptyMessage(seconds--);
        }
    }

}

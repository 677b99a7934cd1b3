/*
 * Collects feedback text, shows how many of 140 characters remain while typing, and posts the text
 * with the stored user id. init must run first because it sets context and attaches the counter
 * watcher; setListener then wires the button to onClick. onClick checks the text and calls
 * sendFeedback, whose background task returns a JSON string that onPostExecute turns into a toast
 * and, on success, closes the screen.
 */
package com.garlaren.e_pumping.activities.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 意见反馈
 *
 */
public class Feedback extends BaseActivity {
	/** 意见反馈输入框 */
	@ViewInject(R.id.feedback_et)
	private EditText feedback_et;
	/** 意见反馈输入提示文字 */
	@ViewInject(R.id.feedback_tv)
	private TextView feedback_tv;
	/** 提交按钮 */
	@ViewInject(R.id.feedback_btn)
	private Button feedback_btn;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn:
			// Whitespace-only text is not empty to TextUtils.isEmpty, so it passes this check and
			// is sent.
			String content = feedback_et.getText().toString();
			if (TextUtils.isEmpty(content)) {
				MyToastUtils.showShortToast(context, "请输入您的意见或反馈");
			}else {
				// Falls back to 0 when no userId has been saved.
				int userId=SharedPreferencesUtil.getIntData(context, "userId", 0);
				sendFeedback(userId, content);
			}
			
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.feedback;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("意见反馈");
		context = this;
		// Attaching the watcher here starts the counter as soon as the user types.
		feedback_et.addTextChangedListener(new EditChangedListener());
	}

	@Override
	public void setListener() {
		feedback_btn.setOnClickListener(this);
	}

	/**
	 * Keeps the remaining-character label current and trims typed text back once it goes over
	 * charMaxNum.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 140;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Saved so afterTextChanged, which Android calls after onTextChanged, can test the new
			// length.
			temp = s;
			// For example, 130 characters show "您还可以输入10个字", and 141 briefly show -1 until
			// afterTextChanged trims the text.
			feedback_tv.setText("您还可以输入" + (charMaxNum - s.length()) + "个字");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = feedback_et.getSelectionStart();
			editEnd = feedback_et.getSelectionEnd();
			if (temp.length() > charMaxNum) {
				MyToastUtils.showShortToast(context, "您输入的字数已超过限制");
				// With no selection, editStart equals editEnd, so this removes the one character
				// just before the cursor; typing a 141st character at the end deletes range 140 to
				// 141.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText runs this watcher again; on that pass the length is 140, so nothing is
				// deleted and the label shows 0.
				feedback_et.setText(s);
				feedback_et.setSelection(tempSelection);
			}
		}
	}
	private void sendFeedback(final int userId,final String content) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().toFeedBack(userId, content);
			}

			protected void onPostExecute(String result) {
				// A null result skips parsing, so no message is shown.
				if (result!=null) {
					try {
						JSONObject json=new JSONObject(result);
						String response=json.getString("response");
						// The code is compared as a string, so a numeric 200 in the JSON would not
						// match.
						if ("200".equals(response)) {
							MyToastUtils.showShortToast(context, "您的反馈内容已经发送成功！");
							finish();
						}else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// An unparseable reply shows no toast and leaves the screen open.
						e.printStackTrace();
					}
				}
				// Called on every path, including null and unparseable replies.
				super.onPostExecute(result);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
			
		}.executeProxy();
	}
}

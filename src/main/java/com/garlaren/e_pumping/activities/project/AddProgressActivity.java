/*
 * Screen for adding a progress entry to a purchase order. The user picks one of seven fixed stage
 * labels from a bottom popup picker and types the main notes. They can then open NowAddPic with
 * the stage, order number and notes, or submit directly. On submit, the chosen label is turned
 * into a numeric stage code and sent through addPDInfos with type 1 and no attachments. A "200"
 * reply broadcasts MDetail.UPDATA_PROGRESS and calls the application's exit, while "400" or "500"
 * shows the server's desc text.
 */
package com.garlaren.e_pumping.activities.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.OptionsPopupWindow;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加进度详情页
 */
public class AddProgressActivity extends BaseActivity {
	@ViewInject(R.id.addprogress_rl1)// 进度标示
	private RelativeLayout addprogress_rl1;
	@ViewInject(R.id.addprogress_tv1)// 进度标示
	private TextView addprogress_tv1;
	@ViewInject(R.id.addprogress_et)
	private EditText addprogress_et;
	@ViewInject(R.id.addprogress_rl2)
	private RelativeLayout addprogress_rl2;
	@ViewInject(R.id.addprogress_tv2)
	private TextView addprogress_tv2;
	@ViewInject(R.id.addprogress_rl4)// 现场图片
	private RelativeLayout addprogress_rl4;
	@ViewInject(R.id.addprogress_btn)// 提交
	private Button addprogress_btn;
	private String purchaseNo, content, progress;
	/**
	 * Picker entries. Their order matters because the chosen index is looked up here again, and
	 * commit matches these exact strings to stage codes.
	 */
	private ArrayList<String> options = new ArrayList<String>();
	protected static final int FINISH = 0;

	@Override
	public int setLayout() {
		return R.layout.addprogress;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("添加进度");
		context = this;
		intent = getIntent();
		// The launching intent must carry a purchaseNo extra, or getExtras() may be null and this
		// line throws.
		purchaseNo = intent.getExtras().getString("purchaseNo");

		options.add("待处理");
		options.add("进行拆解");
		options.add("检查定损");
		options.add("防腐修复");
		options.add("组装测试");
		options.add("出场配送");
		options.add("付款完成");

	}

	@Override
	public void setListener() {
		addprogress_rl1.setOnClickListener(this);
		addprogress_rl2.setOnClickListener(this);
		addprogress_rl4.setOnClickListener(this);
		addprogress_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addprogress_rl1:// 进度标识
			OptionsPopupWindow optionsPopupWindow = new OptionsPopupWindow(
					context);
			optionsPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// The list is handed to the picker after the popup is shown; the listener's first
			// index is the position of the chosen entry in this list.
			optionsPopupWindow.setPicker(options);
			optionsPopupWindow
					.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							// The chosen stage is kept only as this TextView's text, which both
							// the picture button and submit read back later.
							addprogress_tv1.setText(options.get(options1));
						}
					});
			break;
		case R.id.addprogress_rl4:// 现场图片
			// Only a stage is required before opening the picture screen; the notes may be empty
			// there.
			progress = addprogress_tv1.getText().toString();
			content = addprogress_et.getText().toString();
			if (!TextUtils.isEmpty(progress)) {
				intent = new Intent(context, NowAddPic.class);
				intent.putExtra("progress", progress);
				intent.putExtra("purchaseNo", purchaseNo);
				intent.putExtra("content", content);
				startActivity(intent);
			} else {
				MyToastUtils.showShortToast(context, "请选择项目进度");
			}
			break;
		case R.id.addprogress_btn:// 提交
			progress = addprogress_tv1.getText().toString();
			content = addprogress_et.getText().toString();
			// Submit needs both a stage and non-empty notes. The stage is checked first, so when
			// both are empty only the stage message appears.
			if (TextUtils.isEmpty(progress)) {
				MyToastUtils.showShortToast(context, "请选择进度标示");
			} else if (TextUtils.isEmpty(content)) {
				MyToastUtils.showShortToast(context, "请填写主要事宜");
			} else {
				commit(progress, content);
			}
			break;
		}
	}

	private void commit(final String progress, final String content) {
		new HttpTask<Void, Void, String>(context) {
			private String result;

			@Override
			protected String doInBackground(Void... params) {
				// Maps each label to a stage code. For example, "检查定损" sends 3 and "付款完成" sends
				// 13, and the full sequence is 0, 1, 3, 5, 9, 11, 13. If the text matches no
				// label, no request is made, result stays null, and onPostExecute shows nothing.
				if (progress.equals("待处理")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 0, 1, null, null);
				} else if (progress.equals("进行拆解")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 1, 1, null, null);
				} else if (progress.equals("检查定损")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 3, 1, null, null);
				}else if (progress.equals("防腐修复")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 5, 1, null, null);
				} else if (progress.equals("组装测试")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 9, 1, null, null);
				}else if (progress.equals("出场配送")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 11, 1, null, null);
				}else if (progress.equals("付款完成")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(
							purchaseNo, content, 13, 1, null, null);
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result, any other response code, or unparsable JSON ends without any
				// message to the user.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							sendBroadcast(new Intent(MDetail.UPDATA_PROGRESS));
							MyApplication.getInstance().exit();
						} else if ("400".equals(response)) {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						} else if ("500".equals(response)) {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

		}.executeProxy();

	}

}

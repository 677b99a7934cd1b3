/*
 * Lets the user pick site photos, shows them in a grid, then uploads each one and submits the
 * returned server paths together with a progress entry. The caller must pass progress, content and
 * purchaseNo extras. init reads them once, and commit later uses them on a background thread.
 * Picks come back through onActivityResult and are appended to selecteds, which drives both
 * MyAdapter and the upload loop. Server paths are written into picpaths, which is cleared at the
 * start of every commit, so a retry after a failure resends every selected image instead of
 * appending to the earlier run.
 */
package com.garlaren.e_pumping.activities.project;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.DPApi;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.YangUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加进度之__添加图片
 * 
 * **/
public class NowAddPic extends BaseActivity {

	private MyAdapter adapter;
	/**
	 * Appended to on every successful pick and never cleared here, so picking twice keeps both
	 * batches; its order is both the grid order and the upload order.
	 */
	private List<ImageBean> selecteds = new ArrayList<ImageBean>();// 选中的图片集合
	/**
	 * Handed to commit as its parameter; the background task clears and refills it with one entry
	 * per selected image, in the same order as selecteds.
	 */
	private List<String> picpaths = new ArrayList<String>();// 上传后服务器返回的图片路径集合
	@ViewInject(R.id.nowpic_iv)
	private ImageView nowpic_iv;// 选择图片
	/**
	 * Request code shared by the startActivityForResult call in onClick and the check in
	 * onActivityResult.
	 */
	private static final int GETPIC = 0x123;
	@ViewInject(R.id.nowpic_gv)
	private GridView nowpic_gv;
	@ViewInject(R.id.nowpic_btn)
	private Button nowpic_btn;// 提交
	private ProgressDialog progressDialog;// 加载对话框

	private String progress;
	private String content;
	private String purchaseNo;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nowpic_iv:
			intent = new Intent(context, PicSelectActivity.class);
			startActivityForResult(intent, GETPIC);
			break;
		case R.id.nowpic_btn:
			// Any paths already held in picpaths are discarded inside commit, which uploads
			// everything in selecteds again.
			commit(picpaths);
			
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.nowapic;
	}

	@SuppressLint("NewApi")
	@Override
	public void init(Bundle savedInstanceState) {

		MyApplication.getInstance().addActivity(this);
		// Lifts StrictMode's thread restrictions for the UI thread, so disk or network work
		// started on it is not flagged by the policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setBack();
		setTopTitle("现场图片");
		context = this;

		intent = getIntent();
		// getExtras is dereferenced directly, so this screen fails here if it is launched without
		// extras; a missing key only leaves that string null.
		Bundle bundle = intent.getExtras();
		progress = bundle.getString("progress");
		content =bundle.getString("content");
		purchaseNo =bundle.getString("purchaseNo");
		
		adapter = new MyAdapter();
		nowpic_gv.setAdapter(adapter);
		// A transparent selector hides the highlight that would otherwise cover a tapped grid
		// cell.
		nowpic_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Created once and reused: commit shows it, and the 200, 400, 500, JSON-error and
		// null-result branches of onPostExecute cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在上传中，请稍候。。");
	}

	@Override
	public void setListener() {
		nowpic_iv.setOnClickListener(this);
		nowpic_btn.setOnClickListener(this);
	}

	/**
	 * GridView的适配器
	 * 
	 * **/
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count follows selecteds, so notifyDataSetChanged after an append is enough
			// to show new picks.
			return selecteds.size();
		}

		@Override
		public Object getItem(int position) {
			// The adapter exposes no item objects or ids; each cell is built only from its
			// position in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.progresspic_item, null);
				holder.progresspic_item_iv = (ImageView) convertView
						.findViewById(R.id.progresspic_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The image is decoded at full size from its file path on every bind, including for
			// recycled cells; this adapter keeps no bitmap cache.
			Bitmap bm = BitmapFactory.decodeFile(selecteds.get(position).path);
			holder.progresspic_item_iv.setImageBitmap(bm);
			return convertView;
		}

		class Holder {
			ImageView progresspic_item_iv;
		}
	}

	/**
	 * 在从下一个页面返回时接受返回的值，并保存
	 * 
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == GETPIC && resultCode == RESULT_OK) {
			// 获取选中的图片路径
			List<ImageBean> images = (List<ImageBean>) data
					.getSerializableExtra("images");
			// New picks are added after earlier ones rather than replacing them.
			selecteds.addAll(images);// 将选中的图片加入数组
			// The null check only matters if a result arrives before init has created the adapter.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} else if (requestCode == 1110 && resultCode == RESULT_OK) {

			// Only the count and each path are printed; nothing from this branch reaches selecteds
			// or the grid.
			List<ImageBean> list = (List<ImageBean>) data
					.getSerializableExtra("M_LIST");
			System.out.println("返回的数据量:" + list.size());
			for (ImageBean m : list) {
				System.out.println(m.path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交数据
	 * 
	 * **/
	private void commit(final List<String> picpaths) {
		progressDialog.show();
		new HttpTask<Void, Void, String>(context) {
			private String result;

			@Override
			protected String doInBackground(Void... params) {
				// Clearing first keeps picpaths aligned with selecteds: after a failed attempt,
				// the next commit starts again from the first image.
				picpaths.clear();
				for (int i = 0; i < selecteds.size(); i++) {
					String picpath = YangUtils.FileImageUpload.uploadFile(new File(
							selecteds.get(i).path),
							DPApi.BASE_URL + DPApi.UPLOADCARTE);
					// The first failed upload ends the task. Returning null skips the submit, and
					// onPostExecute then shows the upload-failure toast.
					if (picpath == null) {
						return null;
					}
					picpaths.add(picpath);
				}

				// Each recognised stage label picks the stage code passed as the third argument
				// (0, 1, 3, 5, 9, 11 or 13). If progress matches none of them, result stays null
				// and the same failure toast appears.
				if (progress.equals("待处理")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							0, 1, picpaths, null);
					
				} else if (progress.equals("进行拆解")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							1, 1, picpaths, null);
					
				} else if (progress.equals("检查定损")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							3, 1, picpaths, null);
				} else if (progress.equals("防腐修复")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							5, 1, picpaths, null);
				} else if (progress.equals("组装测试")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							9, 1, picpaths, null);
				} else if (progress.equals("出场配送")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							11, 1, picpaths, null);
				} else if (progress.equals("付款完成")) {
					result = EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content,
							13, 1, picpaths, null);	
				}
				
				

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");

						// On 200 the task broadcasts MDetail.UPDATA_PROGRESS and then calls the
						// application's exit(). On 400 and 500 it shows the server's desc. Any
						// other code leaves the dialog showing.
						if ("200".equals(response)) {
							progressDialog.cancel();
							sendBroadcast(new Intent(MDetail.UPDATA_PROGRESS));
							MyApplication.getInstance().exit();
						} else if ("400".equals(response)) {
							progressDialog.cancel();
							MyToastUtils.showShortToast(context, json.getString("desc"));
						} else if ("500".equals(response)) {
							progressDialog.cancel();
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// A response that is not valid JSON only closes the dialog and logs the
						// stack trace; the user sees no message.
						progressDialog.cancel();
						e.printStackTrace();
					}
				} else {
					progressDialog.cancel();
					MyToastUtils.showShortToast(context, "图片上传失败");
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

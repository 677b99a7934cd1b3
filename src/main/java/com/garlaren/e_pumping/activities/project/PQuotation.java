/*
 * Collects budget images from the camera or the gallery and pages through them in a ViewPager with
 * a dot indicator. On submit it uploads each image and sends the returned paths with the purchase
 * number and content. The title-bar icon opens SelectPicPopupWindow; its two buttons start a
 * capture or pick activity, and onActivityResult appends the resulting Uri to guideImages.
 * guideImages feeds both PicAdapter and the upload loop in commit. That loop resolves each Uri to
 * a file path, stops on the first failure and submits with the fixed codes 7 and 2.
 */
package com.garlaren.e_pumping.activities.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.DPApi;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.viewpagerindicator.CirclePageIndicator;
import com.garlaren.e_pumping.utils.LogUtil;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SelectPicPopupWindow;
import com.garlaren.e_pumping.utils.YangUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目预算单--选择图片后提交
 * 
 * **/
public class PQuotation extends BaseActivity {
	@ViewInject(R.id.pquotation_indicator)
	private CirclePageIndicator indicator;// 指示器

	private PicAdapter adapter;
	@ViewInject(R.id.pquotation_pager)
	private ViewPager pager;
	/**
	 * Holds file Uris for camera shots and content Uris returned by the gallery; commit resolves
	 * both kinds through YangUtils.getRealFilePath.
	 */
	private List<Uri> guideImages = new ArrayList<Uri>();// 选中的图片集合
	private List<String> picpaths = new ArrayList<String>();// 上传后服务器返回的图片路径集合


	// 相机
	public static final int CAMERA = 0x111;
	public static final int PICTURE = 0x16;
	private static final String tag = "PQuotation";

	/**
	 * Computed once, when the class loads. If external storage is not mounted, getSDPath returns
	 * an empty string and this becomes the separator followed by upload, for example /upload.
	 */
	private static String IMG_PATH = getSDPath() + File.separator + "upload";
	@ViewInject(R.id.pquotation_btn)
	private Button pquotation_btn;

	
	private SelectPicPopupWindow menuWindow;

	private String content;
	private String purchaseNo;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pquotation_btn:

			commit(purchaseNo, content, picpaths);
			break;

		}

	}

	@Override
	public int setLayout() {
		return R.layout.pquotation;
	}

	@SuppressLint("NewApi")
	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setBack();
		setTopTitle("项目预算单");
		context = this;
		// The popup is built anew on each tap and anchored to the bottom of the pquotation_ll
		// layout.
		setRightIv(R.drawable.add_ico, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(PQuotation.this,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						(View) PQuotation.this.findViewById(R.id.pquotation_ll),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		// Created before any capture so that the camera app has a directory to write temp.jpg
		// into.
		File path = new File(IMG_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
	
		intent = getIntent();
		// getExtras is used without a null check, so the launcher must supply extras; missing keys
		// leave purchaseNo or content null.
		Bundle bundle = intent.getExtras();
		purchaseNo = bundle.getString("purchaseNo");
		content = bundle.getString("content");
		
		adapter = new PicAdapter();
		pager.setAdapter(adapter);

		// The indicator is bound after the pager has its adapter, so it takes its page count from
		// PicAdapter.
		indicator.setViewPager(pager);
	}

	@Override
	public void setListener() {
		pquotation_btn.setOnClickListener(this);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Dismissed first so that the popup closes whichever button was tapped, including
			// unknown ids.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.takePhotoBtn:
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera always writes to the same temp.jpg; onActivityResult renames it after
				// each capture, so the next shot does not overwrite an earlier one.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(IMG_PATH, "temp.jpg")));
				startActivityForResult(getImageByCamera, CAMERA);
				break;
			// 相册选择图片
			case R.id.pickPhotoBtn:
				Intent intent = new Intent();
				intent.setType("image/*");
				// ACTION_GET_CONTENT returns the chosen image as a Uri in the result data instead
				// of writing a file.
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, PICTURE);
				break;
			default:
				break;
			}

		}
	};

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// Returns an empty string when storage is not mounted, never null.
		return sdDir == null ? "" : sdDir.toString();

	}

	/**
	 * 在从下一个页面返回时接受返回的值，并保存
	 * 
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result returns without calling super. Any result code other than RESULT_OK
		// or RESULT_CANCELED skips the list and goes straight to super.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (resultCode) {

		case RESULT_OK:
			switch (requestCode) {
			// 拍照
			case CAMERA:
				// 照片换个名字保存，下次拍照不会覆盖它
				File photo = new File(IMG_PATH, "photo" + guideImages.size() + ".jpg");
				new File(IMG_PATH, "temp.jpg").renameTo(photo);
				guideImages.add(Uri.fromFile(photo));
				// The pager is refreshed first and then the indicator, so the dots match the new
				// page count.
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				break;

			case PICTURE:
				// The Uri is stored as returned by the gallery and only resolved to a file path at
				// upload time.
				guideImages.add(data.getData());					
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				break;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交数据
	 * 
	 * **/
	private void commit(final String purchaseNo,final String content,final List<String> picpaths) {

		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				// Cleared so that a retry rebuilds the path list from the first image instead of
				// adding to a partial earlier run.
				picpaths.clear();
				for (int i = 0; i < guideImages.size(); i++) {
					try {
						String picpath = YangUtils.FileImageUpload.uploadFile(
								new File(YangUtils.getRealFilePath(context,
										guideImages.get(i))),
								DPApi.BASE_URL + DPApi.UPLOADCARTE);
						LogUtil.i(tag, "服务器返回图片路径" + picpath);
						// A null path from any upload ends the task before the submit, which makes
						// onPostExecute show the failure toast.
						if (picpath == null) {
							return null;
						}
						picpaths.add(picpath);
						LogUtil.i(tag, "服务器返回图片路径集合" + picpaths.toString());
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				//提交预算单
				return EngineManager.getMyDemondEngine().addPDInfos(
						purchaseNo, content, 7, 2, picpaths, null);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");

						// Unlike NowAddPic there is no progress dialog, so the branches here only
						// broadcast, exit or show a toast.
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
				} else {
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

	/**
	 * 头部滑动Adapter
	 * 
	 * **/
	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as the key, so identity is the right
			// match.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which keeps the container from holding
			// pages the pager has dropped.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(PQuotation.this, R.layout.guide_vp_item,
					null);
			ImageView guide_vp_iv = (ImageView) view
					.findViewById(R.id.guide_vp_iv);
			// The Uri is loaded straight into the ImageView each time a page is instantiated.
			guide_vp_iv.setImageURI(guideImages.get(position));
			container.addView(view);
			return view;
		}

	}
}

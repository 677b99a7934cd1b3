/*
 * Edits the user's personal and company profile. It loads the profile from the server, lets the
 * user change the avatar by camera or gallery, and lets the user pick a pump category and a repair
 * category from server lists before saving. State is shared through fields. getMyper fills the
 * form and the intentId, repairId and logo fields; getOptions overwrites intentId or repairId when
 * an option is picked; onActivityResult sets picUri. addMyper reads all of these, uploads picUri
 * first when one was chosen and uses the returned path as logo, then posts the profile. On success
 * it stores the logo, broadcasts MineActivity.UPDATA_CENTER and closes the page.
 */
package com.garlaren.e_pumping.activities.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MineActivity;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.DPApi;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.OptionsPopupWindow;
import com.garlaren.e_pumping.utils.LogUtil;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SelectPicPopupWindow;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.garlaren.e_pumping.utils.YangUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息（公司信息）
 *
 */
public class PerMesActivity extends BaseActivity {
	/**
	 * Tag for LogUtil messages from this screen.
	 */
	private static final String tag = "PerMesActivity";
	// 相机
	public static final int CAMERA = 0x111;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * camera result from a gallery pick.
	 */
	public static final int PICTURE = 0x16;

	/** 头像 */
	@ViewInject(R.id.permes_iv)
	private ImageView permes_iv;
	/** 姓名 */
	@ViewInject(R.id.permes_et1)
	private EditText permes_et1;
	/** 公司名称 */
	@ViewInject(R.id.permes_et2)
	private EditText permes_et2;
	/** 公司地址 */
	@ViewInject(R.id.permes_et3)
	private EditText permes_et3;
	/** 公司简介 */
	@ViewInject(R.id.permes_et4)
	private EditText permes_et4;
	/** 业务范围 */
	@ViewInject(R.id.permes_et5)
	private EditText permes_et5;
	/** 电泵类别 */
	@ViewInject(R.id.permes_tv1)
	private TextView permes_tv1;
	/** 维修类别 */
	@ViewInject(R.id.permes_tv2)
	private TextView permes_tv2;
	/** 保存 */
	@ViewInject(R.id.permes_btn)
	private Button permes_btn;

	/**
	 * The camera-or-gallery popup, kept so itemsOnClick can dismiss it.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Folder on external storage; the camera writes temp.jpg inside it, and onActivityResult reads
	 * that same file back.
	 */
	private String imgPath;
	/** 新选的头像 */
	private Uri picUri;
	/**
	 * Read once in init and sent with the load and save requests.
	 */
	private int userId;
	/**
	 * Avatar URL from the server. A successful upload replaces it with the returned path, and when
	 * it is empty no image is loaded into the view.
	 */
	private String logo = "";
	/**
	 * Category ids sent on save. They start empty, are set by getMyper, and change when the user
	 * picks an option.
	 */
	private String intentId = "";
	private String repairId = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.permes_iv:
			// A new popup is built on each tap, with itemsOnClick handling its buttons.
			menuWindow = new SelectPicPopupWindow(PerMesActivity.this, itemsOnClick);
			menuWindow.showAtLocation(permes_iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.permes_tv1:
			// true requests the pump category list; false requests the repair category list.
			getOptions(v, true);
			break;
		case R.id.permes_tv2:
			getOptions(v, false);
			break;
		case R.id.permes_btn:
			// Only the name is required; the other fields may be empty when saved.
			if (TextUtils.isEmpty(permes_et1.getText().toString())) {
				MyToastUtils.showShortToast(context, "请输入姓名");
			} else {
				addMyper();
			}
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.permes;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("个人信息");
		context = this;
		// Built once here so the camera launch and its result use the same path.
		imgPath = Environment.getExternalStorageDirectory() + File.separator + "upload";
		userId = SharedPreferencesUtil.getIntData(context, "userId", 0);
		getMyper();
	}

	@Override
	public void setListener() {
		permes_iv.setOnClickListener(this);
		permes_tv1.setOnClickListener(this);
		permes_tv2.setOnClickListener(this);
		permes_btn.setOnClickListener(this);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismissed before the switch, so either button closes the popup.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.takePhotoBtn:
				// Creates the folder so the camera app can write into it; mkdirs does nothing if
				// the folder already exists.
				new File(imgPath).mkdirs();
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app is asked to write the photo to this file, so the result is read
				// from the file rather than from the returned intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath, "temp.jpg")));
				startActivityForResult(getImageByCamera, CAMERA);
				break;
			// 相册选择图片
			case R.id.pickPhotoBtn:
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, PICTURE);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result changes nothing, and picUri keeps any earlier pick.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA) {
				// For the camera, the Uri is rebuilt from the fixed file path.
				picUri = Uri.fromFile(new File(imgPath, "temp.jpg"));
			} else if (requestCode == PICTURE && data != null) {
				// For the gallery, the picked content Uri comes back in the result intent.
				picUri = data.getData();
			}
			if (picUri != null) {
				// Only a preview; nothing is uploaded until the user saves.
				permes_iv.setImageURI(picUri);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取我的信息并显示
	 */
	private void getMyper() {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// Runs off the UI thread with the stored user id.
				return EngineManager.getUserEngine().getMyper(userId);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							JSONObject data = json.getJSONObject("data");
							permes_et1.setText(data.optString("name"));
							permes_et2.setText(data.optString("companyName"));
							permes_et3.setText(data.optString("address"));
							permes_et4.setText(data.optString("introduction"));
							permes_et5.setText(data.optString("enterpriseArea"));
							// Category names fill the text views, while their ids are kept in
							// fields for the save request.
							permes_tv1.setText(data.optString("intent"));
							permes_tv2.setText(data.optString("repair"));
							intentId = data.optString("intentId");
							repairId = data.optString("repairId");
							logo = data.optString("logo");
							// Only a non-empty logo is loaded, so the layout's default image stays
							// otherwise.
							if (!TextUtils.isEmpty(logo)) {
								ImageLoader.getInstance().displayImage(logo, permes_iv);
							}
						} else {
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

	/**
	 * 获取电泵类别(isIntent)或维修类别，弹出选择
	 */
	private void getOptions(final View v, final boolean isIntent) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// isIntent chooses which list to fetch; both calls send "0".
				if (isIntent) {
					return EngineManager.getMyDemondEngine().getIntentInfo("0");
				}
				return EngineManager.getMyDemondEngine().getCategoryInfo("0");
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							JSONArray array = json.getJSONArray("data");
							// ids and names are filled in the same loop, so index i matches in
							// both lists and a picker position maps straight to its id.
							final ArrayList<String> ids = new ArrayList<String>();
							final ArrayList<String> names = new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								// getString throws on a missing key, which ends the parse in the
								// catch block with no popup shown.
								ids.add(item.getString(isIntent ? "intentId" : "repairId"));
								names.add(item.getString(isIntent ? "intent" : "repair"));
							}
							OptionsPopupWindow optionsPopupWindow = new OptionsPopupWindow(context);
							optionsPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							optionsPopupWindow.setPicker(names);
							optionsPopupWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

								// options1 is the tapped row position; OptionsPopupWindow always
								// passes 0 for the other two arguments.
								@Override
								public void onOptionsSelect(int options1, int option2, int options3) {
									if (isIntent) {
										intentId = ids.get(options1);
										permes_tv1.setText(names.get(options1));
									} else {
										repairId = ids.get(options1);
										permes_tv2.setText(names.get(options1));
									}
								}
							});
						} else {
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

	/**
	 * 上传头像(如有新选)后保存我的信息
	 */
	private void addMyper() {
		// Field values are read on the UI thread before the task starts, because background work
		// must not touch views.
		final String name = permes_et1.getText().toString();
		final String companyName = permes_et2.getText().toString();
		final String address = permes_et3.getText().toString();
		final String introduction = permes_et4.getText().toString();
		final String enterPriseArea = permes_et5.getText().toString();
		// A null coordinate is sent as ""; otherwise its string form is sent.
		final String lng = GlobalParams.longitude == null ? "" : String.valueOf(GlobalParams.longitude);
		final String lat = GlobalParams.latitude == null ? "" : String.valueOf(GlobalParams.latitude);
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// The upload step runs only when a new picture was chosen.
				if (picUri != null) {
					try {
						// getRealFilePath turns the picked Uri into a file path for the upload to
						// the UPLOADCARTE endpoint.
						String picpath = YangUtils.FileImageUpload.uploadFile(
								new File(YangUtils.getRealFilePath(context, picUri)),
								DPApi.BASE_URL + DPApi.UPLOADCARTE);
						LogUtil.i(tag, "服务器返回图片路径" + picpath);
						// An empty returned path, or any exception, returns null, so the profile
						// is not saved.
						if (TextUtils.isEmpty(picpath)) {
							return null;
						}
						// The uploaded path replaces logo before the save request, so the saved
						// profile points at the new image.
						logo = picpath;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				// Sends the ids that were loaded or picked, together with the coordinates captured
				// before the task started.
				return EngineManager.getUserEngine().addMyper(userId, name, companyName, logo,
						address, introduction, enterPriseArea, intentId, repairId, lng, lat);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							// Stores the logo so other screens can read it; the broadcast tells
							// listeners for UPDATA_CENTER to refresh.
							SharedPreferencesUtil.saveStringData(context, "logo", logo);
							sendBroadcast(new Intent(MineActivity.UPDATA_CENTER));
							MyToastUtils.showShortToast(context, "保存成功");
							finish();
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any null result lands here, whether it came from the upload step or from the
					// save request.
					MyToastUtils.showShortToast(context, "头像上传失败");
				}
				super.onPostExecute(result);
			}
		}.executeProxy();
	}
}

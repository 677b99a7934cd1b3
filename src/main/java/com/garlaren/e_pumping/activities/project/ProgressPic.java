/*
 * Displays the site photos for one progress entry. init reads purchaseInfoId from the extras, and
 * getPic fetches the image list in the background. On a 200 response each element of
 * data.categoryImages becomes a PurchaseImageBean, and only then is MyAdapter created and
 * attached, so the grid stays empty until the request succeeds. The adapter hands each bean's
 * image URL to the shared ImageLoader. The screen has no clickable views, so onClick and
 * setListener do nothing.
 */
package com.garlaren.e_pumping.activities.project;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.PurchaseImageBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度详情的现场图片
 * 
 * **/
public class ProgressPic extends BaseActivity {

	@ViewInject(R.id.progresspic_gv)
	private GridView gv;
	/**
	 * Filled only by getPic's success branch and never cleared, so it holds the images from the
	 * single request made in init.
	 */
	private List<PurchaseImageBean> beans = new ArrayList<PurchaseImageBean>();
	private int purchaseInfoId;

	private MyAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.progresspic;
	}

	@Override
	public void init(Bundle savedInstanceState) {

		setBack();
		setTopTitle("现场图片");
		context = this;

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the key is absent, and that 0 is sent to the server as the id.
		purchaseInfoId = bundle.getInt("purchaseInfoId");

		// The request starts before the selector is set; the adapter is attached later, in
		// onPostExecute.
		getPic(purchaseInfoId);

		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void setListener() {

	}

	/**
	 * 通过网路请求到现场的图片
	 * 
	 * **/
	private void getPic(final int purchaseInfoId) {
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine()
				.getProjectImages(purchaseInfoId);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result is dropped without a toast, leaving the grid with no adapter.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {											
						
							JSONObject object = json.getJSONObject("data");
							JSONArray array = object.getJSONArray("categoryImages");
							for(int i=0;i<array.length();i++){
								
								PurchaseImageBean bean = new PurchaseImageBean();
								// optString returns an empty string for a missing key, so image is
								// never null and the trim in getView cannot throw on it.
								bean.purchaseInfoId=array.getJSONObject(i).optString("purchaseInfoId");
								bean.image= array.getJSONObject(i).optString("image");
								beans.add(bean);
							}
							
							// A fresh adapter is attached on success rather than notifying an
							// existing one, because none exists before this point.
							adapter = new MyAdapter();
							gv.setAdapter(adapter);
							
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

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.executeProxy();
	}

	/**
	 * GridView的适配器
	 * 
	 * **/
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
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
			
			// The URL is trimmed of surrounding whitespace before ImageLoader fetches it into the
			// holder's view.
			ImageLoader.getInstance().displayImage(beans.get(position).image.trim(), holder.progresspic_item_iv);
			return convertView;
		}

		class Holder {
			ImageView progresspic_item_iv;
		}
	}

}

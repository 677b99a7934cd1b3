/*
 * Shows the images of one purchase record, whose id comes from the "purchaseInfoId" extra, as
 * swipeable pages with a circle indicator. One server request supplies the image URLs. On response
 * "200" they fill the beans list and the pager; on "400" or "500" the server's "desc" is toasted.
 */
package com.garlaren.e_pumping.activities.project;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.PurchaseImageBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.viewpagerindicator.CirclePageIndicator;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractActivity extends BaseActivity {

	@ViewInject(R.id.contractactivity_pager)
	private ViewPager pager;
	@ViewInject(R.id.contractactivity_indicator)
	private CirclePageIndicator indicator;

	private PicAdapter picadapter;
	/**
	 * Bundle.getInt yields 0 when the extra is missing, and that 0 is still sent to the server.
	 */
	private int purchaseInfoId;
	/**
	 * Filled only by getPic's success branch and read by PicAdapter by position.
	 */
	private List<PurchaseImageBean> beans = new ArrayList<PurchaseImageBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public int setLayout() {
		return R.layout.contractactivity;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("确认合同");
		context = this;
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		purchaseInfoId = bundle.getInt("purchaseInfoId");

		getPic(purchaseInfoId);
	}

	@Override
	public void setListener() {

	}

	private void getPic(final int purchaseInfoId) {
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine()
						.getProjectImages(purchaseInfoId);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result leaves the pager empty and shows no message.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							json = json.getJSONObject("data");
							JSONArray array = json
									.getJSONArray("categoryImages");
							PurchaseImageBean bean;
							for (int i = 0; i < array.length(); i++) {
								bean = new PurchaseImageBean();
								bean.purchaseInfoId = array.getJSONObject(i)
										.optString("purchaseInfoId");
								// optString gives "" for a missing "image" key, so such an entry
								// still produces a page.
								bean.image = array.getJSONObject(i).optString(
										"image");
								beans.add(bean);
							}
							// Unlike the budget screen, the adapter is set even when the array is
							// empty, giving an empty pager.
							picadapter = new PicAdapter();
							pager.setAdapter(picadapter);
							indicator.setViewPager(pager);

						} else if ("400".equals(response)) {
							// getString throws JSONException when "desc" is absent; the catch only
							// logs it.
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
	 * Each page view is also its key object, which is why isViewFromObject compares identity and
	 * destroyItem removes the object itself.
	 */
	private class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(ContractActivity.this,
					R.layout.guide_vp_item, null);
			ImageView guide_vp_iv = (ImageView) view
					.findViewById(R.id.guide_vp_iv);
			guide_vp_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// FIT_XY stretches the loaded image to fill the page regardless of its aspect ratio.
			ImageLoader.getInstance().displayImage(beans.get(position).image,
					guide_vp_iv);
			container.addView(view);
			return view;
		}
	}

}

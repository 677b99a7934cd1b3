/*
 * Shows the budget for one purchase record, whose id comes from the "purchaseInfoId" intent extra.
 * It first asks the server for that record's images; if any come back they are paged in a
 * ViewPager with a circle indicator. If the list is empty, the image area is hidden and a second
 * request fetches the itemised bills and total price, shown in a ListView. Both requests read a
 * JSON "response" code: "200" fills the views, and "400" or "500" toasts the server's "desc". The
 * second view-click opens CommitBudget with the applicant name and mobile from the extras.
 */
package com.garlaren.e_pumping.activities.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.CategoryBillsBean;
import com.garlaren.e_pumping.bean.PurchaseImageBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.viewpagerindicator.CirclePageIndicator;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetPicActivity extends BaseActivity {

	@ViewInject(R.id.budgetpic_rl)
	private RelativeLayout budgetpic_rl;
	@ViewInject(R.id.budgetpic_lv)
	private ListView budgetpic_lv;
	@ViewInject(R.id.budgetpic_tv1)
	private TextView budgetpic_tv1;
	@ViewInject(R.id.budgetpic_tv2)
	private TextView budgetpic_tv2;
	@ViewInject(R.id.budgetpic_indicator)
	private CirclePageIndicator indicator;
	@ViewInject(R.id.budgetpic_pager)
	private ViewPager pager;
	@ViewInject(R.id.budgetpic_ll)
	private LinearLayout budgetpic_ll;
	@ViewInject(R.id.budgetpic_total)
	private TextView budgetpic_total;

	private PicAdapter picadapter;
	/**
	 * Built only after the bill request succeeds, so the ListView has no adapter while images are
	 * being shown.
	 */
	private MyAdapter adapter;

	/**
	 * Filled once by getPic; its size after parsing decides between the image pager and the bill
	 * list.
	 */
	private List<PurchaseImageBean> beans = new ArrayList<PurchaseImageBean>();
	/**
	 * Filled by getbudget and read by MyAdapter by position.
	 */
	private List<CategoryBillsBean> bills = new ArrayList<CategoryBillsBean>();

	/**
	 * Read from the extras and passed to both server requests; Bundle.getInt gives 0 when the
	 * extra is absent.
	 */
	private int purchaseInfoId;
	private String category;
	/**
	 * Not shown on this screen; only forwarded to CommitBudget.
	 */
	private String applyName;
	private String responmobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.budgetpic_tv1:
			finish();
			break;
		// Hands the applicant name and mobile on so CommitBudget can display them.
		case R.id.budgetpic_tv2:
			intent = new Intent(context, CommitBudget.class);
			intent.putExtra("applyName", applyName);
			intent.putExtra("responmobile", responmobile);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.budgetpic;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("项目预算单");
		context = this;

		// The section is visible only when the stored category is exactly "0"; any other value,
		// including the "" default when nothing is stored, hides it.
		category = SharedPreferencesUtil.getStringData(context, "category", "");
		if ("0".equals(category)) {
			budgetpic_ll.setVisibility(View.VISIBLE);
		} else {
			budgetpic_ll.setVisibility(View.GONE);
		}

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		purchaseInfoId = bundle.getInt("purchaseInfoId");
		applyName = bundle.getString("applyName");
		responmobile = bundle.getString("responmobile");
		getPic(purchaseInfoId);
	}

	@Override
	public void setListener() {
		budgetpic_tv1.setOnClickListener(this);
		budgetpic_tv2.setOnClickListener(this);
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
				// A null result (no response) leaves the screen blank with no toast.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							json = json.getJSONObject("data");
							JSONArray array = json
									.getJSONArray("categoryImages");
							PurchaseImageBean bean;
							// optString returns "" for a missing key, so an entry without an
							// "image" still becomes a page.
							for (int i = 0; i < array.length(); i++) {
								bean = new PurchaseImageBean();
								bean.purchaseInfoId = array.getJSONObject(i)
										.optString("purchaseInfoId");
								bean.image = array.getJSONObject(i).optString(
										"image");
								beans.add(bean);
							}
							// With no images the screen falls back to the bill list, so the bill
							// request runs only in this branch.
							if (beans.size() > 0) {
								picadapter = new PicAdapter();
								pager.setAdapter(picadapter);
								indicator.setViewPager(pager);
							} else {
								budgetpic_rl.setVisibility(View.GONE);
								budgetpic_lv.setVisibility(View.VISIBLE);
								getbudget(purchaseInfoId);
							}
						} else if ("400".equals(response)) {
							// getString throws JSONException if "desc" is missing; the catch below
							// only logs it.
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

	protected void getbudget(final int purchaseInfoId) {
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine()
						.getProjectBill(purchaseInfoId);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							// The total is made visible before parsing, so it shows even if
							// reading "totalPrice" throws.
							budgetpic_total.setVisibility(View.VISIBLE);
							json = json.getJSONObject("data");
							// getInt also accepts a numeric string; a totalPrice of 1500 is shown
							// as "总价：1500元".
							int totalPrice = json.getInt("totalPrice");
							budgetpic_total.setText("总价：" + totalPrice + "元");
							JSONArray array = json.getJSONArray("categoryBills");
							CategoryBillsBean bean;
							for (int i = 0; i < array.length(); i++) {
								bean = new CategoryBillsBean();
								bean.billKey = array.getJSONObject(i).optString(
										"billKey");
								bean.billValue = array.getJSONObject(i)
										.optString("billValue");
								// optInt gives 0 when the key is missing or not a number.
								bean.categoryBillId = array.getJSONObject(i)
										.optInt("categoryBillId");
								bean.purchaseInfoId = array.getJSONObject(i)
										.optInt("purchaseInfoId");
								bills.add(bean);
							}
							adapter = new MyAdapter();
							budgetpic_lv.setAdapter(adapter);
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
	 * Pages the image URLs in beans; each page's view doubles as its key object.
	 */
	private class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough to
			// match view and key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(BudgetPicActivity.this,
					R.layout.guide_vp_item, null);
			ImageView guide_vp_iv = (ImageView) view
					.findViewById(R.id.guide_vp_iv);
			guide_vp_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// ImageLoader loads the URL asynchronously into the page; FIT_XY stretches it to fill
			// the page, ignoring aspect ratio.
			ImageLoader.getInstance().displayImage(beans.get(position).image,
					guide_vp_iv);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Lists each bill as a name line and an amount line; getItem and getItemId are not used for
	 * display.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bills.size();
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
			// Inflates a row and caches its two TextViews in a Holder tag only for new rows;
			// recycled rows reuse the tag and skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.budget, null);
				holder.budget_tv1 = (TextView) convertView
						.findViewById(R.id.budget_tv1);
				holder.budget_tv2 = (TextView) convertView
						.findViewById(R.id.budget_tv2);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.budget_tv1.setText("项目名称：" + bills.get(position).billKey);
			holder.budget_tv2
					.setText("预算金额：" + bills.get(position).billValue);
			return convertView;
		}

		class Holder {
			TextView budget_tv1;
			TextView budget_tv2;
		}

	}

}

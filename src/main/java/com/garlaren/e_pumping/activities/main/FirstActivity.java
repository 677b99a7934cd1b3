/*
 * Home screen. It fetches banner images for an auto-scrolling looping pager with one indicator dot
 * per image. It also starts a network location request that writes latitude and longitude into
 * GlobalParams, and routes taps on five animated tiles to their screens. init starts both requests
 * and posts this activity as a Runnable that stops locating if no fix has arrived after 12
 * seconds. Locating stops on pause and on destroy, where the pending timeout is also removed, and
 * a second back press within two seconds closes the screen.
 */
package com.garlaren.e_pumping.activities.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.TopPicBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.AnimRelativeLayout;
import com.garlaren.e_pumping.ui.loopviewpage.LoopViewPager;
import com.garlaren.e_pumping.utils.LogUtil;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.YangUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends BaseActivity implements AnimRelativeLayout.AnimClickLisner,
		AMapLocationListener, Runnable {
	private static final String tag = "FirstActivity";
	@ViewInject(R.id.my_demand)
	private AnimRelativeLayout my_demand;
	@ViewInject(R.id.history_message)
	private AnimRelativeLayout history_message;
	@ViewInject(R.id.my_project)
	private AnimRelativeLayout my_project;
	@ViewInject(R.id.mine)
	private AnimRelativeLayout mine;
	@ViewInject(R.id.company_show)
	private AnimRelativeLayout company_show;
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;
	@ViewInject(R.id.required_img)
	private LoopViewPager required_img;
	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	
	private MyPageAdapter myadapter;
	/**
	 * Indicator dots, one per banner; initPoint rebuilds them and onPageSelected indexes them by
	 * page position.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * A single LayoutParams of 15 by 15 pixels shared by every dot; its left margin is reset to 5
	 * dp, in pixels, for each dot.
	 */
	private LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
			15, 15);
	private List<TopPicBean> toppics = new ArrayList<TopPicBean>();
	/**
	 * Main-thread handler used only for the 12-second location timeout.
	 */
	private Handler handler = new Handler();

	private LocationManagerProxy locationManager;
	/**
	 * Set by the first non-null fix; run() checks it to decide whether the timeout should stop
	 * locating.
	 */
	private AMapLocation aMapLocation;

	@Override
	public int setLayout() {
		return R.layout.first_activity;
	}

	@Override
	protected void onPause() {
		stopLocation();// 停止定位后应该销毁定位客户端。
		super.onPause();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// After the first call the field is null, so calling it again does nothing except null the
		// field.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onDestroy() {
		// Removes the pending timeout so run() cannot fire after the activity is gone.
		handler.removeCallbacks(this);
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
		super.onDestroy();
	}

	/**
	 * These plain Android location callbacks are required by the listener interface; only the
	 * AMapLocation overload below acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位结果回调
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		// Each fix overwrites the shared GlobalParams coordinates, so they always hold the latest
		// position; null fixes are ignored.
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			LogUtil.i(tag, geoLat + "和" + geoLng);
			GlobalParams.latitude = geoLat;
			GlobalParams.longitude = geoLng;

		}
	}

	@Override
	public void run() {
		// Runs once, 12 seconds after init; if any fix arrived before then, locating continues
		// until onPause.
		if (aMapLocation == null) {
			MyToastUtils.showShortToast(this, "12秒内还没有定位成功，停止定位");
			stopLocation(); // 销毁掉定位
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		rl_back.setVisibility(View.GONE);
		setTopTitle("首页");
		context = this;
		gettoppic();
		locationManager = LocationManagerProxy.getInstance(this);
		// 网络定位
		locationManager.requestLocationData("lbs",
				2000, 10, this);
		// The activity itself is the Runnable posted here; see run() for the timeout check.
		handler.postDelayed(this, 12000);// 12秒内没有定位成功则停止定位
		
	}

	@Override
	public void setListener() {
		my_demand.setAnimClickLisner(this);
		history_message.setAnimClickLisner(this);
		my_project.setAnimClickLisner(this);
		mine.setAnimClickLisner(this);
		company_show.setAnimClickLisner(this);
		required_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Guards against a page change arriving before any dots exist.
				if (views.size() == 0 || views.get(position) == null) {
					return;
				}
				// Only the dot at position gets the hover drawable; every other dot is reset to
				// the default.
				for (int i = 0; i < views.size(); i++) {
					if (i == position) {
						views.get(i).setBackgroundResource(R.drawable.point_hover);
					} else {
						views.get(i).setBackgroundResource(R.drawable.point_default);
					}
				}
			}

		});

	}

	// 获取顶部轮播图片
	private void gettoppic() {
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().getTopPic();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							TopPicBean mytb = null;
							JSONArray array = json.getJSONArray("data");
							// Entries are appended. Each needs an integer adId and a string
							// adLogo, and a missing key aborts parsing before startViewPager runs.
							for (int i = 0; i < array.length(); i++) {
								mytb = new TopPicBean();
								mytb.adId = array.getJSONObject(i).getInt(
										"adId");
								mytb.adLogo = array.getJSONObject(i).getString(
										"adLogo");
								toppics.add(mytb);
							}
							// The dots and the pager are built only after a 200 response, so with
							// no data the banner stays empty.
							startViewPager();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}.executeProxy();
	}

	private void startViewPager() {
		required_img.setAuto(true);
		initMyPageAdapter();
	}

	private void initPoint() {
		views.clear();
		ll_point.removeAllViews();
		// The loop runs once per entry in toppics, so the number of dots matches the pager's page
		// count.
		for (int i = 0; i < toppics.size(); i++) {

			View view = new View(context);
			// dip2px converts 5 dp into pixels for the screen's density.
			paramsL.setMargins(YangUtils.dip2px(context, 5), 0, 0, 0);
			view.setLayoutParams(paramsL);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.point_hover);
			} else {
				view.setBackgroundResource(R.drawable.point_default);
			}
			views.add(view);
			ll_point.addView(view);
		}
	}

	private void initMyPageAdapter() {
		initPoint();
		// The first call attaches the adapter; later calls only refresh it, after the dots have
		// been rebuilt.
		if (myadapter == null) {
			myadapter = new MyPageAdapter();
			if (required_img != null) {
				required_img.setAdapter(myadapter);
			}
		} else {
			myadapter.notifyDataSetChanged();
		}
	}

	private class MyPageAdapter extends PagerAdapter {
		private DisplayImageOptions optionsImag;

		public MyPageAdapter() {
			// Empty or failed image URLs fall back to one drawable. Images are cached in memory
			// and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
			this.optionsImag = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.green_name)
					.showImageOnFail(R.drawable.green_name).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		}

		@Override
		public int getCount() {
			return toppics.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new page view is inflated for each instantiation and removed again in destroyItem;
			// no page views are recycled.
			View view = View.inflate(context, R.layout.home_vp_item, null);
			ImageView iv_iamge = (ImageView) view.findViewById(R.id.iv_image);
			iv_iamge.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(
					toppics.get(position).adLogo, iv_iamge, optionsImag);
			container.addView(view);
			iv_iamge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself, so identity is the matching test.
			return view == obj;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void animClick(AnimRelativeLayout animRelativeLayout) {
		switch (animRelativeLayout.getId()) {
		case R.id.my_demand:
			intent = new Intent(context, DemandActivity.class);
			startActivity(intent);
			break;
		case R.id.history_message:
			intent = new Intent(context, HistoryMActivity.class);
			startActivity(intent);
			break;
		case R.id.mine:
			// Only the mine tile registers this activity with MyApplication before navigating.
			MyApplication.getInstance().addActivity(this);
			intent = new Intent(context, MineActivity.class);
			startActivity(intent);

			break;
		case R.id.my_project:

			intent = new Intent(context, ProjectActivity.class);
			startActivity(intent);
			break;
		case R.id.company_show:

			intent = new Intent(context, ChoiceServerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. A press 1500 ms
			// after the toast gives 1500 ≤ 2000 and finishes; a press after 2500 ms shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back press, so the default handling does not close the
			// activity on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

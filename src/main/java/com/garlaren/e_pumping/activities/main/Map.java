/*
 * Shows one location on an AMap 2D map: init reads the "lat" and "lng" string extras from the
 * launching intent, puts a marker there and centres the camera on it. The lifecycle overrides pass
 * onResume, onPause and onDestroy on to the MapView, which needs them as well as the onCreate call
 * in init.
 */
package com.garlaren.e_pumping.activities.main;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 地图：标出服务商位置
 */
public class Map extends BaseActivity {
	@ViewInject(R.id.map_view)
	private MapView map_view;

	@Override
	public int setLayout() {
		return R.layout.map;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("地图");
		context = this;
		// The MapView must get the saved state through onCreate before getMap is used below.
		map_view.onCreate(savedInstanceState);
		intent = getIntent();
		String lng = intent.getStringExtra("lng");
		String lat = intent.getStringExtra("lat");
		try {
			// A missing extra makes parseDouble throw NullPointerException, and text such as "abc"
			// throws NumberFormatException. Both go to the catch, so no marker is added and the
			// toast shows instead.
			LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			AMap aMap = map_view.getMap();
			aMap.addMarker(new MarkerOptions().position(latLng));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		} catch (Exception e) {
			// 经纬度为空或格式不对
			MyToastUtils.showShortToast(context, "暂无位置信息");
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		map_view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_view.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map_view.onDestroy();
	}
}

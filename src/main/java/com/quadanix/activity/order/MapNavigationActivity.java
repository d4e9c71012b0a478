/*
 * Shows two markers on an AMap 2D map, the start in azure and the end in red. The camera points at
 * their midpoint with a zoom chosen from the straight-line distance between them. The coordinates
 * come from intent extras, defaulting to 0 when absent. The MapView is passed the create, resume,
 * pause, save-state and destroy events of the activity.
 */
package com.quadanix.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;

/**
 * 导航: shows the driver's position ("startLon"/"startLat") and the order's address
 * ("endLon"/"endLat") on the map, zoomed so both are in view.
 */
public class MapNavigationActivity extends BaseActivity {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Built in initView and read in setMarker; LatLng takes latitude first, so each pair is read
	 * as lat then lon.
	 */
	private LatLng startLatLng, endLatLng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_map);
		// The MapView must get onCreate before getMap.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setMarker();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.navigation));
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
		mapView = (MapView) findViewById(R.id.navigation_map_view);

		Intent intent = getIntent();
		startLatLng = new LatLng(intent.getDoubleExtra("startLat", 0), intent.getDoubleExtra("startLon", 0));
		endLatLng = new LatLng(intent.getDoubleExtra("endLat", 0), intent.getDoubleExtra("endLon", 0));
	}

	/**
	 * 起点、终点标记
	 */
	private void setMarker() {
		aMap.addMarker(new MarkerOptions().position(startLatLng).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		aMap.addMarker(new MarkerOptions().position(endLatLng).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

		// Centre between the two points; the zoom follows their distance in metres.
		LatLng center = new LatLng((startLatLng.latitude + endLatLng.latitude) / 2,
				(startLatLng.longitude + endLatLng.longitude) / 2);
		// Straight-line distance in metres between the two points.
		float distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
		float zoom;
		// Example: points 15 km apart fall in the 2 to 20 km band and get zoom 12; anything 200 km
		// or more apart gets 6.
		if (distance < 2000) {
			zoom = 15;
		} else if (distance < 20000) {
			zoom = 12;
		} else if (distance < 200000) {
			zoom = 9;
		} else {
			zoom = 6;
		}
		// moveCamera jumps straight to the view without animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map saves its own state into the same bundle that onCreate later hands back to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

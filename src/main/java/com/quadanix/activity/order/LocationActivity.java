/*
 * Lets the user pick an address on a map. A single high-accuracy location fix centres the map on
 * the device, and each time the camera stops moving the centre point is reverse-geocoded into a
 * label and into addressBean. Two hidden markers carry shared state: marker_now holds the point
 * being chosen and supplies the stored coordinates, while marker keeps the device fix for the
 * return button. A point of interest picked in SearchActivity moves marker_now and the camera, and
 * confirming hands addressBean back to the caller with result code 5.
 */
package com.quadanix.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.model.LocationBean;

@SuppressLint({ "ShowToast", "NewApi" }) 
public class LocationActivity extends BaseActivity implements LocationSource,
		AMapLocationListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
	private MapView mMapView ;
	private AMap aMap;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	
	private Marker marker_now;
	private Marker marker;
	
	private TextView mPoiSearch;
	
	// Zoom level used when the camera jumps to a fix or a chosen point. The plus and minus buttons
	// step it by one and keep it between 1 and 20. It starts at 15, while init first zooms the map
	// to 18.
	private int zoomNumber=15;
	// City passed to SearchActivity. It is filled from the location fix and then overwritten by
	// each successful reverse geocode, and stays empty until one of those happens.
	private String mCity = "";
	
	private GeocodeSearch geocoderSearch;
	// Result returned on commit. Only onRegeocodeSearched fills it, so committing before any
	// successful search returns the bean with its initial field values.
	private LocationBean addressBean = new LocationBean();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevalo_mapview_location_poi);
		mMapView = (MapView) findViewById(R.id.mMapView);
		// MapView needs its own onCreate with the saved state before init calls getMap.
		mMapView.onCreate(savedInstanceState);
		initView();
		// Must run before setMapAttr, setMarker and UISetting, which all dereference aMap.
		init();
		setMapAttr();
		setAnimListner();
		setMarker();
		UISetting();
		// Starts the single location request. onLocationChanged relies on the markers and on
		// geocoderSearch, which the next line creates.
		setLocationAttr();
        setGeocode();
	}
	/**
	 *	初始化 地理编码GeocodeSearch
	 */
	private void setGeocode() {
		geocoderSearch = new GeocodeSearch(this);  
		// Both forward and reverse geocoding results come back asynchronously to this activity's
		// callbacks.
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	private void UISetting() {
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setZoomGesturesEnabled(true);
		
	}

	// Shared by every animateCamera call. Both of its callbacks are empty, so finishing or
	// cancelling an animation triggers nothing.
	private AMap.CancelableCallback cancelableCallback;
	/**
	 *	移动到地图上的监听事件
	 */
	private void setAnimListner() {
		cancelableCallback= new AMap.CancelableCallback() {

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onCancel() {
				
			}};
	}

	@Override
	public void initView() {
		findViewById(R.id.sevalo_comeback_address).setOnClickListener(this);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("选择地址");
		((ImageView)findViewById(R.id.iv_phone_user)).setVisibility(View.GONE);
		findViewById(R.id.sevalo_zoomin).setOnClickListener(this);
		findViewById(R.id.sevalo_zoomout).setOnClickListener(this);
		findViewById(R.id.quadanix_commit_address).setOnClickListener(this);
		ImageView mAddressLamp = (ImageView) findViewById(R.id.quadanix_address_lamp);
		// The cast requires the lamp image's drawable to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		AnimationDrawable anim =(AnimationDrawable) mAddressLamp.getDrawable();
		anim.start();		//开启一个闪烁的动画提示框
		
		mPoiSearch = (TextView) findViewById(R.id.sevalo_poi_address_poi);
		mPoiSearch.setOnClickListener(this);
	}
	/**
	 *	自定义的地图监听事件，地图移动结束后对中心点进行逆地理编码
	 */
	private void setMapAttr() {
		aMap.setLocationSource(this);// 设置定位监听
		// Positioning goes through mLocationClient directly, so the LocationSource callbacks below
		// are left empty.
		aMap.setMyLocationEnabled(false);//去掉那个小蓝点点
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener(){
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				
			}
			@SuppressLint("NewApi")
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Reverse-geocodes the point under the screen centre, and the answer arrives in
				// onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), Integer.MAX_VALUE, GeocodeSearch.AMAP);				
				geocoderSearch.getFromLocationAsyn(query);
				// marker_now stays hidden, but its position is what onRegeocodeSearched stores as
				// the chosen latitude and longitude.
				marker_now.setPosition(cameraPosition.target);
			}
		});
		
	}
	/**
	 *	设置地图中的标记点图标和 设置预设点防止为空
	 */
	private void setMarker() {
		
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.sevalo_address_now);
		// Anchored at the icon's centre. Both markers are created hidden, before any location or
		// camera callback can read them.
		marker_now = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(icon));
		marker_now.setVisible(false);
		// A default marker that holds only the device fix, read by the return button.
		marker = aMap.addMarker(new MarkerOptions());
		marker.setVisible(false);
	}
	/**
	 *	设置定位的方式（高精度，单次定位）
	 */
	private void setLocationAttr() {
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// getCity in onLocationChanged depends on address data being requested here.
		mLocationOption.setNeedAddress(true);
		// One fix only, with active Wi-Fi scanning and mock locations refused.
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		
	}
	/**
	 *	初始化地图
	 */
	private void init() {
		// The guard keeps getMap from running twice. The zoom to 18 lasts only until a fix moves
		// the camera to zoomNumber.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		}
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A failed fix (no permission, no provider) has no position: the map stays where it is.
		if (amapLocation.getErrorCode() != 0) {
			return;
		}
		marker_now.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
		// Both markers take the fix: marker keeps it for the return button, and marker_now may
		// later be moved by the camera or by a search.
		marker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
		mCity = amapLocation.getCity();
		// Jumps without animation, so the first view is centred on the device at the current
		// zoomNumber.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation
				.getLatitude(), amapLocation.getLongitude()), zoomNumber));
		// Uses a 200 search radius, unlike the camera-change query.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200,GeocodeSearch.AMAP);	
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {

		
	}
	@Override
	public void deactivate() {

		
	}
	
	@Override
	protected void onStop() {

		
		super.onStop();
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.sevalo_zoomin:
			// For example, at 19 a tap raises the count to 20 and zooms in, and at 20 only the tip
			// is shown.
			if (zoomNumber<20) {
				zoomNumber ++;
				aMap.animateCamera(CameraUpdateFactory.zoomIn(),cancelableCallback);
			}else {
				showTip("已经缩放放至最大");
			}
			break;
		case R.id.sevalo_zoomout:
			if (zoomNumber>1) {
				zoomNumber --;
				aMap.animateCamera(CameraUpdateFactory.zoomOut(),cancelableCallback);
			}else {
				showTip("已经缩放至最小");
			}
			break;
		case R.id.sevalo_comeback_address:
			// The 1500 is the animation duration in milliseconds. Before a fix there is no position to return to.
			if (marker.getPosition() != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoomNumber),1500, cancelableCallback);
			}
			break;
		case R.id.quadanix_commit_address:
			// The caller must match result code 5 and read the bean under "address".
			Intent intent= new Intent();
			intent.putExtra("address", addressBean);
			this.setResult(5, intent);
			this.finish();
			break;
		case R.id.sevalo_poi_address_poi:
			// Request code 2. The reply is read in onActivityResult, which checks only the result
			// code.
			Intent searchIntent= new Intent(this, SearchActivity.class);  
            searchIntent.putExtra("city", mCity);  
            startActivityForResult(searchIntent,2);
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * 地理编码时的异步方法  地址转化成经纬度
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		
	}
	/**
	 * 逆地理编码异步方法	经纬度转化成地址
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// The label falls back from building, to neighbourhood plus street number, to the first
		// road plus street number, to the district plus street number. A failed search changes nothing.
		if (rCode != 1000 || regeocodeResult == null) {
			return;
		}
		// For example, with an empty building, neighbourhood "A" and street number "8", the label
		// becomes "A8", with no separator.
		if (!regeocodeResult.getRegeocodeAddress().getBuilding().equals("")) {
			mPoiSearch.setText(regeocodeResult.getRegeocodeAddress().getBuilding());
		}else if (!regeocodeResult.getRegeocodeAddress().getNeighborhood().equals("")) {
			mPoiSearch.setText(regeocodeResult.getRegeocodeAddress().getNeighborhood()+regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber());
		}else if (!regeocodeResult.getRegeocodeAddress().getRoads().isEmpty()) {
			mPoiSearch.setText(regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName()+regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber());
		}else {
			mPoiSearch.setText(regeocodeResult.getRegeocodeAddress().getDistrict()+regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber());
		}
		// The label, city, province and district are copied into addressBean. The coordinates come
		// from marker_now rather than from the query, so they reflect the marker's position when
		// the reply arrives.
		mCity = regeocodeResult.getRegeocodeAddress().getCity();
		addressBean.province = regeocodeResult.getRegeocodeAddress().getProvince();
		addressBean.Address= mPoiSearch.getText().toString();
		addressBean.city= regeocodeResult.getRegeocodeAddress().getCity();
		addressBean.area= regeocodeResult.getRegeocodeAddress().getDistrict();
		addressBean.latitude= marker_now.getPosition().latitude;
		addressBean.longitude = marker_now.getPosition().longitude;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must receive each lifecycle call. The analytics page start here pairs with the
		// page end in onPause under the same string.
		mMapView.onResume();
		MobclickAgent.onPageStart(this.getResources().getString(R.string.select_address));
		MobclickAgent.onResume(this);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPageEnd(this.getResources().getString(R.string.select_address)); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets MapView restore its own state through the bundle passed to its onCreate.
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The search screen returns result code 6 with the chosen PoiItem under "location".
		if (resultCode == 6 && data!= null) {
			PoiItem poiItem = data.getParcelableExtra("location");
			marker_now.setPosition(new LatLng(poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude()));
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker_now.getPosition().latitude, marker_now.getPosition().longitude), zoomNumber),1500, cancelableCallback);
			// Only the label changes here; addressBean is updated by the next successful reverse
			// geocode.
			mPoiSearch.setText(poiItem.getTitle());
		}
		
		
	}

}

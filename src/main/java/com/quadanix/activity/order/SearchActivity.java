/*
 * Lets the user type a place name, geocodes it asynchronously within the city passed in by the
 * caller, and lists each address found. The keyboard's search action and the search button both
 * call search, which sends a GeocodeQuery. The answer arrives later in onGeocodeSearched, which
 * rebuilds the list and hands it to the adapter. The item click listener reads the same poiItems
 * field, so the tapped row and the returned PoiItem come from the latest results.
 */
package com.quadanix.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.LocationPoiAdapter;
import com.quadanix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索: looks the typed place up within the "city" extra (from LocationActivity) and lists
 * what was found. A tapped place goes back with result code 6 and the PoiItem under "location".
 */
public class SearchActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

	private EditText mSearchEt;
	private ListView mPoiListView;
	private LocationPoiAdapter poiAdapter;
	/**
	 * Replaced, not cleared, on each search result. The adapter and the click listener both read
	 * the list through this field, so they stay on the same list.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private GeocodeSearch geocoderSearch;
	private String mCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevalo_location_search);
	}

	@Override
	public void initView() {
		// May be null if the caller sent no city. The value goes into every GeocodeQuery
		// unchanged.
		mCity = getIntent().getStringExtra("city");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.sevalo_location_search_btn).setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.sevalo_location_search_et);
		mSearchEt.setHint(getString(R.string.search_key));
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		mPoiListView = (ListView) findViewById(R.id.sevalo_location_search_lv);
		poiAdapter = new LocationPoiAdapter(this, poiItems);
		mPoiListView.setAdapter(poiAdapter);
		mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("location", poiItems.get(position));
				// LocationActivity handles result code 6 with a PoiItem under "location".
				setResult(6, intent);
				finish();
			}
		});

		// search depends on this object, so initView must run before any search is triggered.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 按关键字查找地点
	 */
	private void search() {
		String keyWord = mSearchEt.getText().toString().trim();
		// After trimming, an empty keyword sends no query, and the list keeps its previous
		// results.
		if (AppUtils.isEmpty(keyWord)) {
			return;
		}
		geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(keyWord, mCity));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.sevalo_location_search_btn:
				search();
				break;
			default:
				break;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		poiItems = new ArrayList<PoiItem>();
		// Only code 1000 with a non-null result fills the list. Any other code leaves the new list
		// empty, which clears the shown rows and triggers the no-data toast. Each address gets its
		// list index as its id, so three results get ids "0", "1" and "2".
		if (rCode == 1000 && geocodeResult != null) {
			List<GeocodeAddress> addresses = geocodeResult.getGeocodeAddressList();
			for (int i = 0; i < addresses.size(); i++) {
				GeocodeAddress address = addresses.get(i);
				// The found address is the place's name; its city and district are the line below.
				poiItems.add(new PoiItem(String.valueOf(i), address.getLatLonPoint(),
						address.getFormatAddress(), address.getCity() + address.getDistrict()));
			}
		}
		poiAdapter.setPoiItems(poiItems);
		if (poiItems.size() == 0) {
			showToast(getString(R.string.hint_text_query_no_data));
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Lists AMap POI items, showing each item's title as the name and its snippet as the address. It
 * uses the view-holder pattern: a row is inflated only when no recycled view is offered, and its
 * two text views are cached in a holder kept in the view's tag. The list is always read through
 * getPoiItems. Replacing it through setPoiItems, which the constructor also uses, triggers a
 * redraw.
 */
package com.quadanix.fragment_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.quadanix.R;

import java.util.List;

/**
 * Suppresses the lint warning for inflating rows with a null parent.
 */
@SuppressLint("InflateParams") public class LocationPoiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PoiItem> poiItems;
	
	
	
	public LocationPoiAdapter(Context mContext, List<PoiItem> poiItem) {
		// Runs notifyDataSetChanged before the inflater is set. No row is built until getView, by
		// which point the next line has assigned the inflater.
		setPoiItems(poiItem);
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return getPoiItems().size();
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
		  POIViewHolder viewHolder;  
	        //  提高效率先检查缓存区是否存在view  
	        if (convertView == null) {  
	            // 初始化view和holder  
	        	viewHolder = new POIViewHolder();  
	            convertView = inflater.inflate(R.layout.sevalo_location_poi_lv_item, null);  
	            //获取组件  
	            viewHolder.mPOIaddress = (TextView) convertView.findViewById(R.id.sevalo_poi_item_address);  
	            viewHolder.mPOIname  = (TextView) convertView.findViewById(R.id.sevalo_poi_item_name);  
	            //给view设置tag 
	            convertView.setTag(viewHolder); 
	        } else { 
	        	//取得holder    
	            viewHolder = (POIViewHolder)convertView.getTag();  
	        }  
	      //  设置地址和名称   
	        viewHolder.mPOIaddress.setText(getPoiItems().get(position).getSnippet());  
	        // Data is written on every call, both fresh and recycled, so a reused row never keeps
	        // the previous item's text.
	        viewHolder.mPOIname.setText(getPoiItems().get(position).getTitle());

		return convertView;
	}
	/**
	 * Caches the two text views of a row so that recycled rows skip findViewById.
	 */
	class POIViewHolder{
		TextView mPOIaddress;
		TextView mPOIname;
	}

	public List<PoiItem> getPoiItems() {
		return poiItems;
	}

	public void setPoiItems(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
		this.notifyDataSetChanged();
	}
}

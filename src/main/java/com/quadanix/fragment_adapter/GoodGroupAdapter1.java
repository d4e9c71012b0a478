/*
 * Shows merchant goods in a grid or list, inflating a new gride_item_group row on every getView
 * call. Each row shows the title joined with the gbCode, a yen-prefixed price and the area code.
 * getItem returns the record at the position, and getItemId returns the position itself. The list
 * swap, the clearing and the page counter starting at 1 work as in the billing adapter.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.MerchantPageInfoVO;

import java.util.List;

public class GoodGroupAdapter1 extends BaseAdapter {
	private Context context;
	private List<MerchantPageInfoVO> list; 
	private int page = 1;

    public GoodGroupAdapter1(Context context, List<MerchantPageInfoVO> totalList) {
    	this.context = context;
        this.list = totalList;
    }
	   public int getCount() {
        return list.size();
    }
	  public Object getItem(int position) {
        return list.get(position);
    }
	 public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	View view = LayoutInflater.from(context).inflate(R.layout.gride_item_group, null);
    	TextView name = (TextView) view.findViewById(R.id.oilname2);
        TextView price = (TextView) view.findViewById(R.id.price2);
        TextView  area = (TextView) view.findViewById(R.id.area2);
        // Title and gbCode are joined by two spaces: title "A" with gbCode "B" gives "A  B".
        name.setText(list.get(position).title +"  "+list.get(position).gbCode);
        // The price gets a full-width yen sign in front of the stored value.
        price.setText("￥" + list.get(position).price);
        area.setText(list.get(position).areaCode);
        return view;
    }
	public void newsList(List<MerchantPageInfoVO> totalList){
		this.list = totalList;
		this.notifyDataSetChanged();
	}
	public void clean() {
		// This clears the caller's list object, because the constructor and newsList store the
		// reference without copying it.
		if (list.size() > 0) {
			list.clear();
		}
		this.notifyDataSetChanged();
	}
	public int nextPage() {
		// The page advances before it is returned: from 1 the first call gives 2.
		return ++page;
	}
	public void resetPage() {
		page = 1;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}

}

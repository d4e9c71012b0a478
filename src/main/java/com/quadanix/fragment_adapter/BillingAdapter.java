/*
 * Binds billing records to list rows, inflating a new row for each position and filling it with
 * the record's month, amount, invoice type and tax. The records should arrive ordered by month,
 * because each row compares its month with the row above and shows the month label only where the
 * month changes. A page number starting at 1 is kept beside the data for callers to read, advance,
 * reset or set. newsList swaps in a new list and clean empties the current one, and both then ask
 * the list view to redraw.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.BillingRecordModel;

import java.util.ArrayList;
import java.util.List;

/** 开票记录数据适配器
 *
 */
public class BillingAdapter extends BaseAdapter {
	private Context context;
	private List<BillingRecordModel> list; 
	/**
	 * Starts at 1, so the first nextPage call returns 2.
	 */
	private int page = 1;
	private List<TextView> textList = new ArrayList<TextView>();

    public BillingAdapter(Context context, List<BillingRecordModel> list) {
    	this.context = context;
        this.list = list;
    }
	 public int getCount() {
        return list.size();
    }
	 public Object getItem(int position) {
        return null;
    }
	 public long getItemId(int position) {
        return 0;
    }
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	View view = LayoutInflater.from(context).inflate(R.layout.activity_billingrecord_list_item,null);
    	TextView monthTv=(TextView) view.findViewById(R.id.activity_billingrecord_list_item_month_tv);
    	TextView moneyTv=(TextView) view.findViewById(R.id.activity_billingrecord_list_item_money_tv);
    	TextView typeBtn=(TextView) view.findViewById(R.id.activity_billingrecord_list_item_type_btn);
    	TextView taxTv=(TextView) view.findViewById(R.id.activity_billingrecord_list_item_tax_tv);
    	String typeStr;
    	
    	typeStr=list.get(position).invoiceType;
    	
    	monthTv.setText(list.get(position).month + "月");
    	moneyTv.setText(list.get(position).invoiceAmount + "元");
    	// The raw type code shown here is always replaced by one of the two labels below.
    	typeBtn.setText(typeStr);
    	taxTv.setText(list.get(position).invoiceTaxation);
    	
    	//1:普票 其他:专票 
    	if (typeStr.equals("1")) {
			typeBtn.setText("普票");
			typeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.activity_forget_code_btn_shape));
			typeBtn.setTextColor(context.getResources().getColor(R.color.sevalo_theme_color));
		}else {
			typeBtn.setText("专票");
			typeBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.activity_red_btn_shape));
			typeBtn.setTextColor(context.getResources().getColor(R.color.sevalo_red));
		}
    	
    	String tempMonth=list.get(position).month;
    	// For months "3", "3", "4" the month label is visible, hidden, visible, because each row
    	// after the first checks the month of the row before it.
    	if (position==0) {
    		monthTv.setVisibility(View.VISIBLE);
		}else {
			if (list.get(position-1).month.equals(tempMonth)) {
				monthTv.setVisibility(View.GONE);
			}else {
				monthTv.setVisibility(View.VISIBLE);
			}
		}
        return view;
    }
	public void newsList(List<BillingRecordModel> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	public void clean() {
		// The list is not copied when stored, so this clears the same list object the caller
		// passed in.
		if (list.size() > 0) {
			list.clear();
		}
		this.notifyDataSetChanged();
	}
	public int nextPage() {
		// Pre-increment, so the stored page and the returned value are always the same.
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

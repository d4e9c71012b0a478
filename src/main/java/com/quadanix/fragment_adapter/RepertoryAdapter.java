/*
 * Feeds a list view with stock records, one row per record showing its type, a signed tonnage and
 * its time. The adapter reads the caller's list object directly. newsList swaps that list and
 * clean empties it, and both trigger a redraw. A separate page counter, starting at 1, tracks
 * which page a caller has loaded.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.RespStockRecordVO;

import java.util.List;

public class RepertoryAdapter extends BaseAdapter {

    private List<RespStockRecordVO> list;
    private Context context;
    private int page = 1;

    public RepertoryAdapter(Context context, List<RespStockRecordVO> totalList) {
        this.context = context;
        list = totalList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.repertory_list_item, null);
        TextView type = (TextView) view.findViewById(R.id.tv_type);
        type.setText(list.get(position).recordType);
        TextView number = (TextView) view.findViewById(R.id.tv_number);
        // Records whose type text contains 提油 show the amount with a minus sign and all others
        // with a plus, so an amount of 5 gives -5吨 or +5吨.
        if(list.get(position).recordType.contains("提油")){
            number.setText("-" + list.get(position).changeAmount + "吨");
        }else{
            number.setText("+" + list.get(position).changeAmount + "吨");
        }
        TextView time = (TextView) view.findViewById(R.id.tv_time);
        time.setText(list.get(position).recordTime);

        return view;
    }
    public  void newsList(List<RespStockRecordVO> list) {
        this.list=list;
        notifyDataSetChanged();
    }

    public void clean() {
        if (list.size()>0) {
            // This empties the caller's own list object, since the constructor stored that same
            // reference rather than a copy.
            list.clear();
        }
        notifyDataSetChanged();
    }

    public int nextPage() {
        // This pre-increments, so from the initial page 1 the first call returns 2.
        return ++page;
    }

    public void resetPage() {
        this.page = 1;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    class ViewHodler {
        TextView type, number, time;
    }
}

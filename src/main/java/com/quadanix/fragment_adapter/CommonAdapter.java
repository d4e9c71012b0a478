/*
 * Base list adapter that keeps a context, a backing list and one row layout id. getView gets a row
 * holder from CommonViewHolder, reusing the recycled row if the list view passes one, then calls
 * the subclass's fillData for that position. Count and items come straight from the list, and an
 * item's id is its position.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类只需在fillData中填充每一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Kept by reference, so the adapter always reads the caller's current list contents.
     */
    protected List<T> listDatas;
    private int layoutId;

    public CommonAdapter(Context context, List<T> listDatas, int layoutId) {
        this.context = context;
        this.listDatas = listDatas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public T getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        fillData(holder, position);
        return holder.getConvertView();
    }

    /**
     * 填充每一行的内容
     */
    protected abstract void fillData(CommonViewHolder holder, int position);
}

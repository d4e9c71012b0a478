/*
 * Row holder created together with its inflated row view and stored in that view's tag, so a
 * recycled row hands back the same holder. getView caches each id's lookup in a SparseArray, so
 * findViewById runs once per id per row and later binds reuse the found view.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：缓存一行中按id查找过的控件
 */
public class CommonViewHolder {

    private SparseArray<View> views;
    private View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // Expects any non-null convertView to come from this class, since the tag is cast straight
        // to a holder.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}

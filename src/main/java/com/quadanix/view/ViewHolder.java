/*
 * Caches the child views of a list item in a SparseArray stored as the item view's tag, so
 * findViewById runs once per id. The item view's tag must be unset or already be this array.
 */
package com.quadanix.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目的控件缓存：按 id 找到的子控件存在条目 View 的 tag 里，复用时不再查找。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

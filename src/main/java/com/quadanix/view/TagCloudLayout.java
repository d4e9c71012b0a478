/*
 * Fills a DynamicLayout from a ListAdapter. Every setAdapter call, and every change or
 * invalidation the adapter reports, clears all children and adds a new view for each item.
 */
package com.quadanix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 标签云：按 Adapter 给出的条目逐个放入，排法同 DynamicLayout（一行放不下就换行）。
 * Adapter 数据变化（notifyDataSetChanged）时重新放入。
 */
public class TagCloudLayout extends DynamicLayout {

    private ListAdapter mAdapter;
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }

        @Override
        public void onInvalidated() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context) {
        super(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unhooked first, so its later changes no longer rebuild this
            // layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        drawLayout();
    }

    private void drawLayout() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so each rebuild creates new views instead of reusing the
            // removed ones.
            addView(mAdapter.getView(i, null, this));
        }
    }
}

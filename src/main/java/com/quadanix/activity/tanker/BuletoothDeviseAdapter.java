/*
 * Feeds a ListView with one row per BluetoothDeviceBean, showing the device name and raw bond
 * state. The list passed in is held by reference, so changes made by its owner, and by clear(),
 * show on the next redraw. setFlag picks the one position whose iv_flag image is visible and asks
 * the list to redraw.
 */
package com.quadanix.activity.tanker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.bluetooth.model.BluetoothDeviceBean;
import com.quadanix.view.ViewHolder;

import java.util.List;

/**
 * 蓝牙列表的适配器类
 */
public class BuletoothDeviseAdapter extends BaseAdapter {

    private Context mContext;

    /** 设备 **/
    private List<BluetoothDeviceBean> devices;

    private LayoutInflater mInflater;

    /**
     * Position of the marked row; -1 matches no position, so no row shows the flag until setFlag
     * is called.
     */
    private int flag = -1;

    public BuletoothDeviseAdapter(Context context, List<BluetoothDeviceBean> devices) {
        mContext = context;
        this.devices = devices;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered; ViewHolder.get then finds
            // the child views in either kind of row.
            convertView = mInflater.inflate(R.layout.buletooth_devise_list_item, null);
        }

        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
        ImageView iv_flag = ViewHolder.get(convertView, R.id.iv_flag);

        BluetoothDeviceBean mBluetoothDeviceBean = devices.get(position);
        tv_name.setText("设备:" + mBluetoothDeviceBean.getDevice().getName());
        // getBondState gives the raw Android constant, so the number itself is shown, e.g. 12 for
        // BOND_BONDED.
        tv_state.setText("状态:" + mBluetoothDeviceBean.getDevice().getBondState());

        if (flag == position) {
            iv_flag.setVisibility(View.VISIBLE);
        } else {
            iv_flag.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the same list the adapter was built with, but does not call
        // notifyDataSetChanged.
        devices.clear();
    }
}

/*
 * Fills merchant goods rows through CommonAdapter, writing each item's gbCode, price and areaCode
 * into three text views. fillData reads the subclass's own list reference. setList replaces that
 * reference and then asks for a redraw.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.MerchantPageInfoVO;

import java.util.List;

public class GoodGroupAdapter extends CommonAdapter<MerchantPageInfoVO> {

    private Context context;
    private List<MerchantPageInfoVO>listDatas;

    /**
     * The raw List parameter is stored unchecked as the typed list. A wrong element type only
     * fails when fillData reads the element.
     */
    public GoodGroupAdapter(Context context, List listDatas, int layoutId) {
        super(context,listDatas,layoutId);
        this.context = context;
        this.listDatas = listDatas;
    }

    public void setList(List<MerchantPageInfoVO>listDatas){
        this.listDatas = listDatas;
        notifyDataSetChanged();

    }

    @Override
    protected void fillData(CommonViewHolder holder, int position) {       //填充每个cell中的详细内容
        TextView name = (TextView) holder.getView(R.id.oilname2);
        TextView price = (TextView) holder.getView(R.id.price2);
        TextView  area = (TextView) holder.getView(R.id.area2);
        name.setText(listDatas.get(position).gbCode);
        // Price is shown exactly as stored, with no currency sign added.
        price.setText(listDatas.get(position).price);
        area.setText(listDatas.get(position).areaCode);

    }
}

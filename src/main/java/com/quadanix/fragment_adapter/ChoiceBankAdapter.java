/*
 * Shows one bank name per row through CommonAdapter's layout and view holder. It keeps its own
 * reference to the list passed to the superclass so that fillData can look up the entry for each
 * position and write its name into tv_bank.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.BnakCardListBean;

import java.util.List;

public class ChoiceBankAdapter extends CommonAdapter<BnakCardListBean.Items.Blanks> {

    private List<BnakCardListBean.Items.Blanks>listDatas;
    private Context context;

    public ChoiceBankAdapter(Context context, List<BnakCardListBean.Items.Blanks> listDatas, int layoutId) {
        super(context, listDatas, layoutId);
        this.listDatas = listDatas;
        this.context = context;
    }

    @Override
    protected void fillData(CommonViewHolder holder, int position) {

        TextView tvBank= (TextView) holder.getView(R.id.tv_bank);
        tvBank.setText(listDatas.get(position).name);
    }



}

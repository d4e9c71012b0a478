/*
 * Binds bank-card rows, each showing the type name and a masked number that ends in the card's
 * last four digits. Each row has a delete icon whose tap posts the card id on the default
 * EventBus. A flag given to the constructor or to newList decides whether the delete icons show.
 * newList appends cards, and clean empties the shared list.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.MyBankCardBean.Items.Cards;
import com.quadanix.moder.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

// 银行卡页面
public class MyBnakCardAdapter extends CommonAdapter<Cards> {

    private List<Cards> listDatas;
    private Boolean chakeDeleteBnak;
    private Context context;

    public MyBnakCardAdapter(Context context, List<Cards> listDatas, int layoutId, Boolean chakeDeleteBnak) {
        super(context, listDatas, layoutId);
        this.context = context;
        this.listDatas = listDatas;
        this.chakeDeleteBnak = chakeDeleteBnak;

    }

    @Override
    protected void fillData(CommonViewHolder holder, final int position) {
        TextView tvBankName = (TextView) holder.getView(R.id.tv_bank_name);
        TextView tvBankCardNum = (TextView) holder.getView(R.id.tv_bank_card_num);
        RelativeLayout rlBankCard = (RelativeLayout) holder.getView(R.id.rl_bank_card);
        ImageView ivdelete = (ImageView) holder.getView(R.id.iv_delete);

        tvBankName.setText(listDatas.get(position).typeName);// 银行简称
        String cardNumber = listDatas.get(position).cardNumber;// 银行卡卡号
        // Takes the last four characters, so "6222001234" shows as the mask followed by "1234";
        // the number needs at least four characters.
        String strsub = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        tvBankCardNum.setText("**** **** **** ****" + strsub);

        if (chakeDeleteBnak) {
            ivdelete.setVisibility(View.VISIBLE);
        } else {
            ivdelete.setVisibility(View.GONE);
        }

        // Only positions 1, 3 and 5 get the alternate background; other rows keep the background
        // their view already has.
        if (position == 1 || position == 3 || position == 5) {
            rlBankCard.setBackgroundResource(R.drawable.bank_card_items_06);
        }

        ivdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion itself is left to whichever subscriber receives the BaseEvent carrying
                // this card's id.
                EventBus.getDefault().post(new BaseEvent(listDatas.get(position).cardsId));
            }
        });

    }

    public void newList(List<Cards> listDatas, Boolean chakeDeleteBnak) {
        // Appends to the current list instead of replacing it, so callers clear it first to avoid
        // duplicate cards.
        this.listDatas.addAll(listDatas);
        this.chakeDeleteBnak = chakeDeleteBnak;
        notifyDataSetChanged();
    }

    public void clean() {
        if (listDatas.size() > 0) {
            listDatas.clear();
        }
        notifyDataSetChanged();
    }

}

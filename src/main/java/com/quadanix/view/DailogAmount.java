/*
 * Shows a keypad dialog where the user types a fuel purchase either as liters or as money, and
 * keeps the other figure in step using a unit price. A grid of keys from the number string array
 * edits the typed text str. Each edit is checked against a cap mMax, trimmed back one character
 * when it goes over, and redrawn by setView into the money and liter labels. The cap comes from a
 * user-money request sent on construction and on each show, and its reply replaces mMax.
 * Confirming passes both label texts, minus their unit character, to the registered listener and
 * closes the dialog.
 */
package com.quadanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quadanix.R;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.UserMoneyBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Request;
import com.quadanix.utils.HttpAddress;

public class DailogAmount implements View.OnClickListener, ResultCallBack {

    /**
     * Raw typed entry; empty means nothing typed yet and is displayed as 0.00.
     */
    private String str = "";
    /**
     * True when the entry is liters and the money is derived, false when the entry is money;
     * starts from the switch state in init and follows the switch afterwards.
     */
    private boolean isPrice = true;
    /**
     * Cap on the money value of an entry; 500 until a user-money reply replaces it.
     */
    private double mMax = 500;
    /**
     * Price per liter used both ways in setView and in the cap check; setUnitPrice replaces it.
     */
    private double mPrice = 5.58;
    /**
     * Rounds derived figures to two decimals, e.g. 100 / 5.58 becomes 17.92.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    private Dialog mDialog;
    private SwitchButton mSwitchButton;
    private TextView cancle, tvTotal, tvOil, max, sure;
    private GridView gridView;
    private ArrayList<String> list;
    private Context context;

    private MediaPlayer mediaPlayer;

    private TipDialog tipDialog;
    private String orderId;

    private DailogAmountListener mDailogAmountListener;

    /**
     * Receives the confirmed money and liter texts, already stripped of their unit character.
     */
    public interface DailogAmountListener {
        void sure(String unitPrice, String unit);
    }


    public DailogAmount(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
        sendRequest();
        init();
    }


    public void setUnitPrice(Double unitPrice) {
        mPrice = unitPrice;
    }

    public void setmDailogAmountListener(DailogAmountListener mDailogAmountListener) {
        this.mDailogAmountListener = mDailogAmountListener;
    }

    /**
     * Asks the server for the usable balance of orderId with tag 1, which onSuccess uses to route
     * the reply into mMax.
     */
    private void sendRequest() {
        String url = HttpAddress.GETUSERMONEY;
        OKHttpUtils_new.postAsync(context, url, new RequestParams().getUserMoney(orderId), this, false, 1);
    }

    // 初始化数字键盘
    private void init() {
        tipDialog = new TipDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_amount_enter, null);
        max = (TextView) view.findViewById(R.id.max);

        tvTotal = (TextView) view.findViewById(R.id.tv_price);

        tvOil = (TextView) view.findViewById(R.id.tv_oil);
        mSwitchButton = (SwitchButton) view.findViewById(R.id.checkbox);
        // Read before the listener is attached, so the starting mode matches the switch as laid
        // out.
        isPrice = mSwitchButton.isChecked();
        gridView = (GridView) view.findViewById(R.id.gv_gridView);
        sure = (TextView) view.findViewById(R.id.sure);
        cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        setDate();
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            //根据开关的选择，切换不同的显示
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                isPrice = isChecked;
                // Switching mode clears the entry, since a typed liter figure means nothing as
                // money and the reverse.
                str = "";
                setView("0.00");
            }
        });

        gridView.setAdapter(new GvAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 注册数字键盘的监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The clear key empties the entry and skips the sound and the confirm-button
                // update below.
                if (list.get(position).equals("清零")) {
                    str = "";
                    setView("0.00");
                } else {

                    if (list.get(position).equals(".")) {


                        if (str.contains(".")) {

                            if (str.lastIndexOf(".") < str.length()) {

                            }

                        } else if (TextUtils.isEmpty(str)) {

                            // A dot on an empty entry starts it as 0., so the text stays
                            // parseable.
                            str = "0" + ".";
                        } else {
                            str += ".";
                        }
                        String temp = str.substring(0, (str.length() - 1));
                        setView(temp);
                    } else if (list.get(position).equals("0")) {
                        // A leading zero is not repeated, so 0 then 0 stays 0; on an empty entry
                        // this makes it 0.
                        if (!(str.length() == 1 && str.equals("0"))) {
                            str += "0";
                        }
                        // The cap holds for "0" as for the other digits.
                        if (Double.parseDouble(str) * (isPrice ? mPrice : 1) > mMax) {
                            reset();
                        }
                    } else {

                        // After a lone 0 a digit becomes a decimal, so 0 then 5 gives 0.5 and not
                        // 05.
                        if (str.length() == 1 && str.equals("0")) {
                            str += ".";
                        }
                        str += list.get(position);

                        // The cap compares money: the entry itself when typing money, the entry
                        // times mPrice when typing liters. With mPrice 5.58 and mMax 500, liters
                        // 89 give 496.62 and stay, while 90 gives 502.2 and reset trims it back to
                        // 9.
                        if (isPrice == false) {
                            if (Double.parseDouble(str) > mMax) {
                                reset();
                            }

                        } else {
                            if (Double.parseDouble(str) * mPrice > mMax) {
                                reset();
                            }
                        }

                    }

                    // Each key other than the clear key plays the raw sound, even when the cap
                    // trimmed the entry.
                    mediaPlayer.start();

                    setView(str);
                    // The confirm button gets its listener and active colors only here, so until
                    // the first such key press after init it does nothing.
                    sure.setOnClickListener(DailogAmount.this);
                    sure.setTextColor(Color.parseColor("#ffffff"));
                    sure.setBackgroundColor(Color.parseColor("#3090e2"));
                }
            }
        });
        // Built last, once the content view and its listeners exist; setCanceledOnTouchOutside
        // needs mDialog to be set.
        mDialog = new Dialog(context, R.style.dialog);
        Window window = mDialog.getWindow();
        mDialog.setContentView(view);//布局应用到Dialog
        setCanceledOnTouchOutside(false);//点击图层不消失
        window.setWindowAnimations(R.style.AnimationPreview); //添加动画
        android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    // 初始化数字键盘显示的数字
    private void setDate() {

        // Grid order follows the number string array, and the clear key must match 清零 exactly for
        // the check in onItemClick.
        String[] array = context.getResources().getStringArray(R.array.number);

        list = new ArrayList<String>(Arrays.asList(array));
        mediaPlayer = MediaPlayer.create(context, R.raw.v);
    }

    public void setCanceledOnTouchOutside(boolean isTouch) {
        mDialog.setCanceledOnTouchOutside(isTouch);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void show() {
        mDialog.show();
        // Each showing refreshes the cap from the server and starts from an empty entry.
        sendRequest();
        str = "";
        setView("0.00");
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                if (mDailogAmountListener != null) {
                    String strTotal = tvTotal.getText().toString();
                    String strOil = tvOil.getText().toString();
                    // Drops the last character of each label, the 元 or 升 that setView appends,
                    // e.g. 55.80元 passes 55.80.
                    mDailogAmountListener.sure(strTotal.substring(0, strTotal.length() - 1), strOil.substring(0, strOil.length() - 1));
                }
                DailogAmount.this.dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }

    class GvAdapter extends BaseAdapter {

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
            // Each cell inflates a fresh view and ignores convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.gv_item,
                    null);
            TextView textView = (TextView) view.findViewById(R.id.gv_text);
            textView.setText(list.get(position));
            return view;
        }
    }


    @Override
    public void onFailure(Request request, Exception e, int tag) {

    }

    @Override
    public void onSuccess(String response, int tag) {

        switch (tag) {

            case 1:
                UserMoneyBean userMoneyBean = JSON.parseObject(response, UserMoneyBean.class);
                mMax = Double.parseDouble(userMoneyBean.items.ussAmount);
                // This local str is only the format pattern and hides the entry field within this
                // case.
                String str = "最大可用余额:%1$s元";
                max.setText(String.format(str, mMax + ""));
                break;
            default:
                break;
        }


    }

    private void setView(String str) {

        // Money entry: liters are money divided by mPrice, e.g. 100 at 5.58 shows 17.92升. Liter
        // entry: money is liters times mPrice, e.g. 10 shows 55.80元.
        if (isPrice == false) {
            tvTotal.setText(str + "元");
            tvOil.setText(df.format(Double.parseDouble(str) / mPrice) + "升");
        } else {
            tvOil.setText(str + "升");
            tvTotal.setText(df.format(Double.parseDouble(str) * mPrice) + "元");
        }
    }

    /**
     * Undoes the last keystroke after the cap is exceeded; a single character becomes 0 rather
     * than empty, and an empty entry stays empty.
     */
    private void reset() {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() == 1) {
                str = "0";
            } else {
                str = str.substring(0, str.length() - 1);
            }
        }
    }
}

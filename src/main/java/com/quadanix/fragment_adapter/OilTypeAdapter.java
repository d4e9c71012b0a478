/*
 * Lists a user's oil tickets as selectable rows and, as the user taps them, builds a text summary
 * of how many tons come from each ticket and what they cost, writing both into TextViews supplied
 * by the caller. The caller sets the requested tonnage with setNumDouble. Every tap first checks
 * that tonnage against the summed surplus, then isClickable decides whether the row may toggle,
 * and the pick is recorded in the static tempList. With invoiceType "0" each selected ticket gives
 * its whole surplus; any other value spreads the requested tonnage across the selected tickets in
 * the order they were picked.
 */
package com.quadanix.fragment_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanix.R;
import com.quadanix.model.OilTypeModel;
import com.quadanix.view.TipDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 油卡类型
 *
 */
public class OilTypeAdapter extends BaseAdapter {
	private Context context;
	private List<OilTypeModel> typeList;
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	/**
	 * Static, so the selection is shared with every other instance and outlives this adapter. In
	 * this class it shrinks only through reset and removeTempAndLayout. Entries keep tap order,
	 * and index 0 is treated as the first ticket drawn from.
	 */
	public static List<OilTypeModel> tempList = new ArrayList<OilTypeModel>();
	private TipDialog tipDialog;
	private String invoiceType;
	private TextView contentTv;
	private String selectStr = "";
	private Double moneyTotal = 0.0; //点击消耗总计
	private Double numDouble = 0.0;//页面中消耗吨数,目的判断是否够加一吨
	/**
	 * setNumDouble sets this together with numDouble; nothing else in this class changes either.
	 */
	private Double numDoubleTemp = 0.0;//页面中消耗吨数,目的判断是否够加一吨,作为不会被改变量
	private TextView moneyTv;
	private int widthScrren = 0;
	@SuppressWarnings("deprecation")
	public OilTypeAdapter(Context context, List<OilTypeModel> typeList, String invoiceType, TextView contentTv, TextView moneyTv) {
		this.context  = context;
		this.typeList = typeList;
		this.contentTv = contentTv;
		this.moneyTv = moneyTv;
		this.invoiceType = invoiceType;
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		widthScrren = wm.getDefaultDisplay().getWidth();	//获取屏幕宽度
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView, so each click listener
		// below closes over the views of its own row.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_oil_detail_list_item, null);
		final LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.activity_oil_detail_list_item_price_layout);
		final TextView numTv = (TextView) view.findViewById(R.id.activity_oil_detail_list_item_num_tv);
		final TextView priceTv = (TextView) view.findViewById(R.id.activity_oil_detail_list_item_price_tv);
		TextView totalTv = (TextView) view.findViewById(R.id.activity_oil_detail_list_item_total_tv);
		// numTv's width is fixed to the measured text width plus 10 pixels so the tonnage label
		// fits its text; invoiceType "0" shows only the surplus.
		if(invoiceType.equals("0")){	//非发票、发票是否全额提
			String tempStr = typeList.get(position).surplus+"吨";
			float strWidthSize = numTv.getPaint().measureText(tempStr);
			ViewGroup.LayoutParams mLayoutParams = numTv.getLayoutParams();
			mLayoutParams.width = (int)strWidthSize+10;
			mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			numTv.setLayoutParams(mLayoutParams);
			numTv.setText(tempStr);
		}else{	//发票
			String tempStr = typeList.get(position).tonnage+"吨"+"\n"+"余"+typeList.get(position).surplus+"吨";
			
			String tempStrton = typeList.get(position).tonnage+"吨";
			String tempStrsur = "余"+typeList.get(position).surplus+"吨";
			
			float strTonWidthSize = numTv.getPaint().measureText(tempStrton);
			float strSurWidthSize = numTv.getPaint().measureText(tempStrsur);
			
			float strWidthSize = 0;
			// The label has two lines, so the wider of the two measured lines sets the width.
			strWidthSize = strTonWidthSize>strSurWidthSize?strTonWidthSize:strSurWidthSize;
			
			ViewGroup.LayoutParams mLayoutParams = numTv.getLayoutParams();
			mLayoutParams.width = (int)strWidthSize+10;
			mLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			numTv.setLayoutParams(mLayoutParams);
			numTv.setText(tempStr);
		}
		priceTv.setText(typeList.get(position).price+"元/吨");
		totalTv.setText(typeList.get(position).stockNumber);
		
		priceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before anything else: if all rows' surpluses together fall short of the
				// requested tonnage, the tap only shows a tip and the selection is unchanged.
				if(isMoreThanTheInventory()){	//超过库存
					tipDialog = new TipDialog(context);
					tipDialog.setTipText("超过库存");
					tipDialog.show();
				}else{
					if(isClickable(position)){	//判断是否可以点击
						// A clickable row toggles: a selected row goes back to the gray style and
						// leaves tempList, an unselected one takes the highlighted style and joins
						// it.
						if(tempList.contains(typeList.get(position))){
							changeStyele(priceLayout,R.drawable.activity_oil_gray_btn_shape,numTv,R.color.sevalo_font_color,priceTv,R.color.sevalo_font_color);
							removeTempAndLayout(position,priceLayout);
						}else{
							changeStyele(priceLayout,R.drawable.activity_comment_suggest_shape,numTv,R.color.sevalo_write,priceTv,R.color.sevalo_write);
							addTempAndLayout(position,priceLayout);
						}
					}else if(position == 0){	//第一个按钮
						if(!tempList.contains(typeList.get(0))){
							changeStyele(priceLayout,R.drawable.activity_comment_suggest_shape,numTv,R.color.sevalo_write,priceTv,R.color.sevalo_write);
							addTempAndLayout(position,priceLayout);
						}else if(invoiceType.equals("1")){	//发票
						}
					}else{
						showTipDialog();	//请优先选择前面一个油票
					}
					// The summary is rebuilt from tempList after every tap that passed the
					// inventory check, even one that changed nothing.
					if(tempList.size()>0){	//是否有选中的油票
						if(invoiceType.equals("0")){	//非发票、全额提
							//点击消耗文本
							selectStr="("+tempList.get(0).stockNumber+":"+tempList.get(0).surplus+"吨,";
						}else{	//发票
							//保存多少吨到字符串
							if(numDouble>Double.parseDouble(tempList.get(0).surplus)){
								selectStr=tempList.get(0).tonnage+"吨油票提油"+tempList.get(0).surplus+"吨,";
							}else{
								selectStr=tempList.get(0).tonnage+"吨油票提油"+numDouble+"吨,";
							}
						}
							
						moneyTotal = 0d;
						// The first ticket's cost is its tons times its price, using the same min
						// rule as the text above; e.g. 5 tons at 6.5 per ton gives 32.5.
						if(tempList.size() == 1){	//顾客点击一个余量
							if(invoiceType.equals("0")){	//非发票、全额提
								moneyTotal = Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
							}else{	//发票
								if(numDouble>Double.parseDouble(tempList.get(0).surplus)){
									moneyTotal=Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
								}else{
									moneyTotal=numDouble*Double.valueOf(tempList.get(0).price);
								}
							}
						}else{	//顾客点击多个余量
							if(invoiceType.equals("0")){	//非发票、全额提
								moneyTotal = Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
							}else{	//发票
								if(numDouble>Double.parseDouble(tempList.get(0).surplus)){
									moneyTotal=Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
								}else{
									moneyTotal=numDouble*Double.valueOf(tempList.get(0).price);
								}
							}
							Double price = 0d; //第一笔金额
							price = Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
							
							Double money = 0d; //从第一笔金额开始累计的总金额
							money = Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
							// Each later ticket takes its whole surplus while the remainder is
							// larger, otherwise the remainder. Example: request 9, first surplus 5
							// leaves 4; surpluses 3 then 2 give 3 tons, then 1 ton.
							Double tempNumDouble = numDouble>Double.parseDouble(tempList.get(0).surplus)?numDouble-Double.parseDouble(tempList.get(0).surplus):numDouble;
							// For invoiceType "0" each further ticket adds its whole surplus to
							// the text and surplus times price to the running money, which becomes
							// moneyTotal; e.g. 5 t at 6 plus 3 t at 7 gives 30 + 21 = 51.
							for (int i = 1; i < tempList.size(); i++) {
								Log.e("TAG",moneyTotal+"");
								if(invoiceType.equals("0")){	//非发票、全额提
									//用逗号拼接字符串
									selectStr=selectStr+tempList.get(i).stockNumber+":"+tempList.get(i).surplus+"吨,";
									money = money+(Double.valueOf(tempList.get(i).surplus)*Double.valueOf(tempList.get(i).price));
									moneyTotal = money;
								}else{	//发票
									if(numDouble>Double.parseDouble(tempList.get(0).surplus)){
										money=Double.valueOf(tempList.get(0).surplus)*Double.valueOf(tempList.get(0).price);
									}else{
										money=numDouble*Double.valueOf(tempList.get(0).price);
									}
									
									// In the invoice case moneyTotal grows directly from the first
									// ticket's cost computed above.
									if(tempNumDouble>Double.valueOf(tempList.get(i).surplus)){
										selectStr=selectStr+tempList.get(i).tonnage+"吨油票提油"+Double.valueOf(tempList.get(i).surplus)+"吨,";
										moneyTotal = moneyTotal+(Double.valueOf(tempList.get(i).surplus)*Double.valueOf(tempList.get(i).price));
										tempNumDouble=tempNumDouble-Double.valueOf(tempList.get(i).surplus);
									}else{
										selectStr=selectStr+tempList.get(i).tonnage+"吨油票提油"+tempNumDouble+"吨,";
										moneyTotal = moneyTotal+(tempNumDouble*Double.valueOf(tempList.get(i).price));
									}
								}
							}
							
						}
						//移除最后的逗号。
						if(selectStr.length()>0){
							// Every segment ends with a comma, so the last one is cut before the
							// closing parenthesis is appended.
							selectStr = selectStr.substring(0,selectStr.length()-1);
						}
						contentTv.setText(selectStr+")");
						// The amount is shown rounded up to two decimals by formatDouble2.
						moneyTv.setText("￥" + formatDouble2(moneyTotal));
						
					}else{
						// Once the last selected ticket has been removed, both summary views are
						// blanked.
						contentTv.setText("");
						moneyTv.setText("");
					}
				}
			}
		});
		return view;
	}
	//是否超过库存
	private boolean isMoreThanTheInventory() {
		// Sums every row's surplus, not only the selected ones; e.g. surpluses 5 and 3 against a
		// request of 9 give 8 < 9, so the result is true. Double.parseDouble throws
		// NumberFormatException on a non-numeric surplus.
		boolean booleanChack = false;
		double total = 0;	//总剩余存量
		for(int i=0;i<typeList.size();i++){
			//包含发票没法开的也一起提的需求
			total += Double.parseDouble(typeList.get(i).surplus);
		}
		booleanChack = total<numDouble?true:false;
		return booleanChack;
	}

	//判断是否可以点击
	private boolean isClickable(int position) {
		boolean clickable = false;
		int max = 0;
		// For invoices, a non-first row is clickable when it lies at or before the index where the
		// running remainder of the requested tonnage first drops to zero or below. Example:
		// request 9 with surpluses 5, 3, 2 leaves 4, 1, -1, so max is 2 and rows 1 and 2 are
		// clickable. If the surpluses never cover the request, max stays 0 and no row after the
		// first is clickable.
		if(!invoiceType.equals("0") && position!=0){	//发票
			Double numDoubletmp = numDoubleTemp;
			for (int i = 0; i < typeList.size(); i++) {
				Double surplus = Double.parseDouble(typeList.get(i).surplus);
				numDoubletmp = numDoubletmp-surplus;
				if(numDoubletmp<=0){
					max = i;
					break;
				}
			}
			if(max>=position){
				clickable = true;
			}
		}else if(invoiceType.equals("0") && position!=0 && tempList.contains(typeList.get(0))){	//非发票、全额提：已选第一个
			clickable = true;
		}
		return clickable;
	}

	/**
	 * Applies one background drawable and one text colour to each label; the click handler passes
	 * the gray set for deselecting and the highlighted set for selecting.
	 */
	private void changeStyele(LinearLayout priceLayout,int resId,TextView numTv,int numTvColor,
			TextView priceTv,int priceTvColor) {
		priceLayout.setBackgroundDrawable(context.getResources().getDrawable(resId));
		numTv.setTextColor(context.getResources().getColor(numTvColor));
		priceTv.setTextColor(context.getResources().getColor(priceTvColor));
	}

	private void addTempAndLayout(int position,LinearLayout priceLayout) {
		tempList.add(typeList.get(position));
		layoutList.add(priceLayout);
	}

	/**
	 * Matches on id rather than on the equality that contains uses, and removes only the first
	 * match.
	 */
	private void removeTempAndLayout(int position, LinearLayout priceLayout) {
		
		for(int i=0;i<tempList.size();i++){
			
			OilTypeModel otm = tempList.get(i);
			OilTypeModel otm2 = typeList.get(position);
			if(otm.id==otm2.id){
				tempList.remove(i);
				break;
			}
		}
		layoutList.remove(priceLayout);
	}

	//重置
	public boolean reset() {
		// Returns false in every case. Clearing tempList and notifying makes the list rebuild its
		// rows through getView.
		boolean booleanReset = false;
		if (tempList.size()>0) {
			tempList.clear();
			notifyDataSetChanged();
		}
		return booleanReset;
	}

	private void showTipDialog() {
		tipDialog = new TipDialog(context);
		tipDialog.setTipText("请优先选择前面一个油票");
		tipDialog.show();
	}

	public Double getNumDouble() {
		return numDouble;
	}

	/**
	 * Sets both tonnage fields together. numDouble defaults to 0.0, and with 0 isClickable lets no
	 * invoice row past the first be selected, because the remainder is already at or below zero
	 * after row 0.
	 */
	public void setNumDouble(Double numDouble) {
		this.numDouble = numDouble;
		this.numDoubleTemp = numDouble;
	}
	
	/**
	 * Rounds away from zero at two decimals using the exact binary value of d, so 12.341 becomes
	 * 12.35, and 0.1*3, stored as 0.30000000000000004, becomes 0.31.
	 */
	public double  formatDouble2(double d) {
		BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.UP);  
		return bg.doubleValue();
	}
}

/*
 * Lets the user book an oil pickup from one depot: it loads the depot's oil tickets, lets the user
 * pick tickets and a time, checks an entered tonnage and posts the booking. The depot and the type
 * come from intent extras, and each resume posts a detail request (tag 2) whose reply sets maxOil,
 * fills typeList and builds a new OilTypeAdapter. The ticket selection lives in the static
 * OilTypeAdapter.tempList, which is read by the adapter, the tonnage watcher, the submit checks
 * and updateOil, and which onDestroy clears. An invoiceType of "1" means a 60-day self pickup that
 * needs a tonnage, while "0" hides the tonnage input.
 */
package com.lantador.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.R;
import com.quadanix.activity.BaseActivity;
import com.quadanix.fragment_adapter.OilTypeAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.BaseBean;
import com.quadanix.model.OilTypeModel;
import com.quadanix.model.OilextractionBean;
import com.quadanix.model.OilextractionModel;
import com.quadanix.utils.AppUtils;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.DateTimeDialog;
import com.quadanix.view.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/** 
 * 提油
 */  

public class OilDetailActivity extends BaseActivity implements ResultCallBack,DateTimeDialog.ResultCallBack{  
	
     private TextView nameTv;  

     private TextView tipTv;
     private EditText numEt;
     private TextView errorTv;
     private TextView timeTv;  
     private TextView contentTv;  
     private TextView priceTv;
     private Button updateBtn;
     
     private LinearLayout dataLayout,noDataLayout,numLayout,timeLayout;
     private GridView detailGv;
     
     /**
      * Taken from the "type" int extra and sent with both the detail request and the booking.
      */
     private int type;
     private OilTypeAdapter adapter;
     /**
      * The depot chosen on the previous screen; getOilDetail reads its depotId, so it must be
      * present in the "oil" extra.
      */
     private OilextractionModel oilModel; 
     private List<OilTypeModel> typeList=new ArrayList<OilTypeModel>(); 
     
     private DateTimeDialog dateTimeDialog;
     /**
      * numStr is the tonnage captured at submit, and selectStr the joined ticket ids. maxOil is
      * the depot pickup cap from the last detail reply; it stays as it was when a reply has no
      * stock entries.
      */
     private String numStr,selectStr,maxOil;
     
     @Override
     protected void onStop() {
          super.onStop();
     }
     
     @Override  
     public void onCreate(Bundle savedInstanceState) {  
          super.onCreate(savedInstanceState);
          setContentView(R.layout.oil_detail);
     }
     
     
     @Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume refetches the stock and rebuilds the adapter, so the surplus
		// figures reflect pickups made since the last visit.
		getOilDetail();
	}
     

	@Override  
     public void initView() {  
          ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.oildetail_title));
          findViewById(R.id.iv_back).setVisibility(View.VISIBLE);  
          findViewById(R.id.iv_back).setOnClickListener(OilDetailActivity.this);        
          findViewById(R.id.iv_phone_user).setVisibility(View.GONE);
          Bundle bundle=this.getIntent().getExtras();
          type=bundle.getInt("type");
          oilModel=(OilextractionModel)bundle.getSerializable("oil");
          dataLayout=(LinearLayout) this.findViewById(R.id.activity_oil_detail_data_layout);
          noDataLayout=(LinearLayout) this.findViewById(R.id.activity_oil_detail_nodata_layout);
          numLayout=(LinearLayout) this.findViewById(R.id.activity_oil_detail_num_layout);
          numEt=(EditText) this.findViewById(R.id.activity_oil_detail_num_et);
          nameTv=(TextView) this.findViewById(R.id.activity_oil_detail_name_tv); 
          tipTv=(TextView) this.findViewById(R.id.activity_oil_detail_tip_tv);  
          errorTv=(TextView) this.findViewById(R.id.activity_oil_detail_error_tv);
          detailGv=(GridView) this.findViewById(R.id.activity_oil_detail_gv);
          timeTv=(TextView) this.findViewById(R.id.activity_oil_detail_time_tv);
          timeLayout=(LinearLayout) this.findViewById(R.id.activity_oil_detail_time_layout);
          timeLayout.setOnClickListener(this);
          contentTv=(TextView) this.findViewById(R.id.activity_oil_detail_content_tv);
          priceTv=(TextView) this.findViewById(R.id.activity_oil_detail_price_tv);
          updateBtn=(Button) this.findViewById(R.id.activity_oil_detail_update_btn);
          updateBtn.setOnClickListener(this);
          
          if(oilModel!=null){
        	  nameTv.setText(oilModel.depotName);
        	  tipTv.setText(oilModel.ramark);
        	  // Only "0" hides the tonnage row; any other invoiceType, not only "1", shows it.
        	  if(oilModel.invoiceType.equals("0")){//非60天自提
        		  numLayout.setVisibility(View.GONE);
        	  }else{//60天自提
        		  numLayout.setVisibility(View.VISIBLE);
        	  }
          }
          
          numEt.addTextChangedListener(new TextWatcher() {
				// befernum holds the value from before each edit for afterTextChanged; moneyTotal
				// keeps its previous value whenever the selection is not exactly one ticket.
				private double befernum;
				private double moneyTotal;
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					if (s.length() > 0) {
						// 小数点后最多保留两位
						if (s.toString().contains(".")) {
							// Cuts the input to two decimals: in "1.234" the dot is at index 1,
							// and 5-1-1 = 3 > 2, so it becomes subSequence(0, 4) = "1.23". setText
							// then fires this watcher again with the trimmed text.
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString()
										.subSequence(
												0,
												s.toString().indexOf(".") + 3);
								numEt.setText(s);
								numEt.setSelection(s.length());
							}
						}
						// A lone "." becomes "0." with the cursor after the dot, so it parses as
						// 0.
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0" + s;
							numEt.setText(s);
							numEt.setSelection(2);
						}

						// A leading zero not followed by a dot is collapsed: typing "05" leaves
						// "0" and returns before any calculation.
						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								numEt.setText(s.subSequence(0, 1));
								numEt.setSelection(1);
								return;
							}
						}
						//计算提油金额
						double numDouble=Double.parseDouble(s.toString());
						
						// The price is computed only for a single selected ticket and is capped at
						// its surplus: with price 7000 and surplus 2, entering 3 gives 7000 * 2 =
						// 14000.
						if(OilTypeAdapter.tempList.size()==1){
							if(numDouble>Double.parseDouble(OilTypeAdapter.tempList.get(0).surplus)){
								double surpDouble=Double.valueOf(OilTypeAdapter.tempList.get(0).surplus);
								moneyTotal=Double.valueOf(OilTypeAdapter.tempList.get(0).price)*surpDouble;
							}else{
								moneyTotal=Double.valueOf(OilTypeAdapter.tempList.get(0).price)*numDouble;
							}
						}
						priceTv.setText("￥"+adapter.formatDouble2(moneyTotal));
						
						if(OilTypeAdapter.tempList.size()>0){
							contentTv.setText(OilTypeAdapter.tempList.get(0).tonnage+"吨油票提油"+numDouble+"吨");
						}
						// Passes the tonnage to the adapter, which also holds contentTv and
						// priceTv.
						adapter.setNumDouble(numDouble);
						//判断输入的数量是否超出上限
						if(oilModel.stocks!=null&&oilModel.stocks.size()>0&&typeList.size()>0){
							if(numDouble>Double.parseDouble(typeList.get(0).surplus)){
								errorTv.setVisibility(View.VISIBLE);
							}else{
								errorTv.setVisibility(View.GONE);
							}
						}
					} else {
						errorTv.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Records the value before the edit; "." and " " count as 0.0 because they
					// don't parse as numbers.
					if (s.length() > 0) {
						// 当value=.左边第一个为"."时，左边的数字就为0，这里需要注意，不然会出现错误
						CharSequence dvalue = s.toString().equals(".")
								|| s.toString().equals(" ") ? "0.0" : s;
						befernum = Double.parseDouble(dvalue.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the field drops the tonnage to 0.0 and resets the adapter along
					// with the price and summary.
					if(TextUtils.isEmpty(numEt.getText().toString())){
						priceTv.setText("");
						contentTv.setText("");
						adapter.setNumDouble(0.0);
						adapter.reset();
					}else{
						// Any decrease, such as "25" edited to "2", also clears the price, summary
						// and error and resets the adapter.
						if (Double.parseDouble(numEt.getText().toString())<befernum) {
							priceTv.setText("");
							contentTv.setText("");
							errorTv.setVisibility(View.GONE);
							adapter.reset();
						}
					}
				}
			});
     }
     
     private void getOilDetail(){
    	 RequestParams requestParams=new RequestParams();
 		 // The reply is handled as tag 2 in onSuccess.
 		 Map<String, String> loginParams=requestParams.getOilDetail(SharedUtils.getInstance(OilDetailActivity.this).getString("token",""),oilModel.depotId,type);
 		 OKHttpUtils_new.getInstance();
 		 OKHttpUtils_new.postAsync(OilDetailActivity.this, HttpAddress.OIL_DETAIL, loginParams, this, true, 2); 
     }
     
     private void updateOil(){
    	 
    	 if(OilTypeAdapter.tempList.size()>0){
  			// Joins the selected ids with commas: ids 5, 8 and 9 build "5,8,9,", and the trailing
  			// comma is then cut to give "5,8,9".
  			selectStr=OilTypeAdapter.tempList.get(0).id+",";
  			for(int i=1;i<OilTypeAdapter.tempList.size();i++){
  				selectStr=selectStr+OilTypeAdapter.tempList.get(i).id+",";
  			}
  			if(selectStr.length()>0){
  				selectStr=selectStr.substring(0, selectStr.length()-1);
  			}
  		}
    	 
    	 RequestParams requestParams=new RequestParams();
  		 // The booking sends the shown time and summary text as they appear, plus the tonnage
  		 // captured in onClick; the reply is handled as tag 1.
  		 Map<String, String> params=requestParams.updateOil(SharedUtils.getInstance(OilDetailActivity.this).getString("token",""),selectStr,numStr,timeTv.getText().toString(),contentTv.getText().toString());
  		 params.put("type", type+"");
  		 OKHttpUtils_new.getInstance();
  		 OKHttpUtils_new.postAsync(OilDetailActivity.this, HttpAddress.OILEXTRACTION_UPDATE, params, this, true, 1); 
     }

     
     @Override
	public void onDestroy() {
		super.onDestroy();
		// tempList is static, so it outlives this screen; clearing it keeps one visit's ticket
		// picks from carrying into the next.
		OilTypeAdapter.tempList.clear();
	}

	@Override  
     public void onClick(View view) {  
          switch (view.getId()) {  
          case R.id.iv_back:  
               finish();  
               break;  
     	  case R.id.activity_oil_detail_time_layout://打开时间选择器
     		// The dialog is built once and reused, with this activity receiving onSelected.
     		if(dateTimeDialog==null){
     			dateTimeDialog=new DateTimeDialog(OilDetailActivity.this,OilDetailActivity.this,1);
     		}
     		dateTimeDialog.show();
     		break;
     	  case R.id.activity_oil_detail_update_btn:
     		  // The checks run in order, and each failure shows a tip and returns before
     		  // super.onClick and before any request.
     		  if(OilTypeAdapter.tempList.size()==0){
     			 showTip("请选择油票");
     			return;
     		  }
     		  // Prompts for a time when AppUtils.isEmpty reports the time text empty.
     		  if(AppUtils.isEmpty(timeTv.getText().toString())&&!timeTv.getText().toString().equals("选择提油时间")){
     			 showTip("请选择提油时间");
     			 return;
     		  }
     		  numStr=numEt.getText().toString();//提油吨数 
     		 if(oilModel.invoiceType.equals("1")){//判断是否为60天自提
     			// For 60-day pickups the tonnage must be present and nonzero.
     			if(AppUtils.isEmpty(numStr)||Double.parseDouble(numStr)==0||Double.parseDouble(numStr)==0||Double.parseDouble(numStr)==0){
     				showTip("请输入提油吨数");
         			return;
         		}
	     		double surTotal=0;
	     		// Sums the surplus over every selected ticket; the list is non-empty here because
	     		// of the first check. Picks with 2 and 1.5 give 3.5, so entering 4 is refused.
	     		double surplesDou=Double.valueOf(OilTypeAdapter.tempList.get(0).surplus);
	  			surTotal=surplesDou;
	  			for(int i=1;i<OilTypeAdapter.tempList.size();i++){
	  				surTotal=surTotal+Double.valueOf(OilTypeAdapter.tempList.get(i).surplus);
	  			}
	  			
	  			if(Double.valueOf(numStr)>surTotal){
	  				showTip("提油吨数超过了油库库存，请修改");
	     			return;
	  			}
	  			
	  			// The depot cap applies only when the detail reply supplied maxOil.
	  			if(!AppUtils.isEmpty(maxOil)){
	  				if(Double.valueOf(numStr)>Double.valueOf(maxOil)){
		  				showTip("您在该油库提油上限为："+maxOil+"吨");
	         			return;
		  			}
	  			}
     		 }else{
     			// With no tonnage to check, the combined surplus of the picked tickets is compared
     			// with maxOil instead.
     			double surTotal=0;
	     		for(int i=0;i<OilTypeAdapter.tempList.size();i++){
	  				surTotal=surTotal+Double.valueOf(OilTypeAdapter.tempList.get(i).surplus);
	  			}
	     		if(!AppUtils.isEmpty(maxOil)){
	     			if(surTotal>Double.valueOf(maxOil)){
		  				showTip("您在该油库提油上限为："+maxOil+"吨");
	         			return;
		  			}
	     		}
	     		
	     	 }
     		updateOil();
     		break;
          }  
          super.onClick(view);  
     }  
     
     @Override
    public void onSelected(String year, String month, String day, String time) {
     	// Joins the dialog's parts as year-month-day time; this text is sent unchanged as the
     	// pickup time.
     	timeTv.setText(year+"-"+month+"-"+day+" "+time);
     }

	@Override  
     public void onSuccess(String result, int tag) {  
          switch (tag) {  
          case 1:  
               BaseBean baseBean = JSON.parseObject(result, BaseBean.class);  
      		   // On success the form is cleared and the tip dialog is set up: its sure button
      		   // opens the pickup records, and its cancel button, labelled as acknowledged,
      		   // reloads the depot detail.
      		   if (baseBean.result.equals("success")) {
      			 showTip("提油成功，工作人员会尽快安排提油！");
      			 numEt.setText("");
      			 timeTv.setText("");
      			 contentTv.setText("");
      			 priceTv.setText("");
      			getTipDialog().setTipCallBack(new TipDialog.TipCallBack() {
					
					@Override
					public void know() {
						startActivity(new Intent(OilDetailActivity.this,OilRecordActivity.class));
					}
				});
      			
      			getTipDialog().setTipCancelBack(new TipDialog.TipCancelBack() {
					
					@Override
					public void cancle() {
						getOilDetail();
					}
				});
      			setCancelVisiable(View.VISIBLE);
      			getTipDialog().setCancelText("我已知晓");
      			getTipDialog().setSureText("查看提油记录");
      		   }
               break;  
          case 2: 
        	  OilextractionBean oilBean = JSON.parseObject(result, OilextractionBean.class);  
      		  if (oilBean.result.equals("success")) {
      			  // Only the first stock entry is used, supplying both maxOil and the ticket list;
      			  // an empty ticket list or no entries shows the no-data layout.
      			  if(oilBean.items.stocks.size()>0){
      				 maxOil=oilBean.items.stocks.get(0).maxOil;
      				 typeList=oilBean.items.stocks.get(0).stocks;
      				if(typeList.size()>0){
             			 dataLayout.setVisibility(View.VISIBLE);
             			 noDataLayout.setVisibility(View.GONE);
             		 }else{
             			 dataLayout.setVisibility(View.GONE);
             			 noDataLayout.setVisibility(View.VISIBLE);
             		 }
         			 // A fresh adapter replaces the old one on each reply with stock entries; the
         			 // tonnage watcher and its resets call into whichever adapter is current.
         			 adapter=new OilTypeAdapter(OilDetailActivity.this, typeList, oilModel.invoiceType, contentTv, priceTv);
         			detailGv.setAdapter(adapter);
         			adapter.notifyDataSetChanged();
      			  }else{
      				dataLayout.setVisibility(View.GONE);
         			 noDataLayout.setVisibility(View.VISIBLE);
      			  }
      		  }  
               break; 
          }  
     }  
     
     @Override  
     public void onFailure(Request request, Exception e, int tag) {  

     } 

}

/*
 * Collects the server endpoint URLs, each built by appending a path to the base ADDALL. ADDALL
 * comes from the system property oilapp.api, with the given default as fallback. All of these are
 * static initialisers, so the property affects them only if it is set before the class is first
 * loaded. Fields not marked final can be reassigned at runtime, which changes the URL for every
 * later reader. Some names share one path and so reach the same endpoint. The class also holds
 * fixed strings for version, content type, network mode and agent.
 */
package com.quadanix.utils;

/**
 * Has only static members, read as HttpAddress.NAME.
 */
public class HttpAddress 
{
	/** 请求头 **/
	public static final String ADDALL=System.getProperty("oilapp.api", "https://service.example/oilApp_api/OILAPI.svc/Json/");
	
		/**
		 * Holds the same string as ADDALL, as a second name for the base.
		 */
		public static final String SERVICE_URL = ADDALL;
		
		/**
		 * With the default base this gives the base followed directly by saveFillOrder, since the
		 * default already ends in a slash.
		 */
		public static final String ADDMONEYALL=ADDALL+"saveFillOrder";

		public static final String AUTHORITY_CHECK = ADDALL + "getIsHook";
		/**
		 * ORDERTAKERS appends order/orderTakers, while SERVICE_ORDERTYPE_URL appends orderTakers
		 * alone, so the two are different paths.
		 */
		public static final String ORDERTAKERS = ADDALL + "order/orderTakers";
		// 1. 加油充值信息初始化
		public static final String OIL_DETAIL = ADDALL + "getInitPurchase";

		/*支付接口*/
		//取得交易的资金类型
		public static final String PAYPURCHASEORDER = ADDALL + "payPurchaseOrder";

		//付款查询商户支付方式
		public static final String PAYTYPE = ADDALL + "gateway/ydPlanDetailHandler/getOrderResponseCode";

		/**
		 * A path with inner slashes, such as gateway/ydPlanDetailHandler/getUssAmount, is appended
		 * as written, with no encoding.
		 */
		public static final String GETUSERMONEY = ADDALL + "gateway/ydPlanDetailHandler/getUssAmount";

		public static final String MSISDN="447700900123";
		public static final String VERSION="1.0";
		/**
		 * Declares form-encoded content with the UTF-8 charset.
		 */
		public static final String CONTENT_TYPE="application/x-www-form-urlencoded;charset=utf-8";
		public static final String NET_MODE="WIFI";
		/**
		 * The two literals are joined at compile time, so this is a single constant string.
		 */
		public static final String PHONE_AGENT="en-en/ZTEX850/android2.1/320X480/"+
		  
		"11111111111111";

		/**
		 * A separate value from VERSION above; the two are not tied to each other.
		 */
		public static final String INNER_VERSION="1.0.1";
		/**
		 * ZF_CHARGE and WX_CHARGE both append cfRechargeMoney, so both charge names reach one
		 * endpoint.
		 */
		public static final String ZF_CHARGE = ADDALL + "cfRechargeMoney";
		
		public static final String WX_CHARGE = ADDALL + "cfRechargeMoney";

		
		/**
		 * Appends getAppUrl, a different path from REGISTER_UPDATE, which appends getRegister.
		 */
		public static final String SERVIVCE_UPDATA=ADDALL+"getAppUrl";
		//------------客户服务-------------//
		/*查询派单信息页面 1*/
		public static final String SERVICE_ORDER_URL=ADDALL+"order/takerList";
		/*查询抢占派单信息页面 2*/
		public static final String SERVICE_ORDERTYPE_URL=ADDALL+"orderTakers";
		/*查询派单的详细 3*/
		public static final String SERVICE_ORDERDETAILS_URL=ADDALL+"order/tankerOrderDetail";
		/*修改司机的基本的信息 4*/
		public static final String SERVICE_UPDATA_CAR_DETAILS_URL=ADDALL+"/gateway/tankerHandler/updateTankerInfo";
		/*请司机的基本接口 5*/
		public static final String SERVICE_DRIVER_DETAILS_URL=ADDALL+"tankerCentre";
		/*请车的基本接口  */
		public static final String SERVICE_CAR_DETAILS_URL=ADDALL+"tankerInfo";
		/**
		 * Appends updateTankerOnline; the separate login and logout endpoints appear below.
		 */
		public static final String SERVICE_ISLOGIN_URL=ADDALL+"updateTankerOnline";
		//车辆登入接口 7
		public static final String SERVICE_LOGIN_URL=ADDALL+"loginTankerUser";
		/** 退出登录 **/
		public static final String LOGIN_OUT = ADDALL + "loginOutTankUser";
		/** 获取验证码 **/
		public static final String GET_CODE = ADDALL + "getVerificationCode";
		/** 获取车牌号 **/
		public static final String GETCARNUMBER = ADDALL + "userdata/getCarNumber";
		/** 获取蓝牙密码 **/
		public static final String GETBLUETOOTHPWD = ADDALL + "getBluetoothPwd";

		//////////////////////////事务////////////
		/*查询是否抄送了发票信息 1*/
		public static final String SERVICE_TICKET_CHEEK_URL=ADDALL+"getOrderImg";
		/*删除发票信息 2*/
		public static final String SERVICE_TICKET_DETELE_URL=ADDALL+"deleteOrderImg";
		/*提交小票数据 3*/
		public static final String SERVIVCE_COMMIT_DATA=ADDALL+"saveplan";
		/*上传小票图片*/
		public static final String UPDATE_TICKET = ADDALL + "orderImgUpload";
		/*获得企业的发票信息*/
		public static final String SERVIVCE_GET_ENTER_DATA=ADDALL+"findAddoilList";

		//------------更新模块-------------//
		/** 更新服务器状态 1*/
		public static final String SAVEPOSITION = ADDALL+"/map/savePosition";
		/** 音频通讯接口 2*/
		public static final String SERVICE_CALL_URL=ADDALL+"dialback";
		/** 更新服务器状态  1*/
		public static final String SERVICE_UPDATA_ADDRESS=ADDALL+"updateTankerLatAndLonById";
		
		
		/** 销单模块 1*/
		public static final String SERVICE_IS_CONFIRM=ADDALL+"statuOrder";
		
		///----------------订单模块----------------///
		/**1. 获取正在加油订单 **/
		public static final String GETONTHEGASORDER = ADDALL + "getOnTheGasOrder";
		/**2. 获取待领取订单 **/
		public static final String GETOUTSTANDINGORDER = ADDALL + "getOutstandingOrder";
		/**3. 司机领取订单 **/
		public static final String FUELFILL = ADDALL + "order/fuelFill";
		/**4. 上传图片 **/
		public static final String UPDATEIMAGEPARAMS = ADDALL + "order/orderUploadImg";
		/**5. 对账 **/
		public static final String RECONCILIATION = ADDALL + "order/reconciliation";
		/**6. 完成订单 **/
		public static final String COMPLETE = ADDALL + "order/complete";
		/**8.拒绝订单**/
		public static final String FROM_A_SINGLE= ADDALL + "order/refuse";
		/**9. 申诉 **/
		public static final String APPEAL = ADDALL + "order/appeal";
		/** 10.注册 更新版本**/
		public static String REGISTER_UPDATE = ADDALL + "getRegister";
		/** 11.评论中心**/
		public static final String COMMENT_DETAIL = ADDALL + "";
		/** 12.司机投诉受理**/
		public static final String COMMENT_SUGGEST = ADDALL + "saveComplainSolver";
		/** 13.评价列表**/
		public static final String COMMENT_LIST = ADDALL + "tankerEvaluate";
		/** 14.更改密码**/
		public static String CHANGE_PASS = ADDALL + "forgetPassword";

		/**
		 * BALANCE_PAY, WX_PAY and ZF_PAY all append payCrowdFundingOrder, so these three names
		 * give one URL.
		 */
		public static final String BALANCE_PAY = ADDALL + "payCrowdFundingOrder";
		//------------ 加油卡充值---------------//
		public static String CHIP_LIST = ADDALL + "purchaseOrderListDetail";
		/** 加油卡充值列表 **/
		public static String CHIP_ORDER_LIST = ADDALL + "cFOrderListDetail";
		/** 加油卡详情**/
		public static String CHIP_ORDER_DETAIL = ADDALL + "cFOrderListDetail";
		/**
		 * Not final, like most fields from here on, so code elsewhere can replace the URL at
		 * runtime.
		 */
		public static String CHIP_CANCEL = ADDALL + "cancleCrowdFundingOrder";
		/**
		 * Appends puOrderCancel, a different path from CHIP_CANCEL above.
		 */
		public static String PUORDERCANCEL = ADDALL + "puOrderCancel";
		public static String WX_PAY = ADDALL + "payCrowdFundingOrder";
		public static String ZF_PAY = ADDALL + "payCrowdFundingOrder";
		/**
		 * Gives the same URL as CHIP_LIST, since both append purchaseOrderListDetail.
		 */
		public static String CHIP_DETAIL=ADDALL+"purchaseOrderListDetail";
		// 5.加油卡购买详情提交
		public static String COMMIT_DETAIL=ADDALL+"createCrowdFundingOrder";
		/**
		 * Shares its last segment with SERVIVCE_COMMIT_DATA, but goes under
		 * gateway/ydPlanDetailHandler, so it is a different path.
		 */
		public static final String SERVICE_ENTERPRISE = ADDALL + "gateway/ydPlanDetailHandler/saveplan";
		/**6.检查手机验证码**/
		public static String CHEEK_CODE = ADDALL + "verificationCode";
		/**7. 设置支付密码**/
		public static String SEY_PAYPWD = ADDALL + "setPaymentPassword";
		/**8. 点击提油查询库存**/
		public static String OILEXTRACTION  = ADDALL + "getStocks";
		/**9. 点击提交进入提油**/
		public static String OILEXTRACTION_UPDATE  = ADDALL + "getPurchase";
		/**10. 点击提油列表**/
		public static String OILRECORD_LIST  = ADDALL + "getRecord";
		/**11.司机开票明细**/
		public static String BILLINGRECORD_LIST  = ADDALL + "findInvoiceRecordDriverList";
		/** 开票明细详情**/
		public static String BILLINGRECORD_DETAIL  = ADDALL + "findInvoiceRecordDriverDetail";
		/**13.我的钱包**/
		public static String MYWALLET  = ADDALL + "getMyWallet";
		/**14.已绑银行卡**/
		public static String MYBANKCARD  = ADDALL + "getMyBlanks";
		/**15.提现**/
		public static String GETMONEYASWITHDRAWALS  = ADDALL + "getWithdrawals";
		/**16.个人收益明细**/
		public static String PROFITDETAILS  = ADDALL + "getMyRecord";
		/**17.全部银行卡**/
		public static String AllBANK  = ADDALL + "getInitAdd";
		/**18.添加银行卡**/
		public static String ADDBANKCARD  = ADDALL + "getAdd";
		/**19.删除银行卡**/
		public static String DELETEBANKCARD  = ADDALL + "getDelCard";
		/**20.查看平台是否抽点给我**/
		public static String PROFITWATER  = ADDALL + "getRevenue";

		/**
		 * Gives the same URL as CHANGE_PASS, since both append forgetPassword.
		 */
		public static String Sevalo_Replace = ADDALL + "forgetPassword";
		/**
		 * Gives the same URL as CHEEK_CODE, since both append verificationCode.
		 */
		public static String QUADANIX_VERIFICATION = ADDALL + "verificationCode";
		/**
		 * Gives the same URL as GET_CODE, since both append getVerificationCode.
		 */
		public static String Sevalo_GetVa = ADDALL + "getVerificationCode";
		/**
		 * Appends myNickname; like the names around it, this field can be reassigned at runtime.
		 */
		public static String Sevalo_Nick = ADDALL + "myNickname";
		public static String Sevalo_Img = ADDALL + "myheadImg";
		/** 查询库存 **/
		public static String GETSTOCKS = ADDALL + "getStocks";
		/** 获取商家主页 **/
		public static String MERCHANTPAGE = ADDALL + "getMerchantPage";
		/** 获取商品 **/
		public static String GETGOODS = ADDALL + "getGoods";
		/** 余额充值 **/
		public static String Sevalo_Recharge = ADDALL + "userHandler/rechargeMoney";
		/** 余额充值记录 **/
		public static String Sevalo_Recharge_List = ADDALL + "userRecharge";
		/** 配送VIP支付 **/
		public static String Sevalo_Vip_Pay = ADDALL + "ydOrderHandler/submitMemberOrder";
		/** 司机开单 **/
		public static String USERSTOCKRECORD = ADDALL + "userStockRecord";
		/** 生成订单 **/
		public static String PLACEORDER = ADDALL + "placeOrder";
		/** 司机加油 **/
		public static String PUORDERCOMPLETE = ADDALL + "puOrderComplete";
		/** 下载链接**/
		public static String QUADANIX_XM_DOWNLOAD="http://a.app.qq.com/o/simple.jsp?pkgname=com.pony_repair";
		
}

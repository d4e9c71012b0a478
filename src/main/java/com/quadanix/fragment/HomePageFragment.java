/*
 * Builds the home screen: a looping image carousel, three entry tiles and two recommended-merchant
 * cards, and decides from the stored user level which tiles react to taps. onCreateView reads the
 * saved level, auto-login flag and token from SharedUtils and binds the views. onActivityCreated
 * then calls initData, which wires the tile listeners and posts a request; onSuccess uses the
 * reply (flag 1) to fill the carousel and the cards. Taps go through onClick, which checks the
 * token, level and login flag again before starting an activity, while logged-out users get
 * loginListener, which opens MainActivity. An event with message "101" reloads the cached token,
 * level and flag and rewires the tiles.
 */
package com.quadanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.MainActivity;
import com.quadanix.R;
import com.quadanix.activity.AllOrderActivity;
import com.quadanix.activity.GroupOrderDetailActivity;
import com.quadanix.activity.OilExtractionActivity;
import com.quadanix.activity.ProductActivity;
import com.quadanix.activity.RaiseActivity;
import com.quadanix.fragment_adapter.SamplePagerAdapter;
import com.quadanix.http.OKHttpUtils_new;
import com.quadanix.http.RequestParams;
import com.quadanix.http.ResultCallBack;
import com.quadanix.model.MerchantPageBean;
import com.quadanix.model.MerchantPageInfoVO;
import com.quadanix.moder.event.BaseEvent;
import com.quadanix.sevalo.view.AccordionTransformer;
import com.quadanix.sevalo.view.CircleIndicator;
import com.quadanix.sevalo.view.LoopViewPager;
import com.quadanix.utils.HttpAddress;
import com.quadanix.view.TipDialog;

import de.greenrobot.event.Subscribe;

import java.util.List;

import okhttp3.Request;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements ResultCallBack {
	private ImageView iv_sendoil, iv_crowdfund, iv_oilextraction;
	private LoopViewPager mLoopViewPager;
	private CircleIndicator mCircleIndicator;

	private LinearLayout ll_crowdfund, ll_oilextraction, ll_oilsend;
	private RelativeLayout rl_recommend1, rl_recommend2;
	private TextView price, area, oilname1, price2, area2, oilname2;

	private TipDialog tipDialog;
	/**
	 * token stays null when no login is stored; userAuthority defaults to "-1", which
	 * checkUserAuthority routes to its default branch.
	 */
	private String token,userAuthority;
	private RelativeLayout mProductrecommendation;
	private boolean isAutoLogin;
	
	/**
	 * Null until the merchant reply arrives; the card clicks in onClick check it for null and size
	 * before indexing.
	 */
	private List<MerchantPageInfoVO> merchantList;
	private TextView tv_productrecommendation;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no saved level the value is "-1", which matches no case in checkUserAuthority and
		// so sends every tile tap to the login screen.
		userAuthority=  SharedUtils.getInstance(getContext()).getString("user_level","-1");
		isAutoLogin = SharedUtils.getInstance(getActivity()).getBoolean(
				"isAutoLogin", false);

		View view = inflater.inflate(R.layout.fragment_homepage, container,
				false);
		
		  tv_productrecommendation = (TextView)view.findViewById(R.id.tv_productrecommendation);
		  // initData may later replace this listener with loginListener, or make the text
		  // unclickable when the level is "".
		  tv_productrecommendation.setOnClickListener(this);
		
		// 加油订单
		iv_sendoil = (ImageView) view.findViewById(R.id.iv_send_oil);
		// 众筹订单
		iv_crowdfund = (ImageView) view.findViewById(R.id.iv_crowdfund);
		// 提取订单
		iv_oilextraction = (ImageView) view.findViewById(R.id.iv_oilextraction);
		// 获取图片轮播控件,并设置滑动时间间隔
		mLoopViewPager = (LoopViewPager) view
				.findViewById(R.id.sevalo_home_viewpager);
		mLoopViewPager.setInterval(4000);
		// 获取viewPager轮播动画中小圆圈
		mCircleIndicator = (CircleIndicator) view
				.findViewById(R.id.sevalo_home_indicator);
		// 设置动画效果

		mLoopViewPager.setPageTransformer(true, new AccordionTransformer());
		// The page limit starts at 0 here and is raised to the image count in onSuccess once the
		// images are known.
		mLoopViewPager.setOffscreenPageLimit(0);

		tipDialog = new TipDialog(getActivity());

		token = SharedUtils.getInstance(getActivity()).getString("token",
				null);

		mProductrecommendation = (RelativeLayout) view
				.findViewById(R.id.productrecommendation);

		// 供油商
		ll_oilsend = (LinearLayout) view.findViewById(R.id.ll_sendoil);
		// 提取
		ll_oilextraction = (LinearLayout) view
				.findViewById(R.id.ll_oilextraction);
		// 众筹
		ll_crowdfund = (LinearLayout) view.findViewById(R.id.ll_crowdfund);
		// 产品推荐

		rl_recommend1 = (RelativeLayout) view
				.findViewById(R.id.rl_recommend1);
		// The cards take clicks at once, but onClick ignores them until the merchant list has
		// loaded and the user is logged in with a non-empty level.
		rl_recommend1.setOnClickListener(this);
		rl_recommend2 = (RelativeLayout) view
				.findViewById(R.id.rl_recommend2);
		rl_recommend2.setOnClickListener(this);

		oilname1 = (TextView) view.findViewById(R.id.oilname1);
		area = (TextView) view.findViewById(R.id.area);
		price = (TextView) view.findViewById(R.id.price);

		oilname2 = (TextView) view.findViewById(R.id.oilname2);
		area2 = (TextView) view.findViewById(R.id.area2);
		price2 = (TextView) view.findViewById(R.id.price2);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs here, after onCreateView, because it needs the views bound there.
		initData();
	}

	private void initData() {

		if (isAutoLogin) {

			checkUserAuthority(userAuthority);

		} else {

			// When not auto-logged-in, all three tiles and the recommendation text share
			// loginListener, so any tap opens MainActivity.
			setListeners(loginListener, loginListener, loginListener);
			tv_productrecommendation.setOnClickListener(loginListener);
			
		}
		// The request carries no parameters, and flag 1 is how onSuccess recognises its reply.
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.MERCHANTPAGE, null, this, 1);
	}

	private void getDataFromWeb() {
		
		String token = SharedUtils.getInstance(getActivity()).getString("token",
				null);
		OKHttpUtils_new.postAsync(getActivity(), HttpAddress.SERVICE_DRIVER_DETAILS_URL,
				new RequestParams().getTokenParams(token), this, false, 1);
		

	}

	@Override
	public void onSuccess(String response, int flag) {
		switch (flag) {
		case 1:
			
			MerchantPageBean mMerchantPageBean = JSON.parseObject(response,MerchantPageBean.class);
			
			//设置轮播图
			mLoopViewPager.setAdapter(new SamplePagerAdapter(mMerchantPageBean.items.imgvoList,getActivity()));
			//设置接收viewpager缓存区大小
	        mLoopViewPager.setOffscreenPageLimit(mMerchantPageBean.items.imgvoList.size());
	        //将轮播图小圆圈与viewpager绑定
	        mCircleIndicator.setViewPager(mLoopViewPager);
			// 获取商户列表
			// 最多显示两个商户,如果商户大于2个的话就显示前两个
	        merchantList = mMerchantPageBean.items.merchantList;	
	        // With fewer than two merchants the method returns after the carousel is set, so the
	        // cards keep their layout text. For example, one merchant shows nothing on either
	        // card.
	        if(merchantList==null||merchantList.size()<2){
	        	return ;
	        }
	        
			if(merchantList.size()>=0){
				// The name line joins title and gbCode with a space (title "A" and gbCode "B" give
				// "A B"), and the price gets a ￥ prefix.
				oilname1.setText(merchantList.get(0).title+" "+merchantList.get(0).gbCode);
				area.setText(merchantList.get(0).areaCode);
				price.setText("￥"+merchantList.get(0).price);
			}
			// Only reached with at least two merchants, so index 1 exists.
			if(merchantList.size()>=1){
				oilname2.setText(merchantList.get(1).title+" "+merchantList.get(1).gbCode);
				area2.setText(merchantList.get(1).areaCode);
				price2.setText("￥"+merchantList.get(1).price);
			}
			break;
		}
	}

	@Override
	public void onFailure(Request request, Exception e, int flag) {


	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.ll_sendoil:// 加油

			// token comes from onCreateView or the latest "101" event; when it is null the tap
			// does nothing.
			if (token != null) {
				startActivity(new Intent(getActivity(), AllOrderActivity.class));
			}

			break;

		case R.id.ll_crowdfund:// 众筹
			if (token != null) {
				startActivity(new Intent(getActivity(), RaiseActivity.class));
			}
			break;

		case R.id.ll_oilextraction:// 提取
			if (token != null) {
				startActivity(new Intent(getActivity(),
						OilExtractionActivity.class));
			}
			break;

		case R.id.tv_productrecommendation:

			// Needs a non-empty level and auto-login; the default level "-1" passes this check.
			if (!userAuthority.equals("") && isAutoLogin) {
			
				startActivity(new Intent(getActivity(),
						ProductActivity.class));
			}

			break;
		case R.id.rl_recommend1:

			// The list guard is needed because the card is clickable before the merchant reply
			// arrives.
			if (!userAuthority.equals("") && isAutoLogin && merchantList !=null && merchantList.size()>0) {
				Intent intents = new Intent(getActivity(),
						GroupOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MerchantPageInfoVO",
						merchantList.get(0));
				intents.putExtras(bundle);
				startActivity(intents);
			}
			break;
		case R.id.rl_recommend2:

			// Same guard as the first card, but it needs at least two entries before reading index
			// 1.
			if (!userAuthority.equals("") && isAutoLogin && merchantList !=null && merchantList.size()>1) {
				Intent intent = new Intent(getActivity(),
						GroupOrderDetailActivity.class);
				Bundle bundles = new Bundle();
				bundles.putSerializable("MerchantPageInfoVO",
						merchantList.get(1));
				intent.putExtras(bundles);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	// 用户权限判断
	public  void checkUserAuthority(String authority) {

		// authority must not be null, since a Java string switch throws NullPointerException on
		// null.
		switch (authority) {
		case "":
			// Level "": only the fuel tile gets this fragment as listener; the other two get none,
			// so tapping them does nothing, and their icons turn grey.
			setListeners(this, null, null);
			tv_productrecommendation.setClickable(false);
			iv_sendoil.setImageResource(R.drawable.sendoil_home);
			iv_oilextraction.setImageResource(R.drawable.oilextractiongray);
			iv_crowdfund.setImageResource(R.drawable.crowdfundinggray);

			break;
		case "4":
			// Level "4": all three tiles route to onClick and show their coloured icons.
			setListeners(this, this, this);
			iv_sendoil.setImageResource(R.drawable.sendoil_home);
			iv_oilextraction.setImageResource(R.drawable.oilextraction);
			iv_crowdfund.setImageResource(R.drawable.crowdfunding);
			break;
		case "6":
			// Level "6": the fuel tile loses its listener and gets the grey name icon; the other
			// two tiles stay active.
			setListeners(null, this, this);
			iv_sendoil.setImageResource(R.drawable.sendoil_namegray);
			iv_crowdfund.setImageResource(R.drawable.crowdfunding);
			iv_oilextraction.setImageResource(R.drawable.oilextraction);
	
			break;
		default:
			// Any other level, including "-1", sends all three tiles to the login screen and
			// leaves the icons unchanged.
			setListeners(loginListener, loginListener, loginListener);
			break;
		}
	}

	/**
	 * A null argument removes that tile's listener; the order is fuel, crowdfunding, extraction.
	 */
	public void setListeners(View.OnClickListener sendOri,
			View.OnClickListener crowdFunding, View.OnClickListener oilextraction) {
		ll_oilsend.setOnClickListener(sendOri);
		ll_crowdfund.setOnClickListener(crowdFunding);
		ll_oilextraction.setOnClickListener(oilextraction);

	}

	/**
	 * Picks the same icons per level as checkUserAuthority but leaves the listeners and the
	 * recommendation text alone; an unmatched level changes nothing.
	 */
	public void setImageAndColor(String authority) {
		switch (authority) {
		case "":
			iv_sendoil.setImageResource(R.drawable.sendoil_home);
			iv_oilextraction.setImageResource(R.drawable.oilextractiongray);
			iv_crowdfund.setImageResource(R.drawable.crowdfundinggray);
			break;
		case "4":
			iv_sendoil.setImageResource(R.drawable.sendoil_home);
			iv_oilextraction.setImageResource(R.drawable.oilextraction);
			iv_crowdfund.setImageResource(R.drawable.crowdfunding);
			break;
		case "6":
			iv_sendoil.setImageResource(R.drawable.sendoil_namegray);
			iv_oilextraction.setImageResource(R.drawable.oilextraction);
			iv_crowdfund.setImageResource(R.drawable.crowdfunding);
			break;
		default:
			break;
		}

	}

	/**
	 * This field is set at construction, so it exists before onCreateView and initData hand it to
	 * the views.
	 */
	View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			startActivity(new Intent(getActivity(), MainActivity.class));
		}
	};

	@Override
	@Subscribe
	public void onEventMainThread(BaseEvent event) {
		// Only the message "101" is acted on; all others are ignored.
		switch (event.getMsg()) {
		case "101":
			// The entries' clicks check the login of now, not the one the view was made with.
			token = SharedUtils.getInstance(getActivity()).getString("token", null);
			// The level comes from the event content, while the token and the auto-login flag are
			// read again from SharedUtils.
			userAuthority = event.getContentStr();
			isAutoLogin = SharedUtils.getInstance(getActivity()).getBoolean("isAutoLogin", false);
			checkUserAuthority(event.getContentStr());
			break;
		default:
			break;
		}

	}


}

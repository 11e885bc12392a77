/*
 * Loads one coupon's details by its id, fills the detail screen, and lets the user claim or use
 * the coupon from the status button. onViewCreated binds the views, shows a progress dialog and
 * calls getDiscountCouponDetail. Its listener dismisses the dialog and, on success, hands the
 * coupon to initViewWithData and buildMoreInfo. A status click goes to login when signed out.
 * Otherwise type 0 starts a check answered in onCheckYouhui, and a successful claim ends in
 * onFollowed, while type 1 opens the usage report. The id and type survive recreation through the
 * saved-state bundle.
 */
package com.caltatia.view.fragment.personalcenter;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;
import com.caltatia.domain.DiscountCoupon;
import com.caltatia.domain.DiscountCouponItem;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.IsCheckYouhuiListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.activity.NewLoginActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.home.YouhuiReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券详情
 *
 */
public class DiscouponDetailFragment extends BaseFragment implements View.OnClickListener,IsCheckYouhuiListener,FollowedListener{

	private TextView tvDiscountCouponTitle;//优惠券标题
	private TextView tvprice;//原价
	private TextView tvCurrentprice;//现价
	private TextView tvBussinessDiscountContent;//优惠内容
	private TextView tvBussinessName;//商家名称
	private TextView tvBussinessDiscountTime;//优惠时间
	private TextView tvDiscountCouponStatus;//优惠券状态
	private LinearLayout llDetailInfo;//详情布局
	/**
	 * Set by the two-argument constructor or restored in onCreate. Every service call here uses
	 * it.
	 */
	private String objectId;//优惠券的Id
	/**
	 * As onClick reads it, 0 means not yet claimed and 1 means claimed. Any other value makes the
	 * status click do nothing.
	 */
	private int mType;//优惠券的使用状态
	
	/**
	 * The one the system makes again from the saved state, which holds the id and the type.
	 */
	public DiscouponDetailFragment(){
	}

	public DiscouponDetailFragment(String objectId,int type){
		this.objectId=objectId;
		this.mType=type;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the no-argument constructor leaves both fields unset, so they are read
		// back under the same keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			objectId = savedInstanceState.getString("objectId");
			mType = savedInstanceState.getInt("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("objectId", objectId);
		outState.putInt("type", mType);
	}
	
	public static DiscouponDetailFragment newInstance(String objectId,int type) {
			
		return new DiscouponDetailFragment(objectId,type);
	}
	
	
	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		
		setCommonActionBar("优惠券详情");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_youhui_detial, null);
		
		return contentView;
	}
	
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		tvDiscountCouponTitle=(TextView) view.findViewById(R.id.tvDiscountCouponTitle);
		//初始化优惠券（标题显示）的显示宽度
		int twidth=Config.displayWidth-DimensionPixelUtil.dip2px(mContext, 120);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(twidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DimensionPixelUtil.dip2px(mContext, 10), 0, DimensionPixelUtil.dip2px(mContext, 6), 0);
		tvDiscountCouponTitle.setLayoutParams(lp);
		
		tvprice=(TextView) view.findViewById(R.id.tvprice);//原价
		// setFlags replaces all paint flags, so anti-aliasing is set again together with the
		// strike-through.
		tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//划线
		tvprice.getPaint().setAntiAlias(true);//抗锯齿
		tvCurrentprice=(TextView) view.findViewById(R.id.tvCurrentprice);//现价
		tvBussinessDiscountContent=(TextView) view.findViewById(R.id.tvBussinessDiscountContent);// 优惠内容
		tvBussinessName=(TextView) view.findViewById(R.id.tvBussinessName);// 商家名称
		//优惠券状态
		tvDiscountCouponStatus=(TextView) view.findViewById(R.id.tvDiscountCouponStatus);
		tvDiscountCouponStatus.setOnClickListener(this);
		//优惠时间
		tvBussinessDiscountTime=(TextView) view.findViewById(R.id.tvBussinessDiscountTime);
		//detail布局
		llDetailInfo=(LinearLayout) view.findViewById(R.id.llDetailInfo);
		
		
		super.showProgressDialog(getActivity());
		//获取优惠券详细信息
		getDiscountCouponDetail();
	}
	
	private void getDiscountCouponDetail(){
		HomeService.getInstance().getDiscountCouponDetail(objectId, new GsonObjectListener<DiscountCoupon>() {

			@Override
			public void onsucess(DiscountCoupon t) {
				super.onsucess(t);
				dismissProgressDialog();
				initViewWithData(t);
				
			}

			@Override
			public void onsucess(List<DiscountCoupon> t) {
				
			}
			
			@Override
			public void onError() {
				super.onError();
				dismissProgressDialog();
				ToastUtil.showNormalLongToast(getActivity(), "获取详情失败");
				
			}
			
		}, DiscountCoupon.class);
	}
	
	protected void initViewWithData(DiscountCoupon t) {
		//标题
		String djtitle = t.getTitle();
		if(!TextUtils.isEmpty(djtitle)){
			tvDiscountCouponTitle.setText(djtitle);
		}
		//原价
		String djprice = t.getPrice();
		if(!TextUtils.isEmpty(djprice)){
			// A missing original price still shows as ￥0.0, while a missing current price leaves
			// that view's text unchanged.
			tvprice.setText("￥"+djprice);
		}else{
			tvprice.setText("￥"+"0.0");
		}
		//现价
		String djcurrentPrice = t.getCurrentPrice();
		if(!TextUtils.isEmpty(djcurrentPrice)){
			tvCurrentprice.setText("￥"+djcurrentPrice);
		}
		
		//优惠内容
		ViewUtil.setTextWithNullCheck(t.getContent(), tvBussinessDiscountContent);
		//商家名称
		ViewUtil.setTextWithNullCheck(t.getMerchantname(), tvBussinessName);
		
		//优惠时间
		String startTime = t.getStartTime();
		String endTime = t.getEndTime();
		// The period shows only when both ends are present. Each end is formatted by CalendarUtil
		// as yyyy-MM-dd, and the two are joined as start-end.
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
			startTime=CalendarUtil.formateTime("yyyy-MM-dd", startTime);
			endTime=CalendarUtil.formateTime("yyyy-MM-dd", endTime);
			tvBussinessDiscountTime.setText(startTime+"-"+endTime);
		}
		buildMoreInfo(t);
		
		
	}
	
	//构建详细信息
	private void buildMoreInfo(DiscountCoupon t) {
		ArrayList<DiscountCouponItem> viewList = t.getTemplate();
		// Each template item becomes one 14 sp text row with 6 px vertical padding, in list order.
		// An item with an empty key or value still gets a row, just without text.
		if(viewList!=null&&viewList.size()>0){
			llDetailInfo.setVisibility(View.VISIBLE);
			for (int i = 0; i < viewList.size(); i++) {
				DiscountCouponItem discountCouponItem = viewList.get(i);
				TextView detailTextView = new TextView(getActivity());
				detailTextView.setTextSize(14);
				detailTextView.setTextColor(getResources().getColor(R.color.activity_text_dark));
				String key = discountCouponItem.getKey();
				String value = discountCouponItem.getValue();
				if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
					detailTextView.setText(key+": "+value);
				}
				detailTextView.setPadding(0, 6, 0, 6);
				llDetailInfo.addView(detailTextView);
			}
		}else{//没有模板
			llDetailInfo.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// The login check comes before any type test, so a signed-out user is sent to login
		// whatever the coupon state.
		if(!BabyUserManager.isLogin(getActivity())){
			//跳转登录
			NewLoginActivity.actionToLoginWithAnimation(getActivity());
		}else {
			//未领取代金券，点击领取
			if(mType==0){
				
				// The check result comes back with the coupon id to this fragment's onCheckYouhui,
				// which decides whether to claim.
				HomeService.getInstance().getMerchandiseYouhuiCheck(BabyUserManager.getUserID(mContext), objectId, this);
			}else if(mType==1){//已领取，点击跳转使用界面
				// A claimed coupon opens YouhuiReportFragment with the same id and type instead of
				// being claimed again.
				super.addToBackStack(YouhuiReportFragment.newInstance(objectId, mType));
			}
		}
		
	}
	
	
	/**
	 * 领取优惠券
	 */
	@Override
	public void onCheckYouhui(String youhuiId, boolean isCheck) {
		if(isCheck){//未领取
			// The claim only runs when the check says the coupon is not held yet (true). Its success
			// comes back through onFollowed, because this fragment is passed as the listener.
			HomeService.getInstance().getMerchandiseYouhuiAdd(BabyUserManager.getUserID(mContext), youhuiId, "", "", 0, this);
		}else{
			//提示用户已领取优惠券
			ToastUtil.showNormalLongToast(mContext, "您已领取相同优惠券");
		}
		
	}

	/**
	 * 领取优惠券成功
	 */
	@Override
	public void onFollowed(String userId, boolean followed) {
		//改变按钮显示
		tvDiscountCouponStatus.setText("已领取");
		// Both arguments are ignored, so the status text changes to claimed whatever values
		// arrive.
		ToastUtil.showNormalLongToast(mContext, "领取优惠券成功");
		
	}
	
	
}

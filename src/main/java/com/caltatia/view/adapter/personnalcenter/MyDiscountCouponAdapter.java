/*
 * Binds a list of discount coupons to list rows, one row per coupon. The caller hands over the
 * list through setDiscountCoupons, and the list view then calls getCount and getView; getCount
 * treats a null list as empty, so no row is built before a list is set. Each row shows the title
 * in a width derived from the screen width, the original price struck through, the current price,
 * the merchant name, the content, a validity range and a status label. The status label is chosen
 * from the coupon type and from whether today is past the end date.
 */
package com.caltatia.view.adapter.personnalcenter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Config;
import com.caltatia.domain.DiscountCoupon;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DateUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.ViewHolder;

import java.util.Date;
import java.util.List;

public class MyDiscountCouponAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Returns the same list object the adapter reads from; it is not copied.
	 */
	public List<DiscountCoupon> getDiscountCoupons() {
		return discountCoupons;
	}

	/**
	 * Only stores the reference; the list view redraws with the new rows only after the caller
	 * asks it to, for example through notifyDataSetChanged.
	 */
	public void setDiscountCoupons(List<DiscountCoupon> discountCoupons) {
		this.discountCoupons = discountCoupons;
	}

	private List<DiscountCoupon> discountCoupons;
	public MyDiscountCouponAdapter(Context context	) {
		this.context=context;
	}
	@Override
	public int getCount() {
		return discountCoupons!=null?discountCoupons.size():0;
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
	public View getView(int position, View convertView, ViewGroup group) {

		ViewHolder mHolder=ViewHolder.getViewHolder(context, convertView, group, R.layout.view_more_youhui_item, position);
	
		DiscountCoupon discountCoupon=discountCoupons.get(position);
		TextView tvDiscountCouponTitle = (TextView) mHolder.getView(R.id.tvDiscountCouponTitle);//标题
		// The title width is the screen width less 120dp; e.g. a 1080 px screen where 120dp comes
		// to 360 px gives a 720 px title.
		int displayWidth = Config.displayWidth-DimensionPixelUtil.dip2px(context, 120);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(displayWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DimensionPixelUtil.dip2px(context, 10),0, DimensionPixelUtil.dip2px(context, 6), 0);
		tvDiscountCouponTitle.setLayoutParams(lp);
	
		tvDiscountCouponTitle.setText(discountCoupon.getTitle());
		TextView tvBussinessName =(TextView) mHolder.getView(R.id.tvBussinessName);
		TextView tvprice =(TextView) mHolder.getView(R.id.tvprice);
		// setFlags replaces all of the paint's flags, so the original price is drawn struck
		// through and anti-aliased.
		tvprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
		tvprice.getPaint().setAntiAlias(true); //抗锯齿
		TextView tvCurrentprice =(TextView) mHolder.getView(R.id.tvCurrentprice);
		String price=discountCoupon.getPrice();
		// The currency sign is added only when a price exists, so a missing price leaves the view
		// blank instead of a lone sign; clearing the text also drops a value left on a reused row.
		if(!TextUtils.isEmpty(price)){
			tvprice.setText("￥"+price);
		} else {
			tvprice.setText("");
		}
		String currentPrice=discountCoupon.getCurrentPrice();
		if(!TextUtils.isEmpty(currentPrice)){
			tvCurrentprice.setText("￥"+currentPrice);
		} else {
			tvCurrentprice.setText("");
		}
		
		tvBussinessName.setText(discountCoupon.getMerchantname());
		TextView tvBussinessDiscountContent =(TextView) mHolder.getView(R.id.tvBussinessDiscountContent);
		tvBussinessDiscountContent.setText(discountCoupon.getContent());//折扣内容
		TextView tvBussinessDiscountTime =(TextView) mHolder.getView(R.id.tvBussinessDiscountTime);
		String endTime=discountCoupon.getEndTime();
		String timeStart=discountCoupon.getStartTime();
		// The range and the status are shown only when both dates exist; otherwise the else branch
		// clears both views.
		if (!TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(endTime)) {
			// Both dates are cut to year-month-day before display, and the expiry check below
			// compares against this reformatted end date.
			timeStart = CalendarUtil.formateTime("yyyy-MM-dd", timeStart);
			endTime = CalendarUtil.formateTime("yyyy-MM-dd", endTime);
			tvBussinessDiscountTime.setText(timeStart + "-" + endTime);// 起始时间

			TextView tvDiscountCouponStatus = (TextView) mHolder.getView(R.id.tvDiscountCouponStatus);// 状态
			String type = discountCoupon.getType();
			
			
					// Only types "0" and "1" show a status; other types clear the label.
					if ("0".equals(type)) {
						String currentTImg = DateUtil.getFormatDate(new Date());
						// String comparison: a positive result means today's formatted date sorts
						// after the end date, so the coupon shows as expired and the label is
						// disabled.
						if (currentTImg.compareTo(endTime) > 0) {
							tvDiscountCouponStatus.setText("已过期");
							tvDiscountCouponStatus.setEnabled(false);
						} else {
							tvDiscountCouponStatus.setText("已领取");
							tvDiscountCouponStatus.setEnabled(true);
						}
						
					} else if ("1".equals(type)) {
						String currentTImg = DateUtil.getFormatDate(new Date());
						if (currentTImg.compareTo(endTime) > 0) {
							tvDiscountCouponStatus.setText("已过期");
							tvDiscountCouponStatus.setEnabled(false);
						} else {
							tvDiscountCouponStatus.setText("已申请");
							tvDiscountCouponStatus.setEnabled(true);
						}
					} else {
						tvDiscountCouponStatus.setText("");
					}
				} else {
					tvBussinessDiscountTime.setText("");
					((TextView) mHolder.getView(R.id.tvDiscountCouponStatus)).setText("");
				}
		
		return mHolder.getConverView();
	}
	
}

package com.caltatia.view.adapter;

import android.content.Context;

/**
 * A brand's or a merchant's reviews: the merchant review list.
 */
public class BusinessPingAdapter extends MerchandisePingListAdapter {

	public BusinessPingAdapter(Context context) {
		super(context);
	}
}

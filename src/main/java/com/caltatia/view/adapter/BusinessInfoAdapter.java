package com.caltatia.view.adapter;

import android.content.Context;

/**
 * A brand's information rows: key and value, as the goods information list shows them.
 */
public class BusinessInfoAdapter extends MerchandiseInfoServiceInfoListAdapter {

	public BusinessInfoAdapter(Context context) {
		super(context);
	}
}

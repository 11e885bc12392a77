/*
 * Loads one merchant's details and shows them in three text views. The factory stores the merchant
 * id in the arguments. onViewCreated binds the views, shows a progress dialog, and asks
 * HomeService for the merchant along with the current user's id, with this fragment as the
 * listener. Either callback dismisses the dialog, and onJsonObject fills in the name, address and
 * introduction from the answer.
 */
package com.caltatia.view.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.fragment.BaseFragment;

/**
 * 商家介绍: the merchant of the given id, as merchant/get answers it: its name, address and
 * introduction text.
 */
public class MerchandiseInfoIntroduceFragment extends BaseFragment implements JsonObjectListener {

	private static final String MERCHANT_ID = "merchant_id";

	private TextView tvName;
	private TextView tvAddress;
	private TextView tvContent;

	public static Fragment actionMerchandiseInfoIntroduceFragment(String merchantId) {
		MerchandiseInfoIntroduceFragment fragment = new MerchandiseInfoIntroduceFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MERCHANT_ID, merchantId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar("商家介绍");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_merchandise_info_introduce, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tvName = (TextView) view.findViewById(R.id.merchandise_introduce_name);
		tvAddress = (TextView) view.findViewById(R.id.merchandise_introduce_address);
		tvContent = (TextView) view.findViewById(R.id.merchandise_introduce_content);
		// The dialog stays up until one of the two callbacks below runs; each of them dismisses
		// it.
		super.showProgressDialog(getActivity());
		// The views are bound before the request goes out so the answer has views to fill; the
		// logged-in user's id is sent along with the merchant id.
		HomeService.getInstance().getMerchantInfoWithObj(getArguments().getString(MERCHANT_ID),
				BabyUserManager.getUserID(getActivity()), this);
	}

	@Override
	public void onJsonObject(int flag, JSONObject merchant) {
		super.dismissProgressDialog();
		// fastjson's getString gives null for a missing field, and a TextView shows null as empty.
		tvName.setText(merchant.getString("merchantName"));
		tvAddress.setText(merchant.getString("address"));
		tvContent.setText(merchant.getString("introduction"));
	}

	@Override
	public void onObjError() {
		// On failure only the dialog is closed, and the three texts keep what the layout gives
		// them.
		super.dismissProgressDialog();
	}
}

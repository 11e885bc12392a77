/*
 * Shows the review screen, where the user sets a star rating, writes text and builds a list of
 * tags. One of two factories stores the target id under a brand key or a merchant key. Saving in
 * the action bar sends the review only when the trimmed text is not empty, and the answer comes
 * back through onCommentBack. Tags are added through a dialog opened from the grid's last cell,
 * and they are kept in tagArray, which is sent with the review as a JSON string.
 */
package com.caltatia.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.CommentCallBackListener;
import com.caltatia.domain.moudle.listener.OptionListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.adapter.DianPingAdapter;
import com.caltatia.view.customview.CompleteGridView;
import com.caltatia.view.customview.CustomDialog;

/**
 * 点评
 */
public class DianPingFragment extends BaseFragment implements OptionListener,
		CustomDialog.onConfirmClick, AdapterView.OnItemClickListener, CommentCallBackListener {

	/**
	 * Argument keys; which one the factory set decides which id is sent with the review.
	 */
	private static final String BRAND_PING = "brand";
	private static final String MERCHANT_PING = "merchant";
	// views
	private CustomDialog customDialog;
	private CompleteGridView pingGridView;
	private RatingBar ratingbar;
	private EditText exp_comment;
	// adapter
	private DianPingAdapter mAdapter;
	// data
	private JSONArray tagArray = new JSONArray();
	
	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// The action bar gets a title and a save button, and the save button submits the review.
		this.setCommonActionBar(R.string.dianping).setCommonFinish(
				R.string.photo_desc_save).setCommonFinishClick(
				new BaseFragment.OnCommonFinishClickListener() {

					@Override
					public void onClick(View v) {
						onSendCommentBack();
					}
				});
	}

	/**
	 * Stores the id under the brand key, which sendComment checks first.
	 */
	public static Fragment aticonDianPingByBrand(String brandId) {
		DianPingFragment fragment = new DianPingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BRAND_PING, brandId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores the id under the merchant key.
	 */
	public static Fragment aticonDianPingByMerchant(String merchandId) {
		DianPingFragment fragment = new DianPingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MERCHANT_PING, merchandId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dianping, container,
				false);
		ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		exp_comment = (EditText) view.findViewById(R.id.exp_comment);
		// Tapping a tag cell either opens the add dialog or removes that tag, as decided in
		// onItemClick.
		pingGridView = (CompleteGridView) view.findViewById(R.id.pingGridView);
		mAdapter = new DianPingAdapter(getActivity());
		pingGridView.setAdapter(mAdapter);
		pingGridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void onSendCommentBack() {
		// Trimming means input of only spaces counts as empty, so nothing is sent and no message
		// is shown.
		String content = exp_comment.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			sendComment(content);
		}
	}

	private void sendComment(String content) {
		// The dialog stays up until onCommentBack closes it.
		super.showProgressDialog(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The brand key is checked before the merchant key, so when both are present the brand
			// id wins. The score is sent out of 10: the five-star rating doubled.
			if (bundle.containsKey(BRAND_PING)) {
				// For example a rating of 3.5 stars is sent as 7.
				HomeService
						.getInstance()
						.addBrandComment(
								BabyUserManager.getUserID(getActivity()),
								bundle.getString(BRAND_PING), Math.round(ratingbar.getRating() * 2),
								tagArray.toJSONString(), content, this);
			} else if (bundle.containsKey(MERCHANT_PING)) {
				HomeService
						.getInstance()
						.addBrandComment(
								BabyUserManager.getUserID(getActivity()),
								bundle.getString(MERCHANT_PING), Math.round(ratingbar.getRating() * 2),
								tagArray.toJSONString(), content, this);
			}
		}
	}

	@Override
	public void onOption(boolean isSend) {
		super.dismissProgressDialog(200);
		if (isSend) {
			ToastUtil.showNormalShortToast(getActivity(), "您的意见已提交, 我们会尽快处理!");
			InputUtil.hideSoftInput(getActivity(), exp_comment);
			super.popBackStack(1000);
		} else {
			ToastUtil.showNormalShortToast(getActivity(), "意见反馈失败!");
		}
	}

	@Override
	public void onConfirmCLick(View v, String teseStr) {
		customDialog.dismiss();
		JSONObject tag = new JSONObject();
		tag.put("tagName", teseStr);
		tagArray.add(tag);
		mAdapter.notifyDataSetChanged(tagArray);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's last cell acts as the add button, while every other cell is an existing tag.
		if (position == mAdapter.getCount() - 1) {
			// A new dialog is made only when none is showing, so repeated taps do not stack
			// dialogs.
			if (customDialog == null || !customDialog.isShowing()) {
				customDialog = new CustomDialog(getActivity());
				customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				customDialog.setContentView(R.layout.customdialog);
				customDialog.show();
				customDialog.setConfirmListener(this);
			}
		} else {
			// Tapping any other cell removes that tag from the adapter.
			JSONObject obj = (JSONObject)parent.getItemAtPosition(position);
			if(obj!=null){
				mAdapter.removeItem(obj);
			}
		}

	}

	@Override
	public void onCommentBack(boolean isSuccess) {
		// The dialog is closed in both cases, but a failure shows no message and keeps the user on
		// the page.
		super.dismissProgressDialog();
		if(isSuccess){
			ToastUtil.showNormalShortToast(getActivity(), "评论成功");
			super.popBackStack();
		}
	}
}

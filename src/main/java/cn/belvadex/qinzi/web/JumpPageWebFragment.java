/*
 * Shows a web page given by URL and supports sharing. The factory stores the URL, title, share
 * title, description and picture URL as arguments, and the share view passed to onShareClick gets
 * this fragment as its click listener, which calls share. From the page's JavaScript it handles
 * only jumpPage, opening education or play-card goods details, and returns every request as JSON.
 */
package cn.belvadex.qinzi.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsPlayFragment;

import com.alibaba.fastjson.JSONObject;

public class JumpPageWebFragment extends BaseWebFragment implements View.OnClickListener
{

	public static JumpPageWebFragment getInstance(String url, String title,
		 String shareTitle, String describe, String picUrl)
	{
		JumpPageWebFragment fragment = new JumpPageWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("web_url", url);
		bundle.putString("web_title", title);
		bundle.putString("shareTitle", shareTitle);
		bundle.putString("describe", describe);
		bundle.putString("picUrl", picUrl);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected void initView()
	{}

	@Override
	protected String loadUrl()
	{
		// No fixed address is supplied here, unlike the home page; the URL is carried only in the
		// web_url argument.
		return null;
	}

	@Override
	protected String setJavascriptCallAction(JSONObject jsonObject){
		String func = jsonObject.getString("func");
		JSONObject paramsObj = jsonObject.getJSONObject("params");
		if (func.equals("jumpPage")) {
			// Same mapping as the home page: 1 opens education-card details with skuId and
			// serviceId, and 0 (also the value when serviceType is missing) opens play-card
			// details.
			int serviceType = paramsObj.getIntValue("serviceType");
			if (serviceType == 1) {
				addToBackStack(GoodsDetailsEduFragment.newInstance(
						paramsObj.getString("skuId"),
						paramsObj.getString("serviceId")));// 教育卡
			} else if (serviceType == 0) {
				addToBackStack(GoodsDetailsPlayFragment.newInstance(
						paramsObj.getString("serviceId"), ""));// 玩乐卡（到家到店）
			}
		}
		return jsonObject.toJSONString();
	}

	public static Fragment getInstance(String url, String bannerTitle) {
		// Short form that leaves the share title, description and picture URL empty.
		return getInstance(url,bannerTitle,"","","");
	}
	@Override
	protected void onShareClick(View shareView) {
		shareView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Within this class, only onShareClick registers this listener, so the clicked view is
		// passed straight to share.
		share(v);
	}


}

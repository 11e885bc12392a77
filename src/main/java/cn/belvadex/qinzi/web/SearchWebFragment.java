/*
 * Shows search results in a web view and chains further searches. getInstance builds the results
 * URL from the search text, a result index and the device coordinates, and it also stores the text
 * and the isSearchAgain flag as arguments. Tapping the title text opens the native SearchFragment
 * with the same flag. JavaScript calls from the page push a new SearchWebFragment for the
 * requested text; for jumpSearchAgin, the new page uses the search_sub path. Back navigation, from
 * either the title button or the device key, pops this page and also opens SearchFragment when
 * getLastActiveFragment returns null.
 */
package cn.belvadex.qinzi.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.fragment.SearchFragment;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.utils.LocationManager;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

public class SearchWebFragment extends BaseWebFragment implements View.OnClickListener,LoginCallBack {


	/**
	 * Set in initView() from web_url, or from the fallback address, and returned by loadUrl.
	 */
	private String mUrl;
	/**
	 * Carried in the arguments so that a new SearchFragment or follow-up results page keeps the
	 * same search mode; it defaults to false.
	 */
	private boolean isSearchAgain;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_web_search, container,
				false);


		ImageView iv_title_back = (ImageView) view.findViewById(R.id.iv_title_back);
		TextView tv_search = (TextView)view.findViewById(R.id.tv_search);
		// Without arguments, the title text stays unset and isSearchAgain stays false.
		if (getArguments()!=null){
			if (getArguments().getString("searchStr") != null) {
				tv_search.setText(getArguments().getString("searchStr"));
			}
			isSearchAgain = getArguments().getBoolean("isSearchAgain",false);
		}
		iv_title_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		initView(view);
		return view;

	}


	/**
	 * 自身方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_title_back:
				//点击返回，如果仍然有Search的页面，则返回上一层
				if (getLastActiveFragment(mContext)!=null){
					popBackStack();
				}else {
					//如果没有Search的页面，则跳入Search页面
					popBackStack();
					addToBackStack(SearchFragment.getInstance(isSearchAgain));
				}
				break;
			case R.id.tv_search:
				addToBackStack(SearchFragment.getInstance(isSearchAgain));
				break;
		}
	}

	@Override
	protected void initView() {
		Bundle arguments = getArguments();
		if (arguments != null){
			mUrl = arguments.getString("web_url");
		}else {
			// Fallback when no arguments were given: the plain search path with * as the text and
			// index 0, and no coordinates.
			mUrl ="http://h5.example/#!/home/search/search/*/0/app";
		}
	}

	@Override
	protected String loadUrl() {
		return mUrl;
	}

	@Override
	protected String setJavascriptCallAction(JSONObject jsonObject) {

		JSONObject paramsObj = jsonObject.getJSONObject("params");

		String action = jsonObject.getString("func");
		// jumpSearchAgin always passes isSearchAgain true, so the next page uses the search_sub
		// path; the two "more" actions keep this page's mode.
		if ("jumpSearchAgin".equals(action)) {
			String searchStr = paramsObj.getString("searchStr");
			String searchMoreIndex = paramsObj.getString("searchMoreIndex");
			String fromStr = paramsObj.getString("fromStr");
			String longitude = paramsObj.getString("longitude");
			String latitude = paramsObj.getString("latitude");
			addToBackStack(getInstance(searchStr, true, searchMoreIndex));

		} else if ("jumpSearchMore".equals(action)) {
			String searchStr = paramsObj.getString("searchStr");
			String searchMoreIndex = paramsObj.getString("searchMoreIndex");
			String fromStr = paramsObj.getString("fromStr");
			String longitude = paramsObj.getString("longitude");
			String latitude = paramsObj.getString("latitude");
			addToBackStack(getInstance(searchStr, isSearchAgain, searchMoreIndex));

		}else if ("jumpSearchSubMore".equals(action)) {
			String searchStr = paramsObj.getString("searchStr");
			String searchMoreIndex = paramsObj.getString("searchMoreIndex");
			String fromStr = paramsObj.getString("fromStr");
			String longitude = paramsObj.getString("longitude");
			String latitude = paramsObj.getString("latitude");
			addToBackStack(getInstance(searchStr, isSearchAgain, searchMoreIndex));
		}
		return jsonObject.toJSONString();
	}

	@Override
	public void refresh() {
		webView.reload();
	}
	public static SearchWebFragment getInstance(String searchStr,boolean isSearchAgain, String searchMoreIndex){
		SearchWebFragment searchWebFragment = new SearchWebFragment();
		Bundle bundle = new Bundle();

		// Example: searchStr "toy", searchMoreIndex null, LONGITUDE 0.0, LATITUDE 39.9 and
		// isSearchAgain false give .../search/search/<encoded toy>/0/app/0/39.9; a coordinate of
		// exactly 0.0 is written as "0".
		if (isSearchAgain){
			bundle.putString("web_url","http://h5.example/#!/home/search/search_sub/"+ StringUtils.encode(searchStr)+"/"+(StringUtils.isEmpty(searchMoreIndex)?"0":searchMoreIndex) + "/app/"+ (LocationManager.LONGITUDE == 0.0 ? "0" : LocationManager.LONGITUDE)+"/" +  (LocationManager.LATITUDE == 0.0 ? "0" : LocationManager.LATITUDE));
		}else {
			bundle.putString("web_url","http://h5.example/#!/home/search/search/"+ StringUtils.encode(searchStr)+"/"+(StringUtils.isEmpty(searchMoreIndex)?"0":searchMoreIndex) + "/app/"+ (LocationManager.LONGITUDE == 0.0 ? "0" : LocationManager.LONGITUDE)+"/" +  (LocationManager.LATITUDE == 0.0 ? "0" : LocationManager.LATITUDE));
		}
		bundle.putString("searchStr",searchStr);
		bundle.putBoolean("isSearchAgain",isSearchAgain);
		searchWebFragment.setArguments(bundle);
		return searchWebFragment;
	}

	public static SearchWebFragment getInstance(String searchStr,String searchMoreIndex){
		// Defaults to the plain search path rather than search_sub.
		return getInstance(searchStr,false,searchMoreIndex);
	}
	public static SearchWebFragment getInstance(String searchStr){
		// Passes a null searchMoreIndex on to the two-argument form.
		return getInstance(searchStr,null);
	}

	@Override
	public void goNext(){
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// emptyBackStack() is called before popping, and its result sets the return value:
			// false returns true, true returns false. Keys other than back return false.
			boolean backed = emptyBackStack();
			// Same pop logic as the title back button, reopening SearchFragment only when
			// getLastActiveFragment returns null.
			if (getLastActiveFragment(mContext)!=null){
				popBackStack();
			}else {
				//如果没有Search的页面，则跳入Search页面
				popBackStack();
				addToBackStack(SearchFragment.getInstance(isSearchAgain));
			}
			if (!backed){
				return true;
			}else {
				return false;
			}

		}
		return false;
	}
}

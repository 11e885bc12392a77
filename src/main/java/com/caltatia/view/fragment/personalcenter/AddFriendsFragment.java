/*
 * Searches users by a keyword and lists them in a pull-to-refresh list, ten per page. The keyword
 * field updates keyWord on every edit and on Enter. The first view creation, a search click or a
 * pull-down calls onLoad(true), and a pull-up calls onLoad(false). HomeService answers through
 * onMerchant or onSearchError on this fragment. Results go to DiscoverDarenListAdapter, an error
 * shows an overlay empty layout, and a row click opens that user's home page in its own-profile or
 * other-user form.
 */
package com.caltatia.view.fragment.personalcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.KeyboardUtil;
import com.caltatia.view.discover.adapter.DiscoverDarenListAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.example.contactscall.view.ClearEditText;
import com.lib.pulltorefreshview.PullToRefreshLayout;
import com.lib.pulltorefreshview.pullableview.PullableListView;

/**
 * @ClassName: AddFriendsFragment
 * @Description: 添加好友类
 * 
 */
public class AddFriendsFragment extends BaseFragment implements View.OnClickListener,View.OnKeyListener, PullToRefreshLayout.OnRefreshListener,SearchListListener,TextWatcher, AdapterView.OnItemClickListener{

	private PullableListView mListView;
	private PullToRefreshLayout mRefreshLayout;
	private DiscoverDarenListAdapter mAdapter;
	private ClearEditText mClearEditText;
	private TextView mTvSearch;
	
	/**
	 * Starts empty, so the load in onCreateView sends an empty keyword.
	 */
	private String keyWord="";//搜索关键字
	
	public static AddFriendsFragment newInstance() {
		return new AddFriendsFragment();
	}
	

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.add_friends);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_add_friends, container, false);
        initView(view);
		// The load starts before the progress dialog is shown. The listener's onMerchant or
		// onSearchError dismisses the dialog later.
		onLoad(true);//初始化获取第一页的搜索结果
		super.showProgressDialog(getActivity());
        return view;
    }
	
	
	/**
	 * The overlay is made visible only in onSearchError. It is inflated in initView and added to
	 * rl_add_friend, starting invisible.
	 */
	private View friendEmpty;

	/**
	 * 初始化头部和中间
	 * 
	 */
	private void initView(View view) {

		mClearEditText=(ClearEditText) view.findViewById(R.id.et_addfriend_search);
		mTvSearch=(TextView) view.findViewById(R.id.tv_addfriend_search);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_personal_add_friends);
		mListView = (PullableListView) view.findViewById(R.id.lv_personal_add_friends);
		mTvSearch=(TextView) view.findViewById(R.id.tv_addfriend_search);
		
		mClearEditText.requestFocus();//焦点移到编辑框
		KeyboardUtil.showKeyBoardIme(mClearEditText);
		mClearEditText.setOnKeyListener(this);//添加键盘监听器
		mClearEditText.addTextChangedListener(this);//编辑框输入监听器
		
		//初始化好友无数据布局
		int matchParams=ViewGroup.LayoutParams.MATCH_PARENT;
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.rl_add_friend);
		// Passing mListView with attachToRoot false only gives the inflater layout params to read.
		// The view is then added to the RelativeLayout parent, filling it in both directions.
		friendEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_layout, mListView, false);
		friendEmpty.setVisibility(View.INVISIBLE);
		parent.addView(friendEmpty,matchParams,matchParams);
		((ImageView) friendEmpty.findViewById(R.id.empty_icon)).setImageResource(R.drawable.ic_no_friends_holder);
		((TextView) friendEmpty.findViewById(R.id.empty_content)).setText("暂时没有数据");
		((TextView) friendEmpty.findViewById(R.id.empty_prompt)).setText("");
		
		mAdapter = new DiscoverDarenListAdapter(mContext);
		mListView.setAdapter(mAdapter);//设置适配器
		mListView.setOnItemClickListener(this);//设置每一项点击监听器
		
		mTvSearch.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard opened in initView when the screen goes to the background.
		InputUtil.hideSoftInput(getActivity(),mClearEditText);//键盘消失
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addfriend_search:
			//搜索关键字为空
			if(keyWord.equals("")){
				Toast.makeText(getActivity(), "请输入好友昵称！", Toast.LENGTH_SHORT).show();
				this.keyWord="";
				break;
			}
			super.showProgressDialog(getActivity());
			onLoad(true);
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
			keyWord=mClearEditText.getText().toString().trim();
		}
		// Returning false lets the key event reach the edit text as usual.
		return false;
	}

	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		onLoad(true);
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		onLoad(false);
	}
	
	public void onLoad(boolean clear) {
		// A refresh asks from offset 0, while load-more asks from the number of rows already held.
		// With 20 rows, the next call sends skip 20 with page size 10.
		int skip=clear?0:mAdapter.getCount();
		HomeService.getInstance().search("",keyWord,6,"","", "", "", "",skip,10, this);
	}

	@Override
	public void onMerchant(int skip,JSONArray data) {
		super.dismissProgressDialog(200L);
		friendEmpty.setVisibility(View.INVISIBLE);
		super.dismissProgressDialog();
		if(data.size()==0){//没有数据
		}
		// Success and error both end the refresh or load-more spinner with code 0.
		mRefreshLayout.refreshFinish(0);
		mAdapter.notifyDataSetChanged(skip, data);
		
	}

	@Override
	public void onSearchError() {
		super.dismissProgressDialog();
		//设置暂无数据页面
		friendEmpty.setVisibility(View.VISIBLE);
		mRefreshLayout.refreshFinish(0);
	}


	//实现列表项点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
		if (jsonObject != null) {
			String userID=jsonObject.getString("objectId");
			// Comparing with the signed-in user's id decides whether the home page opens in its
			// own-profile or other-user form.
			if(userID.equals(BabyUserManager.getUserID(mContext))){//自己
				super.addToBackStack(NewPersonalHomeFragment.newMineInstance(userID));
			}else{
				super.addToBackStack(NewPersonalHomeFragment.newOtherInstance(userID));
			}
		}
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// This runs on every edit, so the keyword tracks the field. The trimmed copy that onKey
		// stores is replaced by the next edit.
		keyWord=s.toString();
	}
}

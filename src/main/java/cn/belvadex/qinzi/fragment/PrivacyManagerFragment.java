/*
 * Keeps a phone-search checkbox in step with a private SharedPreferences file named "privacy".
 * initData binds the views and calls initCheckState, which opens the preferences and restores the
 * stored state. Only then is the change listener attached; it writes each toggle back under the
 * key "phone_search_me". Analytics page tracking follows onResume and onPause.
 */
package cn.belvadex.qinzi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.umeng.analytics.MobclickAgent;

public class PrivacyManagerFragment  extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
 
	private TextView actionbar_title;
	/**
	 * Assigned in initCheckState; onCheckedChanged uses it, so the listener must not be attached
	 * before initCheckState runs.
	 */
	private SharedPreferences  sp;
	private CheckBox phone_search_me;//手机搜索到我
	private RadioButton button1,button2,button3,button4,button5,button6;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacy_manager, container,false);
		return view;
	}

	
    @Override
	protected void initData(View view, Bundle savedInstanceState) {
		
		setTitle(view, R.string.privacy_manager);
		
		phone_search_me = (CheckBox)view.findViewById(R.id.phone_search_me);
		
		button1 = (RadioButton)view.findViewById(R.id.button1);
		button2 = (RadioButton)view.findViewById(R.id.button2);
		button3 = (RadioButton)view.findViewById(R.id.button3);
		button4 = (RadioButton)view.findViewById(R.id.button4);
		button5 = (RadioButton)view.findViewById(R.id.button5);
		button6 = (RadioButton)view.findViewById(R.id.button6);
		
		initCheckState();
		
		// Attached after restoring the state, so the setChecked call in initCheckState triggers no
		// write.
		phone_search_me.setOnCheckedChangeListener(this);
	}
	
	
	
	private void initCheckState() {
		sp = getActivity().getSharedPreferences("privacy", Context.MODE_PRIVATE);
		// When no value has been stored yet, the checkbox keeps the state set in its layout.
		phone_search_me.setChecked(sp.getBoolean("phone_search_me", phone_search_me.isChecked()));
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously on the calling thread, so the stored value is current as
		// soon as the toggle returns.
		sp.edit().putBoolean("phone_search_me", isChecked).commit();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("隐私管理");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("隐私管理");
	}
}

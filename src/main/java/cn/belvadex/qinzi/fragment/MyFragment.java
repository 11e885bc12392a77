/*
 * Hosts two child fragments declared in the layout, goods and personal center, and switches
 * between them with two tab labels. initData looks both up in the child fragment manager, hides
 * them and shows the goods one. Each tab tap then starts a new transaction that hides both and
 * shows the chosen one, and ViewUtil marks the matching label as selected.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ViewUtil;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private TextView txt_goods, txt_pcenter;
	private LinearLayout layout_tab;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my, container, false);
	}
	
	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		txt_goods = (TextView)view.findViewById(R.id.txt_goods);
		txt_pcenter = (TextView)view.findViewById(R.id.txt_pcenter);
		layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
		txt_goods.setOnClickListener(this);
		txt_pcenter.setOnClickListener(this);
		mFragments = new Fragment[2];
		fragmentManager = getChildFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_goods);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_pcenter);
		// Hiding both first means the commit leaves only the goods child visible.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();
		ViewUtil.setTabSelected(txt_goods, getContext(), layout_tab);
	}
	
	@Override
	public void onClick(View v) {
		// Every tap begins a fresh hide-both transaction, but only the two tab cases commit it. In
		// the settings case the visible child therefore stays as it was.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1]);
		switch (v.getId()) {
		case R.id.img_setting:
			addToBackStack(new SettingFragment());
			break;
		case R.id.txt_goods:
			fragmentTransaction.show(mFragments[0]).commit();
			ViewUtil.setTabSelected(txt_goods, getContext(), layout_tab);
			break;
		case R.id.txt_pcenter:
			fragmentTransaction.show(mFragments[1]).commit();
			ViewUtil.setTabSelected(txt_pcenter, getContext(), layout_tab);
			break;
		default:
			break;
		}
	}
}

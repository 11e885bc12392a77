/*
 * Runs a keyword search from a custom action bar. onActionBarCreated finds the edit box, focuses
 * it, and wires both the Enter key and the relabelled cancel button to search(). search() trims
 * the text and, when anything is left, pushes the results fragment for it.
 */
package com.caltatia.view.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.fragment.BaseFragment;
import com.example.contactscall.view.ClearEditText;

/**
 * The search box the home and discover pages open: the keyword typed there, sent with the
 * keyboard's Enter or the action bar's button, opens the typed results (DiscoverSearchResultFragment).
 * An empty keyword opens nothing.
 */
public class DiscoverSearchAutoFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	private ClearEditText searchEditText;

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_index_city);
	}

	@Override
	public void onActionBarCreated(View v) {
		super.onActionBarCreated(v);
		// searchEditText is assigned here and not in onCreateView because the box lives in the
		// action bar layout; search() relies on this having run first.
		searchEditText = (ClearEditText) v.findViewById(R.id.filter_edit);
		searchEditText.setOnKeyListener(this);
		searchEditText.requestFocus();
		((TextView) v.findViewById(R.id.actionbar_cancel)).setText("搜索");
		// The cancel-id button is relabelled just above and serves as the search button, which is
		// why onClick checks for that id.
		v.findViewById(R.id.actionbar_cancel).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discover_search_auto, container, false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_cancel) {
			search();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down half of Enter searches, so one press does not push the results page
		// twice.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			search();
		}
		// Returning false leaves the key event to the edit box as well.
		return false;
	}

	private void search() {
		String keyWord = searchEditText.getText().toString().trim();
		// Trimming first means input of spaces only, such as "  ", counts as empty and opens
		// nothing.
		if (keyWord.length() > 0) {
			super.addToBackStack(DiscoverSearchResultFragment.actionTo(keyWord));
		}
	}
}

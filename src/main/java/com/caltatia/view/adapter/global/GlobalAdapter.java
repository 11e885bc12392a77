package com.caltatia.view.adapter.global;

import android.support.v4.app.FragmentManager;

import com.caltatia.view.bbs.adapter.BBSInviteAdapter;

/**
 * The square and friends pages of the mums' square: a BBSInviteAdapter.
 */
public class GlobalAdapter extends BBSInviteAdapter {

	public GlobalAdapter(FragmentManager fm) {
		super(fm);
	}
}

package com.caltatia.view.activity.listener;

import com.amap.api.services.core.PoiItem;

/**
 * What the fragments ask of the activity hosting them (MainActivity).
 */
public interface OnActFragmentListener {

	/**
	 * The number of unread messages, for the badge.
	 */
	void onMessageCount(int count);

	/**
	 * The user was logged out.
	 */
	void onLogout();

	/**
	 * Shows the main tab of that index (0 home, 1 discover, 2 friends, 3 mine).
	 */
	void onMine(int tab);

	/**
	 * The city changed: the tabs reload.
	 */
	void onRefearch();

	/**
	 * Hides the tab bar when hidden is 1, shows it otherwise; animation slides it.
	 */
	void onHidenTab(int hidden, boolean animation);

	/**
	 * A place was picked (MyPosListFragment): handed on to the fragment that asked for it.
	 */
	void onSelectMyPos(PoiItem poiItem);
}

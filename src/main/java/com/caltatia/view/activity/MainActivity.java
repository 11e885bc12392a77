package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.listener.OnActFragmentListener;
import com.caltatia.view.base.BaseActicity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.PhotoDescFragment;
import com.caltatia.view.fragment.bbs.BBSCommunicationParentFragment;
import com.caltatia.view.fragment.discover.DiscoverHomeFragment;
import com.caltatia.view.fragment.home.IndexHomeFragment;
import com.caltatia.view.fragment.personalcenter.PersonalCenterFragment;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

import cn.belvadex.qinzi.R;

/**
 * The caltatia main screen: the tabs home, discover, "friends" and mine, and between them the
 * publish button that opens PublishActivity. Every other page is pushed over the tabs into
 * R.id.content_fragment (BaseFragment.addToBackStack); Back goes to the top pushed page first.
 * The mine tab carries the unread-message badge.
 */
public class MainActivity extends BaseActicity implements OnActFragmentListener, View.OnClickListener {

	public static final String TAB_HOME = "home";
	public static final String TAB_DISCOVER = "discover";
	public static final String TAB_FRIENDS = "friends";
	public static final String TAB_MINE = "mine";

	/**
	 * The tabs in their order; onMine takes an index into it.
	 */
	private static final String[] TABS = {TAB_HOME, TAB_DISCOVER, TAB_FRIENDS, TAB_MINE};

	private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	private View[] tabViews;
	private View tabBar;
	private TextView badge;
	private int currentTab = -1;
	/**
	 * The objectId of the user the tabs were made for (either log-in keeps it in BabyUserManager),
	 * "" when logged out.
	 */
	private String tabsUser;
	/** The chat's user the friends tab's notices were last reloaded for. */
	private String friendsUser;

	/**
	 * Brings the running main screen back to the front, closing what was opened over it, or
	 * starts it.
	 */
	public static void actionInstance(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caltatia_main);
		tabBar = findViewById(R.id.caltatia_main_tabbar);
		badge = (TextView) findViewById(R.id.caltatia_main_badge);
		tabViews = new View[]{findViewById(R.id.caltatia_tab_home), findViewById(R.id.caltatia_tab_discover),
				findViewById(R.id.caltatia_tab_friends), findViewById(R.id.caltatia_tab_mine)};
		for (View tab : tabViews) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.caltatia_tab_publish).setOnClickListener(this);
		tabsUser = BabyUserManager.getUserID(this);
		if (savedInstanceState != null) {
			// Tabs the system restored after a recreation are taken again, hidden, not made twice.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (String key : TABS) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag(key);
				if (restored != null) {
					fragments.put(key, restored);
					transaction.hide(restored);
				}
			}
			transaction.commitAllowingStateLoss();
		}
		showTab(0);
	}

	/**
	 * The tab fragment of the key ("home", "discover", "friends", "mine"), made when first asked
	 * for; null for any other key.
	 */
	public Fragment getFragment(String key) {
		Fragment fragment = fragments.get(key);
		if (fragment == null) {
			fragment = newTab(key);
			if (fragment != null) {
				fragments.put(key, fragment);
			}
		}
		return fragment;
	}

	/**
	 * A new tab fragment of the key: home IndexHomeFragment, discover DiscoverHomeFragment, friends
	 * BBSCommunicationParentFragment, mine PersonalCenterFragment; null for any other key.
	 */
	private Fragment newTab(String key) {
		if (TAB_HOME.equals(key)) {
			return IndexHomeFragment.actionInstance();
		}
		if (TAB_DISCOVER.equals(key)) {
			return DiscoverHomeFragment.actionInstance();
		}
		if (TAB_FRIENDS.equals(key)) {
			return BBSCommunicationParentFragment.newInstance();
		}
		if (TAB_MINE.equals(key)) {
			return PersonalCenterFragment.newInstance();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.caltatia_tab_publish) {
			startActivity(new Intent(this, PublishActivity.class));
			return;
		}
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * Tabs are added once, then hidden or shown; they are never on the back stack, so its top
	 * entry is always a pushed page. Showing a tab makes it bind the action bar again.
	 */
	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment shown = currentTab >= 0 ? getFragment(TABS[currentTab]) : null;
		if (shown != null) {
			transaction.hide(shown);
		}
		Fragment tab = getFragment(TABS[index]);
		if (tab != null && tab.isAdded()) {
			transaction.show(tab);
		} else if (tab != null) {
			transaction.add(R.id.caltatia_main_tabs, tab, TABS[index]);
		}
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
		}
		currentTab = index;
	}

	/**
	 * Drops every tab but the shown one and the friends tab; each dropped one is made again, with
	 * fresh data, when next shown. The friends tab stays as long as this screen: its pages stay
	 * known to the chat (the notices page's group and message listeners, the conversations page
	 * that a chat refreshes when it closes), so they reload in place instead: the conversations on
	 * each resume of their own, the notices in refreshFriends.
	 */
	private void dropHiddenTabs() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			Fragment fragment = fragments.get(TABS[i]);
			if (i != currentTab && fragment != null && !TAB_FRIENDS.equals(TABS[i])) {
				if (fragment.isAdded()) {
					transaction.remove(fragment);
				}
				fragments.remove(TABS[i]);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The friends tab's notices, once their view is made, reload when the chat's user (whose
	 * notices they are) is another than the one they were last reloaded for: the chat logs in after
	 * the app's log-in screens and stays logged in after the app's log-out.
	 */
	private void refreshFriends() {
		String chatUser = String.valueOf(EMChatManager.getInstance().getCurrentUser());
		BBSCommunicationParentFragment friends = (BBSCommunicationParentFragment) fragments.get(TAB_FRIENDS);
		if (!chatUser.equals(friendsUser) && friends != null && friends.getNotifyFragment() != null
				&& friends.getNotifyFragment().getView() != null) {
			friendsUser = chatUser;
			friends.getNotifyFragment().refreshNotify();
		}
	}

	/**
	 * After a recreation onStart has shown the tab, which bound its action bar; a page the system
	 * restored over the tabs binds its own again.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		BaseFragment top = BaseFragment.getActiveFragment(this);
		if (savedInstanceState != null && top != null) {
			top.onHiddenChanged(false);
		}
	}

	/**
	 * Shown again (after a log-in screen closed, or brought back by actionInstance): the friends
	 * tab's notices follow the chat's user (refreshFriends); when the user logged in, out or
	 * changed since the tabs were made, the others are made again for the user now logged in (the
	 * shown one at once, after which a page pushed over the tabs binds its action bar again, as
	 * the new tab bound its own when made).
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshFriends();
		String user = BabyUserManager.getUserID(this);
		if (user.equals(tabsUser)) {
			return;
		}
		tabsUser = user;
		int shown = currentTab;
		currentTab = -1;
		dropHiddenTabs();
		showTab(shown);
		getSupportFragmentManager().executePendingTransactions();
		BaseFragment top = BaseFragment.getActiveFragment(this);
		if (top != null) {
			top.onHiddenChanged(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseFragment fragment = BaseFragment.getActiveFragment(this);
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMessageCount(int count) {
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Logged out: the badge goes, the home tab shows and the other tabs but the friends tab are
	 * made again, logged out, when next shown.
	 */
	@Override
	public void onLogout() {
		onMessageCount(0);
		showTab(0);
		tabsUser = "";
		dropHiddenTabs();
	}

	@Override
	public void onMine(int tab) {
		if (tab >= 0 && tab < TABS.length) {
			showTab(tab);
		}
	}

	/**
	 * The city changed: the shown tab reloaded itself; the others are made again for the new
	 * city when next shown.
	 */
	@Override
	public void onRefearch() {
		dropHiddenTabs();
	}

	@Override
	public void onHidenTab(int hidden, boolean animation) {
		int visibility = hidden == 1 ? View.GONE : View.VISIBLE;
		if (tabBar.getVisibility() == visibility) {
			return;
		}
		if (animation) {
			TranslateAnimation slide = hidden == 1 ? new TranslateAnimation(0, 0, 0, tabBar.getHeight())
					: new TranslateAnimation(0, 0, tabBar.getHeight(), 0);
			slide.setDuration(300);
			tabBar.startAnimation(slide);
		}
		tabBar.setVisibility(visibility);
	}

	/**
	 * The one screen that asks for a place is PhotoDescFragment: the place goes to it, on the back
	 * stack under the list it was picked from.
	 */
	@Override
	public void onSelectMyPos(PoiItem poiItem) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PhotoDescFragment) {
				((PhotoDescFragment) fragment).onSelectMyPos(poiItem);
			}
		}
	}
}

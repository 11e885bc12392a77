/*
 * Finds the visible fragment of a support FragmentActivity and checks whether it belongs to a
 * given fragment class.
 */
package com.caltatia.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public class FragmentUtil {

	/**
	 * 获取当前显示的fragment
	 * @param context
	 * @return
	 */
	public static Fragment getShowFragment(FragmentActivity context) {
		List<Fragment> fragments = context.getSupportFragmentManager()
				.getFragments();
		// Returns the first visible fragment in the manager's list order, skipping null slots, or
		// null when none is visible.
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * 判断指定fragment是否显示
	 * @param fragment
	 * @return
	 */
	public static boolean isVisible(FragmentActivity context,
			Class<? extends Fragment> fragment) {
		Fragment showFragment = getShowFragment(context);
		if (showFragment == null) {
			return false;
		}
		// Compares simple class names, so classes in different packages that share a simple name
		// count as a match.
		if (showFragment.getClass().getSimpleName()
				.equals(fragment.getSimpleName())) {
			return true;
		}
		return false;
	}

}

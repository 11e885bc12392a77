/*
 * Reuses the group share list screen unchanged under a separate name.
 */
package com.caltatia.view.fragment.bbs;

public class BBSFriendsShareListFragment extends BBSGroupShareListFragment {

}

/*
 * An overlay page that shows publish menus in a grid and routes a tap to the matching publish
 * form. Items whose isCanHandle is true go to the caller's IPublishMenuClick. All others go to
 * defaultMenuClick, which closes this page and opens a form chosen by exact menu name, passing
 * publishListener along when one was given. The menus and callbacks are held in fields set by the
 * constructors, and a tap on either outer container closes the page.
 */
package com.caltatia.view.fragment.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.belvadex.qinzi.R;

import com.caltatia.view.adapter.pusblish.PublishMenuAdapter;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.bbs.BBSGroupCreate;

import java.util.List;

public class PublishEntranceFragment extends BaseFragment implements View.OnClickListener {
	private PublishMenuAdapter menuAdapter;
	private GridView gvPublishMenu;
	private List<PublishMenu> menus;
	private IPublishMenuClick customerClick;
	private PublishListener publishListener;
	/**
	 * Popping first removes this overlay before the new form is pushed, so Back from the form does
	 * not return to it. A name with no match only closes the page. The two factory branches set
	 * FriendsCircleFragment's kind and accept a null listener. The plain friend-circle
	 * constructors leave the kind as last set.
	 */
	IPublishMenuClick defaultMenuClick = new IPublishMenuClick() {
		@Override
		public void onMenuClick(PublishMenu menu) {
			popBackStack();
			if (menu.getMenuName().equals("二手物市集")) {
				if (publishListener != null) {
					addToBackStack(new SecondHandFragmeant(publishListener));
				} else {
					addToBackStack(new SecondHandFragmeant());
				}
			} else if (menu.getMenuName().equals("好友圈")) {
				if (publishListener != null) {
					addToBackStack(new FriendsCircleFragment(publishListener));
				} else {
					addToBackStack(new FriendsCircleFragment());
				}
			} else if (menu.getMenuName().equals("问题帮你答")) {
				if (publishListener != null) {
					addToBackStack(new FaqFragment(publishListener));
				} else {
					addToBackStack(new FaqFragment());
				}
			} else if (menu.getMenuName().equals("约上一起玩")) {
				if (publishListener != null) {
					addToBackStack(new ActivityInviteFragment(publishListener));
				} else {
					addToBackStack(new ActivityInviteFragment());
				}
			} else if (menu.getMenuName().equals("创建妈妈群")) {
				addToBackStack(new BBSGroupCreate());
			} else if (menu.getMenuName().equals("天天来晒娃")) {
				addToBackStack(FriendsCircleFragment.newInstanceBabyPhoto(publishListener));
			} else if (menu.getMenuName().equals("妈妈都说好")) {
				addToBackStack(FriendsCircleFragment.newInstanceRecommendGood(publishListener));
			}

		}
	};

	/**
	 * The menu list is stored in a field, not in arguments. Only a page built through these
	 * factories or constructors has items.
	 */
	public static PublishEntranceFragment newInstance(List<PublishMenu> menus) {
		return new PublishEntranceFragment(menus);
	}

	public static PublishEntranceFragment newInstance(List<PublishMenu> menus,
			PublishListener publishListener) {
		return new PublishEntranceFragment(menus, publishListener);
	}

	/**
	 * 自定义菜单点击
	 */
	public static PublishEntranceFragment newInstance(List<PublishMenu> menus,
			IPublishMenuClick customerClick) {
		return new PublishEntranceFragment(menus, customerClick);
	}

	/**
	 * The one the system makes again from the saved state; PublishActivity puts a new menu over it.
	 */
	public PublishEntranceFragment() {
	}

	public PublishEntranceFragment(List<PublishMenu> menus) {
		this.menus = menus;
	}

	public PublishEntranceFragment(List<PublishMenu> menus,
			IPublishMenuClick customerClick) {
		this.menus = menus;
		this.customerClick = customerClick;
	}

	public PublishEntranceFragment(List<PublishMenu> menus,
			PublishListener publishListener) {
		this.menus = menus;
		this.publishListener = publishListener;
	}

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		setCustomActionBar(R.layout.actionbar_common_transparent);
	}

	@Override
	public void onActionBarCreated(View view) {
		super.onActionBarCreated(view);
	}

	@Override
	protected boolean isHidenActionBar() {

		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_publish_entrance, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A clickable root takes touches on empty areas of this overlay itself, so they do not
		// reach views underneath.
		view.setClickable(true);
		initView(view);
		menuAdapter = new PublishMenuAdapter(getActivity());
		// A null or empty menu list leaves the grid without an adapter, so nothing is listed.
		if (menus != null && menus.size() > 0) {
			menuAdapter.setMenus(menus);
			gvPublishMenu.setAdapter(menuAdapter);
		}
	}

	private void initView(View view) {
		view.findViewById(R.id.rlContainer).setOnClickListener(this);
		gvPublishMenu = (GridView) view.findViewById(R.id.gvPublishMenu);
		gvPublishMenu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PublishMenu item = (PublishMenu) menuAdapter
								.getItem(position);
						// An item that the caller handles but that comes with no customerClick
						// does nothing, and the page stays open.
						if (item.isCanHandle()) {
							if (customerClick != null) {
								customerClick.onMenuClick(item);
							}
						} else {
							defaultMenuClick.onMenuClick(item);
						}

					}
				});
		RelativeLayout rlRealContainer = (RelativeLayout) view
				.findViewById(R.id.rlRealContainer);
		rlRealContainer.setOnClickListener(this);
	}

	/**
	 * 点击其他区域 隐藏当前界面
	 */
	@Override
	public void onClick(View v) {
		// Both the outer container and the inner one close the page, so a tap anywhere outside the
		// grid items dismisses it.
		switch (v.getId()) {
		case R.id.rlContainer:
			popBackStack();
			break;
		case R.id.rlRealContainer:
			popBackStack();
			break;
		}

	}

}

package com.caltatia.view.fragment.personalcenter;

import com.caltatia.view.fragment.publish.PublishMenu;

/**
 * A menu entry of the personal centre: the publish menu's entry (icon and label), built with the
 * label first.
 */
public class MenuItem extends PublishMenu {

	public MenuItem(String menuName, int menuIcon) {
		super(menuIcon, menuName);
	}
}

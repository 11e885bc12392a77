/*
 * Menu entry that adds two layout flags to MenuItem, one for a gap above the item and one for a
 * wide item, both false until set.
 */
package com.caltatia.view.fragment.personalcenter;

public class PersonalCenterMenuItem  extends MenuItem{

	private boolean isShowTopGap = false;
	private boolean isWide = false;
	
	public PersonalCenterMenuItem(String menuName, int menuIcon) {
		super(menuName, menuIcon);
	}
	
	public boolean isShowTopGap() {
		return isShowTopGap;
	}
	public void setShowTopGap(boolean isShowTopGap) {
		this.isShowTopGap = isShowTopGap;
	}
	public boolean isWide() {
		return isWide;
	}
	public void setWide(boolean isWide) {
		this.isWide = isWide;
	}

}

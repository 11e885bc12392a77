/*
 * A singleton that builds the default publish menu from a fixed map of names to drawables.
 * getDefaultMenuList walks getMenuMap in order and makes one PublishMenu per entry, so the grid
 * shows five items in the order the entries are put.
 */
package com.caltatia.view.fragment.publish;

import cn.belvadex.qinzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PublicMenuBuilder {
	
	/**
	 * The holder class is loaded on the first getInstance call, and class loading makes sure only
	 * one builder is made.
	 */
	public static class INSTANCE {
		private static final PublicMenuBuilder BUILDER = new PublicMenuBuilder();
	}
	
	public static PublicMenuBuilder getInstance() {
		return INSTANCE.BUILDER;
	}
	
	public List<PublishMenu> getDefaultMenuList() {
		List<PublishMenu> menus = new ArrayList<>();
		HashMap<String, Integer> menuMap = getMenuMap();
		for (Iterator<String> iterator = menuMap.keySet().iterator(); iterator.hasNext(); ) {
			String KEY = iterator.next();
			PublishMenu menu = new PublishMenu(menuMap.get(KEY).intValue(), KEY);
			menus.add(menu);
		}
		return menus;
	}
	
	public HashMap<String, Integer> getMenuMap() {
		// A LinkedHashMap keeps insertion order. A plain HashMap would give the menu items in no
		// fixed order.
		HashMap<String, Integer> menuMap = new LinkedHashMap<>();
		menuMap.put("天天来晒娃", R.drawable.publish_baby_photo);
		menuMap.put("妈妈都说好", R.drawable.publish_good);
		menuMap.put("二手物市集", R.drawable.second_hand);
		menuMap.put("问题帮你答", R.drawable.faqs);
		menuMap.put("约上一起玩", R.drawable.activity_invite);
		return menuMap;
	}
}

/*
 * Loads the AppShared rows and maps each one to an AppShared holding its image URL and type.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVAppShared;
import com.caltatia.data.AppShared;

import java.util.ArrayList;
import java.util.List;

public class AppSharedService extends AVObjectService {
	
	public static ArrayList<AppShared> getAppSharedList() throws AVException{
		ArrayList<AppShared> appSharedList = new ArrayList<AppShared>();
		AVQuery<AVObject> avQuery 	= AVQuery.getQuery("AppShared");
		// The query goes to the network first and falls back to the local cache when the request
		// fails.
		avQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		// find() is a blocking call, so this method must run off the UI thread. A failure that the
		// cache cannot cover surfaces as AVException.
		List<AVObject> avObjects 		= avQuery.find();
		for(AVObject avAppShared : avObjects){
			String imgUrl		= avAppShared.getString(AVAppShared.IMAGEURL);
			String type			= avAppShared.getString(AVAppShared.TYPE);
			AppShared appShared	= new AppShared();
			appShared.setImgUrl(imgUrl);
			appShared.setType(type);
			appSharedList.add(appShared);
		}
		return appSharedList;
	}
}

/*
 * Answers two questions about the user–expert link rows: which users are linked to an expert,
 * paged ten at a time from newest, and how many users are linked. The counting method takes either
 * a plain Expert, which it first resolves to an AVExpert through ExpertService, or an AVExpert,
 * which it counts directly on the server.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVExpert;
import com.caltatia.avos.avobject.AVUserAndExpert;
import com.caltatia.data.Expert;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserAndExpertService extends AVObjectService {

	public static List<User> getUserListAsExpert(int skip, AVExpert avExpert)
			throws AVException {
		List<User> userList = new ArrayList<User>();

		AVQuery<AVUserAndExpert> query = AVQuery.getQuery(AVUserAndExpert.class);
		query.whereEqualTo("expert", avExpert);
		query.orderByDescending("createdAt");
		query.include("user");
		// Example: skip 10 returns the 11th to 20th newest links.
		query.setSkip(skip);
		query.limit(10);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVUserAndExpert> avUserAndExports = query.find();
		Iterator<AVUserAndExpert> iterator = avUserAndExports.iterator();
		while (iterator.hasNext()) {
			AVUserAndExpert avUserAndExpert = iterator.next();
			User user = parseAVObject(avUserAndExpert.getUser());
			userList.add(user);
		}
		return userList;
	}
	
	
	public  static int getUserCountAsExpert(Expert expert) throws AVException{
		
		int size=0;
		// A null expert gives 0 without any request, and the AVExpert overload does the same for
		// null.
		if(expert==null){
			return size;
		}else{
			String expertId=expert.getObjectId();
			AVExpert avExpert=ExpertService.getAVExpert(expertId);
			size=getUserCountAsExpert(avExpert);
		}		
		return size;
	}
	
	public  static int getUserCountAsExpert(AVExpert avExpert) throws AVException{
		
		int size=0;
		if(avExpert==null){
			return size;
		}else{
			AVQuery<AVUserAndExpert> query = AVQuery.getQuery(AVUserAndExpert.class);
			query.whereEqualTo("expert", avExpert);
			size=query.count();
		}		
		return size;
	}


}

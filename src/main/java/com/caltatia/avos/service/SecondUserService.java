/*
 * Builds the expert user lists: each second-level user row, in "order" sequence, becomes an
 * ExpertUserList with a converted expert and three converted users. After the private
 * parseAVObject fills those fields, getExpertUserList adds the number of users linked to that
 * expert, which UserAndExpertService counts with a separate server query.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.avobject.AVExpert;
import com.caltatia.avos.avobject.AVSecondUser;
import com.caltatia.data.Expert;
import com.caltatia.data.ExpertUserList;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondUserService extends AVObjectService {

	public static List<ExpertUserList> getExpertUserList() throws AVException {
		List<ExpertUserList> list = new ArrayList<ExpertUserList>();

		AVQuery<AVSecondUser> query = AVQuery.getQuery(AVSecondUser.class);
		query.orderByAscending("order");
		// The four includes fetch the expert and the users along with the rows, so parseAVObject
		// can read them directly.
		query.include("expert");
		query.include("user1");
		query.include("user2");
		query.include("user3");

		List<AVSecondUser> avSUListList = query.find();
		Iterator<AVSecondUser> iterator = avSUListList.iterator();
		while (iterator.hasNext()) {
			AVSecondUser su = iterator.next();
			ExpertUserList seconUser = parseAVObject(su);
			// The count runs once per row, so ten rows cost one find plus ten count requests; a
			// null expert gives 0 without a query.
			AVExpert avExpert=su.getExpert();
			int userCount=UserAndExpertService.getUserCountAsExpert(avExpert);
			
			seconUser.setUserCount(userCount);
			list.add(seconUser);
		}
		return list;
	}

	private static ExpertUserList parseAVObject(AVSecondUser avobj) {
		ExpertUserList expUserList = new ExpertUserList();
		AVExpert avExpert=avobj.getExpert();
		AVUser avuser1=avobj.getUser1();
		AVUser avuser2=avobj.getUser2();
		AVUser avuser3=avobj.getUser3();
		
		Expert expert = parseAVObject(avExpert);
		User user1 = parseAVObject(avuser1);
		User user2 = parseAVObject(avuser2);
		User user3 = parseAVObject(avuser3);
		
		
		expUserList.setExpert(expert);
		expUserList.setUser1(user1);
		expUserList.setUser2(user2);
		expUserList.setUser3(user3);
		return expUserList;
	}

}

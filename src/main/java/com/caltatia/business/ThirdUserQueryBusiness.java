/*
 * Notifies a user's followers in two passes. QUERY_USER fetches up to 100 followers of the current
 * user, newest first, and drops the one whose id was passed at index 2. It then appends the list,
 * switches the method to SEND_MSG and sends KeegooBabyService code 3. SEND_MSG collects each
 * follower's installation id and object id, sets the NoticeNotification from index 1 to type 3,
 * and pushes it as JSON through BussinessUtil.
 */
package com.caltatia.business;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.data.NoticeNotification;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.service.KeegooBabyService;
import com.caltatia.utility.BussinessUtil;
import com.caltatia.utility.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThirdUserQueryBusiness extends BaseBusiness implements
		BusinessInterface {

	/**
	 * 查询用户
	 */
	public static final String QUERY_USER = "query_user";

	/**
	 * 发送消息
	 */
	public static final String SEND_MSG = "send_msg";

	private String method = "";

	/**
	 * Holds the raw setParameters array as a fixed-size Arrays.asList view. That is why queryUser
	 * copies it into an ArrayList before appending.
	 */
	private List parameters_query_user = new ArrayList();
	
	private List parameters_send_msg = new ArrayList();

	@Override
	public void setParameters(Object... objects) {
		if (objects.length > 0) {
			method = (String) objects[0];
			if (QUERY_USER.equalsIgnoreCase(method)) {
				parameters_query_user = Arrays.asList(objects);
			} else if (SEND_MSG.equalsIgnoreCase(method)) {
				parameters_send_msg = Arrays.asList(objects);
			}
		}
	}

	@Override
	public void doBusiness() {
		try {
			if (QUERY_USER.equalsIgnoreCase(method)) {
				queryUser();
			} else if (SEND_MSG.equalsIgnoreCase(method)) {
				sendMsg();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void queryUser() throws Exception {
		// Without a current user, getObjectId throws, and doBusiness catches and prints the
		// exception.
		String currentUserId = AvosUser.getCurrentUser().getObjectId();
		AVQuery<AvosUser> followerQuery = AvosUser.followerQuery(currentUserId,
				AvosUser.class);
		followerQuery.include("follower");
		followerQuery.orderByDescending("createdAt");
		followerQuery.setLimit(100);
		followerQuery.findInBackground(new FindCallback<AvosUser>() {

			@Override
			public void done(List<AvosUser> users, AVException exception) {

				// With an error or no followers, nothing is signalled and the method stays
				// QUERY_USER.
				if (exception == null && users != null && users.size() > 0) {
					parameters_send_msg=new ArrayList(parameters_query_user);
					String sharedUserId = parameters_send_msg.get(2).toString();
					for (int i = 0; i < users.size(); i++) {
						if (users.get(i).getObjectId().equals(sharedUserId)) {
							users.remove(users.get(i));
						}
					}
					// The follower list lands at index 3, where sendMsg reads it, only when
					// QUERY_USER was given exactly three objects.
					parameters_send_msg.add(users);
					
					method = SEND_MSG;
					MessageHandlerList.sendMessage(KeegooBabyService.class,
							3);
				}
			}
		});
	}

	private void sendMsg() {
		if (parameters_send_msg != null) {
			
			ArrayList<String> installationId = new ArrayList<String>();
			ArrayList<String> targetUser = new ArrayList<String>();
			List<AvosUser> followers=(List<AvosUser>)parameters_send_msg.get(3);
			for (AvosUser user : followers) {
				String installation = user.getUserInstallationId();
				String target = user.getObjectId();
				// A follower counts only when both ids are non-empty, so the two lists stay the
				// same length and pair up by index.
				if (StringUtils.isNotEmpty(installation)
						&& StringUtils.isNotEmpty(target)) {
					installationId.add(installation);
					targetUser.add(target);
				}
			}
			NoticeNotification nNotification = (NoticeNotification) parameters_send_msg
					.get(1);
			nNotification.setType(3);
			List<NoticeNotification> noticeNotifications = new ArrayList<NoticeNotification>();
			noticeNotifications.add(nNotification);
			// The payload is a JSON array holding that single notification.
			String data = JSONObject.toJSONString(noticeNotifications);
			if (installationId.size() > 0 && targetUser.size() > 0) {
				BussinessUtil.getInstance().pushMessage(context, installationId,
						targetUser, data);
			}
		}
	}


}

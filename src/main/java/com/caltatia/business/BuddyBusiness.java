/*
 * Buddy features for the add-friends screen: recommended users, matching phone contacts to
 * registered users, username search, and follow or unfollow. A caller sets a method_type through
 * setParameters and then calls doBusiness; replies go to AddFriendsFragment through
 * MessageHandlerList as numbered messages. Recommendations, contacts and search run in two stages.
 * The first query stores its users in avosUsers, switches method_type to FOLLOWEE or
 * QUERY_FOLLOWEE and sends message 4. A later doBusiness call on the same instance then marks
 * which of those users the current user already follows. The state lives in fields, so it carries
 * over between calls.
 */
package com.caltatia.business;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.ContactsBean;
import com.caltatia.data.User;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.utility.StringUtils;
import com.caltatia.view.fragment.AddFriendsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BuddyBusiness extends BaseBusiness implements BusinessInterface{

	public static final String SAVE_USERS = "save_users";
	public static final String QUERY_FOLLOWEE = "query_followee";
	public static final String RECOMMENDED = "recommended";
	/**
	 * Raw contact phone numbers, set only for buddy_contacts.
	 */
	private ArrayList<String> Numbers;
	private List<ContactsBean> contactsBeans;
	/**
	 * An internal method_type, set only between stages and never passed by callers.
	 */
	String FOLLOWEE="followee";
	/**
	 * Records where a call came from: "buddy_recommended" during the recommendation stages, or
	 * RECOMMENDED for follow actions; this picks the reply message.
	 */
	private String type;
	private String ObjectId;
	private String method_type;
	/**
	 * Users handed from a first-stage query to the relationship stage.
	 */
	private List<AvosUser> avosUsers;
	public static final String ADD_FOLLOWEE="phone_add_followee";
	public static final String DELETE_FOLLOWEE="phone_delete_followee";
	/**
	 * The username search keyword for SAVE_USERS.
	 */
	private String temp;


	@Override
	public void setParameters(Object... obj) {
		// obj[0] is always the method type. Extra slots are read only for contacts,
		// follow/unfollow and save_users, and fields from earlier calls are not cleared.
		method_type = (String) obj[0];
		if ("buddy_contacts".equals(method_type)) {
			Numbers =(ArrayList<String>) obj[1];
			contactsBeans = (List<ContactsBean>) obj[2];
		}
		if (DELETE_FOLLOWEE.equals(method_type) || ADD_FOLLOWEE.equals(method_type)) {
			ObjectId = (String) obj[1];
			// type is optional; when it is absent, the earlier value stays.
			if (obj.length > 2) {
				type = (String) obj[2];
			}
		}
		if (SAVE_USERS.equals(method_type)){
			temp= (String) obj[1];
		}
		
	}

	@Override
	public void doBusiness() {
		// The checks are separate, but the values differ, so at most one branch runs.
		if ("buddy_recommended".equals(method_type)) {
			recommendedUser();
		}
		if ("buddy_contacts".equals(method_type)) {
			queryContact();
		}
		if (FOLLOWEE.equals(method_type)) {
			queryRelationship();
		}
		if (DELETE_FOLLOWEE.equals(method_type)) {
			DelFollwee();
		}
		if (ADD_FOLLOWEE.equals(method_type)) {
			addFollow();
		}
		if (SAVE_USERS.equals(method_type)){
			saveUsers();
		}
		if (QUERY_FOLLOWEE.equals(method_type)){
			Userfollowee();
		}
	}
	private List<String> replace(List<String> list) {
		ArrayList<String> arrayList = new ArrayList<String>();
		ListIterator<String> it = list.listIterator();
		while (it.hasNext()) {
			// Removes "+86" and every hyphen, for example "+86-10-1234" becomes "101234". Spaces
			// are kept.
			String str = it.next().replace("+86", "").replaceAll("-", "");
			arrayList.add(str);
		}
		return arrayList;
	}

	/**
	 * 查询avaUser之间的关系
	 */
	private void queryRelationship() {
		// Asks which of avosUsers the current user follows, so the same pass can serve both
		// recommendations and contacts.
		final AVQuery<AvosUser> followeeQuery = AVUser.followeeQuery(AVUser.getCurrentUser().getObjectId(), AvosUser.class);
		followeeQuery.whereContainedIn("followee", avosUsers);
		followeeQuery.findInBackground(new FindCallback<AvosUser>() {
			@Override
			public void done(List<AvosUser> result, AVException e) {
				if (e == null) {
					if (result!=null && result.size()>0) {
						for (int i = 0; i < result.size(); i++) {
							for (int j = 0; j < avosUsers.size(); j++) {
								// On a match, the recommendation flow drops the already-followed
								// user, while the contacts flow sets relationFlag to 1.
								if (result.get(i).getObjectId().equals(avosUsers.get(j).getObjectId())) {
									if ("buddy_recommended".equals(type)) {
										avosUsers.remove(avosUsers.get(j));
									} else {
										avosUsers.get(j).setRelationFlag(1);
									}
									break;
								}
							}
						}
					}
					
					if ("buddy_recommended".equals(type)) {
						type = null;
						// Clears type so later calls are not treated as recommendations, then
						// posts message 8 with the remaining users.
						MessageHandlerList.sendMessage(AddFriendsFragment.class, 8, avosUsers);
					}else {					
						List<ContactsBean> aBeans = new ArrayList<ContactsBean>();
						if (avosUsers != null && avosUsers.size() > 0) {
							// Each contact whose normalized number matches a user becomes a new
							// bean: order 3 if already followed, otherwise 2. A contact that
							// reaches the last user with no match is added itself with order 1. If
							// avosUsers is empty, an empty list is posted.
							for (int i = 0; i < contactsBeans.size(); i++) {
								for (int j = 0; j < avosUsers.size(); j++) {
									if (contactsBeans.get(i).getNumber().replace("+86", "").replaceAll("-", "").equals(avosUsers.get(j).getMobilePhoneNumber())) {
										ContactsBean cb = new ContactsBean();
										cb.setAvosUser(avosUsers.get(j));
										if (avosUsers.get(j).getRelationFlag() == 1) {
											cb.setOrder(3);	
										}else {
											cb.setOrder(2);
										}
										aBeans.add(cb);
										break;
									}else {
										if (j == avosUsers.size()-1) {
											contactsBeans.get(i).setOrder(1);
											aBeans.add(contactsBeans.get(i));
										}
									} 
								}
							}
						}
						MessageHandlerList.sendMessage(AddFriendsFragment.class, 3, aBeans);
					}
				}else {
					// On error an empty list is posted, so the fragment still gets a reply.
					e.getMessage();
					if ("buddy_recommended".equals(type)) {
						type = null;
						MessageHandlerList.sendMessage(AddFriendsFragment.class, 8, new ArrayList<AvosUser>());
					} else {
						MessageHandlerList.sendMessage(AddFriendsFragment.class, 3, new ArrayList<ContactsBean>());
					}
				}
			}
		});
	}

	private void recommendedUser() {
		// Only a non-empty success starts the relationship stage; an error or an empty result
		// sends no message.
		AVQuery<AvosUser> query = AVUser.getUserQuery(AvosUser.class);
		query.whereEqualTo("membership", "1");
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.findInBackground(new FindCallback<AvosUser>() {
			
			@Override
			public void done(List<AvosUser> result, AVException e) {
				if (e == null) {
					if (result != null && result.size() > 0) {
						BuddyBusiness.this.method_type = FOLLOWEE;
						BuddyBusiness.this.type = "buddy_recommended";
						BuddyBusiness.this.avosUsers = result;
						MessageHandlerList.sendMessage(AddFriendsFragment.class,4);
					}
				}
			}
		});
	}

	/**
	 * 查询用户是否已经注册
	 */
	private void queryContact() {
		AVQuery<AvosUser> query = AVQuery.getQuery(AvosUser.class);
		// Finds registered users whose mobilePhoneNumber is one of the normalized contact numbers.
		query.whereContainedIn("mobilePhoneNumber", replace(Numbers));
		
		query.findInBackground(new FindCallback<AvosUser>() {
			
			@Override
			public void done(List<AvosUser> result, AVException e) {
				if (e == null) {
					BuddyBusiness.this.method_type = FOLLOWEE;
					BuddyBusiness.this.avosUsers = result;
					// A successful result goes to the relationship stage even when it is empty.
					MessageHandlerList.sendMessage(AddFriendsFragment.class,4);
				} else {
					MessageHandlerList.sendMessage(AddFriendsFragment.class, 3, new ArrayList<ContactsBean>());
				}
			}
		});
	}
	

	/**
	 * 删除朋友
	 */
	private void DelFollwee() {

		final AVUser user = (AVUser) AVUser
				.getCurrentUser();
		// Unfollows ObjectId. Success posts message 6 tagged RECOMMENDED or DELETE_FOLLOWEE,
		// depending on type; failure posts message 7.
		user.unfollowInBackground(ObjectId, new FollowCallback() {

			@Override
			public void done(AVObject object, AVException e) {
				if (e == null) {
					if (RECOMMENDED.equals(type)) {
						
						MessageHandlerList.sendMessage(AddFriendsFragment.class,6,RECOMMENDED);

					} else {
						
						MessageHandlerList.sendMessage(AddFriendsFragment.class,6,DELETE_FOLLOWEE);
					}
				}else{
					MessageHandlerList.sendMessage(AddFriendsFragment.class,7,DELETE_FOLLOWEE);
				}
			}
		});
	}
	

	private void addFollow() {
		// Follows ObjectId and sends replies shaped like DelFollwee's, tagged ADD_FOLLOWEE.
		AVUser.getCurrentUser().followInBackground(ObjectId, new FollowCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException e) {
				if (e == null) {
					if (RECOMMENDED.equals(type)) {
						MessageHandlerList.sendMessage(AddFriendsFragment.class,6,RECOMMENDED);
					} else {
						MessageHandlerList.sendMessage(AddFriendsFragment.class,6,ADD_FOLLOWEE);
					}
				}else {
					MessageHandlerList.sendMessage(AddFriendsFragment.class,7,ADD_FOLLOWEE);
				}
			}
		});
	}

	private void saveUsers() {

		AVQuery<AvosUser> query = AVQuery.getQuery(AvosUser.class);
		// An empty keyword gets an immediate message 9 with an empty list, and no query runs.
		if (StringUtils.isEmpty(temp)){
			MessageHandlerList.sendMessage(AddFriendsFragment.class,9,new ArrayList<AvosUser>());		
		}
		else{
			query.whereContains("username", temp);
			query.findInBackground(new FindCallback<AvosUser>() {

				@Override
				public void done(List<AvosUser> result, AVException e) {
					if (e == null) {
						BuddyBusiness.this.method_type = QUERY_FOLLOWEE;
						BuddyBusiness.this.avosUsers = result;
						MessageHandlerList.sendMessage(AddFriendsFragment.class,4);
					} else {
						MessageHandlerList.sendMessage(AddFriendsFragment.class,9,new ArrayList<AvosUser>());
					}
				}
			});
		}

	}
	
	/**
	 * Sets relationFlag to 1 on each searched user the current user follows, then posts message 9
	 * with the whole list.
	 */
	private void Userfollowee(){
		User user=null;
		String objectId =null;
		
		try {
			user =UserService.getCurrentUser();
			if(user!=null){
				objectId=user.getObjectId();
			}else{
				// With no logged-in user the id is empty; if getCurrentUser throws, it stays null.
				objectId="";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		AVQuery<AvosUser> followeeQuery = AVUser.followeeQuery(objectId, AvosUser.class);
		
		// With no search results, no query runs and an empty list is posted.
		if(avosUsers!=null&&avosUsers.size()>0){
			followeeQuery.whereContainedIn("followee", avosUsers);
			followeeQuery.findInBackground(new FindCallback<AvosUser>() {
				@Override
				public void done(List<AvosUser> result, AVException e) {
				if (e == null) {
					if (result!=null && result.size()>0) {
						for (int i = 0; i < result.size(); i++) {
							for (int j = 0; j < avosUsers.size(); j++) {
								if (result.get(i).getObjectId().equals(avosUsers.get(j).getObjectId())) {
									avosUsers.get(j).setRelationFlag(1);
								}
							}
						}
					}
					MessageHandlerList.sendMessage(AddFriendsFragment.class,9,avosUsers);
				} else {
					MessageHandlerList.sendMessage(AddFriendsFragment.class,9,new ArrayList<AvosUser>());
				}
			
		}
			});
		}else{
			MessageHandlerList.sendMessage(AddFriendsFragment.class,9,new ArrayList<AvosUser>());
		}
		

	}

}

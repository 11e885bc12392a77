/*
 * Static helpers that run user and follow queries against the AVOS cloud SDK and convert results
 * into the app's User type with the inherited parseAVObject. Most methods block on find, getFirst
 * or count, so they return only after the server replies. followIn and unfollowIn are the
 * asynchronous ones: they pass the SDK callback result on to a ServiceCallback.
 * AVUser.getCurrentUser anchors the follow checks and the own-followee lists.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FollowCallback;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.List;

public class UserService extends AVObjectService {

	/**
	 * Returns null instead of throwing when no one is logged in.
	 */
	public static User getCurrentUser() throws Exception{
			AVUser avobj = AVUser.getCurrentUser();
			return avobj!=null?parseAVObject(avobj):null;
	}
	
	/**
	 * Returns the current user's followees as raw AVUser objects, with no conversion to User.
	 */
	public static List<AVUser> getFollowFriendAvobjList() throws Exception {
		AVUser user = AVUser.getCurrentUser();
		AVQuery<AVUser> query = user.followeeQuery(AVUser.class);
		List<AVUser> data = query.find();
		return data;
	}
	
	/**
	 * Runs the same followee query as getFollowFriendAvobjList, then converts each row to User in
	 * the order the server returns them.
	 */
	public static List<User> getFollowFriendList() throws Exception{
		List<User> list = new ArrayList<User>();
		AVUser user = AVUser.getCurrentUser();
		AVQuery<AVUser> query = user.followeeQuery(AVUser.class);
		List<AVUser> data = query.find();
		for(AVUser next:data){
			User item = parseAVObject(next);
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Returns one page of up to 10 of avUser's followees, newest first. skipCount is an offset, so
	 * skip 20 gives rows 21–30. Each row is then fetched again by objectId, so a full page costs
	 * 11 queries.
	 */
	public static List<User> getFollowList(int skipCount,AVUser avUser) throws Exception{
		List<User> list = new ArrayList<User>();
		AVQuery<AVUser> query = avUser.followeeQuery(AVUser.class);
		query.limit(10);
		query.setSkip(skipCount);
		query.orderByDescending("createdAt");
		// With NETWORK_ELSE_CACHE, cached results are used when the network request fails.
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVUser> data = query.find();
		for (AVUser next : data) {
			String objectId= next.getObjectId();
			AVUser avobj=UserService.getAVUser(objectId);
			User item = parseAVObject(avobj);
			list.add(item);
		}
		return list;
	}
	/**
	 * Pages through avUser's followers instead of followees, with the same page size, order, cache
	 * policy and per-row refetch as getFollowList.
	 */
	public static List<User> getFansList(int skipCount,AVUser avUser) throws AVException{
				List<User> list = new ArrayList<User>();
				AVQuery<AVUser> query = AVUser.followerQuery(avUser.getObjectId(), AVUser.class);
				query.limit(10);
				query.setSkip(skipCount);
				query.orderByDescending("createdAt");
				query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
				List<AVUser> data = query.find();
				for (AVUser next : data) {
					String objectId= next.getObjectId();
					AVUser avobj=UserService.getAVUser(objectId);
					User item = parseAVObject(avobj);
					list.add(item);
				}
				return list;
	}
	
	
	public static  void followIn(final String avUserId,final ServiceCallback<AVObject> callback) {
		final AVUser currentUser = AVUser.getCurrentUser();
		if(currentUser==null){
			// With no logged-in user, the callback runs at once on the caller's thread with code
			// 211 and a null object.
			callback.done(null, new AVException(211,"当前用户未登录."));
		}else{
			currentUser.followInBackground(avUserId, new FollowCallback <AVObject>(){

				@Override
				public void done(AVObject avObject, AVException e) {
					callback.done(avObject, e);
				}
				
			});
		}
	}
	
	/**
	 * Unfollows; the not-logged-in handling and callback forwarding are the same as in followIn.
	 */
	public static void  unfollowIn(String avUserId,final ServiceCallback<AVObject> callback){
		AVUser currentUser = AVUser.getCurrentUser();
		if(currentUser==null){
			callback.done(null,new AVException(211,"当前用户未登录."));
		}else{
			currentUser.unfollowInBackground(avUserId, new FollowCallback<AVObject>(){

				@Override
				public void done(AVObject avObject, AVException e) {
						callback.done(avObject, e);
				}
				
			});
		}
	}
	
	/**
	 * Runs two blocking queries: one resolves userId to an AVUser, and one looks for that user
	 * among the current user's followees. Returns false when either user is absent.
	 */
	public static boolean isFollowed(String userId) throws Exception{
		boolean followed=false;
		AVUser currentUser = AVUser.getCurrentUser();
		AVQuery<AVUser> avQuery = AVUser.getUserQuery(AVUser.class);
		
		avQuery.whereEqualTo("objectId", userId);
		AVUser avUser = avQuery.getFirst();
		if(avUser!=null&&currentUser!=null){
			AVQuery<AVUser> query1 = currentUser.followeeQuery(AVUser.class);
			query1.include("followee");
			query1.whereEqualTo("followee", avUser);
			
			if(query1.getFirst()!=null){
				followed=true;
			}
		}
		
		return followed;
	}
	
	/**
	 * Counts userId's followees with count(), so no rows are downloaded.
	 */
	public static int getFollowCount(String userId) throws AVException{
			AVUser avUser = getAVUser(userId);
			AVQuery<AVUser> query = AVUser.followeeQuery(userId, AVUser.class);
			query.whereEqualTo("user", avUser);
			return query.count();
		
	}
	
	/**
	 * Counts userId's followers in the same way as getFollowCount counts followees.
	 */
	public static int getFansCount(String userId) throws Exception{

			AVUser avUser = getAVUser(userId);
			AVQuery<AVUser> query = AVUser.followerQuery(userId, AVUser.class);
			query.whereEqualTo("user", avUser);
			return query.count();
	}
	
	/**
	 * Returns at most 20 users whose membership field equals the string "1", newest first.
	 */
	public static List<User> getRecommendUserList() throws AVException{
		List<User> list = new ArrayList<User>();
		AVQuery<AVUser> query = AVUser.getUserQuery(AVUser.class);
		query.whereEqualTo("membership","1");
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVUser> data= query.find();
		for(AVUser next:data){
			User item = parseAVObject(next);
			list.add(item);
		}
		return list;
	}
	
	public static List<User> searchUser(String keyword) throws AVException{
		List<User> list = new ArrayList<User>();
		AVQuery<AVUser> query = AVUser.getUserQuery(AVUser.class);
		// Substring match on username; the keyword is passed through unchanged.
		query.whereContains("username", keyword);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVUser> data= query.find();
		for(AVUser next:data){
			User item = parseAVObject(next);
			list.add(item);
		}
		return list;
	}

	/**
	 * Requires a logged-in user. The change is made to the current user and saved in the background.
	 */
	public static void saveUser(User user) {
		AVUser avUser = AVUser.getCurrentUser();
		// Only the username is copied from user; all other User fields are ignored.
		avUser.setUsername(user.getUserName());
		// No callback is given, so the caller never learns whether the save succeeded.
		avUser.saveInBackground();
	}
	
	/**
	 * 根据AVUser id从云端获取对应的数据
	 */
	public static AVUser getAVUser(String objectId) throws AVException {

		AVQuery<AVUser> query = AVUser.getQuery();
		query.whereEqualTo("objectId", objectId);
		// getUserById treats a null result here as "no such user".
		return query.getFirst();
	}
	
	/**
	 * 根据AVUser id从云端获取对应的数据
	 */
	public static User getUserById(String objectId) throws AVException {
		User user = null;
		AVUser avUser = getAVUser(objectId);
		if (avUser != null) {
			user = parseAVObject(avUser);
		}
		return user;
	}
}

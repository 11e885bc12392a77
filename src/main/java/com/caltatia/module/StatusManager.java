/*
 * Reads and changes the user's status messages through StatusService, each call on its own
 * AsyncTask. The two read methods report to listeners. The delete and add methods take no listener
 * and log any AVException. They return 0 with no onPostExecute, so the caller gets neither a
 * result nor an error. A shared instance is created lazily by getInstance.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.StatusService;
import com.caltatia.data.Status;
import com.caltatia.data.StatusCode;
import com.caltatia.module.listener.StatusListListener;
import com.caltatia.module.listener.StatusSizeListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class StatusManager {
	
	private static StatusManager mInstance;
	
	private StatusManager() {
		
	}
	
	public static StatusManager getInstance() {
		// Double check around the lock, so at most one instance is built.
		if (mInstance == null) {
			synchronized (StatusManager.class) {
				if (mInstance == null) {
					mInstance = new StatusManager();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 获取消息列表
	 * @param listener
	 */
	public void getStatusList(final StatusListListener<List<Status>> listener) {
		AsyncTask<Object, Object, List<Status>> task = new AsyncTask<Object, Object, List<Status>>() {

			@Override
			protected List<com.caltatia.data.Status> doInBackground(Object... params) {
				// The list stays empty if the query throws AVException or ParseException; the
				// listener then gets the empty list with no error flag.
				List<com.caltatia.data.Status> data = new ArrayList<com.caltatia.data.Status>();
				
				try {
					data = StatusService.getStatusList();
				} catch (AVException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(List<com.caltatia.data.Status> result) {
				super.onPostExecute(result);
				listener.onStatusListChanged(result);
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * 获取未读消息条数
	 * @param listener
	 */
	public void getStatusSize(final StatusSizeListener listener) {
		AsyncTask<Object, Object, Integer[]> task = new AsyncTask<Object, Object, Integer[]>() {

			@Override
			protected Integer[] doInBackground(Object... params) {
				// data[0]: 1 成功, 0 失败; data[1]: 条数
				Integer[] data = new Integer[2];
				// Defaults are success with a count of 0, so a failed query ends up reporting
				// FAILED and 0.
				data[0] = 1;
				data[1] = 0;
				try {
					data[1] = StatusService.getStatusSize();
				} catch (AVException e) {
					e.printStackTrace();
					data[0] = 0;
				}
				
				return data;
			}

			@Override
			protected void onPostExecute(Integer[] result) {
				super.onPostExecute(result);
				// Example: a query returning 5 gives the array {1, 5}, and the listener gets
				// SUCCESS and 5; an AVException gives {0, 0}, and the listener gets FAILED and 0.
				listener.onStatusLenChanged(result[0] == 1 ? StatusCode.SUCCESS : StatusCode.FAILED, result[1]);
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * 删除赞中的消息 
	 * 
	 * @param expObjectId
	 */
	public void delZanStatus(final String expObjectId) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				
				try {
					// The 2 here and the 1 in delCommentStatus are the only difference between the
					// two delete methods; each picks the status kind named in its doc comment.
					StatusService.delExpStatus(2, expObjectId);
				} catch (AVException e) {
					e.printStackTrace();
				}
				
				return 0;
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * 删除评论相关的消息 
	 * 
	 * @param expObjectId
	 */
	public void delCommentStatus(final String expObjectId) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				
				try {
					StatusService.delExpStatus(1, expObjectId);
				} catch (AVException e) {
					e.printStackTrace();
				}
				
				return 0;
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * 删除赞消息
	 * @param userObjectId
	 */
	public void delLikeStatus(final String userObjectId) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// Keyed by a user object id, unlike the two experience-based deletes above.
					StatusService.delLikeStatus(userObjectId);
				} catch (AVException e) {
					e.printStackTrace();
				}
				
				return 0;
			}
			
		};
		
		task.execute();
	}
	
	/**
	 * 添加评论消息
	 * @param expId
	 * @param commentContent
	 * @param commentId
	 */
	public void addCommentStatus(final String expId, final String commentContent, final String commentId) {
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// Argument order differs from this method's parameters: the service takes the
					// comment id before the content.
					StatusService.addCommentStatus(expId, commentId, commentContent);
				} catch (AVException e) {
					e.printStackTrace();
				}
				return 0;
			}
			
		};
		
		task.execute();
	}

}

/*
 * Saves a user's feedback text as a new record in the feedback class, together with the current
 * user's objectId, in the background.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

public class FeedbackService extends AVObjectService {
    
    private static final String CLASSNAME = "feedback";
    private static final String USERID = "userId";
    private static final String CONTENT = "content";
    
    /**
     * 保存用户的反馈信息
     * @param content
     * @param callback
     */
    public static void sendFeedback(String content, SaveCallback callback) {
        AVUser currentUser=AVUser.getCurrentUser();
        AVObject feedback = AVObject.create(CLASSNAME);
        // The user is stored as an id string, not as a pointer. A logged-in user is needed because
        // getObjectId is called on it.
        feedback.put(USERID, currentUser.getObjectId());
        feedback.put(CONTENT, content);
        // The caller's SaveCallback receives the save result directly.
        feedback.saveInBackground(callback);
    }
}

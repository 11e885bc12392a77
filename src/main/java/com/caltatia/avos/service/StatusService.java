/*
 * Reads and writes notification statuses in the "CaltaTiaMessage" inbox through AVStatus. The
 * readers list or count the current user's inbox, and the writers send zan, like and comment
 * statuses in the background. The deleters find statuses whose source is the current user and
 * delete each one in the background. The stored messageType strings tie these together:
 * addLikeStatus writes "0", the value delLikeStatus matches, while addCommentStatus writes "1" and
 * addZanStatus writes "2", the values delExpStatus builds from its int argument. Each send or
 * delete returns before the server replies, and its callback does not use the result.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVStatus;
import com.avos.avoscloud.AVStatusQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.data.Status;
import com.caltatia.data.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatusService extends AVObjectService {

    /**
     * Reads the current user's "CaltaTiaMessage" inbox. It returns an empty list when no user is
     * logged in, without a network call.
     */
    public static List<Status> getStatusList() throws AVException, ParseException {
        List<Status> statusList = new ArrayList<Status>();
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            AVStatusQuery statusQuery = AVStatus.inboxQuery(currentUser, "CaltaTiaMessage");
            // These includes fetch each status's experience, that experience's user and the source
            // user in one response, so parseAVObject can read them without extra requests.
            statusQuery.include("exp");
            statusQuery.include("exp.user");
            statusQuery.include("source");
            statusQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            List<AVStatus> avstatusList = statusQuery.find();

            Iterator<AVStatus> iterator = avstatusList.iterator();
            while (iterator.hasNext()) {
                AVStatus avStatus = iterator.next();
                Status status = parseAVObject(avStatus);
                statusList.add(status);
            }

            return statusList;
        } else {
            return statusList;
        }
    }

    /**
     * Counts the current user's inbox statuses on the server without downloading them; with no
     * logged-in user it returns 0 without a network call.
     */
    public static int getStatusSize() throws AVException {
        int size = 0;
        AVUser currentUser = AVUser.getCurrentUser();

        if (currentUser != null) {
            AVStatusQuery statusQuery = AVStatus.inboxQuery(currentUser, "CaltaTiaMessage");
            statusQuery.include("exp");
            statusQuery.include("source");
            statusQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            size = statusQuery.count();
        }

        return size;
    }

    public static void addZanStatus(String expId, User expUser) {
        Map<String, Object> avStatusParms = new HashMap<String, Object>();
        // The map is the REST pointer form, so "exp" is stored as a pointer to the Experience row;
        // the include("exp") in getStatusList and the equality filter on "exp" in delExpStatus
        // rely on that.
        Map<String, String> exp = new HashMap<String, String>();
        exp.put("__type", "Pointer");
        exp.put("className", "Experience");
        exp.put("objectId", expId);
        avStatusParms.put("exp", exp);
        avStatusParms.put("messageType", "2");
        avStatusParms.put("content", "赞了你的内容");
        AVUser currentUser = AVUser.getCurrentUser();
        AVStatus status = AVStatus.createStatusWithData(avStatusParms);
        status.setData(avStatusParms);
        status.setInboxType("CaltaTiaMessage");
        // The source is the current user, which is what delExpStatus later filters on when it
        // removes this status.
        status.setSource(currentUser);
        status.sendInBackground(new SaveCallback() {
            public void done(AVException avexception) {

            }

        });
    }

    public static void addLikeStatus(String userId) {
        AVUser currentUser = AVUser.getCurrentUser();
        // Nothing is sent when no user is logged in.
        if (currentUser != null) {
            Map<String, Object> avStatusParms = new HashMap<String, Object>();
            // Like every messageType here, the value is a string, because delLikeStatus compares
            // against the string "0".
            avStatusParms.put("messageType", "0");
            avStatusParms.put("content", "关注了你");

            AVStatus status = AVStatus.createStatusWithData(avStatusParms);
            Map<String, String> expUser = new HashMap<String, String>();
            expUser.put("objectId", userId);
            status.setData(avStatusParms);
            status.setInboxType("CaltaTiaMessage");
            status.sendInBackground(new SaveCallback() {

                @Override
                public void done(AVException arg0) {

                }
            });
        }

    }

    public static void delExpStatus(int messageType, String expObjectId) throws AVException {
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            // Fetches the experience by id so that the "exp" filter below compares against that
            // row.
            AVExperience exp = ExperienceService.getAVExperience(expObjectId);
            AVStatusQuery statusQuery = AVStatus.statusQuery(currentUser);
            statusQuery.whereEqualTo("exp", exp);
            statusQuery.whereEqualTo("source", currentUser);
            // The int is turned into the stored string form; messageType 2 becomes "2" and matches
            // the statuses sent by addZanStatus.
            statusQuery.whereEqualTo("messageType", String.valueOf(messageType));
            statusQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

            List<AVStatus> statusList = statusQuery.find();
            Iterator<AVStatus> iterator = statusList.iterator();
            while (iterator.hasNext()) {
                AVStatus avStatus = iterator.next();
                // Each match is deleted by id in its own background request; the loop does not
                // wait, so the method may return before any deletion has finished.
                AVStatus.deleteStatusWithIDInBackgroud(avStatus.getObjectId(), new DeleteCallback() {
                    public void done(AVException avexception) {

                    }
                });
            }
        }
    }

    public static void addCommentStatus(String expObjectId, String comentUserId, String commentContent) throws AVException {
        AVExperience exp = ExperienceService.getAVExperience(expObjectId);
        // A logged-in user is required, because the username is read from it below without a null
        // check.
        AVUser currentUser = AVUser.getCurrentUser();
        Map<String, Object> avStatusParms = new HashMap<String, Object>();
        Map<String, String> expMap = new HashMap<String, String>();
        expMap.put("__type", "Pointer");
        expMap.put("className", "Experience");
        expMap.put("objectId", expObjectId);
        avStatusParms.put("exp", expMap);
        avStatusParms.put("messageType", "1");
        // The content joins the comment label, the commenter's username, the reply label and the
        // comment text, with no spaces between them.
        StringBuilder statusCon = new StringBuilder("评论:");
        statusCon.append(currentUser.getUsername()).append("回复:").append(commentContent);
        avStatusParms.put("content", statusCon);
        AVStatus status = AVStatus.createStatusWithData(avStatusParms);
        status.setData(avStatusParms);
        status.setSource(AVUser.getCurrentUser());
        status.setInboxType("CaltaTiaMessage");
        status.sendInBackground(new SaveCallback() {

            @Override
            public void done(AVException arg0) {

            }
        });

    }

    @Deprecated
    private static void addStatus(int messageType, String conmmentId) {

        Map<String, Object> avStatusParms = new HashMap<String, Object>();
        avStatusParms.put("inboxType", "CaltaTiaMessage");
        avStatusParms.put("messageType", String.valueOf(messageType));
        switch (messageType) {
        }
        avStatusParms.put("content", "");
        AVStatus status = AVStatus.createStatusWithData(avStatusParms);

    }

    public static void delLikeStatus(String userId) throws AVException {
        // The followed user is looked up first; that user's statuses are then searched for
        // messageType "0" entries whose source is the current user, and each match is deleted in
        // the background without waiting.
        AVUser likeUser = UserService.getAVUser(userId);
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            AVStatusQuery statusQuery = AVStatus.statusQuery(likeUser);
            statusQuery.whereEqualTo("source", currentUser);
            statusQuery.whereEqualTo("messageType", "0");
            statusQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

            List<AVStatus> statusList = statusQuery.find();
            Iterator<AVStatus> iterator = statusList.iterator();
            while (iterator.hasNext()) {
                AVStatus avStatus = iterator.next();
                AVStatus.deleteStatusWithIDInBackgroud(avStatus.getObjectId(), new DeleteCallback() {
                    public void done(AVException avexception) {

                    }
                });
            }
        }
    }

}

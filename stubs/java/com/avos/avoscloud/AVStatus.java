// Stand-in for AVOS Cloud's AVStatus (com.avos.avoscloud): statuses sent to the followers' inboxes, in the local store (AVStore).
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A status is a record of "_Status" with its data keys, "source" (the sender) and "inboxType".
 * Sending it puts it into the inbox of each user following the source at that time. As from the
 * server, its values read back as plain maps (a pointer too: a HashMap with its objectId), all but
 * the source, which reads back as an AVUser.
 */
@AVClassName("_Status")
public class AVStatus extends AVObject {

    private JSONArray inbox;

    public static AVStatus createStatusWithData(Map<String, Object> data) {
        AVStatus status = new AVStatus();
        status.setData(data);
        return status;
    }

    public void setData(Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public void setInboxType(String inboxType) {
        put("inboxType", inboxType);
    }

    public void setSource(AVUser source) {
        put("source", source);
    }

    public AVUser getSource() {
        Object source = get("source");
        return source instanceof AVUser ? (AVUser) source : null;
    }

    /** The statuses in owner's inbox of that type, newest first. */
    public static AVStatusQuery inboxQuery(AVUser owner, String inboxType) {
        AVStatusQuery query = new AVStatusQuery();
        query.add(new AVQuery.Condition("inbox", null, owner.objectId, null, null));
        query.whereEqualTo("inboxType", inboxType);
        query.orderByDescending("createdAt");
        return query;
    }

    /** The statuses source has sent. */
    public static AVStatusQuery statusQuery(AVUser source) {
        AVStatusQuery query = new AVStatusQuery();
        query.whereEqualTo("source", source);
        return query;
    }

    public static void deleteStatusWithIDInBackgroud(String objectId, DeleteCallback callback) {
        createWithoutData("_Status", objectId).deleteInBackground(callback);
    }

    /**
     * Sends from the source set (else the current user; 211 when there is none) to its
     * followers; the inbox type is "default" unless set.
     */
    public void sendInBackground(final SaveCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    synchronized (AVStore.LOCK) {
                        AVUser source = getSource();
                        if (source == null) {
                            source = AVUser.getCurrentUser();
                        }
                        if (source == null || source.objectId == null) {
                            throw new AVException(211, "Could not find user");
                        }
                        put("source", source);
                        if (get("inboxType") == null) {
                            put("inboxType", "default");
                        }
                        AVQuery<AVObject> followers = new AVQuery<AVObject>("_Follower", null);
                        followers.whereEqualTo("user", source);
                        inbox = new JSONArray();
                        for (JSONObject row : followers.rows()) {
                            inbox.add(row.getJSONObject("follower").getString("objectId"));
                        }
                        save();
                    }
                } catch (AVException e) {
                    error = e;
                }
                final AVException e = error;
                AVStore.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(e);
                    }
                });
            }
        });
    }

    @Override
    void beforeSave(JSONObject record, boolean isNew) {
        if (inbox != null) {
            record.put("_inbox", inbox);
            inbox = null;
        }
    }

    @Override
    boolean readsPointer(String key) {
        return "source".equals(key);
    }
}

// Stand-in for AVOS Cloud's AVPush (com.avos.avoscloud): a push is recorded in the local store (AVStore), not delivered.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * sendInBackground records a "_Notification" with the channels, the data, the platforms and the
 * installationIds the query found when it was sent.
 */
public class AVPush {

    private AVQuery<AVInstallation> query;
    private Collection<String> channels;
    private Map<String, Object> data;
    private boolean pushToAndroid;
    private boolean pushToIOS;

    public void setQuery(AVQuery<AVInstallation> query) {
        this.query = query;
    }

    public void setChannels(Collection<String> channels) {
        this.channels = channels;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setPushToAndroid(boolean pushToAndroid) {
        this.pushToAndroid = pushToAndroid;
    }

    public void setPushToIOS(boolean pushToIOS) {
        this.pushToIOS = pushToIOS;
    }

    public void sendInBackground() {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                AVObject push = new AVObject("_Notification");
                push.put("channels", channels);
                push.put("data", data);
                push.put("android", pushToAndroid);
                push.put("ios", pushToIOS);
                try {
                    synchronized (AVStore.LOCK) {
                        List<String> installations = new ArrayList<String>();
                        if (query != null) {
                            for (AVInstallation installation : query.find()) {
                                installations.add(installation.getInstallationId());
                            }
                        }
                        push.put("installations", installations);
                        push.save();
                    }
                } catch (AVException e) {
                    // The SDK's push in the background had no result either.
                }
            }
        });
    }
}

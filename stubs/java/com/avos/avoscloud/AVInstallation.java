// Stand-in for AVOS Cloud's AVInstallation (com.avos.avoscloud): this app install, a record of the local store (AVStore).
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.UUID;

/** The install gets its installationId the first time it is asked for, and keeps it. */
@AVClassName("_Installation")
public class AVInstallation extends AVObject {

    public static AVInstallation getCurrentInstallation() {
        synchronized (AVStore.LOCK) {
            AVInstallation installation = new AVInstallation();
            JSONObject record = AVStore.record("_Installation", AVStore.installationId());
            if (record != null) {
                installation.fill(AVStore.copy(record));
                return installation;
            }
            installation.put("installationId", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
            installation.put("deviceType", "android");
            try {
                installation.save();
            } catch (AVException e) {
                throw new IllegalStateException(e);
            }
            AVStore.setInstallationId(installation.objectId);
            return installation;
        }
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<AVInstallation>("_Installation", AVInstallation.class);
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}

// Stand-in for the AVOS Cloud (LeanCloud) server behind com.avos.avoscloud: a local object store, kept in memory
// and in a JSON file in the app's files dir, and the SDK's worker thread and main-thread callbacks.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The file {@code <files dir>/avoscloud/store.json} holds {"classes": {className: {objectId:
 * record}}, "currentUser": id, "installation": id}. A record is the object's fields as stored
 * (pointers as {"__type":"Pointer","className","objectId"}, files as {"__type":"File",...}, dates
 * as {"__type":"Date","iso"}) plus "objectId", "createdAt" and "updatedAt" in milliseconds; keys
 * starting with "_" are the store's own (password hash, third-party ids, a status's inbox) and
 * never reach an AVObject. Every access holds LOCK. The data is read again when the app's files
 * dir changes (a new app), so each app sees only its own.
 */
final class AVStore {

    static final Object LOCK = new Object();

    private static final String FILE = "store.json";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "avoscloud");
            t.setDaemon(true);
            return t;
        }
    });

    private static File loadedDir;
    private static JSONObject root;
    /** Query results kept for the cache policies, by query; lives as long as the loaded data. */
    private static final Map<String, List<JSONObject>> CACHE = new HashMap<String, List<JSONObject>>();
    private static AVUser currentUser;

    private AVStore() {
    }

    /** The SDK had the context from AVOSCloud.initialize, which this app never calls. */
    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static File dir() {
        Context app = app();
        File base = app != null ? app.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "avoscloud");
        dir.mkdirs();
        return dir;
    }

    private static JSONObject root() {
        File dir = dir();
        if (root == null || !dir.equals(loadedDir)) {
            loadedDir = dir;
            root = null;
            File file = new File(dir, FILE);
            if (file.isFile()) {
                try {
                    root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")));
                } catch (IOException e) {
                    root = null;
                }
            }
            if (root == null) {
                root = new JSONObject();
            }
            if (root.getJSONObject("classes") == null) {
                root.put("classes", new JSONObject());
            }
            CACHE.clear();
            currentUser = null;
        }
        return root;
    }

    private static void persist() {
        File file = new File(loadedDir, FILE);
        File tmp = new File(loadedDir, FILE + ".tmp");
        try {
            Files.write(tmp.toPath(), JSON.toJSONString(root).getBytes(Charset.forName("UTF-8")));
            if (!tmp.renameTo(file)) {
                Files.write(file.toPath(), Files.readAllBytes(tmp.toPath()));
            }
        } catch (IOException e) {
            // The data stays in memory for this run.
        }
    }

    /** The records of a class, by objectId. */
    static JSONObject table(String className) {
        JSONObject classes = root().getJSONObject("classes");
        JSONObject table = classes.getJSONObject(className);
        if (table == null) {
            table = new JSONObject();
            classes.put(className, table);
        }
        return table;
    }

    static Collection<JSONObject> records(String className) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : table(className).values()) {
            list.add((JSONObject) o);
        }
        return list;
    }

    static JSONObject record(String className, String objectId) {
        return objectId == null ? null : table(className).getJSONObject(objectId);
    }

    static void put(String className, JSONObject record) {
        table(className).put(record.getString("objectId"), record);
        persist();
    }

    static void remove(String className, String objectId) {
        table(className).remove(objectId);
        persist();
    }

    /** A record with a new id and both times set to now. */
    static JSONObject newRecord() {
        long now = System.currentTimeMillis();
        JSONObject record = new JSONObject();
        record.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        record.put("createdAt", now);
        record.put("updatedAt", now);
        return record;
    }

    static String installationId() {
        return root().getString("installation");
    }

    static void setInstallationId(String objectId) {
        root().put("installation", objectId);
        persist();
    }

    static AVUser currentUser() {
        JSONObject r = root();
        if (currentUser == null) {
            JSONObject record = record("_User", r.getString("currentUser"));
            if (record != null) {
                currentUser = (AVUser) AVObject.newInstance("_User");
                currentUser.fill(record);
            }
        }
        return currentUser;
    }

    static void setCurrentUser(AVUser user) {
        JSONObject r = root();
        currentUser = user;
        if (user == null) {
            r.remove("currentUser");
        } else {
            r.put("currentUser", user.objectId);
        }
        persist();
    }

    static List<JSONObject> cached(String key) {
        root();
        List<JSONObject> rows = CACHE.get(key);
        return rows == null ? null : copy(rows);
    }

    static void cache(String key, List<JSONObject> rows) {
        root();
        CACHE.put(key, copy(rows));
    }

    static JSONObject copy(JSONObject record) {
        return JSON.parseObject(record.toJSONString());
    }

    private static List<JSONObject> copy(List<JSONObject> rows) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            list.add(copy(row));
        }
        return list;
    }

    /** Runs the work on the SDK's one worker thread, in the order given. */
    static void background(Runnable work) {
        WORKER.execute(work);
    }

    static void main(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

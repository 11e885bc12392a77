// Stand-in for AVOS Cloud's AVFile (com.avos.avoscloud): a file kept in the app's files dir, with a file: URL.
package com.avos.avoscloud;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Saving writes the bytes to {@code <files dir>/avoscloud/files/<objectId>/<name>} and records a
 * "_File" in the local store; the URL (null until then) is that file's file: URL, which image
 * loaders and WebViews can load.
 */
public class AVFile {

    private final String name;
    private byte[] data;
    private String objectId;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        File file = new File(absoluteLocalFilePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(absoluteLocalFilePath);
        }
        try {
            return new AVFile(name, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new FileNotFoundException(absoluteLocalFilePath + ": " + e.getMessage());
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Unlike the SDK, which uploads the bytes to its cloud file storage, this only writes them
     * into the app's own files and then reports to the callback through AVStore.main.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    save();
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

    /** Saves once; a file that has its URL is already saved. */
    void save() throws AVException {
        synchronized (AVStore.LOCK) {
            if (url != null) {
                return;
            }
            JSONObject record = AVStore.newRecord();
            String id = record.getString("objectId");
            File file = new File(new File(new File(AVStore.dir(), "files"), id), name);
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data == null ? new byte[0] : data);
            } catch (IOException e) {
                throw new AVException(-1, e.getMessage());
            }
            record.put("name", name);
            record.put("url", Uri.fromFile(file).toString());
            record.put("size", file.length());
            AVStore.put("_File", record);
            objectId = id;
            url = record.getString("url");
        }
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("__type", "File");
        json.put("objectId", objectId);
        json.put("name", name);
        json.put("url", url);
        return json;
    }

    static AVFile fromJson(Map<?, ?> json) {
        Object name = json.get("name");
        AVFile file = new AVFile(name == null ? null : name.toString(), null);
        Object objectId = json.get("objectId");
        Object url = json.get("url");
        file.objectId = objectId == null ? null : objectId.toString();
        file.url = url == null ? null : url.toString();
        return file;
    }
}

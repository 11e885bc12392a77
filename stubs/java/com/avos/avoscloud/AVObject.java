// Stand-in for AVOS Cloud's AVObject (com.avos.avoscloud): an object of a named class, kept in the local store (AVStore).
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Fields are kept as put; a save writes only the keys put since the last save (and adds the
 * increments to the stored value), as the SDK sent only those. A pointer read back is an object of
 * the subclass registered for its class name (AVUser, AVStatus, AVInstallation, and each
 * {@link AVClassName} subclass once it is used: made, queried, or named as the return type of a
 * method of a class in use), holding only its objectId unless the query included it.
 */
public class AVObject {

    private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<String, Class<? extends AVObject>>();
    private static final Set<Class<?>> SEEN = new HashSet<Class<?>>();

    static {
        SUBCLASSES.put("_User", AVUser.class);
        SUBCLASSES.put("_Status", AVStatus.class);
        SUBCLASSES.put("_Installation", AVInstallation.class);
    }

    String className;
    String objectId;
    private Date createdAt;
    private Date updatedAt;
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();
    private final Set<String> dirty = new LinkedHashSet<String>();
    private final Map<String, Integer> increments = new HashMap<String, Integer>();

    /** A subclass object: the class name comes from its {@link AVClassName}. */
    public AVObject() {
        className = classNameOf(getClass());
        register(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject create(String className) {
        return newInstance(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = newInstance(className);
        object.objectId = objectId;
        return object;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return AVQuery.getQuery(clazz);
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Object get(String key) {
        return data.get(key);
    }

    /** null when the value is missing or not a string. */
    public String getString(String key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    /** 0 when the value is missing or not a number. */
    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object value = get(key);
        return value instanceof AVObject ? (T) value : null;
    }

    /** The pointed object as the given class (copied into one when it was read as another). */
    public <T extends AVObject> T getAVObject(String key, Class<T> clazz) throws Exception {
        register(clazz);
        Object value = get(key);
        if (!(value instanceof AVObject)) {
            return null;
        }
        return clazz.isInstance(value) ? clazz.cast(value) : cast((AVObject) value, clazz);
    }

    public AVFile getAVFile(String key) {
        Object value = get(key);
        return value instanceof AVFile ? (AVFile) value : null;
    }

    /** objectId, createdAt and updatedAt are the store's: a put of them is ignored. */
    public void put(String key, Object value) {
        if ("objectId".equals(key) || "createdAt".equals(key) || "updatedAt".equals(key)) {
            return;
        }
        data.put(key, value);
        dirty.add(key);
        increments.remove(key);
    }

    /** Appends the value to the array under key. */
    public void add(String key, Object value) {
        Object old = data.get(key);
        List<Object> list = old instanceof Collection ? new ArrayList<Object>((Collection<?>) old) : new ArrayList<Object>();
        list.add(value);
        put(key, list);
    }

    /** Adds 1 here and, at the next save, to the stored value (not to this copy's). */
    public void increment(String key) {
        Object old = data.get(key);
        data.put(key, (old instanceof Number ? ((Number) old).longValue() : 0) + 1);
        if (!dirty.contains(key)) {
            Integer sum = increments.get(key);
            increments.put(key, sum == null ? 1 : sum + 1);
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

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
                if (callback != null) {
                    AVStore.main(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(e);
                        }
                    });
                }
            }
        });
    }

    /** Saves when it can: the local store always can, so this is a save in the background. */
    public void saveEventually() {
        saveInBackground(null);
    }

    public void deleteInBackground(final DeleteCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                delete();
                if (callback != null) {
                    AVStore.main(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null);
                        }
                    });
                }
            }
        });
    }

    void delete() {
        synchronized (AVStore.LOCK) {
            if (objectId != null) {
                AVStore.remove(className, objectId);
            }
        }
    }

    /**
     * Writes the keys put since the last save. A new object gets its objectId and createdAt; an
     * object whose record is gone (deleted, or made without data for an id never stored) fails
     * with 101. Objects and files it points to that were never saved are saved first.
     */
    void save() throws AVException {
        synchronized (AVStore.LOCK) {
            for (String key : dirty) {
                saveChildren(data.get(key));
            }
            boolean isNew = objectId == null;
            JSONObject record = isNew ? AVStore.newRecord() : AVStore.record(className, objectId);
            if (record == null) {
                throw new AVException(101, "Object is not found.");
            }
            record = AVStore.copy(record);
            for (String key : dirty) {
                record.put(key, encode(data.get(key)));
            }
            for (Map.Entry<String, Integer> e : increments.entrySet()) {
                Object old = record.get(e.getKey());
                long value = (old instanceof Number ? ((Number) old).longValue() : 0) + e.getValue();
                record.put(e.getKey(), value);
                data.put(e.getKey(), value);
            }
            beforeSave(record, isNew);
            record.put("updatedAt", System.currentTimeMillis());
            AVStore.put(className, record);
            objectId = record.getString("objectId");
            createdAt = new Date(record.getLongValue("createdAt"));
            updatedAt = new Date(record.getLongValue("updatedAt"));
            dirty.clear();
            increments.clear();
        }
    }

    /** Lets a class check or add to its record before it is stored. */
    void beforeSave(JSONObject record, boolean isNew) throws AVException {
    }

    /** Whether a pointer under key is read back as an object (an AVStatus keeps plain maps). */
    boolean readsPointer(String key) {
        return true;
    }

    /** Takes the fields of a stored record or of an included object. */
    void fill(JSONObject record) {
        objectId = record.getString("objectId");
        createdAt = record.containsKey("createdAt") ? new Date(record.getLongValue("createdAt")) : null;
        updatedAt = record.containsKey("updatedAt") ? new Date(record.getLongValue("updatedAt")) : null;
        data.clear();
        dirty.clear();
        increments.clear();
        for (Map.Entry<String, Object> e : record.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("_") || "objectId".equals(key) || "createdAt".equals(key)
                    || "updatedAt".equals(key) || "className".equals(key)) {
                continue;
            }
            data.put(key, decode(e.getValue(), readsPointer(key)));
        }
    }

    private static void saveChildren(Object value) throws AVException {
        if (value instanceof AVObject && ((AVObject) value).objectId == null) {
            ((AVObject) value).save();
        } else if (value instanceof AVFile) {
            ((AVFile) value).save();
        } else if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) {
                saveChildren(v);
            }
        } else if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) {
                saveChildren(v);
            }
        }
    }

    /** The stored form of a value; also what query conditions compare. */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof AVObject) {
            AVObject o = (AVObject) value;
            JSONObject pointer = new JSONObject();
            pointer.put("__type", "Pointer");
            pointer.put("className", o.className);
            pointer.put("objectId", o.objectId);
            return pointer;
        }
        if (value instanceof AVFile) {
            return ((AVFile) value).toJson();
        }
        if (value instanceof Date) {
            JSONObject date = new JSONObject();
            date.put("__type", "Date");
            date.put("iso", iso().format((Date) value));
            return date;
        }
        if (value instanceof Map) {
            JSONObject map = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object v : (Collection<?>) value) {
                array.add(encode(v));
            }
            return array;
        }
        return value.toString();
    }

    /** Pointers and included objects become objects when objects is true, else plain HashMaps. */
    static Object decode(Object value, boolean objects) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object type = map.get("__type");
            if (objects && ("Pointer".equals(type) || "Object".equals(type))) {
                AVObject o = newInstance(String.valueOf(map.get("className")));
                o.fill(map instanceof JSONObject ? (JSONObject) map : new JSONObject(castMap(map)));
                return o;
            }
            if ("File".equals(type)) {
                return AVFile.fromJson(map);
            }
            if ("Date".equals(type)) {
                try {
                    return iso().parse(String.valueOf(map.get("iso")));
                } catch (ParseException e) {
                    return null;
                }
            }
            HashMap<String, Object> out = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.put(String.valueOf(e.getKey()), decode(e.getValue(), objects));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<Object>();
            for (Object v : (Collection<?>) value) {
                out.add(decode(v, objects));
            }
            return out;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Map<?, ?> map) {
        return (Map<String, Object>) map;
    }

    private static SimpleDateFormat iso() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The stored class name of a class: its own or its nearest superclass's {@link AVClassName}. */
    static String classNameOf(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != AVObject.class; c = c.getSuperclass()) {
            AVClassName name = c.getAnnotation(AVClassName.class);
            if (name != null) {
                return name.value();
            }
        }
        return null;
    }

    /**
     * Makes the class the one read back for its class name (unless a subclass of it already is),
     * and the AVObject classes its methods return too.
     */
    static void register(Class<?> clazz) {
        synchronized (SUBCLASSES) {
            if (clazz == null || !AVObject.class.isAssignableFrom(clazz) || !SEEN.add(clazz)) {
                return;
            }
            String name = classNameOf(clazz);
            Class<? extends AVObject> known = SUBCLASSES.get(name);
            if (name != null && (known == null || known.isAssignableFrom(clazz))) {
                SUBCLASSES.put(name, clazz.asSubclass(AVObject.class));
            }
            for (Method m : clazz.getDeclaredMethods()) {
                register(m.getReturnType());
            }
        }
    }

    static AVObject newInstance(String className) {
        Class<? extends AVObject> clazz;
        synchronized (SUBCLASSES) {
            clazz = SUBCLASSES.get(className);
        }
        if (clazz == null) {
            return new AVObject(className);
        }
        AVObject object = instantiate(clazz);
        object.className = className;
        return object;
    }

    static <T extends AVObject> T instantiate(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + clazz.getName(), e);
        }
    }

    /** A copy of the object's stored state as another class. */
    static <T extends AVObject> T cast(AVObject from, Class<T> clazz) {
        T t = instantiate(clazz);
        AVObject to = t;
        to.className = from.className;
        to.objectId = from.objectId;
        to.createdAt = from.createdAt;
        to.updatedAt = from.updatedAt;
        to.data.putAll(from.data);
        return t;
    }
}

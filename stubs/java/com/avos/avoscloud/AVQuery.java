// Stand-in for AVOS Cloud's AVQuery (com.avos.avoscloud): a query over one class of the local store (AVStore).
package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Conditions all have to hold. Without an order, results come oldest first; without a limit, at
 * most 100 come back, as from the server. count ignores skip and limit. An included pointer comes
 * back with its object's fields, and a dotted path ("exp.user") includes each step. A query of a
 * follow list (AVUser.followeeQuery, followerQuery) runs over the follow records, whose keys its
 * conditions and order name ("user", "followee" or "follower", "createdAt"), and gives back the
 * followed or following users.
 */
public class AVQuery<T extends AVObject> {

    /**
     * The local store always answers, so NETWORK_ELSE_CACHE is a plain query that also keeps its
     * results; CACHE_ELSE_NETWORK answers from the results kept for the same query when there are
     * any (they may be older than the store); CACHE_THEN_NETWORK, whose first answer is the cached
     * one, does the same for these one-answer calls.
     */
    public enum CachePolicy {
        CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK, NETWORK_ELSE_CACHE
    }

    private static final int DEFAULT_LIMIT = 100;

    final String className;
    private final Class<T> clazz;
    /** For a follow list: the key of each follow record that holds the user to give back. */
    String resultKey;
    private final List<Condition> conditions = new ArrayList<Condition>();
    private final List<String> order = new ArrayList<String>();
    private final Set<String> includes = new LinkedHashSet<String>();
    private List<String> selectedKeys;
    private int limit = -1;
    private int skip;
    private CachePolicy cachePolicy;

    /** clazz null: results are of the class registered for className. */
    AVQuery(String className, Class<T> clazz) {
        this.className = className;
        this.clazz = clazz;
        AVObject.register(clazz);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<T>(AVObject.classNameOf(clazz), clazz);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<T>(className, null);
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return add(new Condition("eq", key, AVObject.encode(value), null, null));
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return add(new Condition("contains", key, substring, null, null));
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        return add(new Condition("in", key, AVObject.encode(values == null ? new ArrayList<Object>() : values), null, null));
    }

    /** The pointer under key points at an object the inner query finds. */
    public AVQuery<T> whereMatchesQuery(String key, AVQuery<?> query) {
        return add(new Condition("inQuery", key, null, query, null));
    }

    /** The value under key equals the value under keyInQuery of a record the inner query finds. */
    public AVQuery<T> whereMatchesKeyInQuery(String key, String keyInQuery, AVQuery<?> query) {
        return add(new Condition("select", key, null, query, keyInQuery));
    }

    AVQuery<T> add(Condition condition) {
        conditions.add(condition);
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    /** Results hold only these keys (and objectId, createdAt, updatedAt). */
    public AVQuery<T> selectKeys(Collection<String> keys) {
        selectedKeys = new ArrayList<String>(keys);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order.clear();
        order.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order.clear();
        order.add("-" + key);
        return this;
    }

    public AVQuery<T> addAscendingOrder(String key) {
        order.add(key);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        return limit(limit);
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public List<T> find() throws AVException {
        synchronized (AVStore.LOCK) {
            String key = cacheKey();
            List<JSONObject> page = null;
            if (cachePolicy == CachePolicy.CACHE_ELSE_NETWORK || cachePolicy == CachePolicy.CACHE_THEN_NETWORK) {
                page = AVStore.cached(key);
            }
            if (page == null) {
                page = page();
                if (cachePolicy != null) {
                    AVStore.cache(key, page);
                }
            }
            List<T> results = new ArrayList<T>();
            for (JSONObject row : page) {
                Object record = resultKey == null ? row : row.get(resultKey);
                if (record instanceof JSONObject) {
                    results.add(toObject((JSONObject) record));
                }
            }
            return results;
        }
    }

    /** The first result, or null when nothing matches. */
    public T getFirst() throws AVException {
        int oldLimit = limit;
        limit = 1;
        try {
            List<T> results = find();
            return results.isEmpty() ? null : results.get(0);
        } finally {
            limit = oldLimit;
        }
    }

    /** The object with this id; 101 when there is none. */
    public T get(String objectId) throws AVException {
        synchronized (AVStore.LOCK) {
            JSONObject record = AVStore.record(className, objectId);
            if (record == null) {
                throw new AVException(101, "Object is not found.");
            }
            return toObject(shape(AVStore.copy(record)));
        }
    }

    public int count() throws AVException {
        synchronized (AVStore.LOCK) {
            return rows().size();
        }
    }

    /**
     * With CACHE_THEN_NETWORK the callback runs only once, with the cached results when there are
     * any. The SDK calls it a second time with the server's answer.
     */
    public void findInBackground(final FindCallback<T> callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                List<T> results = null;
                AVException error = null;
                try {
                    results = find();
                } catch (AVException e) {
                    error = e;
                }
                final List<T> r = results;
                final AVException e = error;
                AVStore.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(r, e);
                    }
                });
            }
        });
    }

    /**
     * As with findInBackground, a CACHE_THEN_NETWORK query calls back only once here, where the
     * SDK also calls back with the fresh answer.
     */
    public void getFirstInBackground(final GetCallback<T> callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                T result = null;
                AVException error = null;
                try {
                    result = getFirst();
                } catch (AVException e) {
                    error = e;
                }
                final T r = result;
                final AVException e = error;
                AVStore.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(r, e);
                    }
                });
            }
        });
    }

    public void countInBackground(final CountCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                AVException error = null;
                try {
                    result = count();
                } catch (AVException e) {
                    error = e;
                }
                final int r = result;
                final AVException e = error;
                AVStore.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(r, e);
                    }
                });
            }
        });
    }

    /** Deletes every object the query finds (within its limit). */
    public void deleteAllInBackground(final DeleteCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                synchronized (AVStore.LOCK) {
                    for (JSONObject row : page()) {
                        AVStore.remove(className, row.getString("objectId"));
                    }
                }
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

    private T toObject(JSONObject record) {
        AVObject object;
        if (clazz != null) {
            object = AVObject.instantiate(clazz);
            object.className = resultKey == null ? className : record.getString("className");
        } else {
            object = AVObject.newInstance(className);
        }
        object.fill(record);
        @SuppressWarnings("unchecked")
        T t = (T) object;
        return t;
    }

    /** The stored records that meet every condition, in the query's order. Callers hold LOCK. */
    List<JSONObject> rows() {
        for (Condition c : conditions) {
            c.found.clear();
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject record : AVStore.records(className)) {
            if (matches(record)) {
                rows.add(record);
            }
        }
        final List<String> keys = new ArrayList<String>(order);
        keys.add("createdAt");
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                for (String key : keys) {
                    boolean descending = key.startsWith("-");
                    String k = descending ? key.substring(1) : key;
                    int c = compareValues(a.get(k), b.get(k));
                    if (c != 0) {
                        return descending ? -c : c;
                    }
                }
                return 0;
            }
        });
        return rows;
    }

    /** The rows after skip and limit, copied, with their includes and selected keys. */
    private List<JSONObject> page() {
        List<JSONObject> rows = rows();
        int from = Math.min(skip, rows.size());
        int to = Math.min(rows.size(), from + (limit < 0 ? DEFAULT_LIMIT : limit));
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (JSONObject row : rows.subList(from, to)) {
            page.add(shape(AVStore.copy(row)));
        }
        return page;
    }

    private JSONObject shape(JSONObject row) {
        Set<String> paths = new LinkedHashSet<String>();
        if (resultKey != null) {
            paths.add(resultKey);
        }
        paths.addAll(includes);
        for (String path : paths) {
            expand(row, path.split("\\."), 0);
        }
        if (selectedKeys != null) {
            JSONObject target = resultKey == null ? row : row.getJSONObject(resultKey);
            if (target != null) {
                target.keySet().retainAll(selection());
            }
        }
        return row;
    }

    private Set<String> selection() {
        Set<String> keep = new LinkedHashSet<String>(selectedKeys);
        Collections.addAll(keep, "objectId", "createdAt", "updatedAt", "className", "__type");
        return keep;
    }

    /** Replaces the pointer at path[i] by a copy of its object, then goes on down the path. */
    private static void expand(JSONObject object, String[] path, int i) {
        Object value = object.get(path[i]);
        if (value instanceof JSONObject && "Pointer".equals(((JSONObject) value).getString("__type"))) {
            JSONObject pointer = (JSONObject) value;
            String pointedClass = pointer.getString("className");
            JSONObject record = AVStore.record(pointedClass, pointer.getString("objectId"));
            if (record != null) {
                value = AVStore.copy(record);
                ((JSONObject) value).put("__type", "Object");
                ((JSONObject) value).put("className", pointedClass);
                object.put(path[i], value);
            }
        }
        if (i + 1 < path.length && value instanceof JSONObject) {
            expand((JSONObject) value, path, i + 1);
        }
    }

    private boolean matches(JSONObject record) {
        for (Condition c : conditions) {
            Object value = record.get(c.key);
            if ("eq".equals(c.op)) {
                if (!same(value, c.value)) {
                    return false;
                }
            } else if ("contains".equals(c.op)) {
                if (!(value instanceof String) || c.value == null || !((String) value).contains((String) c.value)) {
                    return false;
                }
            } else if ("in".equals(c.op)) {
                if (!anySame(value, (JSONArray) c.value)) {
                    return false;
                }
            } else if ("inQuery".equals(c.op)) {
                if (!(value instanceof JSONObject) || !c.query.className.equals(((JSONObject) value).getString("className"))
                        || !anySame(((JSONObject) value).getString("objectId"), c.found(null))) {
                    return false;
                }
            } else if ("select".equals(c.op)) {
                if (!anySame(value, c.found(c.queryKey))) {
                    return false;
                }
            } else if ("inbox".equals(c.op)) {
                JSONArray inbox = record.getJSONArray("_inbox");
                if (inbox == null || !inbox.contains(c.value)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean anySame(Object value, List<Object> values) {
        for (Object v : values) {
            if (same(value, v)) {
                return true;
            }
        }
        return false;
    }

    /** Stored values compare as the server did: pointers (and files) by id, numbers by value. */
    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Map && b instanceof Map) {
            Map<?, ?> ma = (Map<?, ?>) a;
            Map<?, ?> mb = (Map<?, ?>) b;
            Object ida = ma.get("objectId");
            Object idb = mb.get("objectId");
            if (ida != null || idb != null) {
                Object ca = ma.get("className");
                Object cb = mb.get("className");
                return ida != null && ida.equals(idb) && (ca == null || cb == null || ca.equals(cb));
            }
            return a.equals(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
        }
        return a.equals(b);
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Map && b instanceof Map) {
            a = ((Map<?, ?>) a).get("iso");
            b = ((Map<?, ?>) b).get("iso");
            return compareValues(a, b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** Identifies the query for the cache: everything that shapes its answer. */
    private String cacheKey() {
        StringBuilder key = new StringBuilder(className).append('|').append(clazz).append('|').append(resultKey);
        for (Condition c : conditions) {
            key.append('|').append(c.op).append(':').append(c.key).append('=').append(JSON.toJSONString(c.value));
            if (c.query != null) {
                key.append('(').append(c.query.cacheKey()).append(')').append(c.queryKey);
            }
        }
        return key.append('|').append(order).append('|').append(includes).append('|').append(selectedKeys)
                .append('|').append(skip).append('|').append(limit).toString();
    }

    static final class Condition {
        final String op;
        final String key;
        final Object value;
        final AVQuery<?> query;
        final String queryKey;
        private final Map<String, List<Object>> found = new HashMap<String, List<Object>>();

        Condition(String op, String key, Object value, AVQuery<?> query, String queryKey) {
            this.op = op;
            this.key = key;
            this.value = value;
            this.query = query;
            this.queryKey = queryKey;
        }

        /**
         * The values under key (null: the objectIds) of the inner query's records, worked out
         * once per run of the outer query.
         */
        List<Object> found(String key) {
            String k = String.valueOf(key);
            List<Object> values = found.get(k);
            if (values == null) {
                values = new ArrayList<Object>();
                for (JSONObject row : query.rows()) {
                    values.add(key == null ? row.getString("objectId") : row.get(key));
                }
                found.put(k, values);
            }
            return values;
        }
    }
}

/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore): a small working
 * document store in memory. ONE static store serves every instance in the process, so an owner
 * phone and a staff phone driven in one process see the same documents. Documents are kept by their
 * slash path ("shops/s1/staff/x"). A write stores a copy of its data, with each
 * FieldValue.serverTimestamp() replaced by the time of the write, Integer/Short/Byte turned into
 * Long, Float into Double and Date into Timestamp, as Firestore stores them. A snapshot listener
 * gets the current state at once and again after every write that changes what it sees, always
 * posted to the main looper, never from inside the call that registers it or writes. There are no
 * security rules, no offline cache and no network; nothing survives the process.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Guards the documents and the listeners; every read-modify-write holds it. */
    static final Object LOCK = new Object();

    private static final TreeMap<String, Map<String, Object>> DOCUMENTS = new TreeMap<>();

    private static final List<Watch> WATCHES = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, path(collectionPath, false));
    }

    /** Checks a collection path (odd number of segments) or a document path (even). */
    static String path(String path, boolean document) {
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (empty segment): " + path);
            }
        }
        if ((segments.length % 2 == 0) != document) {
            throw new IllegalArgumentException((document
                    ? "Invalid document reference. Document references must have an even number of segments, but "
                    : "Invalid collection reference. Collection references must have an odd number of segments, but ")
                    + path + " has " + segments.length);
        }
        return path;
    }

    /** The stored data of a document, or null when there is none. Stored maps are never changed. */
    static Map<String, Object> load(String path) {
        synchronized (LOCK) {
            return DOCUMENTS.get(path);
        }
    }

    /** Stores (or, for null, deletes) a document and tells every listener whose view changed. */
    static void store(String path, Map<String, Object> data) {
        synchronized (LOCK) {
            if (data == null) {
                DOCUMENTS.remove(path);
            } else {
                DOCUMENTS.put(path, data);
            }
            for (Watch watch : WATCHES) {
                watch.check();
            }
        }
    }

    /** The documents directly in a collection, by document id. */
    static List<DocumentSnapshot> list(FirebaseFirestore firestore, String collectionPath) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        String prefix = collectionPath + "/";
        synchronized (LOCK) {
            for (Map.Entry<String, Map<String, Object>> entry : DOCUMENTS.subMap(prefix, prefix + '\uffff').entrySet()) {
                if (entry.getKey().indexOf('/', prefix.length()) < 0) {
                    documents.add(new DocumentSnapshot(new DocumentReference(firestore, entry.getKey()), entry.getValue()));
                }
            }
        }
        return documents;
    }

    /** Registers a listener of what read gives; it hears the current state and every change. */
    @SuppressWarnings("unchecked")
    static ListenerRegistration listen(Supplier<Object> read, EventListener<?> listener) {
        Watch watch = new Watch(read, (EventListener<Object>) listener);
        synchronized (LOCK) {
            WATCHES.add(watch);
            watch.check();
        }
        return watch;
    }

    /**
     * A copy of a value as the store keeps it. now replaces the server-timestamp marker; a copy of
     * stored data (which holds no marker) passes null.
     */
    static Object value(Object value, Timestamp now) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof FieldValue) {
            return now;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + entry.getKey());
                }
                copy.put((String) entry.getKey(), value(entry.getValue(), now));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(value(item, now));
            }
            return copy;
        }
        throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }

    /** A dotted field name ("permissions.allowR") as its names. */
    static String[] fieldPath(String field) {
        return field.split("\\.", -1);
    }

    /** The value at a field path in stored data, or null when it is missing. */
    static Object field(Map<String, Object> data, String[] path) {
        Object value = data;
        for (String name : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /** Sets the value at a field path, making the maps on the way. */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> data, String[] path, Object value) {
        Map<String, Object> map = data;
        for (int i = 0; i < path.length - 1; i++) {
            Object inner = map.get(path[i]);
            if (!(inner instanceof Map)) {
                inner = new LinkedHashMap<String, Object>();
                map.put(path[i], inner);
            }
            map = (Map<String, Object>) inner;
        }
        map.put(path[path.length - 1], value);
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, lists, maps. */
    static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) {
            return byType;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    /** One snapshot listener: remembers what it last reported and posts each change to the main looper. */
    private static final class Watch implements ListenerRegistration {
        private final Supplier<Object> read;
        private final EventListener<Object> listener;
        private Object last;
        private volatile boolean removed;

        Watch(Supplier<Object> read, EventListener<Object> listener) {
            this.read = read;
            this.listener = listener;
        }

        /** Called with LOCK held. */
        void check() {
            Object now = read.get();
            if (now.equals(last)) {
                return;
            }
            last = now;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) {
                    listener.onEvent(now, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (LOCK) {
                WATCHES.remove(this);
            }
        }
    }
}

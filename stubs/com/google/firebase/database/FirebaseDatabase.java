// Stand-in for the Firebase Realtime Database (the SDK is not served here and its servers can't be
// reached): one in-memory JSON tree per process. Listeners hear of changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Handler main = new Handler(Looper.getMainLooper());
    final List<Watch> watches = new ArrayList<>();
    private Object root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        List<String> keys = segments(path);
        Object stored = normalize(value);
        if (keys.isEmpty()) {
            root = stored;
        } else {
            if (!(root instanceof Map)) root = new TreeMap<>(DataSnapshot.KEY_ORDER);
            Map<String, Object> node = (Map<String, Object>) root;
            List<Map<String, Object>> parents = new ArrayList<>();
            for (String key : keys.subList(0, keys.size() - 1)) {
                parents.add(node);
                Object next = node.get(key);
                if (!(next instanceof Map)) {
                    next = new TreeMap<>(DataSnapshot.KEY_ORDER);
                    node.put(key, next);
                }
                node = (Map<String, Object>) next;
            }
            if (stored == null) node.remove(keys.get(keys.size() - 1));
            else node.put(keys.get(keys.size() - 1), stored);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys.get(i));
                node = parents.get(i);
            }
            if (((Map<?, ?>) root).isEmpty()) root = null;
        }
        for (Watch watch : new ArrayList<>(watches)) watch.check();
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        // Only empty segments are dropped here. Firebase rejects paths that contain '.', '#', '$',
        // '[' or ']'.
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    // Whole numbers are kept as Long and other numbers as Double; a Map becomes children, and a
    // null or empty node is no node at all.
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> children = new TreeMap<>(DataSnapshot.KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                // Keys go through String.valueOf unchecked. Firebase refuses maps whose keys are
                // not strings, and keys containing '.', '#', '$', '[' or ']'.
                if (child != null) children.put(String.valueOf(entry.getKey()), child);
            }
            return children.isEmpty() ? null : children;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        return value;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = new TreeMap<>(DataSnapshot.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            children.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return children;
    }

    // A value listener: it hears the value at its path now and after every write that changes it.
    final class Watch {
        final String path;
        final ValueEventListener listener;
        private Object last;
        private boolean delivered;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void check() {
            Object value = read(path);
            if (delivered && Objects.equals(last, value)) return;
            delivered = true;
            last = value;
            DataSnapshot snapshot = new DataSnapshot(path, value);
            main.post(() -> {
                if (watches.contains(this)) listener.onDataChange(snapshot);
            });
        }
    }
}

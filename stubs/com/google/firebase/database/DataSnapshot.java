// Stand-in for the Firebase Realtime Database's snapshot: a copy of one node of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    // Children come in key order, keys that are whole numbers first and by value.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long first = integerKey(a);
        Long second = integerKey(b);
        if (first != null && second != null) return first.compareTo(second);
        if (first != null || second != null) return first != null ? -1 : 1;
        return a.compareTo(b);
    };

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String childPath) {
        Object node = value;
        for (String key : FirebaseDatabase.segments(childPath)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path + "/" + childPath, node);
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    static <T> T convert(Object value, Class<T> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) return type.cast(number.intValue());
            if (type == Long.class) return type.cast(number.longValue());
            if (type == Double.class) return type.cast(number.doubleValue());
        }
        // Other types are only cast here. Firebase would map a node onto a class with matching
        // fields, so such a class gives ClassCastException in this stub.
        return type.cast(value);
    }

    private static Long integerKey(String key) {
        try {
            long number = Long.parseLong(key);
            return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

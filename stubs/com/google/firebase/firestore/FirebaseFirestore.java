// Stand-in for Cloud Firestore (the SDK is not served here and its servers can't be reached): one
// in-memory store of collections per process. Snapshot listeners hear of changes on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        Transaction transaction = new Transaction();
        // The function runs once, at once, on the calling thread, where Firestore runs it on a
        // background thread and may run it again when documents it read change.
        try {
            TResult result = function.apply(transaction);
            transaction.commit();
            return Tasks.forResult(result);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> copies = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> document : collections.getOrDefault(collection, new TreeMap<>()).entrySet()) {
            copies.put(document.getKey(), new LinkedHashMap<>(document.getValue()));
        }
        return copies;
    }

    // Writes a document's fields in place of the old ones (null deletes it), resolving FieldValues.
    void write(String collection, String id, Map<String, Object> fields) {
        TreeMap<String, Map<String, Object>> documents = collections.computeIfAbsent(collection, name -> new TreeMap<>());
        if (fields == null) {
            documents.remove(id);
        } else {
            Map<String, Object> old = documents.getOrDefault(id, new HashMap<>());
            Map<String, Object> stored = new LinkedHashMap<>();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                stored.put(field.getKey(), normalize(field.getValue(), old.get(field.getKey())));
            }
            documents.put(id, stored);
        }
        for (Watch watch : new ArrayList<>(watches)) watch.check();
    }

    private static Object normalize(Object value, Object old) {
        if (value instanceof FieldValue) {
            FieldValue fieldValue = (FieldValue) value;
            // The server time becomes the device's java.util.Date at write time, where Firestore
            // stores a Timestamp set by its servers and gives back a Timestamp.
            if (fieldValue.increment == null) return new Date();
            return (old instanceof Number ? ((Number) old).doubleValue() : 0) + fieldValue.increment;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue(), null));
            }
            return map;
        }
        return value;
    }

    ListenerRegistration watch(Supplier<Object> state, BiConsumer<Object, Object> deliver) {
        Watch watch = new Watch(state, deliver);
        watches.add(watch);
        watch.check();
        return () -> watches.remove(watch);
    }

    // A snapshot listener: it hears its document or query now and after every write that changes it.
    private final class Watch {
        private final Supplier<Object> state;
        private final BiConsumer<Object, Object> deliver;
        private Object last;
        private boolean delivered;

        Watch(Supplier<Object> state, BiConsumer<Object, Object> deliver) {
            this.state = state;
            this.deliver = deliver;
        }

        void check() {
            Object now = state.get();
            if (delivered && Objects.equals(last, now)) return;
            Object before = last;
            delivered = true;
            last = now;
            main.post(() -> {
                if (watches.contains(this)) deliver.accept(before, now);
            });
        }
    }
}

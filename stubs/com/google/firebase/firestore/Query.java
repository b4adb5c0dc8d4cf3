// Stand-in for Cloud Firestore's query: the documents of one collection whose fields equal the
// values asked for, in id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, collection, more);
    }

    private TreeMap<String, Map<String, Object>> matches() {
        TreeMap<String, Map<String, Object>> documents = firestore.documents(collection);
        // Matching uses Objects.equals on values as given, so an Integer or Double filter misses a
        // stored Long of the same number, which Firestore would match.
        documents.values().removeIf(fields -> filters.entrySet().stream()
                .anyMatch(filter -> !Objects.equals(fields.get(filter.getKey()), filter.getValue())));
        return documents;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(matches(), null));
    }

    @SuppressWarnings("unchecked")
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(this::matches, (before, now) -> listener.onEvent(
                new QuerySnapshot((Map<String, Map<String, Object>>) now, (Map<String, Map<String, Object>>) before), null));
    }
}

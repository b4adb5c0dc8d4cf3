// Stand-in for Cloud Firestore's query snapshot; its changes are the documents that came or changed
// since the listener's last snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents = new ArrayList<>();
    private final List<DocumentChange> changes = new ArrayList<>();

    QuerySnapshot(Map<String, Map<String, Object>> now, Map<String, Map<String, Object>> before) {
        for (Map.Entry<String, Map<String, Object>> entry : now.entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(entry.getKey(), entry.getValue());
            documents.add(document);
            // Documents that left the results since before give no change here, where Firestore
            // reports each as a REMOVED change.
            if (before == null || !Objects.equals(before.get(entry.getKey()), entry.getValue())) {
                boolean added = before == null || !before.containsKey(entry.getKey());
                changes.add(new DocumentChange(document, added ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED));
            }
        }
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}

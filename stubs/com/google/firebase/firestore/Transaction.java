// Stand-in for Cloud Firestore's transaction: reads see the store as it is now; writes wait and are made
// together at the end, and none is made when a document to update is missing.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<DocumentReference> updated = new ArrayList<>();
    private final List<Runnable> writes = new ArrayList<>();

    public DocumentSnapshot get(DocumentReference document) {
        // Reads after a write are allowed here; the SDK requires all reads first.
        return document.get().getResult();
    }

    public Transaction set(DocumentReference document, Map<String, Object> data) {
        writes.add(() -> document.set(data));
        return this;
    }

    public Transaction update(DocumentReference document, String field, Object value, Object... moreFieldsAndValues) {
        updated.add(document);
        writes.add(() -> document.update(field, value, moreFieldsAndValues));
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (DocumentReference document : updated) {
            if (!get(document).exists()) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + document.getId());
            }
        }
        for (Runnable write : writes) write.run();
    }
}

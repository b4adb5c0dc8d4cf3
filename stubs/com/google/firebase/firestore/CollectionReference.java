// Stand-in for Cloud Firestore's collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new LinkedHashMap<>());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }

    public DocumentReference document() {
        // Ids here are 20 hex digits, while Firestore draws its 20 from letters and digits.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = document();
        firestore.write(collection, document.getId(), data);
        return Tasks.forResult(document);
    }
}

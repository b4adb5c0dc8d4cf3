// Stand-in for Cloud Firestore's document change.
package com.google.firebase.firestore;

public class DocumentChange {
    /**
     * Only ADDED and MODIFIED exist here; the Firestore enum also has REMOVED.
     */
    public enum Type { ADDED, MODIFIED }

    private final QueryDocumentSnapshot document;
    private final Type type;

    DocumentChange(QueryDocumentSnapshot document, Type type) {
        this.document = document;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}

// Stand-in for the Firebase Realtime Database's transaction data.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return DataSnapshot.convert(value, type);
    }

    /**
     * Stored unchecked; the SDK rejects unsupported types.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}

// Stand-in for Cloud Firestore's field values: the server's time, or an increment of the stored number.
package com.google.firebase.firestore;

public class FieldValue {
    final Double increment;

    private FieldValue(Double increment) {
        this.increment = increment;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(null);
    }

    public static FieldValue increment(double amount) {
        return new FieldValue(amount);
    }
}

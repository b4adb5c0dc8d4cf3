// Stand-in for the Firebase Realtime Database's reference: a path into the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private static long lastPushTime;
    private static int pushCount;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path + "/" + childPath);
    }

    // Keys that sort in the order they were made.
    public DatabaseReference push() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Keys here are a dash and decimal digits. Firebase push IDs are 20 characters from a
        // 64-symbol alphabet with random bits.
        return child(String.format("-%013d%04d", now, pushCount));
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(path, database.read(path)));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(path, database.read(path));
        database.main.post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.Watch watch = database.new Watch(path, listener);
        database.watches.add(watch);
        watch.check();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.watches.removeIf(watch -> watch.listener == listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        database.main.post(() -> {
            MutableData data = new MutableData(database.read(path));
            // doTransaction runs exactly once here; Firebase may run it again on conflicts.
            Transaction.Result result = handler.doTransaction(data);
            if (result.success) database.write(path, result.data.value);
            handler.onComplete(null, result.success, new DataSnapshot(path, database.read(path)));
        });
    }
}

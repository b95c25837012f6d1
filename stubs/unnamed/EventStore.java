package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for datatransport's SQLiteEventStore: the open database, its wall clock, and work run in one transaction. */
public class EventStore {
    /** datatransport's Clock. */
    public interface Clock {
        long getTime();
    }

    public final SQLiteDatabase database;
    public final Clock clock;

    public EventStore(SQLiteDatabase database, Clock clock) {
        this.database = database;
        this.clock = clock;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Object runInTransaction(StoreFunction work) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = work.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}

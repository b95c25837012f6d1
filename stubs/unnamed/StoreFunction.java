package unnamed;

/** Stand-in for datatransport's SQLiteEventStore.Function: work done on the open database. */
public interface StoreFunction {
    Object apply(Object database);
}

package unnamed;

/** Stand-in for Play services' Task, as handed to OnCompleteListener. */
public interface TaskHandle {
}

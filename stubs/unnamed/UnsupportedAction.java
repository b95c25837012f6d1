package unnamed;

/** Stand-in for the library action MultiActionClickListener (id 3) runs: it is not supported and always throws. */
public class UnsupportedAction {
    public void execute() {
        throw new UnsupportedOperationException("Not supported");
    }
}

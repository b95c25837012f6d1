package unnamed;

/** Stand-in for kotlinx.coroutines' DisposableHandle: b() disposes. */
public interface bv {
    void b();
}

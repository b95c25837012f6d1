package unnamed;

/** Stand-in for androidx Insets: a = left, b = top, c = right, d = bottom. */
public final class y40 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public y40(int left, int top, int right, int bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }
}

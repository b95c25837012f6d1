package unnamed;

/** The session credentials the game-pack requests carry: activation code and device id. */
public final class TokenSource {
    public final String codigo;
    public final String androidId;

    /**
     * Neither value is checked for null or blank here.
     */
    public TokenSource(String codigo, String androidId) {
        this.codigo = codigo;
        this.androidId = androidId;
    }
}

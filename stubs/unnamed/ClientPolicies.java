package unnamed;

/** Stand-in for OkHttp's default client setting: the system DNS. */
public final class ClientPolicies {
    public static final ClientPolicy DEFAULT = okhttp3.Dns.SYSTEM::lookup;

    private ClientPolicies() {
    }
}

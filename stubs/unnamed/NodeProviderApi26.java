package unnamed;

/** Stand-in for androidx.core's API 26 node provider; the compat provider adds no extra data here. */
public class NodeProviderApi26 extends NodeProviderApi16 {
    public NodeProviderApi26(TypedHolder compat) {
        super(compat);
    }
}

package unnamed;

/** Stand-in for Tink's ProtoKeySerialization: b = type URL, d = value (rg), f = output prefix (fj0), g = id requirement. */
public final class rl0 {
    public final Object b;
    public final Object d;
    public final Object f;
    public final Object g;

    public rl0(String typeUrl, rg value, fj0 outputPrefixType, Integer idRequirement) {
        this.b = typeUrl;
        this.d = value;
        this.f = outputPrefixType;
        this.g = idRequirement;
    }
}

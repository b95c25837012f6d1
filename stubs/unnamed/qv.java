package unnamed;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

/** Stand-in for protobuf's ExtensionRegistryLite: a() is the empty registry. */
public final class qv {
    public final ExtensionRegistryLite registry;

    private qv(ExtensionRegistryLite registry) {
        this.registry = registry;
    }

    public static qv a() {
        return new qv(ExtensionRegistryLite.getEmptyRegistry());
    }
}

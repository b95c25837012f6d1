package unnamed;

/** Stand-in for Gson's ObjectConstructor under the name TypedHolder implements (construct()). */
public interface InstanceFactory extends InstanceSupplier {
    @Override
    Object construct();

    @Override
    default Object createCollection() {
        return construct();
    }
}

package unnamed;

/**
 * Stand-in for Gson's ObjectConstructor under the name ObjectFactory.createTypeAdapter returns;
 * the collection and map factories implement it as createCollection().
 */
public interface InstanceSupplier extends ObjectConstructor {
    Object createCollection();

    @Override
    default Object construct() {
        return createCollection();
    }
}

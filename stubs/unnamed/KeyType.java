package unnamed;

/** Stand-in for the Tink key/primitive type KeyTypeFactory reports. */
public class KeyType {
}

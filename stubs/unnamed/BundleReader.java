package unnamed;

/** Stand-in for the encoded-value reader BundleDecoder reads from. */
public interface BundleReader {
    Object read();
}

package unnamed;

/** Stand-in for Tink's AndroidKeysetManager.Builder settings: context, keyset name, prefs file, keyset holder. */
public final class KeysetConfig {
    public Object context;
    public Object keysetName;
    public Object prefFileName;
    public Object keysetHolder;
}

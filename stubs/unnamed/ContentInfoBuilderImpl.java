package unnamed;

/** Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (TypedHolder kind 18 is the API 31 one). */
public interface ContentInfoBuilderImpl extends ContentInfoBuilder {
    void setFlags(int flags);
}

package unnamed;

/**
 * Marker annotation with no members; it declares no retention policy.
 */
public @interface RetentionMarker {}

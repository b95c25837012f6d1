package unnamed;

/**
 * A pending partnership request as the admin dashboard lists it (TypedHolder.parseContacts).
 * completion is the task a bound request completes when its work is done (ActionAdapter type 12).
 */
public final class PendingRequest {
    public final String kind;
    public final String name;
    public final String email;
    public final String phone;
    /**
     * Null until a request is bound. It is set after construction, so it is not final.
     */
    public SettableTask completion;

    public PendingRequest(String kind, String name, String email, String phone) {
        this.kind = kind;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }
}

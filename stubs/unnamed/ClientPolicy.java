package unnamed;

/** Stand-in for the OkHttp client setting the admin client installs (its DNS). */
public interface ClientPolicy extends okhttp3.Dns {
}

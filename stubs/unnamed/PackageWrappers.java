package unnamed;

import android.content.Context;

/** Stand-in for Play services' Wrappers: one package-manager wrapper over the application context. */
public final class PackageWrappers {
    private static PackageWrappers instance;
    public final Context context;

    private PackageWrappers(Context context) {
        this.context = context;
    }

    public static synchronized PackageWrappers of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The wrapper is replaced when the application context changes, while Play services keeps
        // the first one.
        if (instance == null || instance.context != app) {
            instance = new PackageWrappers(app);
        }
        return instance;
    }
}

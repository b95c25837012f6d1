package unnamed;

import com.quadaro.installerrtm.AppInstalacao;

/** One row of the install list: the app it shows. */
public final class AppEntry {
    public final AppInstalacao app;

    public AppEntry(AppInstalacao app) {
        this.app = app;
    }
}

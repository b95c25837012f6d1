package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/** Stand-in for appcompat's CascadingMenuPopup: its handler and the menus it shows, outermost first. */
public class CascadingPopup {
    public final Handler handler;
    public final ArrayList<ShownMenuInfo> showingMenus = new ArrayList<>();

    public CascadingPopup(Handler handler) {
        this.handler = handler;
    }
}

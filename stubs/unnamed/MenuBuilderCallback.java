package unnamed;

import android.view.MenuItem;

/** Stand-in for appcompat's MenuBuilder.Callback. */
public interface MenuBuilderCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}

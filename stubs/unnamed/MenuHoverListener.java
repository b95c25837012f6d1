package unnamed;

import android.view.MenuItem;

/** Stand-in for appcompat's MenuItemHoverListener. */
public interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuItem item);
}

package unnamed;

import android.view.MenuItem;

/** Stand-in for appcompat's ActionMenuView.OnMenuItemClickListener. */
public interface MenuItemClickListener {
    boolean onMenuItemClick(MenuItem item);
}

package unnamed;

import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Toolbar's listener on its ActionMenuView: item clicks go to the menu providers
 * of the Toolbar's MenuHostHelper (owner.menuHost.menuProviders), mode changes to an optional
 * menu-builder callback.
 */
public class ToolbarMenuCallback implements MenuItemClickListener {
    /** The Toolbar side: only its MenuHostHelper is reached. */
    public static final class Owner {
        public final MenuHost menuHost = new MenuHost();
    }

    /** androidx.core.view.MenuHostHelper's provider list. */
    public static final class MenuHost {
        public final CopyOnWriteArrayList<MenuProvider> menuProviders = new CopyOnWriteArrayList<>();
    }

    public final Owner owner = new Owner();
    public MenuBuilderCallback menuBuilderCallback;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unlike Toolbar, a click no provider claims is not passed on to an
        // OnMenuItemClickListener.
        for (MenuProvider provider : owner.menuHost.menuProviders) {
            if (provider.onMenuItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    public void onMenuModeChange(MenuModel menu) {
        if (menuBuilderCallback != null) {
            menuBuilderCallback.onMenuModeChange(menu);
        }
    }
}

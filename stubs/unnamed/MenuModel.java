package unnamed;

import java.util.ArrayList;

/**
 * Stand-in for appcompat's MenuBuilder: a menu that tells its presenters when it closes and
 * when one of its items opens a submenu.
 */
public class MenuModel {
    public final ArrayList<MenuPresenterCallback> presenters = new ArrayList<>();
    public boolean open = true;

    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        open = false;
        // Nested close() calls from onCloseMenu run again here, while appcompat ignores them.
        for (MenuPresenterCallback presenter : new ArrayList<>(presenters)) {
            presenter.onCloseMenu(this, allMenusAreClosing);
        }
    }

    /** Opens the item's submenu through the presenters; false when it has none or none took it. */
    public boolean performItemAction(MenuEntry item) {
        if (item.subMenu == null) {
            return false;
        }
        for (MenuPresenterCallback presenter : presenters) {
            if (presenter.onOpenSubMenu(item.subMenu)) {
                return true;
            }
        }
        return false;
    }
}

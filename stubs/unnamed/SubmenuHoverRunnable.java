package unnamed;

/**
 * Stand-in for the runnable CascadingMenuPopup posts on item hover: closes the menu shown after
 * the hovered one, then opens the hovered item's submenu.
 */
public class SubmenuHoverRunnable implements Runnable {
    public final TypedHolder listener;
    public final ShownMenuInfo nextInfo;
    public final MenuEntry item;
    public final MenuModel menu;

    public SubmenuHoverRunnable(TypedHolder listener, ShownMenuInfo nextInfo, MenuEntry item, MenuModel menu) {
        this.listener = listener;
        this.nextInfo = nextInfo;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // Unlike appcompat, the item runs without checking that it is enabled and has a submenu.
        if (nextInfo != null) {
            nextInfo.menu.close(false);
        }
        menu.performItemAction(item);
    }
}

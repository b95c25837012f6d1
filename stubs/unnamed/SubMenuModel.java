package unnamed;

/** Stand-in for appcompat's SubMenuBuilder: a menu hanging from an item of its parent menu. */
public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;
    public final MenuEntry menuItem;

    public SubMenuModel(MenuModel parentMenu, MenuEntry menuItem) {
        this.parentMenu = parentMenu;
        this.menuItem = menuItem;
        menuItem.subMenu = this;
    }

    @Override
    public MenuModel getRootMenu() {
        return parentMenu.getRootMenu();
    }
}

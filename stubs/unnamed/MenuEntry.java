package unnamed;

/** Stand-in for appcompat's MenuItemImpl: an item id and the submenu it opens, if any. */
public class MenuEntry {
    public final int id;
    public SubMenuModel subMenu;

    public MenuEntry(int id) {
        this.id = id;
    }
}

package unnamed;

/** Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo: one shown menu. */
public class ShownMenuInfo {
    public final MenuModel menu;

    public ShownMenuInfo(MenuModel menu) {
        this.menu = menu;
    }
}

package unnamed;

/** Stand-in for appcompat's MenuPresenter.Callback. */
public interface MenuPresenterCallback {
    boolean onOpenSubMenu(MenuModel menu);

    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);
}

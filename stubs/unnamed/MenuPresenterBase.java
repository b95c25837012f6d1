package unnamed;

/** Stand-in for appcompat's BaseMenuPresenter: its menu and its callback. */
public class MenuPresenterBase {
    public MenuModel menu;
    public MenuPresenterCallback callback;
}

package unnamed;

/** Stand-in for the menu-item click callback that receives the clicked value. */
public interface ValueCallback {
    void onMenuItemClick(Object value);
}

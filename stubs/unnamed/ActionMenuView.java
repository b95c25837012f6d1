package unnamed;

/**
 * Stand-in for appcompat's ActionMenuView, with the fields TypedHolder reads (appcompat keeps its
 * own package-private): the menu-item click listener (the Toolbar's) and the menu-builder callback.
 */
public class ActionMenuView {
    public MenuItemClickListener menuItemClickListener;
    public ToolbarMenuCallback menuBuilderCallback;
}

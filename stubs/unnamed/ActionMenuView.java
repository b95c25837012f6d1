package unnamed;

/**
 * Stand-in for appcompat's ActionMenuView, whose one-letter fields TypedHolder reads:
 * z the menu-item click listener (the Toolbar's), u the menu-builder callback.
 */
public class ActionMenuView {
    public MenuItemClickListener z;
    public ToolbarMenuCallback u;
}

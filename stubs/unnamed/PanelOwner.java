package unnamed;

/** Stand-in for the library object whose panel TypedHolder.refresh() refreshes. */
public class PanelOwner {
    /** The refreshable panel. */
    public interface Panel {
        void refresh();
    }

    public Panel panel;
}

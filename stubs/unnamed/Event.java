package unnamed;

/** Stand-in for the download event DownloadCallback.handleEvent receives; no member is called. */
public class Event {
}

/*
 * Contract for objects driven through start, pause, stop and reset, and fed Event objects.
 */
package unnamed;

public interface DownloadCallback {
    void start();

    void pause();

    void stop();

    void handleEvent(final Event event);

    void reset();
}

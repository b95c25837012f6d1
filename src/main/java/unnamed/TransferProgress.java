package unnamed;

/** A progress snapshot: current item, items done/total, bytes done/total, speed in KiB/s. */
public final class TransferProgress {
    public final String currentName;
    public final int filesDone;
    public final int totalFiles;
    public final long bytesDone;
    public final long totalBytes;
    /**
     * Whole KiB per second, e.g. 3 MiB in 2 s is 1536.
     */
    public final long speedKbs;

    /**
     * No checks are made: done counts are not clamped to their totals.
     */
    public TransferProgress(String currentName, int filesDone, int totalFiles, long bytesDone, long totalBytes, long speedKbs) {
        this.currentName = currentName;
        this.filesDone = filesDone;
        this.totalFiles = totalFiles;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.speedKbs = speedKbs;
    }
}

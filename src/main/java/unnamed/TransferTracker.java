/*
 * Tracks a file transfer into a document tree. The constructor tries to map the tree Uri to a
 * writable local directory. The byte and file counters are updated by other code and read by
 * reportProgress. Progress reports are throttled through a timestamp in CoroutineDispatchers that
 * every tracker shares, so together they send at most one report per second. The atomic and
 * volatile fields let other threads update state while a report is being built.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class TransferTracker {
    public final Context context;
    public final Uri treeUri;
    public final StatusListener listener;
    public final TokenSource operation;
    public final AtomicLong bytesDone;
    public final AtomicInteger filesDone;
    public volatile long totalBytes;
    public volatile String currentName;
    public volatile int status;
    public final long startTime;
    public final ArrayList fileList;
    public final File storageDir;

    public TransferTracker(Context context, Uri uri, StatusListener statusListener, TokenSource insetsPadder) {
        // dir stays null unless a path resolves to an existing, writable location, so a null
        // storageDir means no direct file access.
        File dir = null;
        this.context = context;
        this.treeUri = uri;
        this.listener = statusListener;
        this.operation = insetsPadder;
        this.bytesDone = new AtomicLong(0L);
        this.filesDone = new AtomicInteger(0);
        this.currentName = "";
        this.startTime = System.currentTimeMillis();
        this.fileList = new ArrayList();
        // reading the field makes sure CoroutineDispatchers is initialised
        String path = null;
        // Any exception during resolution is swallowed, which leaves path null and so storageDir
        // null.
        try {
            if (DocumentsContract.isTreeUri(uri)) {
                String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                if (treeDocumentId != null) {
                    if (StringPredicates.startsWith(treeDocumentId, "primary:", false)) {
                        // For example, the id "primary:Music/Out" becomes
                        // /storage/emulated/0/Music/Out.
                        path = "/storage/emulated/0/" + StringUtils.removePrefix(treeDocumentId, "primary:");
                    } else if (StringUtils.contains(treeDocumentId, ":", false)) {
                        // The split is limited to two parts, so "X:a:b" gives the volume "X" and
                        // the relative path "a:b".
                        List parts = StringUtils.split(treeDocumentId, new String[]{":"}, 2);
                        String volume = (String) parts.get(0);
                        String relativePath = (String) parts.get(1);
                        String volumePath = "/storage/" + volume + "/" + relativePath;
                        File volumeDir = new File(volumePath);
                        if (!volumeDir.exists()) {
                            // look for a mounted volume whose directory name matches the document's volume id
                            File[] storageRoots = new File("/storage").listFiles();
                            File match = null;
                            if (storageRoots != null) {
                                int length = storageRoots.length;
                                int index = 0;
                                while (true) {
                                    if (index < length) {
                                        File candidate = storageRoots[index];
                                        // A candidate needs an exact name match and must be a
                                        // directory, and the first match in listFiles order wins.
                                        if (ObjectUtils.areEqual(candidate.getName(), volume) && candidate.isDirectory()) {
                                            match = candidate;
                                            break;
                                        }
                                        index++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // If no volume matches, path stays null.
                            if (match != null) {
                                path = match.getAbsolutePath() + "/" + relativePath;
                            }
                        } else {
                            path = volumePath;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (path != null) {
            File target = new File(path);
            // The path is kept only when it exists and is writable at construction time.
            if (target.exists() && target.canWrite()) {
                dir = target;
            }
        }
        this.storageDir = dir;
    }

    public final void reportProgress() {
        long currentTimeMillis = System.currentTimeMillis();
        AtomicLong lastReport = CoroutineDispatchers.lastProgressTime;
        long last = lastReport.get();
        // Returns early unless at least 1000 ms have passed since the last report from any
        // tracker.
        if (currentTimeMillis - last >= 1000) {
            // If two threads pass the time check together, compareAndSet lets only one of them
            // send a report.
            if (lastReport.compareAndSet(last, currentTimeMillis)) {
                long bytes = this.bytesDone.get();
                double elapsedSeconds = (currentTimeMillis - this.startTime) / 1000.0d;
                // The rate is the average kilobytes per second since construction. For example,
                // 5,242,880 bytes after 10 s gives 5120 / 10 = 512. Because bytes/1024 is integer
                // division, fewer than 1024 bytes count as 0.
                this.listener.onProgress(new TransferProgress(this.currentName, this.filesDone.get(), this.status, bytes, this.totalBytes, elapsedSeconds > 0.0d ? (long) ((bytes / 1024) / elapsedSeconds) : 0L));
            }
        }
    }
}

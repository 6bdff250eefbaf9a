/*
 * Callbacks for a download's start, cancellation, progress, file or error.
 */
package app.core;

import java.io.File;

public interface DownloadListener {
    void start();
    void cancel();
    void onProgress(int progress, int speed);
    void onFinished(File file);
    void onError(Exception e);
}

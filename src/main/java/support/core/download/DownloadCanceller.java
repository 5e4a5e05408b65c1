package support.core.download;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Stops the launcher's running downloads.
 */
public class DownloadCanceller {
    public static DownloadCanceller from(Context context) {
        return new DownloadCanceller();
    }

    public void cancel() {
        // Pauses every FileDownloader task in the process. The context passed to from is unused.
        FileDownloader.getImpl().pauseAll();
    }
}

package app.core.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on external storage, in MB.
 */
public class FreeSpaceChecker {
    public float getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Converts bytes to MB with 1 MB = 1,048,576 bytes, e.g. 2,147,483,648 bytes gives 2048.0.
        return stat.getAvailableBytes() / (1024f * 1024f);
    }
}

package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: the licence page, the title data and each title's content.
 */
public class StorageUtils {

    /**
     * The app's own folder on the external storage, or its internal files folder when there is no
     * external storage.
     */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable. Files stored under
        // one folder are not seen from the other.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder of one title's content, the sample content apart from the full one.
     */
    public static String getStoragePath(Context context, String titleId, Boolean isSample) {
        // A null isSample counts as full: titleId "t1" gives <storage>/t1/full.
        return getStoragePath(context) + File.separator + titleId + File.separator
                + (Boolean.TRUE.equals(isSample) ? "sample" : "full");
    }
}

/*
 * Static helpers over plain file paths; readFile copies the whole file into memory in 8 KB chunks
 * and decodes it only at the end, so a multibyte character split across two chunks still decodes
 * whole.
 */
package storage;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and checks files on the device.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        // A null path, a missing path or a directory each gives false.
        return path != null && new File(path).isFile();
    }

    /**
     * The file's text (UTF-8), or null when it cannot be read.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("FileUtils", "Cannot read " + path, e);
            return null;
        }
    }
}

/*
 * Reads a whole file into memory and returns its bytes as Base64 on a single line.
 */
package sgbm.app.android.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class Base64Util {

    /**
     * Base64 of the file's bytes, or "" when it can't be read.
     */
    public static String PathToBase64(String path) {
        // try-with-resources closes the stream on both paths; any failure, such as a missing file,
        // returns the empty string instead of throwing.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // NO_WRAP leaves out line breaks; a file holding CAM gives Q0FN.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

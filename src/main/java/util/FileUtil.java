/*
 * Reads whole files or streams into byte arrays.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        // try-with-resources closes the stream even when reading fails; any IOException, a missing
        // file included, becomes a logged null.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in 8 KB chunks until read signals end of stream; a 20,000-byte file takes reads
        // of 8192, 8192 and 3616 bytes.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}

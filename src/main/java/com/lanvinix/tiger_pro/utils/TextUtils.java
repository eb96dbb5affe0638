/*
 * Reads and writes one text file, path + name, as UTF-8; the folder is made when missing. A
 * missing or unreadable file reads as an empty string.
 */
package com.lanvinix.tiger_pro.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextUtils {

    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes it only once at the end.
     */
    public static String readDataFromSDCard(Context context, String path, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(path + name))) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 only at end of file, and len limits each append to the bytes
            // actually filled in this pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e("Tiger_Pro", "readDataFromSDCard: " + e.getMessage());
        }
        // Decoding after the loop keeps a UTF-8 character that is split across two chunks whole;
        // after a failure partway through, the bytes read so far are still returned.
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void writeData2SDCard(Context context, String path, String name, String data) {
        // path and name are joined with no separator, so name has to begin with "/", as
        // "/TigerProLoginDATA" does.
        new File(path).mkdirs();
        // FileOutputStream truncates an existing file, so each write replaces the whole content; a
        // failure is only logged and the caller is not told.
        try (OutputStream out = new FileOutputStream(new File(path + name))) {
            out.write(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("Tiger_Pro", "writeData2SDCard: " + e.getMessage());
        }
    }
}

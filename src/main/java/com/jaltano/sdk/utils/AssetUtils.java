/*
 * Reads a whole asset file into one string.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtils {

    /**
     * The asset file's text (UTF-8), or null when it can't be read.
     */
    public static String getAssetContent(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read fills up to 1024 bytes at a time, and -1 marks the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after every chunk is copied, keeps multi-byte characters that
            // straddle a chunk boundary intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

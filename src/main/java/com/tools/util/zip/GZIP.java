/*
 * Compresses and decompresses whole byte arrays with gzip in memory, with String variants that
 * also change character encoding on the way in or out. Both byte methods return null for null
 * input and otherwise return what was written to the in-memory buffer, which may be partial or
 * empty after an IOException. The String compress path converts the charset, then gzips, then
 * turns the gzip bytes into a String using ISO-8859-1. The String unCompress path gunzips,
 * converts from bytesCharset to destCharset, then decodes with destCharset.
 */
package com.tools.util.zip;

import com.tools.os.Charset;
import com.tools.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符压缩类。 若处理字符串，需要使用ISO-8859-1编码才能保证数据不会丢失。
 */
public class GZIP {
    private static final String TAG = GZIP.class.getSimpleName();

    /**
     * Null and zero-length strings both count as empty.
     */
    protected static boolean isEmptyString(String src) {
        return (src == null || src.length() <= 0);
    }

    /**
     * 压缩字符数组
     */
    public static byte[] compress(byte[] bytes) {
        Log.d(TAG, "compress()");
        byte[] zipBytes = null;
        if (bytes == null) {
            zipBytes = null;
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream;
            try {
                gzipOutputStream = new GZIPOutputStream(outputStream);
                gzipOutputStream.write(bytes);
                gzipOutputStream.flush();
                // close() finishes the stream and writes the gzip trailer, so the buffer must be
                // read only after this call or the data would be incomplete.
                gzipOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            zipBytes = outputStream.toByteArray();
        }
        return zipBytes;
    }

    /**
     * 压缩字符串
     * 
     * @param bytes
     *            要压缩的内容
     * @param bytesCharset
     *            bytes的编码
     * @param destCharset
     *            需要转换成的编码
     */
    public static String compress(byte[] bytes, String bytesCharset, String destCharset) {
        Log.d(TAG, "compress()");
        // The order is convert, then compress, so the gzip data holds text already in destCharset.
        byte[] tmpBytes = Charset.convert(bytes, bytesCharset, destCharset);
        byte[] zipBytes = compress(tmpBytes);
        return Charset.bytes2String(zipBytes, "ISO-8859-1");
    }

    /**
     * 解压字符数组
     */
    public static byte[] unCompress(byte[] bytes) {
        Log.d(TAG, "unCompress()");
        byte[] outBytes = null;
        if (bytes == null) {
            outBytes = null;
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            GZIPInputStream gzipInputStream;
            try {
                gzipInputStream = new GZIPInputStream(inputStream);
                // Each read yields up to 256 decompressed bytes and returns -1 at the end of the
                // stream, so the loop copies the output chunk by chunk until it is exhausted.
                byte[] bs = new byte[256];
                while (true) {
                    int i = gzipInputStream.read(bs);
                    if (i < 0) {
                        break;
                    }
                    outputStream.write(bs, 0, i);
                    outputStream.flush();
                }
                gzipInputStream.close();
            } catch (IOException e) {
                // Input that is not gzip makes the GZIPInputStream constructor throw, so the
                // result is an empty array rather than null.
                e.printStackTrace();
            }
            outBytes = outputStream.toByteArray();
        }
        return outBytes;
    }

    /**
     * 解压字符数组
     * 
     * @param bytes
     *            要解压的内容
     * @param bytesCharset
     *            bytes的编码
     * @param destCharset
     *            需要转换成的编码
     */
    public static String unCompress(byte[] bytes, String bytesCharset, String destCharset) {
        Log.d(TAG, "unCompress()");
        byte[] outBytes = unCompress(bytes);
        // The gunzipped bytes are assumed to be in bytesCharset and are re-encoded to destCharset,
        // so the decode below must use destCharset.
        outBytes = Charset.convert(outBytes, bytesCharset, destCharset);
        return Charset.bytes2String(outBytes, destCharset);
    }
}

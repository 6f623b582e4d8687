// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry here serves.
// Only the file-name generator the app uses to find a cached video.
package com.danikula.videocache.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名：url 的 MD5（32 位小写十六进制）加上 url 的扩展名，
 * e.g. "http://h/v/a.mp4?t=1" gives "&lt;md5&gt;.mp4"; a url without extension gives the md5 alone.
 */
public class Md5FileNameGenerator {

    public String generate(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String md5 = md5Hex(url);
        return TextUtils.isEmpty(extension) ? md5 : md5 + "." + extension;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

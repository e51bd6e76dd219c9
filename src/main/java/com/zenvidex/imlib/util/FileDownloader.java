package com.zenvidex.imlib.util;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个网络地址或本地路径的文件保存到指定文件
 */
public class FileDownloader {
    private final String source;
    private final File target;

    public FileDownloader(String source, File target) {
        this.source = source;
        this.target = target;
    }

    public File download() throws IOException {
        File parent = target.getParentFile();
        // The result of mkdirs is not checked. If it fails, the error surfaces when
        // FileOutputStream opens the target below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            // The connect timeout is 10 s and the read timeout 30 s. Reaching either throws an
            // IOException out of download.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200, for example 404, throws an IOException that carries the
            // code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("下载失败：" + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
        }
        OutputStream out = null;
        try {
            // Overwrites the target. If the copy fails midway, the partly written file remains.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return target;
    }
}

/*
 * Fetches a URL with HttpURLConnection and reads the whole body into memory.
 * getResponseFromGetRequest turns any failure into a fixed marker text instead of an exception.
 */
package com.eldenix.apps.xemthethao.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests. They block, so they must run off the UI thread.
 */
public class NetworkUtils {

    /**
     * Applies separately to connecting and to each read, not to the whole download.
     */
    private static final int TIMEOUT = 15000; // ms

    /**
     * The body as UTF-8 text, or the literal text "IOException" when the request fails, which the
     * callers read as a connection error.
     */
    public static String getResponseFromGetRequest(String url) {
        try {
            return new String(download(url), "UTF-8");
        } catch (IOException e) {
            // Error statuses also end here, because getInputStream throws for them.
            // Utils.parseArray rejects this text as not JSON and returns null.
            return "IOException";
        }
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs after try-with-resources has already closed the stream.
            connection.disconnect();
        }
    }
}

/*
 * Sends one blocking HTTP POST and reports the outcome only to the debug log. Callers pass a URL,
 * a text body and an HttpHeader whose entries become request properties. No result or exception
 * reaches the caller, and the response body is never read.
 */
package com.galtevel.core.network;

import com.galtevel.core.common.CLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    /** Request headers, sent in the order added. */
    public static class HttpHeader {
        /**
         * LinkedHashMap keeps insertion order, and adding an existing key replaces its value but
         * keeps its first position.
         */
        final Map<String, String> properties = new LinkedHashMap<String, String>();

        public void addProperty(String key, String value) {
            properties.put(key, value);
        }
    }

    /**
     * Posts the body as UTF-8 with the given headers and logs the response code or the failure.
     */
    public static void doPost(String url, String body, HttpHeader header) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> e : header.properties.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            // Getting the output stream opens the connection, so setDoOutput(true) and every
            // header must be set before this line.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            CLog.d("HttpRequest", "POST " + url + " -> " + conn.getResponseCode());
        } catch (IOException e) {
            CLog.d("HttpRequest", "POST " + url + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

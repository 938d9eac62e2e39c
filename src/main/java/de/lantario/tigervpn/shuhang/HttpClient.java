/*
 * Blocking HTTP helper: get and post both go through request, which writes a UTF-8 form body only
 * when one is given and returns the whole reply as UTF-8 text. Each call can wait up to the
 * 10-second connect and read timeouts, and Android forbids network calls on the main thread, so
 * callers run it on background threads.
 */
package de.lantario.tigervpn.shuhang;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class HttpClient {

    static String get(String url) throws IOException {
        return request(url, null);
    }

    static String post(String url, String body) throws IOException {
        return request(url, body);
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a reply status of 400 or more, getInputStream throws IOException, so the caller
            // sees an exception rather than the error body.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure alike, after the streams above are closed.
            connection.disconnect();
        }
    }
}

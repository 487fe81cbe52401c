package com.teldevo.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldevo.support.config.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and the HTTP calls to the support server named by "server_url" in AppConfig.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends the body (JSON or raw bytes, or none for a GET) to the path and returns the JSON answer;
     * a status other than 200 is an IOException.
     */
    public static JSONObject request(String path, Object body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                AppConfig.getInstance().getString("server_url") + path).openConnection();
        // 5 s to connect and 10 s to read; going past either is an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (body != null) {
            // Raw bytes go as they are; anything else is sent as its toString in UTF-8, which is
            // JSON for a JSONObject.
            byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
            connection.setDoOutput(true);
            // A body makes a POST; none leaves the default GET.
            connection.setRequestMethod("POST");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        try {
            // Only 200 passes; 201 or 204 also throw.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + " answered " + connection.getResponseCode());
            }
            // The answer must be a JSON object, else a JSONException.
            return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the caller's stream even on failure; callers must not reuse it.
            in.close();
        }
    }
}

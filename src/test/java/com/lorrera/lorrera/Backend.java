package com.lorrera.lorrera;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper for the local backend (stubs/backend): seeds and reads rows with the master key over
 * REST, the way a server's admin would.
 */
public final class Backend {
    public static final String URL = "http://127.0.0.1:1337/parse/";

    private Backend() {
    }

    /**
     * The server's firmware catalogue is never empty (the app reloads an empty one until it is not):
     * makes sure it holds a firmware for a watch model that no test uses.
     */
    public static void firmwareCatalogue() {
        // Rows with deletedAt are soft-deleted and do not count. The hardware version "catalogue"
        // marks this test-only row.
        String where = "{\"hardware_version\":\"catalogue\",\"deletedAt\":{\"$exists\":false}}";
        // An existing row is reused, so the row is created once per backend, not once per test.
        if (query("DeviceFirmware", where).optJSONArray("results").length() > 0) return;
        try {
            create("DeviceFirmware", new JSONObject().put("mobile_version", "mobile-2.0").put("version", "9.9.9")
                    .put("versionForSorting", "9.9.9").put("language", "en").put("hardware_version", "catalogue")
                    .put("firmware", new JSONObject().put("__type", "File").put("name", "catalogue.bin")
                            .put("url", URL + "files/lorrera-local/catalogue.bin")));
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates a row with the master key and returns its objectId. */
    public static String create(String className, JSONObject row) {
        // Parse Server creates users through its users endpoint, not through classes/_User.
        String path = className.equals("_User") ? "users" : "classes/" + className;
        return call("POST", path, row.toString()).optString("objectId");
    }

    public static JSONObject query(String className, String where) {
        try {
            // The where clause is JSON with quotes and braces, so it must be URL-encoded.
            return call("GET", "classes/" + className + "?where="
                    + java.net.URLEncoder.encode(where, "UTF-8"), null);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
            c.setRequestMethod(method);
            // The master key lets this helper read and write any row regardless of ACLs, as an
            // admin would.
            c.setRequestProperty("X-Parse-Application-Id", "lorrera-local");
            c.setRequestProperty("X-Parse-Master-Key", "lorrera-master-key");
            c.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // From status 400 up, the body is in the error stream; getInputStream would throw
            // instead.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The error stream can be null when the response has no body.
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            String text = bytes.toString("UTF-8");
            // A body that is not a JSON object, such as an empty one, becomes an empty object.
            // Callers then see missing fields rather than a parse error.
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        } catch (Exception e) {
            // The message names the method and path, so a failing call can be traced.
            throw new RuntimeException(method + " " + path, e);
        }
    }
}

/*
 * Sends form-encoded HTTP requests and multipart uploads to a base address joined with a read path
 * (GET) or a write path (POST). Every public call goes through inBackground, which runs before()
 * on the caller's thread and the request on a fresh thread. request sends a plain form, while
 * sendWithFiles builds a multipart body and streams it with progress. Both end in readReply, which
 * turns a status of 400 or more into an IOException so that it reaches echec instead of After.
 */
package com.zenrevel.triz.Annex;

import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class PostServerRequest5 {
    /**
     * Base address. urlRead or urlWrite is appended to it as plain text; both start empty, so the
     * base alone is used until they are set.
     */
    public String url;
    private String urlRead = "";
    private String urlWrite = "";

    public PostServerRequest5(String url) {
        this.url = url;
    }

    public void setUrlRead(String urlRead) {
        this.urlRead = urlRead;
    }

    public void setUrlWrite(String urlWrite) {
        this.urlWrite = urlWrite;
    }

    public String getUrlWrite() {
        return urlWrite;
    }

    public void get(HashMap<String, String> datas, doBeforAndAfterGettingData d) {
        request("GET", url + urlRead, datas, d);
    }

    /**
     * Sends exactly the same GET as get.
     */
    public void getTest(HashMap<String, String> datas, doBeforAndAfterGettingData d) {
        request("GET", url + urlRead, datas, d);
    }

    public void send(HashMap<String, String> datas, doBeforAndAfterGettingData d) {
        request("POST", url + urlWrite, datas, d);
    }

    private void request(String method, String address, HashMap<String, String> datas, doBeforAndAfterGettingData d) {
        inBackground(d, () -> {
            String form = encode(datas);
            String target = address;
            // A query string is added only for a GET with at least one field, joined by & when the
            // address already has a ?: a?x=1 plus b=2 gives a?x=1&b=2.
            if (method.equals("GET") && !form.isEmpty())
                target += (address.contains("?") ? "&" : "?") + form;
            // a ws:// or wss:// address answers with a plain body too
            HttpURLConnection connection = (HttpURLConnection) new URL(target.replaceFirst("^ws", "http")).openConnection();
            connection.setRequestMethod(method);
            // Waits 15 seconds to connect and 30 to read; a timeout exception is routed to echec.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            return readReply(connection);
        });
    }

    public void sendWithFiles(HashMap<String, String> datas, ArrayList<Uri> files, AppCompatActivity c, doBeforAndAfterUpload d) {
        final String address = url + urlWrite;
        // the caller may reuse its list once this returns
        final ArrayList<Uri> toSend = new ArrayList<>(files);
        inBackground(d, () -> {
            String boundary = "----triz" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            // Text fields go first, one part each. A null value throws here, and that failure ends
            // up in echec.
            for (Map.Entry<String, String> field : datas.entrySet()) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                out.write(field.getValue().getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            for (Uri file : toSend) {
                // Every file is sent under the same part name, file, using its display name when
                // one can be found.
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName(c, file) + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n");
                try (InputStream in = c.getContentResolver().openInputStream(file)) {
                    copy(in, out);
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            byte[] bytes = body.toByteArray();

            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            // Fixed-length mode lets HttpURLConnection send bytes as they are written instead of
            // buffering the body, so the progress below follows the bytes handed to the
            // connection.
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            long start = System.currentTimeMillis();
            try (OutputStream stream = connection.getOutputStream()) {
                int chunk = 8192;
                // Writes in chunks of 8192 bytes. A 20000-byte body goes out as 8192, 8192 and
                // 3616 bytes, reporting 8192, 16384 and 20000 sent, about 41, 82 and 100 percent.
                for (int sent = 0; sent < bytes.length; sent += chunk) {
                    int n = Math.min(chunk, bytes.length - sent);
                    stream.write(bytes, sent, n);
                    // Elapsed time is floored to one millisecond so the first chunk never divides
                    // by zero. Speed is in bytes per second, and onProgress runs on the background
                    // thread.
                    float seconds = Math.max(1, System.currentTimeMillis() - start) / 1000f;
                    d.onProgress(sent + n, bytes.length, 100f * (sent + n) / bytes.length, (sent + n) / seconds);
                }
            }
            return readReply(connection);
        });
    }

    /** before() on the caller's thread, then the request on a background thread, which calls echec or After. */
    private static void inBackground(doBeforAndAfterGettingData d, Callable<String> request) {
        d.before();
        new Thread(() -> {
            String result;
            try {
                result = request.call();
            } catch (Exception e) {
                d.echec(e);
                return;
            }
            // After is called outside the try, so an exception thrown by the callback itself is
            // not passed to echec.
            d.After(result);
        }).start();
    }

    private static String fileName(AppCompatActivity c, Uri file) {
        // A content URI is asked for its display name. A failed query or an empty cursor falls
        // back to the last path segment.
        if ("content".equals(file.getScheme())) {
            try (Cursor cursor = c.getContentResolver().query(file, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
            } catch (Exception ignored) {
            }
        }
        return file.getLastPathSegment();
    }

    private static String encode(HashMap<String, String> datas) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : datas.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Keys and values are URL-encoded as UTF-8 and a null value is sent as empty, so
            // name=a b and note=null give name=a+b&note=, in HashMap order.
            sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readReply(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Error statuses are read from the error stream, which may be null; the body is then
        // empty.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (in != null) try (InputStream stream = in) {
            copy(stream, reply);
        }
        connection.disconnect();
        if (code >= 400) throw new IOException("HTTP " + code + ": " + reply.toString("UTF-8"));
        return reply.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    public interface doBeforAndAfterGettingData {
        void before();

        void echec(Exception e);

        void After(String result);
    }

    public interface doBeforAndAfterUpload extends doBeforAndAfterGettingData {
        void onProgress(long numBytes, long totalBytes, float percent, float speed);
    }
}

/*
 * Stand-in for the PutData class of the advanced_httpurlconnection library, which no registry serves:
 * only the members that the app calls. It sends the fields as a form (application/x-www-form-urlencoded)
 * to the url on a thread of its own; onComplete() waits for the answer, getResult() gives its body.
 */
package com.vishnusivadas.advanced_httpurlconnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PutData extends Thread {

    private final String url, method;
    private final String[] fields, data;
    private String result = "";

    public PutData(String url, String method, String[] fields, String[] data) {
        this.url = url;
        this.method = method;
        this.fields = fields;
        this.data = data;
    }

    public boolean startPut() {
        start();
        return true;
    }

    public boolean onComplete() {
        try {
            join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public String getResult() {
        return result;
    }

    @Override
    public void run() {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(data[i]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(body);
                }
            }
            result = body.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            result = String.valueOf(e.getMessage());
        }
    }
}

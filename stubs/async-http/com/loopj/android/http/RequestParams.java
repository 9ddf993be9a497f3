/* Stand-in for android-async-http's RequestParams, with the app's setNeedLogin, setOvertime and five-argument put (see AsyncHttpClient). */
package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<String[]> fields = new ArrayList<String[]>();
    /** File parts by key: {field, stream, file name, content type}; with any, the body is multipart. */
    private final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
    private final String boundary = "----iportal" + System.nanoTime();
    private long overtime = 10000;

    public void put(String key, String value) {
        remove(key);
        add(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /** A file part sent as the form field "field" named fileName; key tells the parts apart (a same key replaces). */
    public void put(String key, InputStream stream, String fileName, String field, String contentType) {
        files.put(key, new Object[]{field, stream, fileName, contentType});
    }

    public void add(String key, String value) {
        if (key != null && value != null) {
            fields.add(new String[]{key, value});
        }
    }

    private void remove(String key) {
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (fields.get(i)[0].equals(key)) {
                fields.remove(i);
            }
        }
    }

    /** Marks a request that needs the signed-in session; here the session cookie goes with every request. */
    public void setNeedLogin(boolean needLogin) {
    }

    /** Connect and read time-out, in milliseconds. */
    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }

    long getOvertime() {
        return overtime;
    }

    String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8" : "multipart/form-data; boundary=" + boundary;
    }

    void writeBody(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            out.write(toString().getBytes("UTF-8"));
            return;
        }
        for (String[] f : fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] f : files.values()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\"" + f[2]
                    + "\"\r\nContent-Type: " + f[3] + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = (InputStream) f[1];
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] f : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

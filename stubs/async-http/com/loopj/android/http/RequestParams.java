/* Stand-in for android-async-http's RequestParams, with the app's setNeedLogin and setOvertime (see AsyncHttpClient). */
package com.loopj.android.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> fields = new ArrayList<String[]>();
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

    public void add(String key, String value) {
        if (key != null && value != null) {
            fields.add(new String[]{key, value});
        }
    }

    public void remove(String key) {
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
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    void writeBody(OutputStream out) throws IOException {
        out.write(toString().getBytes("UTF-8"));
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

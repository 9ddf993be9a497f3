/*
 * Stand-in for the water-dispenser SDK (obfuscated classes a.a.a.*, which no registry serves): the
 * encoding of the page parameter zy_data, Base64 of the UTF-8 text.
 */
package a.a.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class b {

    public static String a(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

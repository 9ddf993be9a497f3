/*
 * Stand-in for the water-dispenser SDK (obfuscated classes a.a.a.*, which no registry serves): the
 * connector of the YT dispensers; it works as a_2 does.
 */
package a.a.a;

import android.webkit.WebView;

public class e extends a_2 {

    public e(WebView web) {
        super(web);
    }
}

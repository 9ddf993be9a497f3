/*
 * Stand-in for the water-dispenser SDK (obfuscated classes a.a.a.*, which no registry serves): the
 * connector of the UWC dispensers; it works as a_2 does.
 */
package a.a.a;

import android.webkit.WebView;

public class d extends a_2 {

    public d(WebView web) {
        super(web);
    }
}

/*
 * Stand-in for the water-dispenser SDK's prompt dialog (obfuscated a.a.b.b, which no registry
 * serves): a title, a message and a button that closes it.
 */
package a.a.b;

import android.app.AlertDialog;
import android.content.Context;

public class b extends AlertDialog {

    public b(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
    }
}

/* Stand-in for skin-support (not served by any registry): see the class comment below. */
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Stands in for skin-support's SkinPreference: the skin name and the user's own colours, kept in
 * shared preferences. Changes wait in one editor until commitEditor (SkinCompatUserThemeManager.apply).
 */
public class SkinPreference {

    private static SkinPreference instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private SkinPreference(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("skin-support", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /** Called once by the Application. */
    public static void init(Context context) {
        instance = new SkinPreference(context);
    }

    public static SkinPreference getInstance() {
        return instance;
    }

    public SkinPreference setSkinName(String skinName) {
        editor.putString("skin-name", skinName);
        return this;
    }

    public String getSkinName() {
        return prefs.getString("skin-name", "");
    }

    /** Sets the user's colour ("#rrggbb") for a colour resource, kept by the resource's name. */
    public SkinPreference setUserColor(int colorRes, String color) {
        editor.putString("color-" + context.getResources().getResourceEntryName(colorRes), color);
        return this;
    }

    /** The user's colour for a colour resource, else the resource's own. */
    public int getUserColor(int colorRes) {
        String color = prefs.getString("color-" + context.getResources().getResourceEntryName(colorRes), "");
        return color.isEmpty() ? context.getResources().getColor(colorRes) : Color.parseColor(color);
    }

    public void commitEditor() {
        editor.commit();
    }
}

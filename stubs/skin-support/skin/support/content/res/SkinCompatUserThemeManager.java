/* Stand-in for skin-support (not served by any registry): see the class comment below. */
package skin.support.content.res;

import skin.support.utils.SkinPreference;

/**
 * Stands in for skin-support's SkinCompatUserThemeManager: the user's own colours for the app's colour
 * resources; apply() stores them (with the skin name) and getColor gives them to the screens that paint.
 */
public class SkinCompatUserThemeManager {

    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    public void addColorState(int colorRes, String colorDefault) {
        SkinPreference.getInstance().setUserColor(colorRes, colorDefault);
    }

    public void apply() {
        SkinPreference.getInstance().commitEditor();
    }

    /** The colour to paint for a colour resource: the user's, else the resource's own. */
    public int getColor(int colorRes) {
        return SkinPreference.getInstance().getUserColor(colorRes);
    }
}

/*
 * Tests the skin colour choice: a preset swatch on ChangeSkinActivity and a colour dragged out on
 * SkinUserDefinedActivity. Both paths store the chosen colour as the skin name in SkinPreference,
 * as "#" followed by six lowercase hex digits. A newly built ChangeSkinActivity is then checked
 * for its toolbar colour and for the marker of the current choice.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.minonix.iportal.my.SkinUserDefinedActivity;
import com.minonix.iportal.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import skin.support.utils.SkinPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** Changing the app's colour: preset swatches and the user's own colour. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    /**
     * The toolbar background is a ColorDrawable, so its colour can be read back directly.
     */
    private static int toolbarColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.sudy_toolbar).getBackground()).getColor();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Presses the bar at its start and drags to the fraction of its length. */
    private static void drag(View bar, float fraction) {
        // Coordinates are relative to the bar; y = 1 keeps every event inside it, and all events
        // share time 0.
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void presetSwatchBecomesTheSkin() {
        ChangeSkinActivity a = buildActivity(ChangeSkinActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown(a, R.id.choose_default));
        a.findViewById(R.id.image_red).performClick();
        int red = a.getResources().getColor(R.color.actionbar_bg_red);
        // The skin name is the colour's RGB as six hex digits, with alpha masked off; for example,
        // 0xffe53935 gives "#e53935".
        assertEquals(String.format("#%06x", red & 0xffffff), SkinPreference.getInstance().getSkinName());
        assertEquals("换肤成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(a, R.id.choose_red));
        assertEquals(View.GONE, shown(a, R.id.choose_default));
        // A new screen starts from the stored skin, so it shows red without any tap.
        ChangeSkinActivity next = buildActivity(ChangeSkinActivity.class).setup().get();
        assertEquals(red, toolbarColor(next));
        assertEquals(View.VISIBLE, shown(next, R.id.choose_red));
        a.onBackPressed();
        // Back returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void userColourBecomesTheSkin() throws Exception {
        SkinUserDefinedActivity a = buildActivity(SkinUserDefinedActivity.class).setup().get();
        // Saving before any colour is picked stores nothing in either preference.
        a.findViewById(R.id.title_rightTv).performClick();
        assertEquals("", SkinPreference.getInstance().getSkinName());
        assertEquals("", PreferenceUtil.getInstance(a).queryPersistSysString("SKIN_COLOR"));

        // These two drags give Color.CYAN, which shows as a tint on the home icon and as the
        // header background.
        drag(a.findViewById(R.id.color_picker), 0.5f);
        drag(a.findViewById(R.id.picker), 1f);
        assertEquals(new PorterDuffColorFilter(Color.CYAN, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) a.findViewById(R.id.home)).getColorFilter());
        assertEquals(Color.CYAN, ((ColorDrawable) a.findViewById(R.id.skin_head_layout).getBackground()).getColor());
        a.findViewById(R.id.title_rightTv).performClick();
        // Saving does not finish synchronously; the success toast marks its end.
        TestSupport.await(() -> "换肤成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cyan, 0xff00ffff, is stored as "#00ffff".
        assertEquals("#00ffff", SkinPreference.getInstance().getSkinName());

        ChangeSkinActivity skins = buildActivity(ChangeSkinActivity.class).setup().get();
        // A user colour marks the user-defined choice rather than any preset.
        assertEquals(View.VISIBLE, shown(skins, R.id.choose_defined));
        assertEquals(View.GONE, shown(skins, R.id.choose_default));
        assertEquals(Color.CYAN, toolbarColor(skins));
    }
}

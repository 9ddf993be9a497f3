/*
 * Walks the app from its manifest launcher entry through the guide pager into the main screen.
 * Each next activity is built from the intent the previous one started, not from a fixed class.
 * The show helper must be called after each activity is set up. The screenshot stream opens
 * relative to the working directory, so the target folder must already exist or the write fails.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program in its host, Robolectric. It starts the portal
 * replacement, launches the manifest's launcher activity, pages the guide to its end and taps
 * on to the main screen; for each screen it prints the texts of the visible views and writes a
 * screenshot under target/; for the main screen also the events its React page was sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so requests sent during setup reach the reseeded
        // portal server.
        TestSupport.portal();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
        show(activity, "start");

        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_view_pager_index);
        // The last page index is count minus one, 3 for four pages; false skips the scroll
        // animation so the jump happens at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        show(activity, "guide-last");
        // The pager holds only some pages as children, in no fixed order, so each is checked and
        // only titles that are shown are clicked; isShown also checks every ancestor.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View title = pager.getChildAt(i).findViewById(R.id.index_guide_image_title);
            if (title.isShown()) {
                title.performClick();
            }
        }
        // Waits up to ten seconds, idling the main looper, for the intent the guide started, and
        // consumes it.
        Intent next = TestSupport.started(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        show(main, "main");
        ReactRootView owner = main.findViewById(R.id.owner_rootview);
        for (Object[] event : owner.getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
            System.out.println("  React event " + event[0] + ": " + event[1]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // Idling first runs posted layout and callbacks, so the texts and picture reflect the
        // settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // The decor view has no real window size here, so it is measured and laid out at a fixed
        // 480 by 800 pixels; without this, draw would paint nothing into the bitmap.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screenshot-" + name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getPath());
    }

    private static void printTexts(View v) {
        // A view that is not shown hides all its descendants too, so the whole subtree is skipped;
        // the walk is depth-first, printing non-empty texts in view-tree order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

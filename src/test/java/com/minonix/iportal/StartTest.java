/*
 * Checks the two ways from the launcher's four-page guide into the main screen: tapping the last
 * page's title, and dragging past the last page. Before each test the portal is reseeded and
 * GuideActivity's static hasScroll flag is cleared, because a static field keeps its value from
 * one test to the next.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.minonix.iportal.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.portal();
        GuideActivity.hasScroll = false;
    }

    private GuideActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher is not the guide, since everything below relies
        // on its pager.
        assertEquals(GuideActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class, launcher).setup();
        return c.get();
    }

    @Test
    public void tappingTheLastPageTitleReachesMain() throws Exception {
        final GuideActivity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager_index);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // Lets the pager lay out its pages at the new position before their titles are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View title = null;
        // Pages are children in no fixed order; the last child whose title is VISIBLE is kept and
        // clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View t = pager.getChildAt(i).findViewById(R.id.index_guide_image_title);
            if (t.getVisibility() == View.VISIBLE) {
                title = t;
            }
        }
        title.performClick();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
    }

    @Test
    public void draggingPastTheLastPageReachesMain() throws Exception {
        final GuideActivity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager_index);
        pager.setCurrentItem(3, false);
        // A drag of -200 pixels pulls the content left, past the last page; started() then waits
        // for the main screen, and hasScroll confirms the drag was seen.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertEquals(true, GuideActivity.hasScroll);
    }
}

/*
 * Drives the card configuration screen under Robolectric against the test portal server, and
 * checks what its two lists show and what the database holds afterwards. card() inserts card rows
 * straight into tbl_Component and tbl_ComponentUser. open() starts the screen and waits until the
 * added and offered lists reach given sizes, after which rows are tapped or dragged. Results are
 * read back from the lists through names() and from the index-page query through onIndex(). The
 * portal's apps data is edited in place between screens, so the order of steps within each test
 * matters.
 */
package com.minonix.iportal.componment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.ChangeSkinActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.util.AppOperationUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card configuration on the signed-in user's card records and the portal replacement's cards (apps.json). */
@RunWith(RobolectricTestRunner.class)
public class ComponentConfigTest {

    /**
     * Test portal server; its apps data is edited in place during a test, and reset() is called
     * before the signed-in half of the first test.
     */
    private PortalServer portal;
    /**
     * Shared database singleton for the test application; card() writes to it and assertions read
     * from it.
     */
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        portal = TestSupport.portal();
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** User 2018001's record of a card of the app, on the index page (isIndex 1) or taken off. */
    private void card(int comId, int appId, String name, int fixed, int isIndex, int sort) throws Exception {
        // The tbl_Component state column takes the isIndex value, so the same flag is set in both
        // tables; numbers go in as strings because executeRaw takes string arguments.
        db.getComponentDao().executeRaw("insert into tbl_Component (comId, appId, name, type, state, sort, fixed) values (?, ?, ?, 1, ?, ?, ?)",
                comId + "", appId + "", name, isIndex + "", sort + "", fixed + "");
        // The user column is fixed at 1001 and the row id is built as 1001_ plus the comId, so
        // card 101 gets id 1001_101.
        db.getComponentDao().executeRaw("insert into tbl_ComponentUser (id, componentId, userId, isIndex, sort, fixed) values (?, ?, 1001, ?, ?, ?)",
                "1001_" + comId, comId + "", isIndex + "", sort + "", fixed + "");
    }

    /** The card names a list shows. */
    private static List<String> names(Activity a, int list) {
        ViewGroup v = a.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < v.getChildCount(); i++) {
            // Children without a componment_tv view are skipped, so the result counts only card
            // rows and not every child of the list.
            TextView name = v.getChildAt(i).findViewById(R.id.componment_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<String> onIndex() {
        List<String> names = new ArrayList<>();
        // Reads the cards the index page would show straight from the database query, independent
        // of any screen.
        for (Component c : AppOperationUtil.queryComponent(true)) {
            names.add(c.getName());
        }
        return names;
    }

    private static ComponentConfigActivity open(int added, int offered) throws Exception {
        ComponentConfigActivity a = Robolectric.setupActivity(ComponentConfigActivity.class);
        // Blocks until both lists have the given number of named rows, so the loads the screen
        // starts have finished before any assertion or tap.
        await(() -> names(a, R.id.added_componment_recy).size() == added && names(a, R.id.unadd_componment_recy).size() == offered);
        return a;
    }

    /**
     * row counts every child of the list, including any without a name, so it can differ from the
     * index in names(): in the first test, child 1 of the offered list is the first card listed.
     */
    private static void tap(Activity a, int list, int row, int button) {
        ((ViewGroup) a.findViewById(list)).getChildAt(row).findViewById(button).performClick();
    }

    /** Long-presses the row and lifts the finger over another row. */
    private static void drag(Activity a, int from, int to) {
        ListView list = a.findViewById(R.id.added_componment_recy);
        // The long-click listener is called directly, with both position and id set to the
        // starting row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
        // The lift is sent at x 1 and one pixel below the target row's top edge, so it falls
        // inside that row rather than on its border with the row above.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, list.getChildAt(to).getTop() + 1, 0));
    }

    @Test
    public void listsAddedAndOfferedCardsAndAddingMovesACardOrOpensItsApp() throws Exception {
        // Signed out: the cards of the apps that open without sign-in; none added.
        ComponentConfigActivity anonymous = open(0, 3);
        assertEquals(Arrays.asList("新闻速递", "今日课程", "主题换肤"), names(anonymous, R.id.unadd_componment_recy));
        // 新闻速递 has no record: its URL app opens in WebAppActivity.
        await(() -> db.getCacheAppDao().idExists(11L));
        // Child 1 is the first offered card, 新闻速递, whose app then opens.
        tap(anonymous, R.id.unadd_componment_recy, 1, R.id.componment_add);
        Intent web = started(anonymous);
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("edu.example.news", ((CacheApp) web.getSerializableExtra("app")).getPackageName());
        // 今日课程's app is not cached: nothing opens, not the app of the tap before.
        await(() -> db.getCacheAppDao().idExists(14L) && names(anonymous, R.id.unadd_componment_recy).equals(Arrays.asList("今日课程", "主题换肤")));
        // Removing app 12 from the cache leaves 今日课程 without an app; the wait above also needs the
        // offered list to have lost 新闻速递, so child 1 is now 今日课程.
        db.getCacheAppDao().deleteById(12L);
        tap(anonymous, R.id.unadd_componment_recy, 1, R.id.componment_add);
        // Null means this tap started nothing; the intent from the earlier tap was already taken
        // by started().
        assertNull(shadowOf(anonymous).getNextStartedActivity());
        // None added and none offered (the reply has emptied the offered cards the first one stored): the tip shows.
        ((JSONObject) portal.data("apps")).put("apps", new JSONArray());
        ComponentConfigActivity empty = Robolectric.setupActivity(ComponentConfigActivity.class);
        // The test waits for the stored offered cards to be emptied before it checks the tip.
        await(() -> db.getComAppDao().countOf() == 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_layout).getVisibility());
        // The server data is restored before signing in, so the emptied apps list does not reach
        // the signed-in half.
        portal.reset();

        TestSupport.signIn("2018001", "123456");
        // Two cards go on the index page, 今日课程 among them as fixed, and 我的成绩 gets a record but
        // stays off the index page, so it shows among the offered cards.
        card(101, 11, "新闻速递", 0, 1, 1);
        card(102, 12, "今日课程", 1, 1, 2);
        card(103, 13, "我的成绩", 0, 0, 0);
        ((JSONObject) portal.data("apps")).getJSONArray("apps").getJSONObject(3).put("testVersion", "{\"id\":\"14\"}");
        ComponentConfigActivity a = open(2, 2);
        assertEquals(Arrays.asList("新闻速递", "今日课程"), names(a, R.id.added_componment_recy));
        assertEquals(Arrays.asList("我的成绩", "主题换肤"), names(a, R.id.unadd_componment_recy));

        // 我的成绩 has a record: it goes on the index page and the added list reloads. 主题换肤 has none: its app,
        // whose test version names its id, is fetched by that id and opens.
        tap(a, R.id.unadd_componment_recy, 1, R.id.componment_add);
        await(() -> names(a, R.id.added_componment_recy).size() == 3);
        assertEquals(Arrays.asList("新闻速递", "今日课程", "我的成绩"), names(a, R.id.added_componment_recy)); // last, though its record's sort was 0
        assertEquals(Arrays.asList("新闻速递", "今日课程", "我的成绩"), onIndex());
        assertEquals(Arrays.asList("主题换肤"), names(a, R.id.unadd_componment_recy));
        // Waits until app 14 is cached with the test version set above, so the tap can fetch the
        // app by that id.
        await(() -> db.getCacheAppDao().queryForId(14L).getTestVersion().contains("id"));
        tap(a, R.id.unadd_componment_recy, 1, R.id.componment_add);
        assertEquals(ChangeSkinActivity.class.getName(), started(a).getComponent().getClassName());

        // Eight offered cards on a phone-sized screen: every one is laid out in the scrolled page.
        JSONArray widgets = ((JSONObject) portal.data("apps")).getJSONArray("apps").getJSONObject(0)
                .getJSONObject("component").getJSONArray("widget");
        // Seven more widgets go on the first app's component: with 主题换肤 still offered, the list
        // must reach 1 + 7 = 8 named rows, which open() waits for.
        for (int i = 0; i < 7; i++) {
            widgets.put(new JSONObject().put("id", 110 + i).put("name", "卡片" + i));
        }
        open(3, 8);
    }

    @Test
    public void deletingAsksFirstSparesFixedCardsAndADraggedOrderIsStoredOnSaveOnly() throws Exception {
        TestSupport.signIn("2018001", "123456");
        card(101, 11, "新闻速递", 0, 1, 1);
        card(102, 12, "今日课程", 1, 1, 2);
        card(104, 14, "主题换肤", 0, 1, 3);
        ComponentConfigActivity a = open(3, 1);
        // Counts the dialogs shown so far, so the next assertion can show that the fixed card's
        // delete tap opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Child 1 is 今日课程, stored with fixed 1.
        tap(a, R.id.added_componment_recy, 1, R.id.componment_del);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        tap(a, R.id.added_componment_recy, 0, R.id.componment_del);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在删除卡片", shadowOf(dialog).getMessage().toString());
        // Confirming deletes the card: it moves to the offered list and off the index page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> names(a, R.id.unadd_componment_recy).contains("新闻速递"));
        assertEquals(Arrays.asList("今日课程", "主题换肤"), names(a, R.id.added_componment_recy));
        assertEquals(Arrays.asList("今日课程", "主题换肤"), onIndex());

        // Drags the first added card onto the second; the list shows the new order at once, while
        // the stored order is checked only after cancel or confirm.
        drag(a, 0, 1);
        await(() -> names(a, R.id.added_componment_recy).get(0).equals("主题换肤"));
        // Cancelling leaves the stored index order as it was.
        a.findViewById(R.id.cancel_edit).performClick();
        assertEquals(Arrays.asList("今日课程", "主题换肤"), onIndex());

        // A fresh screen reloads from the database, with two added cards and two offered, 新闻速递 now
        // among the offered.
        ComponentConfigActivity b = open(2, 2);
        drag(b, 0, 1);
        b.findViewById(R.id.confirm_edit).performClick();
        // Confirming stores the dragged order and finishes the screen.
        assertTrue(b.isFinishing());
        assertEquals(Arrays.asList("主题换肤", "今日课程"), onIndex());
        // Both tables are expected to hold sort 102 for card 102, the card's own comId, rather
        // than its position in the list.
        assertEquals(102, db.getComponentDao().queryRawValue("select sort from tbl_ComponentUser where componentId = 102"));
        assertEquals(102, db.getComponentDao().queryRawValue("select sort from tbl_Component where comId = 102"));
    }
}

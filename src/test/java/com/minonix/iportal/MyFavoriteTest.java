/*
 * Tests the favourites list against the portal's "favorites" data, keyed by login name: first
 * page, pull-to-refresh, load-more, opening an article and deleting after confirmation. open()
 * signs in and waits for the first page. row() scrolls a position into view before reading its
 * holder, and drag() fakes a finger gesture on the refresh layout. Tests edit the portal's stored
 * list directly to see what refresh, load-more and resume pick up.
 */
package com.minonix.iportal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.minonix.iportal.my.MyFavoriteActivity;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteTest {

    private PortalServer portal;
    /**
     * The signed-in login name, so confirmDelete counts the same portal list the screen shows.
     */
    private String login;
    /**
     * Kept so a test can pause and resume the screen.
     */
    private ActivityController<MyFavoriteActivity> controller;
    private MyFavoriteActivity screen;
    private RecyclerView list;

    private void open(String loginName, String password) throws Exception {
        portal = TestSupport.portal();
        TestSupport.signIn(loginName, password);
        login = loginName;
        controller = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        screen = controller.get();
        list = (RecyclerView) screen.findViewById(R.id.listView_myfavorite);
        // Loading does not finish synchronously; the list stays empty until the first page
        // arrives.
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * Edits to this array show in the screen's next load, which the tests rely on.
     */
    private JSONArray stored(String loginName) throws Exception {
        return ((JSONObject) portal.data("favorites")).getJSONArray(loginName);
    }

    private View row(int position) {
        // A holder exists only for a position that is laid out, so the list is scrolled there and
        // the looper idled before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a finger over the refresh layout by dy pixels (down when positive). */
    private void drag(int dy) {
        // Pending main-looper work runs first so the gesture acts on the laid-out screen.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = screen.findViewById(R.id.favorite_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Seven events 20 ms apart: a down, five moves reaching dy in equal fifths, and an up at
        // the last point. For dy = 400 the y values are 200, 280, 360, 440, 520, 600 and 600.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, 200 + dy * Math.min(i, 5) / 5f, 0));
        }
    }

    @Test
    public void listsFirstPageRefreshesAndLoadsMoreToTheEnd() throws Exception {
        open("2018001", "123456");
        // The first page holds ten favourites.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("图书馆开放时间调整通知", text(row(0), R.id.content_title_mf));
        assertEquals("来自  图书馆", text(row(0), R.id.from_mf));
        assertEquals("编辑", text(screen.getWindow().getDecorView(), R.id.title_rightTv));

        // Removing the first stored favourite makes the next one the top row after a refresh.
        stored("2018001").remove(0);
        drag(400);
        await(() -> text(row(0), R.id.content_title_mf).equals("2018年秋季学期校历"));

        // A delete moves the portal's list up by one: load-more still brings each remaining favourite once.
        screen.findViewById(R.id.title_rightTv).performClick();
        // Deleting the row at position 1 leaves nine rows.
        confirmDelete(1);
        await(() -> list.getAdapter().getItemCount() == 9);
        // Scrolling to the last row puts the list at its end, so a pull up asks for more.
        row(8);
        drag(-400);
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("毕业典礼安排", text(row(9), R.id.content_title_mf));
        // A second load-more brings nothing new; the wait for the list to settle at rest shows
        // that the load ended.
        drag(-400);
        await(() -> list.getTranslationY() == 0f);
        assertEquals(10, list.getAdapter().getItemCount());

        // At the end a pull up loads no more: the list does not even move.
        drag(-400);
        assertEquals(0f, list.getTranslationY(), 0f);

        // A refresh that the portal refuses (the session has ended) ends as well.
        row(0);
        // After the reset the refresh is refused; the wait checks that the list returns to rest
        // instead of staying pulled.
        portal.reset();
        drag(400);
        await(() -> list.getTranslationY() == 0f);
    }

    @Test
    public void tapOpensTheArticleAndEditDeletesAfterAsking() throws Exception {
        open("2018002", "abc123");
        row(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The tap passes the article's id, site id and title as extras; the article screen built
        // from that intent shows the title and loads the article's page.
        assertEquals(5101L, intent.getLongExtra("articleId", 0));
        assertEquals(3L, intent.getLongExtra("siteId", 0));
        assertEquals("外国语学院英语角活动", intent.getStringExtra("articleTitle"));
        ArticleDetailNoExtraActivity article = Robolectric.buildActivity(ArticleDetailNoExtraActivity.class, intent).setup().get();
        assertEquals("外国语学院英语角活动", text(article.getWindow().getDecorView(), R.id.title_name));
        assertEquals("http://news.school.example/info/5101.htm", shadowOf((WebView) article.findViewById(R.id.pwd_view)).getLastLoadedUrl());

        TextView edit = (TextView) screen.findViewById(R.id.title_rightTv);
        // Delete icons stay hidden until edit mode is on.
        assertEquals(View.GONE, row(1).findViewById(R.id.item_delete_myfavor).getVisibility());
        edit.performClick();
        // Edit mode changes the title button's text.
        assertEquals("完成", edit.getText().toString());
        confirmDelete(1);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Deleting position 1 leaves the favourite with id 101, which row 0 shows.
        assertEquals(101, stored("2018002").getJSONObject(0).getLong("id"));
        assertEquals(1, stored("2018002").length());
        assertEquals("外国语学院英语角活动", text(row(0), R.id.content_title_mf));
        confirmDelete(0);
        await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, stored("2018002").length());
        // With nothing left, the title button loses its text and the empty view shows.
        assertEquals("", edit.getText().toString());
        assertEquals("暂无收藏", ((TextView) ((ViewGroup) screen.findViewById(R.id.empty_layout)).getChildAt(0)).getText().toString());

        // Once a favourite comes again, the list shows in place of the empty view.
        stored("2018002").put(new JSONObject().put("id", 102).put("articleTitle", "新收藏"));
        // Pausing and resuming reloads the list from the portal.
        controller.pause().resume();
        await(() -> screen.findViewById(R.id.favorite_refresh_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("新收藏", text(row(0), R.id.content_title_mf));
    }

    /** Taps a row's delete icon: it asks first, and deletes nothing before the answer "确定". */
    private void confirmDelete(int position) throws Exception {
        // The count before the tap, to show that asking alone deletes nothing.
        int stored = stored(login).length();
        row(position).findViewById(R.id.item_delete_myfavor).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除？", shadowOf(ask).getMessage().toString());
        // Idled so that any delete posted by the tap would have run before the counts are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, stored(login).length());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

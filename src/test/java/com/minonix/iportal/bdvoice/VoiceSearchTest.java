/*
 * Feeds phrases to the voice screen through EventManager.hear, then follows the results screen it
 * starts, the rows it lists and the screens those rows open. The portal server answers the
 * contact, app and article searches, so tests that need a session sign in first. A second
 * TestSupport.portal() call during a test reseeds the server and drops that session. Spoken
 * replies are read from the application's static speech synthesizer. The voice dialog's texts are
 * flattened with a '|' after each, so a test can match the latest exchange with endsWith.
 */
package com.minonix.iportal.bdvoice;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speech.EventManager;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.app.contact.CallMsgPopupWindow;
import com.minonix.iportal.app.contact.ContactSomeOneItem;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.msg.ContactUserDetailActivity;
import com.minonix.iportal.my.UsreDetailAdapter;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.started;
import static com.minonix.iportal.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice search: the speech stand-in hears a phrase, the portal replacement answers the searches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceSearchTest {

    /**
     * Only the last element is compared, since replies from earlier steps stay in the list.
     */
    private final List<String> spoken = SeuMobileApplication.mSpeechSynthesizer.spoken;

    @Before
    public void setUp() throws Exception {
        TestSupport.portal();
        // The device's player: the app's sounds last 0.1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * A TextView ends the recursion with its text and a '|', even when the text is empty; a group
     * joins its children's results in order, and any other view adds nothing. A group holding
     * TextViews reading 'a' and '' gives 'a||'.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** A new voice screen, listening (the permissions it asks for are left unanswered). */
    private static BaiduVoiceCustomActivity voice() {
        BaiduVoiceCustomActivity voice = Robolectric.setupActivity(BaiduVoiceCustomActivity.class);
        // Consuming the permission request here means a later started() returns the intent the
        // search starts, not this request.
        assertTrue(shadowOf(voice).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        return voice;
    }

    /** Says the phrase to a new voice screen and opens the results it finds. */
    private static BaiduVoiceSearchResultActivity search(String phrase) throws Exception {
        BaiduVoiceCustomActivity voice = voice();
        EventManager.hear(phrase);
        // The results screen is built from the very intent the voice screen started, so its extras
        // arrive unchanged.
        return Robolectric.buildActivity(BaiduVoiceSearchResultActivity.class, started(voice)).setup().get();
    }

    /** The result list's row at this position. */
    private static View row(Activity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.result_recyclerview);
        // Rows are bound only after layout runs on the main looper, so the holder is awaited.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the part of the text covered by its first ForegroundColorSpan; a plain String or a
     * text with no span makes the cast or the [0] index throw.
     */
    private static String red(View row, int id) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void heardPhraseFindsContactsAppsAndArticlesWithTheKeywordInRed() throws Exception {
        TestSupport.signIn("2018001", "123456");
        BaiduVoiceCustomActivity voice = voice();
        EventManager.hear("图书馆");
        Intent found = started(voice);
        // The dialog shows the heard phrase as its latest line before the results screen is built.
        assertTrue(texts(voice.findViewById(R.id.dialog_list)).endsWith("|图书馆|"));
        BaiduVoiceSearchResultActivity r = Robolectric.buildActivity(BaiduVoiceSearchResultActivity.class, found).setup().get();
        assertEquals("为你找到以下结果", spoken.get(spoken.size() - 1));
        // Four results in this order: the contact, the app, then two articles, each with the
        // keyword highlighted in its own kind's field.
        assertEquals(4, ((RecyclerView) r.findViewById(R.id.result_recyclerview)).getAdapter().getItemCount());
        assertEquals("赵老师|图书馆|", texts(row(r, 0)));
        assertEquals("图书馆", red(row(r, 0), R.id.mark));
        assertEquals("图书馆", red(row(r, 1), R.id.app_name));
        assertEquals(View.GONE, row(r, 1).findViewById(R.id.test_signal_index).getVisibility());
        assertEquals("图书馆", red(row(r, 2), R.id.title));
        assertEquals("图书馆开放时间调整通知", text(row(r, 2), R.id.title));
        assertEquals("图书馆&档案馆寒假安排", text(row(r, 3), R.id.title));
    }

    @Test
    public void silenceAndPhrasesThatFindNothingAreAnswered() throws Exception {
        BaiduVoiceCustomActivity voice = voice();
        View list = voice.findViewById(R.id.dialog_list);
        // hear(null) delivers no speech, and the no-speech reply is both shown in the list and
        // spoken.
        EventManager.hear(null);
        await(() -> texts(list).endsWith("|你好像没有说话|"));
        assertEquals("你好像没有说话", spoken.get(spoken.size() - 1));

        // The mic button starts a new listening round before the next phrase; a phrase that finds
        // nothing gets the sorry reply and no results screen.
        voice.findViewById(R.id.start_voice).performClick();
        EventManager.hear("天气");
        await(() -> texts(list).endsWith("|天气|抱歉，搜不到结果|"));
        assertEquals("抱歉，搜不到结果", spoken.get(spoken.size() - 1));
        assertNull(shadowOf(voice).peekNextStartedActivity());
    }

    @Test
    public void aSearchTheServerRefusesHandsOnNoneOfTheLastResults() throws Exception {
        TestSupport.signIn("2018001", "123456");
        BaiduVoiceCustomActivity voice = voice();
        View list = voice.findViewById(R.id.dialog_list);
        EventManager.hear("图书馆");
        started(voice);
        // With the session gone these searches are refused; the check shows the earlier phrase's
        // results are not opened again in their place.
        TestSupport.portal(); // the session ends: the app and contact searches answer 请先登录
        voice.findViewById(R.id.start_voice).performClick();
        EventManager.hear("天气");
        await(() -> texts(list).endsWith("|天气|抱歉，搜不到结果|"));
        assertNull(shadowOf(voice).peekNextStartedActivity());
    }

    @Test
    public void closingTheScreenCancelsItsSearchesAndReleasesItsSounds() throws Exception {
        PortalServer portal = TestSupport.portal();
        // The private routes map is read by reflection so the real article handler can be wrapped,
        // and then put back in finally so later tests see the normal route.
        Map<String, PortalServer.Route> routes = ReflectionHelpers.getField(portal, "routes");
        PortalServer.Route articles = routes.get("/mobile/searchArticle.mo");
        CountDownLatch closed = new CountDownLatch(1);
        // The article search blocks on the latch until the screen has been destroyed, so its
        // answer arrives after the close.
        portal.route("/mobile/searchArticle.mo", req -> { closed.await(); return articles.handle(req); });
        ActivityController<BaiduVoiceCustomActivity> c = Robolectric.buildActivity(BaiduVoiceCustomActivity.class).setup();
        try {
            shadowOf(c.get()).getNextStartedActivity(); // the permission request
            EventManager.hear("图书馆");
            shadowOf(Looper.getMainLooper()).idle(); // the searches start; the article search answers after the close
            c.pause().stop().destroy();
            closed.countDown();
            // The pause gives the server thread time to send its answer before the looper runs
            // whatever that answer posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            portal.route("/mobile/searchArticle.mo", articles);
        }
        assertNull(shadowOf(c.get()).peekNextStartedActivity());
        // searchOkPlayer in END state shows the screen released its sound on destroy, and nothing
        // started shows the late answer was dropped.
        MediaPlayer sound = ReflectionHelpers.getField(c.get(), "searchOkPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void resultsOpenContactsArticlesAndAppsOrSignIn() throws Exception {
        BaiduVoiceSearchResultActivity r = search("新闻");
        // Signed out, the first row for this phrase opens WebAppActivity with the app as a
        // serialized CacheApp extra, while an app needing sign-in sends the user to the login
        // screen.
        row(r, 0).performClick();
        Intent web = started(r);
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("校园新闻", ((CacheApp) web.getSerializableExtra("app")).getAppName());
        r = search("成绩");
        row(r, 0).performClick();
        assertEquals(LoginActivity.class.getName(), started(r).getComponent().getClassName());

        TestSupport.signIn("2018001", "123456");
        r = search("图书馆");
        // Once signed in, the library app row starts an APK install because the package is not
        // installed, and the article row passes its article URL.
        row(r, 1).performClick();
        assertEquals("application/vnd.android.package-archive", started(r).getType());
        row(r, 2).performClick();
        Intent article = started(r);
        assertEquals(ArticleDetailNoExtraActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://news.school.example/info/5001.htm", article.getStringExtra("articleUrl"));
        row(r, 0).performClick();
        Activity contact = Robolectric.buildActivity(ContactUserDetailActivity.class, started(r)).setup().get();
        ListView details = contact.findViewById(R.id.user_detail_list);
        // The detail list loads four rows; populateItems makes the ListView create its child
        // views, so texts and getChildAt can read them.
        await(() -> details.getAdapter().getCount() == 4);
        shadowOf(details).populateItems();
        // The empty office phone shows up as '||' through texts.
        assertEquals("部门|图书馆|手机|139 0000 0002|办公电话||邮箱|zhao@school.example|", texts(details));
        details.getChildAt(1).performClick();
        Intent call = started(contact);
        assertEquals(CallMsgPopupWindow.class.getName(), call.getComponent().getClassName());
        assertEquals("callMsg", call.getStringExtra("type"));
        // The number is passed with the spaces shown in the list removed.
        assertEquals("13900000002", call.getStringExtra("phoneNum"));
    }

    @Test
    public void aReusedDetailRowShowsItsOwnIconAndTapAction() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        ArrayList<ContactSomeOneItem> rows = new ArrayList<>();
        rows.add(new ContactSomeOneItem(new JSONObject("{id:'m',name:'手机',type:'联系方式',content:'13900000002',permission:['a']}")));
        rows.add(new ContactSomeOneItem(new JSONObject("{id:'d',name:'宿舍',type:'宿舍',canEdit:true,permission:['p']}")));
        UsreDetailAdapter adapter = new UsreDetailAdapter(a, rows);
        // Row 1 is drawn into the view made for row 0, so the test checks that reuse still gives
        // the second row its own edit icon and its own tap action, which here starts nothing.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.phone_edit_icon_img).getVisibility());
        row.performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void micButtonStopsAndRestartsListeningAndCloseFinishes() throws Exception {
        BaiduVoiceCustomActivity voice = voice();
        View list = voice.findViewById(R.id.dialog_list);
        // The first tap stops listening, so the next phrase is ignored and the no-speech reply
        // appears; a second tap restarts listening and the phrase shows.
        voice.findViewById(R.id.start_voice).performClick();
        EventManager.hear("天气");
        await(() -> texts(list).endsWith("|你好像没有说话|"));

        voice.findViewById(R.id.start_voice).performClick();
        EventManager.hear("天气");
        await(() -> texts(list).contains("|天气|"));
        voice.findViewById(R.id.close_voice).performClick();
        assertTrue(voice.isFinishing());
    }
}

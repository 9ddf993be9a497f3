/*
 * Checks that the screens showing a site's web page set their title and load a page that the test
 * portal serves with matching text. It also checks that the personal centre shows its title and a
 * list laid out by a LinearLayoutManager. One test sets the static Urls.TargetType to 901, which
 * makes the terms screen load a fixed news page, and tearDown resets it.
 */
package com.minonix.iportal;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.minonix.iportal.my.JluzhChangePwdActivity;
import com.minonix.iportal.my.PersonalCenterActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.minonix.iportal.TestSupport.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that show a site's web page, and the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class SiteScreensTest {

    @Before
    public void setUp() throws Exception {
        // The portal serves the pages that fetch() reads.
        TestSupport.portal();
    }

    @After
    public void tearDown() {
        // Urls.TargetType is static; 901 would otherwise carry into later tests.
        Urls.TargetType = 0;
    }

    private static String title(SudyActivity a) {
        return ((TextView) a.findViewById(R.id.title_name)).getText().toString();
    }

    /**
     * Takes the web view's id because each screen uses its own.
     */
    private static String loaded(SudyActivity a, int webView) {
        return shadowOf((SeuWebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void webPageScreensLoadTheirPages() throws Exception {
        JluzhTermsActivity terms = Robolectric.setupActivity(JluzhTermsActivity.class);
        assertEquals("服务条款", title(terms));
        // fetch downloads the loaded URL, so the check shows that the page is served and carries
        // the screen's heading.
        assertTrue(fetch(loaded(terms, R.id.terms_view)).contains("服务条款"));

        JluzhForgetPwdActivity forget = Robolectric.setupActivity(JluzhForgetPwdActivity.class);
        assertEquals("忘记密码", title(forget));
        assertTrue(fetch(loaded(forget, R.id.pwd_view)).contains("忘记密码"));

        JluzhChangePwdActivity change = Robolectric.setupActivity(JluzhChangePwdActivity.class);
        assertEquals("修改密码", title(change));
        assertTrue(fetch(loaded(change, R.id.web_view)).contains("修改密码"));
    }

    @Test
    public void sudaTermsLoadTheFixedNewsPage() {
        Urls.TargetType = 901;
        JluzhTermsActivity terms = Robolectric.setupActivity(JluzhTermsActivity.class);
        // Under 901 the URL is a fixed one, so only the URL is compared and nothing is fetched.
        assertEquals("http://mnews.school.example/2018/0302/c40a182242/pagem.htm", loaded(terms, R.id.terms_view));
    }

    @Test
    public void personalCenterShowsItsTitleAndList() {
        PersonalCenterActivity a = Robolectric.setupActivity(PersonalCenterActivity.class);
        assertEquals(a.getString(R.string.mine), title(a));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.personal_item);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
    }
}

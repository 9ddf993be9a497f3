/*
 * Drives the app's React Native screens under Robolectric and checks both what the pages are sent
 * and what the "Iportal" native module does when a page script calls it. Before each test, setUp
 * calls TestSupport.portal(), keeps the application and takes the ReactNative DAO. The tests then
 * build activities, reach the module through a root view's ReactInstanceManager and call its
 * methods directly. Module answers arrive through the shared promise into the answers list.
 * Several results come from other threads, so the helpers poll with await before anything is read.
 * A few tests change static Urls fields, and only IsUseDialogStyleLogin is set back afterwards.
 */
package com.minonix.iportal.react;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.ChangeSkinActivity;
import com.minonix.iportal.JluzhClassesActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.app.ReactiveOpenActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.my.AboutUsActivity;
import com.minonix.iportal.my.OwnerFragment;
import com.minonix.iportal.my.UserFeedBackActivity;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.Urls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The React Native screens and the "Iportal" module, with the stand-in engine and the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeTest {

    /**
     * The Robolectric application cast to the app's own class, which also gives the React Native
     * host.
     */
    private SeuMobileApplication app;
    /**
     * Rows are keyed by a string id such as "userInfo.zip", and the install tests poll this DAO
     * until a row changes.
     */
    private Dao<ReactNative, String> natives;
    /**
     * Filled by the promise below in call order; answer() clears it before each request and reads
     * only the first entry.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Resolve and reject both append to answers, so a caller tells success from failure by whether
     * the entry is a Throwable, as the noSuchAddress case does.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            answers.add(value);
        }

        @Override
        public void reject(Throwable throwable) {
            answers.add(throwable);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.portal();
        app = (SeuMobileApplication) RuntimeEnvironment.getApplication();
        natives = DBHelper.getInstance(app).getReactNativeDao();
    }

    /**
     * Pairs the arguments as key, value, key, value; for example map("url", u, "param", "2") gives
     * {url: u, param: "2"}, and an odd count throws ArrayIndexOutOfBoundsException at the last
     * key.
     */
    private static WritableNativeMap map(String... keysAndValues) {
        WritableNativeMap m = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /**
     * Asks TestSupport.started for the next started intent and returns only its class name, which
     * the tests compare with the expected screen.
     */
    private String startedClass() throws Exception {
        return started(app).getComponent().getClassName();
    }

    /**
     * Takes the first child of the content frame, so the screen's layout must put its
     * ReactRootView there directly; any other view there gives a ClassCastException.
     */
    private static ReactRootView root(Activity a) {
        return (ReactRootView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The "Iportal" module as the page script of ReactiveOpenActivity reaches it. */
    private ReactNativeModule module() {
        // Each call builds a new ReactiveOpenActivity, so a call made after signing in gets its
        // module from a screen built in the new state.
        return root(Robolectric.setupActivity(ReactiveOpenActivity.class)).getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactNativeModule.class);
    }

    private Object answer(ReadableMap request) throws Exception {
        // Cleared first so that an answer left over from an earlier call cannot satisfy the wait
        // below.
        answers.clear();
        module().getRequestWithCallBack(request, promise);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * Some screens attach their manager only after loading or opening finishes, so this polls
     * until getReactInstanceManager is non-null.
     */
    private ReactRootView startedView(ReactRootView view) throws Exception {
        await(() -> view.getReactInstanceManager() != null);
        return view;
    }

    @Test
    public void ownerPageSendsThemeAndSignedInProfileEachTimeItAppears() throws Exception {
        // Setting up MainActivity is expected to show OwnerFragment in main_content at once.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment owner = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(owner instanceof OwnerFragment && owner.isVisible());
        ReactRootView view = owner.getView().findViewById(R.id.owner_rootview);
        assertEquals("userInfo", view.getJSModuleName());
        // The emitted-events list is read again later through this same reference, which is how
        // the second ViewWillAppear is counted.
        List<Object[]> events = view.getReactInstanceManager().getCurrentReactContext().getEmittedEvents();
        assertEquals(1, events.size());
        assertEquals("ViewWillAppear", events.get(0)[0]);
        ReadableMap shown = (ReadableMap) events.get(0)[1];
        assertEquals("#3f51b5", shown.getString("themeColor"));
        assertEquals(Urls.URL_APP_STORE, shown.getString("app_store_url"));
        // Nobody is signed in yet, so the profile holds only the theme and store URL and has no
        // loginName.
        assertFalse(shown.hasKey("loginName"));
        // The page's module opens apps through the screen it is shown in.
        view.getReactInstanceManager().getCurrentReactContext().getNativeModule(ReactNativeModule.class)
                .openAPP(map("packageName", "edu.example.skin"));
        assertEquals(ChangeSkinActivity.class.getName(), startedClass());

        // Signing in and then hiding and showing the fragment must emit a second ViewWillAppear
        // carrying the profile; commitNow runs each transaction at once, so the event exists
        // before the asserts.
        TestSupport.signIn("2018001", "123456");
        main.getSupportFragmentManager().beginTransaction().hide(owner).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(owner).commitNow();
        assertEquals(2, events.size());
        shown = (ReadableMap) events.get(1)[1];
        assertEquals("2018001", shown.getString("loginName"));
        // receiveConfig depends on the account: "0" for 2018001 here and "1" for 2018002 in the
        // user-event test.
        assertEquals("0", shown.getString("receiveConfig"));
        assertEquals("#3f51b5", shown.getString("themeColor"));

        // The view made again starts a new manager; the old one is destroyed with its view.
        ReactInstanceManager first = view.getReactInstanceManager();
        // Detaching destroys the fragment's view, and the manager read just before must then have
        // no current context.
        main.getSupportFragmentManager().beginTransaction().detach(owner).commitNow();
        assertNull(first.getCurrentReactContext());
    }

    @Test
    public void gotoViewControllerOpensTheScreenOfEachKey() throws Exception {
        ReactNativeModule m = module();
        // screens[i] is the expected class for keys[i]; while nobody is signed in, LoginVC and
        // SuggestVC both lead to LoginActivity.
        String[] screens = {"my.SettingActivity", "LoginActivity", "my.EditUserDetailActivity", "my.AboutUsActivity",
                "my.AppUseHelperActivity", "LoginActivity", "my.ShareAppActivity", "JluzhClassesActivity"};
        String[] keys = {"SetVC", "LoginVC", "UserVC", "AboutVC", "HelpVC", "SuggestVC", "ShareVC", "score"};
        for (int i = 0; i < keys.length; i++) {
            m.gotoViewController(keys[i]);
            Intent intent = started(app);
            assertEquals("com.minonix.iportal." + screens[i], intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // With the dialog-style login flag at 1, both keys that need a login open
        // RelativelyLoginActivity instead; finally puts the static back to 0 so later tests do not
        // see it.
        Urls.IsUseDialogStyleLogin = 1;
        try {
            m.gotoViewController("LoginVC");
            assertEquals(RelativelyLoginActivity.class.getName(), startedClass());
            m.gotoViewController("SuggestVC");
            assertEquals(RelativelyLoginActivity.class.getName(), startedClass());
        } finally {
            Urls.IsUseDialogStyleLogin = 0;
        }
        TestSupport.signIn("2018001", "123456");
        // Emptying the queue here means the null check below can only show that MessageVC started
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        // Once signed in, SuggestVC opens the feedback screen instead of a login screen.
        m.gotoViewController("SuggestVC");
        assertEquals(UserFeedBackActivity.class.getName(), startedClass());
        m.gotoViewController("MessageVC");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void userEventRequestsAndSharing() throws Exception {
        // Each invoke appends its argument array, so calls.get(0)[0] is the user map from the
        // first request.
        final List<Object[]> calls = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                calls.add(args);
            }
        };
        module().getUserCallbackEvent(callback);
        ReadableMap user = (ReadableMap) calls.get(0)[0];
        assertEquals("#3f51b5", user.getString("themeColor"));
        assertEquals(Urls.URL_APP_STORE, user.getString("app_store_url"));
        assertFalse(user.hasKey("loginName"));
        // After signing in, a second request must carry loginName and receiveConfig as well.
        TestSupport.signIn("2018002", "abc123");
        module().getUserCallbackEvent(callback);
        assertEquals(2, calls.size());
        user = (ReadableMap) calls.get(1)[0];
        assertEquals("2018002", user.getString("loginName"));
        assertEquals("1", user.getString("receiveConfig"));

        // The portal serves queryClasses.mo: param "2" is expected to give one entry in data and
        // an empty param three, while an unknown path must reject the promise.
        String classes = Urls.URL_APP_STORE + "/mobile/queryClasses.mo";
        assertEquals(1, new JSONObject((String) answer(map("url", classes, "param", "2"))).getJSONArray("data").length());
        assertEquals(3, new JSONObject((String) answer(map("url", classes, "param", ""))).getJSONArray("data").length());
        assertTrue(answer(map("url", Urls.URL_APP_STORE + "/mobile/noSuchAddress.mo")) instanceof Throwable);

        // Both share calls must resolve the promise, and the final count of 2 checks this;
        // clearing first keeps only their answers.
        shadowOf(app).clearNextStartedActivities();
        answers.clear();
        module().share(map("url", "https://news.example.edu/1.html", "text", "新闻"), promise);
        Intent text = started(app);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("https://news.example.edu/1.html", text.getStringExtra(Intent.EXTRA_TEXT));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        module().share(map("url", "https://news.example.edu/1.html",
                "image", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)), promise);
        Intent image = started(app);
        assertEquals("image/*", image.getType());
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertEquals(2, answers.size());
    }

    @Test
    public void openAppOpensTheCachedCopyOrFetchesCachesAndOpensTheApp() throws Exception {
        Dao<CacheApp, Long> cache = DBHelper.getInstance(app).getCacheAppDao();
        // The cached copy opens another screen than the portal's, so it shows which one opened.
        cache.create(JSONObjectUtil.analysisCacheApp(new JSONObject().put("id", 14).put("packageName", "edu.example.skin")
                .put("type", 4).put("authType", 2).put("mainUrl", AboutUsActivity.class.getName())));
        ReactNativeModule m = module();
        // The param is expected to be stored under "PARAMS_" plus the package name, here
        // PARAMS_edu.example.skin.
        m.openAPP(map("packageName", "edu.example.skin", "param", "from=rn"));
        assertEquals(AboutUsActivity.class.getName(), startedClass());
        assertEquals("from=rn", PreferenceUtil.getInstance(app).queryCacheSysString("PARAMS_edu.example.skin"));

        // edu.example.news has no cached row, so the module must fetch it from the portal, store
        // exactly one CacheApp row and open it in WebAppActivity with that row as the "app" extra.
        m.openAPP(map("packageName", "edu.example.news", "param", "id=3"));
        Intent web = started(app);
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("edu.example.news", ((CacheApp) web.getSerializableExtra("app")).getPackageName());
        assertEquals(1, cache.queryForEq("packageName", "edu.example.news").size());
        assertEquals("id=3", PreferenceUtil.getInstance(app).queryCacheSysString("PARAMS_edu.example.news"));
    }

    @Test
    public void reactiveOpenStartsWithTheHostOrDownloadsTheMissingBundle() throws Exception {
        // With no ReactNative row stored, the screen is expected to use the application host's
        // shared manager and the userInfo module.
        ReactRootView view = root(Robolectric.setupActivity(ReactiveOpenActivity.class));
        assertSame(app.getReactNativeHost().getReactInstanceManager(), view.getReactInstanceManager());
        assertEquals("userInfo", view.getJSModuleName());

        // Once a row points at a zip that is not installed, opening the screen must download and
        // unpack it under FILE_RENATIVE_PATH/<id>/ and rewrite the row's bundlePath to that file;
        // the wait polls the DAO for this.
        storeUserInfo("userInfo.zip");
        Robolectric.setupActivity(ReactiveOpenActivity.class);
        String bundle = SettingManager.FILE_RENATIVE_PATH + "/userInfo.zip/userInfo.jsbundle";
        await(() -> bundle.equals(natives.queryForId("userInfo.zip").getBundlePath()));
        assertTrue(new String(Files.readAllBytes(new File(bundle).toPath()), "UTF-8").contains("registerComponent('userInfo'"));
        // A screen built after the install gets its own manager loading the unpacked file, and
        // destroying that screen must end that manager's context.
        ActivityController<ReactiveOpenActivity> own = Robolectric.buildActivity(ReactiveOpenActivity.class).setup();
        ReactInstanceManager built = root(own.get()).getReactInstanceManager();
        assertEquals(bundle, built.getJSBundleFile());
        own.pause().stop().destroy();
        assertNull(built.getCurrentReactContext());
    }

    @Test
    public void aBrokenModuleZipEndsTheInstallAsFailed() throws Exception {
        // One 4096-byte entry cut to the first 50 bytes of the archive gives a truncated zip for
        // the portal to serve at broken.zip.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("userInfo.jsbundle"));
            out.write(new byte[4096]);
        }
        byte[] cut = Arrays.copyOf(zip.toByteArray(), 50);
        TestSupport.portal().route("/mobile/reactModules/broken.zip", req -> cut);
        storeUserInfo("broken.zip");
        Robolectric.setupActivity(ReactiveOpenActivity.class);
        // The failed install must end with this toast, and the wait polls for its text.
        await(() -> "应用安装失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The userInfo module, recorded with its zip at this portal file and no bundle installed yet. */
    private void storeUserInfo(String zip) throws Exception {
        ReactNative row = new ReactNative();
        row.setId("userInfo.zip");
        // Only the file name is stored, as in a row whose module is not installed yet; the install
        // tests wait for this to become the full path.
        row.setBundlePath("userInfo.jsbundle");
        row.setZipPath(Urls.URL_APP_STORE + "/mobile/reactModules/" + zip);
        natives.create(row);
    }

    @Test
    public void fileOpenInstallsANewerModuleThenStartsTheCachedOne() throws Exception {
        // updateTime "1" is older than the portal's value, so opening must download the module,
        // set updateTime to "1530000000000" and point bundlePath at the unpacked file.
        ReactNative row = new ReactNative();
        row.setId("userInfo.zip");
        row.setModuleName("userInfo");
        row.setBundlePath("userInfo.jsbundle");
        row.setUpdateTime("1");
        natives.create(row);
        Intent intent = new Intent(app, ReactNativeFileOpenActivity.class).putExtra("rnAppid", "userInfo.zip");
        ReactNativeFileOpenActivity a = Robolectric.buildActivity(ReactNativeFileOpenActivity.class, intent).setup().get();
        ReactRootView view = startedView((ReactRootView) a.findViewById(R.id.react_rootview));
        File bundle = new File(SettingManager.FILE_RENATIVE_PATH + "/userInfo.zip/userInfo.jsbundle");
        assertEquals(bundle.getPath(), view.getReactInstanceManager().getJSBundleFile());
        assertEquals("userInfo", view.getJSModuleName());
        // The gif view must be hidden once the page is running.
        assertEquals(View.GONE, a.findViewById(R.id.gif).getVisibility());
        assertEquals("1530000000000", natives.queryForId("userInfo.zip").getUpdateTime());
        assertEquals(bundle.getPath(), natives.queryForId("userInfo.zip").getBundlePath());
        assertTrue(new String(Files.readAllBytes(bundle.toPath()), "UTF-8").contains("registerComponent('userInfo'"));

        // Up to date: the bundle on disk starts as it is.
        Files.write(bundle.toPath(), "cached".getBytes("UTF-8"));
        // The bundle was overwritten with "cached", so its content staying the same shows that
        // this second open did not download again.
        ActivityController<ReactNativeFileOpenActivity> open = Robolectric.buildActivity(ReactNativeFileOpenActivity.class, intent).setup();
        a = open.get();
        view = startedView((ReactRootView) a.findViewById(R.id.react_rootview));
        assertEquals(bundle.getPath(), view.getReactInstanceManager().getJSBundleFile());
        assertEquals("cached", new String(Files.readAllBytes(bundle.toPath()), "UTF-8"));
        // Destroying the screen must end the context of the manager it used.
        open.pause().stop().destroy();
        assertNull(view.getReactInstanceManager().getCurrentReactContext());
    }

    @Test
    public void classesStartsAtOnceOrAfterTheCollectedAppOpensAndThePageSaysSo() throws Exception {
        // Without an "app" extra, the classes page starts at once from the asset bundle.
        ActivityController<JluzhClassesActivity> classes = Robolectric.buildActivity(JluzhClassesActivity.class).setup();
        ReactRootView view = classes.get().findViewById(R.id.classes_view);
        assertEquals("assets://classes.bundle", view.getReactInstanceManager().getJSBundleFile());
        assertEquals("classes", view.getJSModuleName());
        // A later start and closing the screen each destroy the manager they end.
        ReactInstanceManager first = view.getReactInstanceManager();
        // An InitHtmlViewEvent restarts the page with a new manager and must destroy the previous
        // one; first is then read again so the destroy on closing is checked against the new one.
        BusProvider.getInstance().post(new InitHtmlViewEvent("1"));
        assertNull(first.getCurrentReactContext());
        first = view.getReactInstanceManager();
        classes.pause().stop().destroy();
        assertNull(first.getCurrentReactContext());

        // An app extra whose testVersion names id 14 is expected to open that collected app first
        // (ChangeSkinActivity here) and leave the view without a manager.
        CacheApp collected = JSONObjectUtil.analysisCacheApp(new JSONObject().put("testVersion", "{\"id\":\"14\"}"));
        JluzhClassesActivity a = Robolectric.buildActivity(JluzhClassesActivity.class,
                new Intent(app, JluzhClassesActivity.class).putExtra("app", collected)).setup().get();
        assertEquals(ChangeSkinActivity.class.getName(), startedClass());
        view = a.findViewById(R.id.classes_view);
        assertNull(view.getReactInstanceManager());
        // An event with "0" must not start the page; the empty layout is shown instead.
        BusProvider.getInstance().post(new InitHtmlViewEvent("0"));
        assertNull(view.getReactInstanceManager());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());

        // At Jluzh (320), opening its app "学生课表" starts the page.
        Urls.TargetType = 320;
        ((JSONObject) TestSupport.portal().data("apps")).getJSONArray("apps").getJSONObject(0).put("appName", "学生课表");
        // Here the manager is attached only after the app opens, so startedView waits for it
        // before the checks.
        a = Robolectric.buildActivity(JluzhClassesActivity.class, new Intent(app, JluzhClassesActivity.class)
                .putExtra("app", JSONObjectUtil.analysisCacheApp(new JSONObject().put("testVersion", "{\"id\":\"11\"}")))).setup().get();
        view = startedView((ReactRootView) a.findViewById(R.id.classes_view));
        assertEquals("classes", view.getJSModuleName());
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}

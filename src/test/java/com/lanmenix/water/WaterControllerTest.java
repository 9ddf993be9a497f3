/*
 * Starts the water screen with account, EPID and page extras and then acts as its page. Calls go
 * in as navigations to a custom scheme, and answers come out as the last script the web view
 * evaluated. Permission results, Bluetooth state and the scanner's results are fed in by hand
 * through Robolectric shadows, in the order the screen asks for them.
 */
package com.lanmenix.water;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.util.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The water screen, started by its intent on the portal replacement's water page. */
@RunWith(RobolectricTestRunner.class)
public class WaterControllerTest {

    private static final String PAGE = "/mobile/water.mo";
    private WaterController water;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        TestSupport.portal();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        start(PAGE + "?v=1");
    }

    private void start(String page) {
        // Url is read from Urls.URL_APP_STORE when start runs, so it uses the base current at that
        // moment.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaterController.class).putExtra("AccNum", "2018001")
                .putExtra("EPID", "17").putExtra("Url", Urls.URL_APP_STORE + page);
        water = Robolectric.buildActivity(WaterController.class, i).setup().get();
        web = water.findViewById(R.id.water_controller_web);
    }

    /** A call of the page; what the screen answered it. */
    private String call(String json) {
        // The JSON goes URL-encoded in paramjson; the returned string is the callback the screen
        // evaluated in reply.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.lanmenix.h5call://?paramjson=" + Uri.encode(json));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsThePageOnceAndGoesBackInIt() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // zy_data joins with & here because the page already has ?v=1, and with ? for the bare
        // page started below.
        assertTrue(url, url.startsWith(Urls.URL_APP_STORE + PAGE + "?v=1&zy_data="));
        assertTrue(TestSupport.fetch(url).contains("账号 2018001，EPID 17"));
        assertEquals("生活用水", ((TextView) water.findViewById(R.id.title_name)).getText().toString());
        // One dialog is shown at start; the count stays at one after the second start, so that
        // start adds none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        start(PAGE);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Urls.URL_APP_STORE + PAGE + "?zy_data="));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With two history entries, the first finish steps back in the page instead of closing;
        // the second finish closes the screen.
        shadowOf(web).pushEntryToHistory("a");
        shadowOf(web).pushEntryToHistory("b");
        water.finish(); // what Back ends in (Robolectric's onBackPressed skips the screen's finish())
        assertFalse(water.isFinishing());
        water.finish();
        assertTrue(water.isFinishing());
    }

    @Test
    public void answersThePageCalls() {
        assertEquals("connectStateCallback(\"2\",\"\",\"蓝牙未连接\")", call("{action:'fetchConnectState'}"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the adapter off, checkBluetooth still answers with code 1.
        assertEquals("bluetoothCallback(\"1\",\"\",\"开启蓝牙成功\")", call("{action:'checkBluetooth'}"));
        // A four-character BleID is refused with code 2.
        assertEquals("connectCallback(\"2\",\"\",\"蓝牙ID错误\")", call("{action:'connectBluetooth',Type:'1',BleID:'A1B2'}"));

        call("{action:'connectBluetooth',Type:'1',BleID:'A1B2C3D4E5F6'}");
        // A well-formed id first makes the screen ask for a permission with code 1006; granting
        // fine location completes the connection and echoes the id back.
        assertEquals(1006, shadowOf(water).getLastRequestedPermission().requestCode);
        water.onRequestPermissionsResult(1006, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("connectCallback(\"1\",\"A1B2C3D4E5F6\",\"蓝牙连接成功\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("connectStateCallback(\"1\",\"\",\"蓝牙已连接\")", call("{action:'fetchConnectState'}"));

        assertTrue(call("{action:'waterWithBluetooth',Type:'1'}").startsWith("waterCallback(\"1\""));
        // The status JSON sits inside a quoted script argument, hence the escaped quotes around
        // AccNum.
        assertTrue(call("{action:'getDeviceStatus'}").contains("\\\"AccNum\\\":\\\"2018001\\\""));
        call("{action:'waterWithBluetooth',Type:'0'}");
        assertTrue(call("{action:'fetchTranscationFlow'}").startsWith("flowCallback(\"1\""));

        call("{action:'closeWin'}");
        assertTrue(water.isFinishing());
    }

    @Test
    public void withoutAPageAnswersAndCloses() {
        // A screen with no extras must take an unrelated permission result and a full teardown
        // without throwing.
        ActivityController<WaterController> bare = Robolectric.buildActivity(WaterController.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterController.class)).setup();
        bare.get().onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        bare.pause().stop().destroy();
    }

    @Test
    public void scansTheEpid() throws Exception {
        call("{action:'openScan'}");
        // Denying the camera answers the pending openScan with code 2.
        water.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("scanCallback(\"2\",\"\",\"相机权限被禁用，请先开启相机权限\")", shadowOf(web).getLastEvaluatedJavascript());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        water.findViewById(R.id.title_scan).performClick();
        // The title's scan button starts Scan for a result; Scan then starts its own capture for a
        // result, which is answered below with a bitmap in the data extra.
        ShadowActivity.IntentForResult toScan = shadowOf(water).getNextStartedActivityForResult();
        Scan scan = Robolectric.buildActivity(Scan.class, toScan.intent).setup().get();
        BitMatrix code = new QRCodeWriter().encode("17", BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int p = 0; p < pixels.length; p++) {
            // Pixel p is column p % 120 and row p / 120 of the QR matrix, so p = 121 is (1, 1);
            // set modules are black and the rest white.
            pixels[p] = code.get(p % 120, p / 120) ? 0xFF000000 : 0xFFFFFFFF;
        }
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888)));
        assertTrue(scan.isFinishing());
        // Scan's result is passed back by hand, and the screen reports the decoded EPID with code
        // 1.
        shadowOf(water).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("scanCallback(\"1\",\"17\",\"扫码成功\")", shadowOf(web).getLastEvaluatedJavascript());
    }
}

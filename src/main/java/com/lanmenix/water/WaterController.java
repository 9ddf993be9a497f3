/*
 * Hosts a water-service web page in a WebView and links it to native features: QR scanning through
 * the Scan activity, runtime permissions, a location check and a Bluetooth device held by the
 * connector. onCreate reads the account, EPID, URL and type from the launching Intent, appends an
 * encoded zy_data parameter and loads the page. The page calls native code by navigating to the
 * com.lanmenix.h5call scheme. Those URLs are intercepted, their paramjson query is parsed into a
 * string map, and invokeWebMethod dispatches on its action key. Scan, permission and Bluetooth
 * results come back through Android callbacks and are handed to the connector, which setDeviceType
 * builds from the WebView.
 */
package com.lanmenix.water;

import a.a.a.a_2;
import a.a.a.c;
import a.a.a.d;
import a.a.a.e;
import a.a.b.b;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lanmenix.utility.StatusBarUtil;
import com.lanmenix.utility.Utility;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WaterController extends Activity implements View.OnClickListener {
	/**
	 * Used both as the request code for the Scan activity and for the camera permission request,
	 * and also sent to Scan as its "data" extra.
	 */
	public static final int CAMERA_SCAN = 1;
    /**
     * Prefix that marks a page navigation as a native call rather than a real page load.
     */
    private static final String JS_CALL_URL = "com.lanmenix.h5call://?";

    public static final int WATER_TYPE_YT = 100001;
    public static final int WATER_TYPE_UWC = 100002;

    /**
     * Values the page sends in the "action" key of paramjson; invokeWebMethod compares against
     * these exact strings, so they must match the page's spelling.
     */
    private static final String ACTION_FETCH_TRANSACTION_FLOW = "fetchTranscationFlow";
	private static final String ACTION_FETCH_CONNECT_STATE = "fetchConnectState";
	private static final String ACTION_HINT_BLUETOOTH = "hintBluetooth";
	public static final String ACTION_OPEN_SCAN = "openScan";
	private static final String ACTION_CHECK_BLUETOOTH = "checkBluetooth";
    private static final String ACTION_TOGGLE_NAV_TOOL = "toggleNavTool";
    public static final String ACTION_CONNECT_BLUETOOTH = "connectBluetooth";
    private static final String ACTION_WATER_WITH_BLUETOOTH = "waterWithBluetooth";
    private static final String ACTION_GET_DEVICE_STATUS = "getDeviceStatus";
    private static final String ACTION_CLOSE_WIN = "closeWin";
    private WebView webView;
    private ImageButton scan;
    private String accNum;
    private String epId;
    private SharedPreferences sp;
    private a_2 connector;
    /**
     * Chooses the connector class in setDeviceType; when the Intent has no "Type" extra, this UWC
     * default is kept.
     */
    private int waterType = WATER_TYPE_UWC;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result whose resultCode is not RESULT_OK, such as a cancelled scan, produces no
		// connector call at all.
		if (requestCode == CAMERA_SCAN) {
			if (resultCode == RESULT_OK) {
				String epId = data.getStringExtra("data");
				if (epId == null)
					connector.a(false, "扫码失败", null);
				else connector.a(true, "扫码成功", epId);
			}
		} else {
			// Any request code other than CAMERA_SCAN is read as the outcome of a Bluetooth-enable
			// request.
			if (resultCode == RESULT_OK) connector.b(true, "蓝牙已开启");
			else connector.b(false, "用户拒绝开启蓝牙");
		}
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		scan();
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_controller);
		StatusBarUtil.transparencyBar(this);
		StatusBarUtil.StatusBarLightMode(this);
		new Utility(this).setTitleParams("生活用水");

		webView = (WebView) findViewById(R.id.water_controller_web);
		scan = (ImageButton) findViewById(R.id.title_scan);

		Intent intent = getIntent();
		accNum = intent.getStringExtra("AccNum");
		epId = intent.getStringExtra("EPID");
		String url = intent.getStringExtra("Url");
		// accNum and epId must be read before the URL is built, because getUmcParams parses both.
		waterType = intent.getIntExtra("Type", WATER_TYPE_UWC);

		// Without a URL the WebView is never set up, but a connector is still created so onDestroy
		// and the permission callbacks have one to use.
		if (url == null) {
			setDeviceType();
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}
        // For example, "page?x=1" becomes "page?x=1&zy_data=…", while "page" becomes
        // "page?zy_data=…".
        if (url.contains("?"))
            url += "&zy_data=" + getUmcParams();
        else url += "?zy_data=" + getUmcParams();

		WebSettings settings = webView.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utility.printLog("loading = " + url);
                // Returning true stops the WebView from loading the call URL. For example, a URL
                // ending in "?paramjson={"action":"openScan"}" is parsed to {action=openScan} and
                // reaches scan(). Any other URL returns false and loads normally.
                if (url.startsWith(JS_CALL_URL)) {
                    parseJsUrl(url);
                    return true;
                }
                return false;
            }
        });
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(url);

		// setDeviceType runs after the WebView is configured and loading, and the connector is
		// built around that same WebView.
		setDeviceType();

		checkGPS();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void checkGPS() {
        // sp has to be assigned here first, because isGpsStatusPrompted and saveGpsPrompt both
        // read it.
        sp = getPreferences(MODE_PRIVATE);

		// The dialog appears at most once per install: it needs the GPS and network providers both
		// off, and the stored flag is then set so it is not shown again.
		if (!isGpsStatusPrompted() && !checkGPSStatus()) {
			new b(this, "定位服务未开启", "如果发现无法正常使用生活用水功能，请开启定位服务后再试").show();
			saveGpsPrompt();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called unconditionally, so the connector must already exist by now; setDeviceType
		// creates it on both paths of onCreate.
		connector.a(false, "蓝牙连接断开");
		connector.a(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1006 is the location request from connectBluetooth. Every other code, in practice
		// CAMERA_SCAN, is treated as the camera permission result.
		if (requestCode == 1006) {
			c bleDevice = connector.a_5;
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				bleDevice.e();
			else
				bleDevice.a(false, null, "无定位权限");
		}else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startScan();
		else
			connector.a(false, "相机权限被禁用，请先开启相机权限", null);
	}

	@Override
	public void finish() {
		// Back presses and finish() step back through the page history first, so the activity
		// closes only when the WebView has no earlier page.
		if(webView.canGoBack())
			webView.goBack();
		else
			super.finish();
	}

	private boolean checkPermission() {
		// Below Android M, permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Returns false while the prompt is showing; if the user grants it,
			// onRequestPermissionsResult calls startScan.
			requestPermissions(new String[] { Manifest.permission.CAMERA },
					CAMERA_SCAN);
			return false;
		} else {
			return true;
		}
	}

    private boolean isGpsStatusPrompted() {
        return sp.getBoolean("gpsStatusPrompt", false);
    }

	private void invokeWebMethod(HashMap<String, String> params) {
		String action = params.get("action");
		// Calls without an action are ignored, and unknown actions fall through the switch with no
		// effect.
		if (action == null) return;

		switch (action) {
			case ACTION_FETCH_TRANSACTION_FLOW:
				connector.a(params);
				break;
			case ACTION_FETCH_CONNECT_STATE:
				boolean connect = connector.a_5.b() == BluetoothProfile.STATE_CONNECTED;
				String msg = connect ? "蓝牙已连接" : "蓝牙未连接";
				// The state is sent as "1" when connected and "2" otherwise, together with the
				// callback name "connectStateCallback".
				connector.a(connect ? "1" : "2", "", msg, "connectStateCallback");
				break;
			case ACTION_HINT_BLUETOOTH:
				c hintDevice = connector.a_5;
				hintDevice.n = hintDevice.new c_2();
				// The receiver is registered before the system prompt opens. Because the prompt is
				// started with startActivity rather than for a result, its outcome never reaches
				// onActivityResult.
				registerReceiver(hintDevice.n, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
				hintDevice.s = false;
				startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
				break;
			case ACTION_OPEN_SCAN:
				scan();
				break;
			case ACTION_CHECK_BLUETOOTH:
				boolean open = connector.a();
				String msgBlue = open ? "开启蓝牙成功" : "开启蓝牙失败";
				connector.b(open, msgBlue);
				break;
            case ACTION_TOGGLE_NAV_TOOL:
                String type = params.get("Type");
                break;
            case ACTION_CONNECT_BLUETOOTH:
                String typeBluetooth = params.get("Type");
                String bleId = params.get("BleID");
                // Only Type "1" starts a connection; any other Type goes to the else branch, which
                // calls connector.a(this).
                if ("1".equals(typeBluetooth)) {
                    // The BleID must be exactly 12 characters long; for example, an 11-character
                    // ID is rejected before any Bluetooth state is touched.
                    if (bleId == null || bleId.length() != 12) {
                        connector.a(false, "蓝牙ID错误");
                        return;
                    }
                    // A connection to the same ID is reported and the call stops; a connection to
                    // a different ID is passed to connector.a(this) before the new ID is set.
                    if (connector.a_5.b() == BluetoothProfile.STATE_CONNECTED) {
                        if (bleId.equals(connector.a_5.c_3)) {
                            connector.a(false, "蓝牙已连接");
                            return;
                        } else connector.a(this);
                    }
                    c bleDevice = connector.a_5;
                    // All of these fields are set before e() runs, whether e() is called directly
                    // here or later from onRequestPermissionsResult after request 1006 is granted.
                    bleDevice.c_3 = bleId;
                    if (bleDevice.p == null)
                        bleDevice.p = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    bleDevice.s = false;
                    bleDevice.o = 1003;
                    // The application context is stored, not the activity.
                    bleDevice.b_3 = getApplicationContext();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        bleDevice.e();
                    else
                        requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1006);
                }
                else connector.a(this);
                break;
            case ACTION_WATER_WITH_BLUETOOTH:
                connector.c(params);
                break;
            case ACTION_GET_DEVICE_STATUS:
            	// AccNum from the launching Intent is added to the page's parameters, replacing
            	// any AccNum key the page sent.
            	params.put("AccNum", accNum);
            	connector.b(params);
            	break;
            case ACTION_CLOSE_WIN:
                // super.finish() skips the overridden finish(), so the window closes even when the
                // WebView still has history.
                super.finish();
                break;
		}
	}

    private void parseJsUrl(String paramStr) {
        Uri paramUri = Uri.parse(paramStr);
        // A call URL without paramjson, or with malformed JSON, ends in the catch and the call is
        // dropped.
        String paramJson = paramUri.getQueryParameter("paramjson");
        try {
            HashMap<String, String> params = parseParams(paramJson);
            invokeWebMethod(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	private HashMap<String, String> parseParams(String paramJson) throws JSONException {
		JSONObject jo = new JSONObject(paramJson);
		Iterator<String> keys = jo.keys();
		HashMap<String, String> params = new HashMap<>();
		while (keys.hasNext()) {
			String key = keys.next();
			// Every value is stored as a string through getString, so the map is always String to
			// String, whatever JSON type the page sent.
			params.put(key, jo.getString(key));
		}
		return params;
	}

    private void scan() {
		if (checkPermission()) startScan();
	}

	private void setDeviceType() {
		// UWC selects d; every other type, YT included, selects e.
		if (waterType == WATER_TYPE_UWC) connector = new d(webView);
		else connector = new e(webView);
	}

	private void startScan() {
		Intent i = new Intent(this, Scan.class);
		// Scan is expected to return the scanned value in its own "data" extra, which
		// onActivityResult reads.
		i.putExtra("data", CAMERA_SCAN);
		startActivityForResult(i, CAMERA_SCAN);
	}

    public String getUmcParams() {
        JSONObject json = new JSONObject();
        try {
            // The IDs go in as JSON numbers, so both extras must be decimal integer strings. A
            // missing or non-numeric value throws, and the method then returns an empty string.
            json.put("accNum", Integer.parseInt(accNum));
            json.put("epid", Integer.parseInt(epId));
            String jsonStr = json.toString();
            if (json instanceof JSONObject)
                jsonStr = NBSJSONObjectInstrumentation.toString(json);

            String result = a.a.a.b.a(jsonStr);
            // The transformed string is URL-encoded as UTF-8 so it can be used directly as the
            // zy_data query value.
            return URLEncoder.encode(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean checkGPSStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;

        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Location counts as on when either the GPS or the network provider is enabled; a missing
        // LocationManager counts as off.
        return isGpsProviderEnabled || isNetworkProviderEnabled;
    }

    public void saveGpsPrompt() {
        // apply() writes asynchronously; the flag is stored in this activity's private
        // preferences, which checkGPS reads through sp.
        sp.edit().putBoolean("gpsStatusPrompt", true).apply();
    }

    /**
     * Trace unit used by the NBS instrumentation
     */
    public NBSTraceUnit _nbs_trace;

}

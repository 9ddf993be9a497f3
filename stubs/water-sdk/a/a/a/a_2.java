/*
 * Stand-in for the water-dispenser SDK (obfuscated classes a.a.a.*, which no registry serves): the
 * connector between the water page and the dispenser (the device c). It answers the page through
 * its JavaScript callbacks, each called with (code "1" yes / "2" no, data, message).
 * Only the members the water screen calls.
 */
package a.a.a;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class a_2 {

    public c a_5 = new c(this);
    private final WebView web;

    public a_2(WebView web) {
        this.web = web;
    }

    /** Calls the page's JavaScript function callback with (code, data, msg). */
    public void a(String code, String data, String msg, String callback) {
        web.evaluateJavascript(callback + "(" + JSONObject.quote(code) + "," + JSONObject.quote(data) + ","
                + JSONObject.quote(msg) + ")", null);
    }

    private void answer(boolean ok, String data, String msg, String callback) {
        a(ok ? "1" : "2", data, msg, callback);
    }

    /** The QR scan's result: the scanned EPID. */
    public void a(boolean ok, String msg, String data) {
        answer(ok, data, msg, "scanCallback");
    }

    /** Whether Bluetooth is on. */
    public void b(boolean ok, String msg) {
        answer(ok, null, msg, "bluetoothCallback");
    }

    /** The connection to the dispenser a_5.c_3. */
    public void a(boolean ok, String msg) {
        answer(ok, a_5.c_3, msg, "connectCallback");
    }

    /** Turns Bluetooth on when it is off; whether it is on. */
    public boolean a() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    /** Disconnects from the dispenser and lets go of the Bluetooth state receiver. */
    public void a(Activity activity) {
        if (a_5.n != null) {
            activity.unregisterReceiver(a_5.n);
            a_5.n = null;
        }
        a_5.state = BluetoothProfile.STATE_DISCONNECTED;
        a_5.watering = false;
    }

    /** Whether the dispenser is connected; the page's callback is told when not. */
    private boolean connected(String callback) {
        if (a_5.b() != BluetoothProfile.STATE_CONNECTED) {
            answer(false, null, "蓝牙未连接", callback);
        }
        return a_5.b() == BluetoothProfile.STATE_CONNECTED;
    }

    /** fetchTranscationFlow: the dispenser's records of the water taken since the last fetch. */
    public void a(HashMap<String, String> params) {
        if (connected("flowCallback")) {
            answer(true, a_5.flow.toString(), "", "flowCallback");
            a_5.flow = new JSONArray();
        }
    }

    /** waterWithBluetooth: Type "1" starts the water, anything else stops it. */
    public void c(HashMap<String, String> params) {
        if (connected("waterCallback")) {
            answer(true, null, a_5.water("1".equals(params.get("Type"))), "waterCallback");
        }
    }

    /** getDeviceStatus: the dispenser's state for the account AccNum. */
    public void b(HashMap<String, String> params) {
        if (connected("deviceStatusCallback")) {
            HashMap<String, String> status = new HashMap<>();
            status.put("AccNum", params.get("AccNum"));
            status.put("BleID", a_5.c_3);
            status.put("State", a_5.watering ? "1" : "0");
            answer(true, new JSONObject(status).toString(), "", "deviceStatusCallback");
        }
    }
}

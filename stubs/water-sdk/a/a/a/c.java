/*
 * Stand-in for the water-dispenser SDK (obfuscated classes a.a.a.*, which no registry serves): the
 * Bluetooth side, standing in for the dispenser itself. Connecting finds it when Bluetooth is on; it
 * lets water run and keeps a record (start, end) of each time. Only the members the water screen calls.
 */
package a.a.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class c {

    public BroadcastReceiver n;
    public boolean s;
    public String c_3;
    public BluetoothManager p;
    public int o;
    public Context b_3;

    private final a_2 connector;
    int state = BluetoothProfile.STATE_DISCONNECTED;
    boolean watering;
    private long since;
    JSONArray flow = new JSONArray();

    c(a_2 connector) {
        this.connector = connector;
    }

    /** Connects to the dispenser c_3 (the location permission is granted). */
    public void e() {
        BluetoothAdapter adapter = p == null ? null : p.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            a(false, c_3, "蓝牙未开启");
        } else {
            state = BluetoothProfile.STATE_CONNECTED;
            a(true, c_3, "蓝牙连接成功");
        }
    }

    /** The result of connecting to the dispenser bleId, told to the page. */
    public void a(boolean ok, String bleId, String msg) {
        if (!ok) {
            state = BluetoothProfile.STATE_DISCONNECTED;
        }
        connector.a(ok, msg);
    }

    /** The connection state (BluetoothProfile.STATE_*). */
    public int b() {
        return state;
    }

    /** Starts or stops the water; stopping records the time it ran. */
    String water(boolean on) {
        if (on && !watering) {
            since = System.currentTimeMillis();
        } else if (!on && watering) {
            HashMap<String, Long> record = new HashMap<>();
            record.put("start", since);
            record.put("end", System.currentTimeMillis());
            flow.put(new JSONObject(record));
        }
        watering = on;
        return on ? "开始放水" : "停止放水";
    }

    /** Tells the page once when Bluetooth has been turned on. */
    public class c_2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON && !s) {
                s = true;
                connector.b(true, "蓝牙已开启");
            }
        }
    }
}

/*
 * Portal replacement (see PortalServer): the water page that the water screen (WaterController)
 * hosts. zy_data tells it the account (Base64 of {"accNum","epid"}); its buttons call the screen
 * through com.lanmenix.h5call://?paramjson=... and every answer is shown on the page.
 */
package portal;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class WaterRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/water.mo", req -> {
            JSONObject user = new JSONObject(new String(Base64.getDecoder().decode(req.param("zy_data")), StandardCharsets.UTF_8));
            StringBuilder page = new StringBuilder("<html><body><p>账号 " + user.get("accNum") + "，EPID " + user.get("epid")
                    + "</p>蓝牙ID <input id=ble value=A1B2C3D4E5F6><p id=m></p><script>"
                    + "function call(o){location.href='com.lanmenix.h5call://?paramjson='+encodeURIComponent(JSON.stringify(o))}"
                    + "connectStateCallback=scanCallback=bluetoothCallback=connectCallback=flowCallback=waterCallback="
                    + "deviceStatusCallback=function(c,d,m){document.getElementById('m').textContent=c+' '+m+' '+d}</script>");
            // label, action, Type (connectBluetooth: "1" connects; waterWithBluetooth: "1" starts, "0" stops)
            String[][] buttons = {{"开启蓝牙", "checkBluetooth", ""}, {"连接", "connectBluetooth", "1"},
                    {"连接状态", "fetchConnectState", ""}, {"扫码", "openScan", ""}, {"放水", "waterWithBluetooth", "1"},
                    {"停水", "waterWithBluetooth", "0"}, {"设备状态", "getDeviceStatus", ""},
                    {"流水", "fetchTranscationFlow", ""}, {"关闭", "closeWin", ""}};
            for (String[] b : buttons) {
                page.append("<button onclick=\"call({action:'").append(b[1]).append("',Type:'").append(b[2])
                        .append("',BleID:document.getElementById('ble').value})\">").append(b[0]).append("</button>");
            }
            return page.append("</body></html>").toString();
        });
    }
}

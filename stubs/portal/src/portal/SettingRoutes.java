/*
 * Portal replacement (see PortalServer): the signed-in user's message settings (data/setting.json
 * "msgConfig"; receiving only friends' messages is the user's receiveConfig in data/users.json),
 * the devices bound to the user ("devices"), and the Suda password change.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/getMsgConfig.mo", (req, u) -> PortalServer.ok(new JSONObject(msg(s, u).toString())
                .put("isOnlyReceiveFriendMsg", u.getString("receiveConfig"))));
        s.route("/mobile/getEmailWarn.mo", (req, u) -> PortalServer.ok(new JSONObject().put("emailWarn", msg(s, u).getString("emailWarn"))));
        s.route("/mobile/setOnlyReceiveFriendMsg.mo", (req, u) -> {
            u.put("receiveConfig", req.param("isOnlyReceiveFriendMsg"));
            return PortalServer.ok(null);
        });
        // Each of these stores one of the user's settings: address, form field, setting.
        String[][] saves = {{"setIsReceivePushMsg", "isReceivePushMsg", "isReceivePushMsg"},
                {"setPushIsVoiceAlert", "pushIsVoiceAlert", "isVoiceAlert"}, {"saveEmailWarn", "type", "emailWarn"}};
        for (final String[] save : saves) {
            s.route("/mobile/" + save[0] + ".mo", (req, u) -> {
                msg(s, u).put(save[2], req.param(save[1]));
                return PortalServer.ok(null);
            });
        }
        // The user's devices, the one asking (serialNo) marked current.
        s.route("/mobile/queryUserDevice.mo", (req, u) -> {
            JSONArray list = devices(s, u), out = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                out.put(new JSONObject(d.toString()).put("current", d.getString("serialNo").equals(req.param("serialNo")) ? "1" : "0"));
            }
            return PortalServer.ok(out);
        });
        // Unbinds (forgets) one of the user's devices; the device asking (serialNo) cannot unbind itself.
        s.route("/mobile/deleteUserDevice.mo", (req, u) -> {
            JSONArray list = devices(s, u);
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                if (d.getString("id").equals(req.param("deviceId"))) {
                    if (d.getString("serialNo").equals(req.param("serialNo"))) {
                        return PortalServer.fail("不能解绑当前设备");
                    }
                    list.remove(i);
                    return PortalServer.ok(null);
                }
            }
            return PortalServer.fail("设备不存在");
        });
        s.route("/mobile/sudaChangePsw.mo", (req, u) -> {
            if (!u.getString("password").equals(req.param("password"))) {
                return PortalServer.fail("原密码错误");
            }
            u.put("password", req.param("newpassword"));
            return PortalServer.ok(null);
        });
    }

    /** The user's message settings, the default ones until the user changes one. */
    static JSONObject msg(PortalServer s, JSONObject u) throws Exception {
        JSONObject all = ((JSONObject) s.data("setting")).getJSONObject("msgConfig");
        return PortalServer.slot(all, u, new JSONObject(all.getJSONObject("default").toString()));
    }

    /** The user's devices; the device the user signed in on (users.json "device") is bound to them. */
    static JSONArray devices(PortalServer s, JSONObject u) throws Exception {
        JSONObject all = ((JSONObject) s.data("setting")).getJSONObject("devices");
        String serial = u.optString("device");
        JSONArray list = PortalServer.slot(all, u, new JSONArray());
        long next = 1;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("serialNo").equals(serial)) {
                return list;
            }
            next = Math.max(next, Long.parseLong(list.getJSONObject(i).getString("id")) + 1);
        }
        if (!serial.isEmpty()) {
            list.put(new JSONObject().put("id", String.valueOf(next)).put("serialNo", serial).put("name", "")
                    .put("deviceName", "").put("lastLoginTime", System.currentTimeMillis()).put("valid", "1"));
        }
        return list;
    }
}

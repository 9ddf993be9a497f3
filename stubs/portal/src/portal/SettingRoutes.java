/*
 * Portal replacement (see PortalServer): the signed-in user's message settings (data/setting.json
 * "msgConfig"; receiving only friends' messages is the user's receiveConfig in data/users.json),
 * the devices bound to the user ("devices"), and the Suda password change.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingRoutes {

    /** An address that answers the signed-in user (u) only. */
    interface UserRoute {
        Object handle(PortalServer.Request req, JSONObject u) throws Exception;
    }

    static void register(final PortalServer s) {
        route(s, "getMsgConfig", (req, u) -> PortalServer.ok(new JSONObject(msg(s, u).toString())
                .put("isOnlyReceiveFriendMsg", u.getString("receiveConfig"))));
        route(s, "getEmailWarn", (req, u) -> PortalServer.ok(new JSONObject().put("emailWarn", msg(s, u).getString("emailWarn"))));
        route(s, "setOnlyReceiveFriendMsg", (req, u) -> {
            u.put("receiveConfig", req.param("isOnlyReceiveFriendMsg"));
            return PortalServer.ok(null);
        });
        // Each of these stores one of the user's settings: address, form field, setting.
        String[][] saves = {{"setIsReceivePushMsg", "isReceivePushMsg", "isReceivePushMsg"},
                {"setPushIsVoiceAlert", "pushIsVoiceAlert", "isVoiceAlert"}, {"saveEmailWarn", "type", "emailWarn"}};
        for (final String[] save : saves) {
            route(s, save[0], (req, u) -> {
                msg(s, u).put(save[2], req.param(save[1]));
                return PortalServer.ok(null);
            });
        }
        // The user's devices, the one asking (serialNo) marked current.
        route(s, "queryUserDevice", (req, u) -> {
            JSONArray list = devices(s, u), out = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                out.put(new JSONObject(d.toString()).put("current", d.getString("serialNo").equals(req.param("serialNo")) ? "1" : "0"));
            }
            return PortalServer.ok(out);
        });
        // Unbinds (forgets) one of the user's devices; the device asking (serialNo) cannot unbind itself.
        route(s, "deleteUserDevice", (req, u) -> {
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
        route(s, "sudaChangePsw", (req, u) -> {
            if (!u.getString("password").equals(req.param("password"))) {
                return PortalServer.fail("原密码错误");
            }
            u.put("password", req.param("newpassword"));
            return PortalServer.ok(null);
        });
    }

    static void route(final PortalServer s, String name, final UserRoute route) {
        s.route("/mobile/" + name + ".mo", req -> {
            JSONObject u = LoginRoutes.user(s, req.sessionUser());
            return u == null ? PortalServer.fail("请先登录") : route.handle(req, u);
        });
    }

    /** The user's message settings, the default ones until the user changes one. */
    static JSONObject msg(PortalServer s, JSONObject u) throws Exception {
        JSONObject all = ((JSONObject) s.data("setting")).getJSONObject("msgConfig");
        String name = u.getString("loginName");
        if (!all.has(name)) {
            all.put(name, new JSONObject(all.getJSONObject("default").toString()));
        }
        return all.getJSONObject(name);
    }

    /** The user's devices; the device the user signed in on (users.json "device") is bound to them. */
    static JSONArray devices(PortalServer s, JSONObject u) throws Exception {
        JSONObject all = ((JSONObject) s.data("setting")).getJSONObject("devices");
        String name = u.getString("loginName"), serial = u.optString("device");
        if (!all.has(name)) {
            all.put(name, new JSONArray());
        }
        JSONArray list = all.getJSONArray(name);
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

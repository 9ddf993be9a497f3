/*
 * Portal replacement (see PortalServer): what the settings screen asks (data/settingpage.json): the
 * client update check and the client package, the error-log upload, and Suda's points, daily sign-in
 * and phone binding of the signed-in user (Suda answers {"resultCode":"0","result":...} or an "errorMsg").
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

class SettingPageRoutes {

    static void register(final PortalServer s) {
        // A newer client than the one asking (version) is offered with the address of its package.
        s.route("/mobile/checkForUpdateApp.mo", req -> {
            String newest = data(s, "client").getString("newestVersion");
            return PortalServer.ok(new JSONObject().put("version", newer(newest, req.param("version")) ? new JSONObject()
                    .put("newVersion", newest).put("downloadUrl", s.base + "/mobile/downloadClient.mo") : ""));
        });
        // The newest client's package: made here, of the size the data gives.
        s.route("/mobile/downloadClient.mo", req -> {
            byte[] apk = new byte[data(s, "client").getInt("apkSize")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            return apk;
        });
        s.route("/mobile/submitErrorLog.mo", req -> {
            byte[] log = req.files.get("file");
            if (log == null) {
                return PortalServer.fail("没有日志");
            }
            ((JSONArray) ((JSONObject) s.data("settingpage")).get("errorLogs")).put(new JSONObject()
                    .put("user", String.valueOf(req.sessionUser())).put("log", new String(log, StandardCharsets.UTF_8)));
            return PortalServer.ok(null);
        });
        s.route("/mobile/sudaGetIntegral.mo", (req, u) -> suda(new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("loginName", u.getString("loginName")).put("score", String.valueOf(data(s, "suda").getJSONObject("points")
                        .optInt(u.getString("loginName"))))))));
        s.route("/mobile/sudaSignInState.mo", (req, u) -> suda(new JSONObject().put("data", signedToday(s, u) ? "已签到" : "未签到")));
        // Once a day: the sign-in earns the points of its rule.
        s.route("/mobile/sudaSignIn.mo", (req, u) -> {
            if (signedToday(s, u)) {
                return new JSONObject().put("resultCode", "1").put("errorMsg", "一天只允许签到一次");
            }
            JSONObject suda = data(s, "suda");
            String name = u.getString("loginName");
            PortalServer.slot(suda.getJSONObject("signIns"), u, new JSONArray()).put(today());
            suda.getJSONObject("points").put(name, suda.getJSONObject("points").optInt(name)
                    + suda.getJSONObject("rules").optInt(req.param("ruleId")));
            return suda(new JSONObject());
        });
        s.route("/mobile/sudaFindPhoneBindState.mo", (req, u) -> {
            String phone = data(s, "suda").getJSONObject("phones").optString(u.getString("loginName"), null);
            return PortalServer.ok(new JSONObject().put("bind", phone == null ? "0" : "1").put("mobilePhone", phone));
        });
        s.route("/mobile/sudaBindPhone.mo", (req, u) -> {
            if (!String.valueOf(req.param("mobilePhone")).matches("1\\d{10}")) {
                return PortalServer.fail("手机号码格式不正确");
            }
            data(s, "suda").getJSONObject("phones").put(u.getString("loginName"), req.param("mobilePhone"));
            return PortalServer.ok(null);
        });
        s.route("/mobile/sudaCancelBindPhone.mo", (req, u) -> data(s, "suda").getJSONObject("phones")
                .remove(u.getString("loginName")) == null ? PortalServer.fail("未绑定手机") : PortalServer.ok(null));
    }

    static JSONObject data(PortalServer s, String part) throws Exception {
        return ((JSONObject) s.data("settingpage")).getJSONObject(part);
    }

    static JSONObject suda(JSONObject result) throws Exception {
        return new JSONObject().put("resultCode", "0").put("result", result);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static boolean signedToday(PortalServer s, JSONObject u) throws Exception {
        JSONArray days = data(s, "suda").getJSONObject("signIns").optJSONArray(u.getString("loginName"));
        return days != null && days.toString().contains("\"" + today() + "\"");
    }

    /** Whether version a (like "3.3.2") is newer than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}

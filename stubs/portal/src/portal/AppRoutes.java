/*
 * Portal replacement (see PortalServer): the app store of data/apps.json: an app's details, the
 * check before an app opens (it may open, with a valid code for a signed request, without one for
 * a signed-out user of an app of authType 3 or 5; or the store has deleted it; or, when the app
 * names "groups", a signed-in user of another group is refused), an app's package
 * (a zip made from its "package" files), the sign-in check, the contacts, the apps that offer cards
 * ("component") for the index page.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

class AppRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/queryAppDetails.mo", req -> {
            String key = req.param("packageName") != null ? "packageName" : "id";
            JSONObject app = app(s, key, req.param(key));
            return app == null ? PortalServer.fail("应用不存在") : PortalServer.ok(app);
        });
        s.route("/mobile/openApp.mo", req -> {
            JSONObject app = app(s, "id", req.param("id"));
            if (app == null || app.optBoolean("deleted")) {
                return PortalServer.ok("0");
            }
            JSONObject u = LoginRoutes.user(s, req.sessionUser());
            if (u != null && app.has("groups") && !Arrays.asList(app.getString("groups").split(",")).contains(u.optString("groups"))) {
                return PortalServer.fail("无权使用该应用");
            }
            if (!"1".equals(req.param("isSign"))
                    || req.sessionUser() == null && Arrays.asList(3, 5).contains(app.optInt("authType"))) {
                return PortalServer.ok("1");
            }
            if (req.sessionUser() == null) {
                return PortalServer.fail("请先登录");
            }
            return PortalServer.ok(new JSONObject().put("validCode", UUID.randomUUID().toString())
                    .put("timeStamp", System.currentTimeMillis() + 2 * 3600 * 1000));
        });
        s.route("/mobile/downloadApp.mo", req -> {
            JSONObject app = app(s, "id", req.param("id"));
            if (app == null || !app.has("package")) {
                throw new IllegalArgumentException("no package for app " + req.param("id"));
            }
            return PortalServer.zip(app.getJSONObject("package"));
        });
        s.route("/mobile/checkAuth.mo", req -> req.sessionUser() == null ? PortalServer.fail("登录已失效") : PortalServer.ok(req.sessionUser()));
        s.route("/mobile/queryContacts.mo", (req, u) -> PortalServer.ok(data(s, "contacts")));
        s.route("/mobile/componentApp.mo", (req, u) -> PortalServer.ok(cardApps(s, false)));
        s.route("/mobile/componentAnonymousApp.mo", req -> PortalServer.ok(cardApps(s, true)));
    }

    /** The apps that offer cards; anonymous: only those that open without sign-in (authType 2, 3, 5). */
    static JSONArray cardApps(PortalServer s, boolean anonymous) throws Exception {
        return PortalServer.filter(data(s, "apps"), a -> a.has("component")
                && (!anonymous || Arrays.asList(2, 3, 5).contains(a.optInt("authType"))));
    }

    /** The app of the catalogue whose key has this value, or null. */
    static JSONObject app(PortalServer s, String key, String value) throws Exception {
        return PortalServer.filter(data(s, "apps"), a -> a.optString(key).equals(value)).optJSONObject(0);
    }

    /** A list of data/apps.json: "apps" (the catalogue) or "contacts" (the directory). */
    static JSONArray data(PortalServer s, String list) throws Exception {
        return ((JSONObject) s.data("apps")).getJSONArray(list);
    }
}

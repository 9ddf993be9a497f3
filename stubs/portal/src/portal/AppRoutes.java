/*
 * Portal replacement (see PortalServer): the app store of data/apps.json: an app's details, the
 * check before an app opens (it may open, with a valid code for a signed request; or the store has
 * deleted it), an app's package (a zip made from its "package" files), the sign-in check, the
 * contacts, the apps that offer cards ("component") for the index page.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/queryAppDetails.mo", req -> {
            JSONObject app = app(s, req.param("packageName") != null ? "packageName" : "id",
                    req.param("packageName") != null ? req.param("packageName") : req.param("id"));
            return app == null ? PortalServer.fail("应用不存在") : PortalServer.ok(app);
        });
        s.route("/mobile/openApp.mo", req -> {
            JSONObject app = app(s, "id", req.param("id"));
            if (app == null || app.optBoolean("deleted")) {
                return PortalServer.ok("0");
            }
            if (!"1".equals(req.param("isSign"))) {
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                JSONObject files = app.getJSONObject("package");
                for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                    String name = names.next();
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
                }
            }
            return out.toByteArray();
        });
        s.route("/mobile/checkAuth.mo", req -> req.sessionUser() == null ? PortalServer.fail("登录已失效") : PortalServer.ok(req.sessionUser()));
        s.route("/mobile/queryContacts.mo", req -> req.sessionUser() == null ? PortalServer.fail("请先登录")
                : PortalServer.ok(((JSONObject) s.data("apps")).getJSONArray("contacts")));
        s.route("/mobile/componentApp.mo", req -> req.sessionUser() == null ? PortalServer.fail("请先登录") : PortalServer.ok(cardApps(s, false)));
        s.route("/mobile/componentAnonymousApp.mo", req -> PortalServer.ok(cardApps(s, true)));
    }

    /** The apps that offer cards; anonymous: only those that open without sign-in (authType 2, 3, 5). */
    static JSONArray cardApps(PortalServer s, boolean anonymous) throws Exception {
        JSONArray apps = ((JSONObject) s.data("apps")).getJSONArray("apps"), out = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            int auth = apps.getJSONObject(i).optInt("authType");
            if (apps.getJSONObject(i).has("component") && (!anonymous || auth == 2 || auth == 3 || auth == 5)) {
                out.put(apps.getJSONObject(i));
            }
        }
        return out;
    }

    /** The app of the catalogue whose key has this value, or null. */
    static JSONObject app(PortalServer s, String key, String value) throws Exception {
        JSONArray apps = ((JSONObject) s.data("apps")).getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).optString(key).equals(value)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }
}

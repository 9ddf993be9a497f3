/* Portal replacement (see PortalServer): sign-in and sign-out of the users of data/users.json. */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginRoutes {

    static void register(final PortalServer s) {
        // Checks the password; answers the profile (all but the password) and starts the session.
        s.route("/mobile/login.mo", req -> {
            JSONObject u = user(s, req.param("loginName"));
            if (u == null || !u.getString("password").equals(req.param("password"))) {
                return PortalServer.fail("用户名或密码错误");
            }
            u.put("device", req.param("device"));
            req.signIn(u.getString("loginName"));
            return PortalServer.ok(profile(u));
        });
        s.route("/mobile/logout.mo", req -> {
            req.signOut();
            return PortalServer.ok(null);
        });
    }

    /** The user with this login name, or null. */
    static JSONObject user(PortalServer s, String loginName) throws Exception {
        return PortalServer.filter((JSONArray) s.data("users"), u -> u.optString("loginName").equals(loginName)).optJSONObject(0);
    }

    /** The user's profile: a copy of the record without the password. */
    static JSONObject profile(JSONObject u) throws Exception {
        JSONObject profile = new JSONObject(u.toString());
        profile.remove("password");
        return profile;
    }
}

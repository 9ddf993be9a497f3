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
            JSONObject profile = new JSONObject(u.toString());
            profile.remove("password");
            return PortalServer.ok(profile);
        });
        s.route("/mobile/logout.mo", req -> {
            req.signOut();
            return PortalServer.ok(null);
        });
    }

    /** The user with this login name, or null. */
    static JSONObject user(PortalServer s, String loginName) throws Exception {
        JSONArray users = (JSONArray) s.data("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("loginName").equals(loginName)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}

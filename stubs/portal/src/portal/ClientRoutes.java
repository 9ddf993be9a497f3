/* Portal replacement (see PortalServer): the client configuration and the app-store pages. */
package portal;

import org.json.JSONObject;

class ClientRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/getClientConfig.mo", req -> PortalServer.ok(((JSONObject) s.data("client")).getJSONObject("config")));
        s.route("/mobile/getServerTermURLForApk.mo", req -> page(s, "terms"));
        s.route("/mobile/getForgetPassURLForApk.mo", req -> page(s, "forgetPassword"));
        s.route("/mobile/jluzhChangePassword.mo", req -> page(s, "changePassword"));
    }

    /** An HTML page whose title and text come from data/client.json "pages". */
    static String page(PortalServer s, String name) throws Exception {
        JSONObject p = ((JSONObject) s.data("client")).getJSONObject("pages").getJSONObject(name);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.getString("title")
                + "</title></head><body><h1>" + p.getString("title") + "</h1><p>" + p.getString("text") + "</p></body></html>";
    }
}

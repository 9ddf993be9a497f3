/*
 * Portal replacement (see PortalServer): the water page that the water screen (WaterController)
 * hosts. zy_data tells it the account (Base64 of {"accNum","epid"}), which the page shows. It has no
 * scripts: Robolectric's WebView runs none (the tests make the page's com.lanmenix.h5call:// calls).
 */
package portal;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class WaterRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/water.mo", req -> {
            JSONObject user = new JSONObject(new String(Base64.getDecoder().decode(req.param("zy_data")), StandardCharsets.UTF_8));
            return "<html><body><p>账号 " + user.get("accNum") + "，EPID " + user.get("epid") + "</p></body></html>";
        });
    }
}

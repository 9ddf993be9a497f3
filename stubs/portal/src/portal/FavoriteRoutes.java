/* Portal replacement (see PortalServer): the signed-in user's favourite articles, data/favorites.json (per login name). */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoriteRoutes {

    static void register(final PortalServer s) {
        // Page pageNo (from 1) of pageSize favourites.
        s.route("/mobile/getMyFavorites.mo", req -> {
            JSONArray all = favorites(s, req);
            if (all == null) {
                return PortalServer.fail("请先登录");
            }
            int size = Integer.parseInt(req.param("pageSize"));
            JSONArray page = new JSONArray();
            for (int i = (Integer.parseInt(req.param("pageNo")) - 1) * size; i < all.length() && page.length() < size; i++) {
                page.put(all.get(i));
            }
            return PortalServer.ok(page);
        });
        s.route("/mobile/deleteMyFavorite.mo", req -> {
            JSONArray all = favorites(s, req);
            for (int i = 0; all != null && i < all.length(); i++) {
                if (String.valueOf(all.getJSONObject(i).getLong("id")).equals(req.param("id"))) {
                    all.remove(i);
                    return PortalServer.ok(null);
                }
            }
            return PortalServer.fail("收藏不存在");
        });
    }

    /** The session user's favourites (an empty list when none are stored), or null when nobody is signed in. */
    private static JSONArray favorites(PortalServer s, PortalServer.Request req) throws Exception {
        String user = req.sessionUser();
        JSONObject all = (JSONObject) s.data("favorites");
        return user == null ? null : all.has(user) ? all.getJSONArray(user) : new JSONArray();
    }
}

/* Portal replacement (see PortalServer): the signed-in user's favourite articles, data/favorites.json (per login name). */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoriteRoutes {

    static void register(final PortalServer s) {
        // Page pageNo (from 1) of pageSize favourites.
        s.route("/mobile/getMyFavorites.mo", (req, u) ->
                PortalServer.ok(PortalServer.page(favorites(s, u), req.param("pageNo"), req.param("pageSize"))));
        s.route("/mobile/deleteMyFavorite.mo", (req, u) -> {
            JSONArray all = favorites(s, u);
            for (int i = 0; i < all.length(); i++) {
                if (String.valueOf(all.getJSONObject(i).getLong("id")).equals(req.param("id"))) {
                    all.remove(i);
                    return PortalServer.ok(null);
                }
            }
            return PortalServer.fail("收藏不存在");
        });
    }

    /** The user's favourites (an empty list when none are stored). */
    private static JSONArray favorites(PortalServer s, JSONObject u) throws Exception {
        JSONArray list = ((JSONObject) s.data("favorites")).optJSONArray(u.getString("loginName"));
        return list == null ? new JSONArray() : list;
    }
}

/*
 * Portal replacement (see PortalServer): the React Native modules of data/reactnative.json: the
 * list of module zips updated in a time range (0 = no bound), each zip (made at run time: the
 * module's bundle as <module>.jsbundle), and the timetable the "classes" module asks for by week.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class ReactRoutes {

    static void register(final PortalServer s) throws Exception {
        s.route("/mobile/lastModules.mo", req -> {
            long begin = Long.parseLong(req.param("updateBeginTimeStamp"));
            long end = Long.parseLong(req.param("updateEndTimeStamp"));
            JSONArray modules = data(s, "modules"), answer = new JSONArray();
            for (int i = 0; i < modules.length(); i++) {
                JSONArray files = modules.getJSONObject(i).getJSONArray("files"), listed = new JSONArray();
                for (int j = 0; j < files.length(); j++) {
                    JSONObject f = files.getJSONObject(j);
                    long time = f.getLong("lastUpdateTimeStamp");
                    if (time >= begin && (end == 0 || time <= end)) {
                        listed.put(new JSONObject().put("fileName", f.getString("fileName"))
                                .put("lastUpdateTimeStamp", f.getString("lastUpdateTimeStamp")).put("url", url(f)));
                    }
                }
                answer.put(new JSONObject().put("name", modules.getJSONObject(i).getString("name")).put("files", listed));
            }
            return PortalServer.ok(answer);
        });
        JSONArray modules = data(s, "modules");
        for (int i = 0; i < modules.length(); i++) {
            for (int j = 0; j < modules.getJSONObject(i).getJSONArray("files").length(); j++) {
                final int m = i, f = j;
                s.route(url(modules.getJSONObject(i).getJSONArray("files").getJSONObject(j)),
                        req -> zip(data(s, "modules").getJSONObject(m).getJSONArray("files").getJSONObject(f)));
            }
        }
        s.route("/mobile/queryClasses.mo", req -> PortalServer.ok(PortalServer.filter(data(s, "classes"),
                c -> req.param("week") == null || c.optString("week").equals(req.param("week")))));
    }

    /** A list of data/reactnative.json: "modules" or "classes". */
    private static JSONArray data(PortalServer s, String list) throws Exception {
        return ((JSONObject) s.data("reactnative")).getJSONArray(list);
    }

    private static String url(JSONObject file) throws Exception {
        return "/mobile/reactModules/" + file.getString("fileName");
    }

    /** The zip of this module file as it is now in the data. */
    private static byte[] zip(JSONObject file) throws Exception {
        String name = file.getString("fileName");
        return PortalServer.zip(new JSONObject().put(name.substring(0, name.lastIndexOf('.')) + ".jsbundle",
                file.getString("bundle")));
    }
}

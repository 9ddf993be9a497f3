/*
 * Portal replacement (see PortalServer): the React Native modules of data/reactnative.json: the
 * list of module zips updated in a time range (0 = no bound), each zip (made at run time: the
 * module's bundle as <module>.jsbundle), and the timetable the "classes" module asks for by week.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ReactRoutes {

    static void register(final PortalServer s) {
        s.route("/mobile/lastModules.mo", req -> {
            long begin = Long.parseLong(req.param("updateBeginTimeStamp"));
            long end = Long.parseLong(req.param("updateEndTimeStamp"));
            JSONArray modules = modules(s), answer = new JSONArray();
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
        try {
            JSONArray modules = modules(s);
            for (int i = 0; i < modules.length(); i++) {
                for (int j = 0; j < modules.getJSONObject(i).getJSONArray("files").length(); j++) {
                    final int m = i, f = j;
                    s.route(url(modules.getJSONObject(i).getJSONArray("files").getJSONObject(j)),
                            req -> zip(modules(s).getJSONObject(m).getJSONArray("files").getJSONObject(f)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("/mobile/queryClasses.mo", req -> {
            JSONArray classes = ((JSONObject) s.data("reactnative")).getJSONArray("classes"), week = new JSONArray();
            for (int i = 0; i < classes.length(); i++) {
                if (req.param("week") == null || classes.getJSONObject(i).getString("week").equals(req.param("week"))) {
                    week.put(classes.getJSONObject(i));
                }
            }
            return PortalServer.ok(week);
        });
    }

    private static JSONArray modules(PortalServer s) throws Exception {
        return ((JSONObject) s.data("reactnative")).getJSONArray("modules");
    }

    private static String url(JSONObject file) throws Exception {
        return "/mobile/reactModules/" + file.getString("fileName");
    }

    /** The zip of this module file as it is now in the data. */
    private static byte[] zip(JSONObject file) throws Exception {
        String name = file.getString("fileName");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name.substring(0, name.lastIndexOf('.')) + ".jsbundle"));
            zip.write(file.getString("bundle").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}

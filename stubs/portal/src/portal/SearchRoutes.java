/*
 * Portal replacement (see PortalServer): the voice screen's searches: apps by name (signed in or
 * not; the store's deleted apps left out), a page of articles whose title has the keyword
 * (data/articles.json), contacts whose name or department has it (the directory of
 * data/apps.json), and a contact's details (fields the contact hides are sent empty).
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchRoutes {

    /** The detail rows: a directory field, its name and its kind. */
    private static final String[][] FIELDS = {{"mobilePhone", "手机", "联系方式"}, {"telephone", "办公电话", "联系方式"},
            {"email", "邮箱", "邮箱"}};

    static void register(final PortalServer s) {
        s.route("/mobile/queryAppsLike.mo", (req, u) -> apps(s, req.param("name")));
        s.route("/mobile/queryAppsLikeAnony.mo", req -> apps(s, req.param("name")));
        s.route("/mobile/searchArticle.mo", req -> {
            String keyword = req.param("keyword");
            JSONArray found = PortalServer.filter((JSONArray) s.data("articles"), a -> a.optString("title").contains(keyword));
            for (int i = 0; i < found.length(); i++) {
                found.put(i, new JSONObject(found.getJSONObject(i).toString()).put("keyword", keyword)
                        .put("rowId", String.valueOf(i + 1)));
            }
            return PortalServer.ok(new JSONObject().put("articles",
                    PortalServer.page(found, req.param("pageIndex"), req.param("rowCount"))));
        });
        s.route("/mobile/remoteContactSearch.mo", (req, u) -> {
            JSONArray people = people(s), found = new JSONArray();
            for (int i = 0; i < people.length(); i++) {
                JSONObject p = people.getJSONObject(i);
                String dept = dept(s, p);
                if (p.getString("name").contains(req.param("keyword")) || dept.contains(req.param("keyword"))) {
                    found.put(new JSONObject().put("uid", String.valueOf(p.getLong("id"))).put("uname", p.getString("name"))
                            .put("oname", dept));
                }
            }
            return PortalServer.ok(found);
        });
        s.route("/mobile/contactUserDetail.mo", (req, u) -> {
            JSONObject p = PortalServer.filter(people(s), c -> String.valueOf(c.optLong("id")).equals(req.param("userId")))
                    .optJSONObject(0);
            if (p == null) {
                return PortalServer.fail("用户不存在");
            }
            JSONArray rows = new JSONArray().put(new JSONObject().put("id", "dept").put("name", "部门").put("type", "基本信息")
                    .put("content", dept(s, p)).put("permission", new JSONArray().put("a")));
            for (String[] f : FIELDS) {
                boolean hidden = String.valueOf(p.optJSONArray("hide")).contains("\"" + f[0] + "\"");
                if (p.has(f[0])) {
                    rows.put(new JSONObject().put("id", f[0]).put("name", f[1]).put("type", f[2])
                            .put("content", hidden ? "" : p.getString(f[0])).put("permission", new JSONArray().put(hidden ? "p" : "a")));
                }
            }
            return PortalServer.ok(rows);
        });
    }

    private static JSONObject apps(PortalServer s, String name) throws Exception {
        return PortalServer.ok(PortalServer.filter(AppRoutes.data(s, "apps"),
                a -> a.optString("appName").contains(name) && !a.optBoolean("deleted")));
    }

    /** The people of the directory. */
    private static JSONArray people(PortalServer s) throws Exception {
        return PortalServer.filter(AppRoutes.data(s, "contacts"), c -> c.optString("type").equals("uc_u"));
    }

    /** The name of the person's department ("" when none). */
    private static String dept(PortalServer s, JSONObject person) throws Exception {
        JSONObject d = PortalServer.filter(AppRoutes.data(s, "contacts"),
                c -> c.optLong("id") == person.optLong("parentDeptId") && c.optString("type").equals("uc_o")).optJSONObject(0);
        return d == null ? "" : d.getString("name");
    }
}

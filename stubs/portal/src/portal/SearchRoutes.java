/*
 * Portal replacement (see PortalServer): the voice screen's searches: apps by name (signed in or
 * not; the store's deleted apps left out), a page of articles whose title has the keyword
 * (data/articles.json), contacts whose name or department has it (the directory of
 * data/apps.json), and a contact's details (fields the contact hides are sent empty).
 */
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SearchRoutes {

    /** The detail rows: a directory field, its name and its kind. */
    private static final String[][] FIELDS = {{"mobilePhone", "手机", "联系方式"}, {"telephone", "办公电话", "联系方式"},
            {"email", "邮箱", "邮箱"}};

    static void register(final PortalServer s) {
        s.route("/mobile/queryAppsLike.mo", req -> req.sessionUser() == null ? PortalServer.fail("请先登录") : apps(s, req.param("name")));
        s.route("/mobile/queryAppsLikeAnony.mo", req -> apps(s, req.param("name")));
        s.route("/mobile/searchArticle.mo", req -> {
            String keyword = req.param("keyword");
            int rows = Integer.parseInt(req.param("rowCount"));
            int skip = (Integer.parseInt(req.param("pageIndex")) - 1) * rows;
            JSONArray all = (JSONArray) s.data("articles");
            JSONArray page = new JSONArray();
            for (int i = 0, found = 0; i < all.length() && page.length() < rows; i++) {
                if (all.getJSONObject(i).getString("title").contains(keyword) && ++found > skip) {
                    page.put(new JSONObject(all.getJSONObject(i).toString()).put("keyword", keyword).put("rowId", String.valueOf(found)));
                }
            }
            return PortalServer.ok(new JSONObject().put("articles", page));
        });
        s.route("/mobile/remoteContactSearch.mo", req -> {
            if (req.sessionUser() == null) {
                return PortalServer.fail("请先登录");
            }
            JSONArray found = new JSONArray();
            for (JSONObject u : people(s)) {
                if (u.getString("name").contains(req.param("keyword")) || dept(s, u).contains(req.param("keyword"))) {
                    found.put(new JSONObject().put("uid", String.valueOf(u.getLong("id"))).put("uname", u.getString("name")).put("oname", dept(s, u)));
                }
            }
            return PortalServer.ok(found);
        });
        s.route("/mobile/contactUserDetail.mo", req -> {
            for (JSONObject u : people(s)) {
                if (req.sessionUser() != null && String.valueOf(u.getLong("id")).equals(req.param("userId"))) {
                    JSONArray rows = new JSONArray().put(new JSONObject().put("id", "dept").put("name", "部门").put("type", "基本信息")
                            .put("content", dept(s, u)).put("permission", new JSONArray().put("a")));
                    for (String[] f : FIELDS) {
                        boolean hidden = String.valueOf(u.optJSONArray("hide")).contains("\"" + f[0] + "\"");
                        if (u.has(f[0])) {
                            rows.put(new JSONObject().put("id", f[0]).put("name", f[1]).put("type", f[2])
                                    .put("content", hidden ? "" : u.getString(f[0])).put("permission", new JSONArray().put(hidden ? "p" : "a")));
                        }
                    }
                    return PortalServer.ok(rows);
                }
            }
            return PortalServer.fail(req.sessionUser() == null ? "请先登录" : "用户不存在");
        });
    }

    private static JSONObject apps(PortalServer s, String name) throws Exception {
        JSONArray apps = ((JSONObject) s.data("apps")).getJSONArray("apps");
        JSONArray found = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appName").contains(name) && !apps.getJSONObject(i).optBoolean("deleted")) {
                found.put(apps.getJSONObject(i));
            }
        }
        return PortalServer.ok(found);
    }

    /** The people of the directory. */
    private static List<JSONObject> people(PortalServer s) throws Exception {
        JSONArray all = ((JSONObject) s.data("apps")).getJSONArray("contacts");
        List<JSONObject> people = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equals("uc_u")) {
                people.add(all.getJSONObject(i));
            }
        }
        return people;
    }

    /** The name of the person's department ("" when none). */
    private static String dept(PortalServer s, JSONObject person) throws Exception {
        JSONArray all = ((JSONObject) s.data("apps")).getJSONArray("contacts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == person.getLong("parentDeptId") && all.getJSONObject(i).getString("type").equals("uc_o")) {
                return all.getJSONObject(i).getString("name");
            }
        }
        return "";
    }
}

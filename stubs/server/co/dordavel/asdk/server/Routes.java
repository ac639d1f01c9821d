/*
 * The replacement server's endpoints (see ServiceDeskServer): each answer is computed from the store and the
 * request.
 */
package co.dordavel.asdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static co.dordavel.asdk.server.ServiceDeskServer.API;
import static co.dordavel.asdk.server.ServiceDeskServer.Fail;
import static co.dordavel.asdk.server.ServiceDeskServer.Req;
import static co.dordavel.asdk.server.ServiceDeskServer.combo;
import static co.dordavel.asdk.server.ServiceDeskServer.has;
import static co.dordavel.asdk.server.ServiceDeskServer.i;
import static co.dordavel.asdk.server.ServiceDeskServer.map;
import static co.dordavel.asdk.server.ServiceDeskServer.pair;
import static co.dordavel.asdk.server.ServiceDeskServer.pick;
import static co.dordavel.asdk.server.ServiceDeskServer.s;

class Routes {
    static final int MAX_FAILED_LOGINS = 3;

    static void register(final ServiceDeskServer sd) {
        // ---- host, settings and branding (no session) ----
        sd.on("GET", "/?", true, req -> "ok");
        sd.on("GET", API + "/setting/version", true, req -> Integer.parseInt(sd.setting("version")));
        sd.on("GET", API + "/setting/{id}/value", true, req -> {
            String value = sd.setting(req.path.get("id"));
            if (value == null) throw new Fail(404, "SettingNotFound");
            return value;
        });
        sd.on("GET", "/pages/recover.html", true, req ->
                "<html><body><h1>Password recovery</h1><form method=\"post\">User name <input name=\"user\"/></form></body></html>");
        sd.on("GET", API + "/setting/authenticationtypes/list", true, req -> sd.list("authenticationTypes"));
        sd.on("GET", API + "/branding/detail", true, req -> {
            String token = req.query.getOrDefault("token", "");
            JsonObject brandings = sd.store.getAsJsonObject("branding");
            JsonElement branding = brandings.has(token) ? brandings.get(token) : brandings.get("");
            if (branding == null || branding.isJsonNull()) return null;
            JsonObject b = branding.getAsJsonObject().deepCopy();
            for (String key : new String[]{"LogoApp", "LogoHeaderApp"})
                b.addProperty(key, s(b, key).replace("{host}", sd.host()));
            return b;
        });

        // ---- users and sessions ----
        sd.on("POST", API + "/user/login", true, req -> login(sd, req));
        sd.on("POST", API + "/session/renew", true, req -> req.user != null);
        sd.on("POST", API + "/user/logout", false, req -> {
            sd.sessions.values().removeIf(id -> id == i(req.user, "Id"));
            return true;
        });
        sd.on("GET", API + "/user/{id}", false, req ->
                pick(sd.found("users", req.id("id")), "Id", "UserName", "Name", "Email", "CompanyId", "CompanyName", "ProfileId"));
        sd.on("GET", API + "/user/{id}/permissions", false, req -> {
            JsonArray permissions = new JsonArray();
            for (JsonElement p : sd.found("users", req.id("id")).getAsJsonArray("Permissions")) {
                JsonObject permission = new JsonObject();
                permission.addProperty("Id", p.getAsInt());
                permission.addProperty("Name", "Permission " + p.getAsInt());
                permission.addProperty("IsAllowed", 1);
                permission.addProperty("IsAuditable", false);
                permissions.add(permission);
            }
            return permissions;
        });
        sd.on("GET", API + "/user/{id}/projects", false, req -> {
            JsonArray projects = new JsonArray();
            for (JsonElement p : sd.found("users", req.id("id")).getAsJsonArray("Projects"))
                projects.add(combo(p.getAsInt(), s(sd.found("projects", p.getAsInt()), "Value")));
            return projects;
        });
        sd.on("POST", API + "/user/recoverpassword", true, req -> {
            String name = req.json().getAsString();
            for (JsonElement e : sd.list("users")) {
                JsonObject user = e.getAsJsonObject();
                if (name.equalsIgnoreCase(s(user, "UserName")) || name.equalsIgnoreCase(s(user, "Email"))) {
                    user.addProperty("RecoveryRequested", true);
                    return s(user, "Email") != null && !s(user, "Email").isEmpty();
                }
            }
            throw new Fail(400, "InvalidUserName");
        });
        sd.on("POST", API + "/user/changepassword", true, req -> {
            JsonObject user = userByName(sd, req.field("USERNAME"));
            if (user == null) throw new Fail(400, List.of(pair("ERROR", "InvalidCredentials")));
            return changePassword(sd, user, req);
        });
        sd.on("POST", API + "/user/updatepassword", false, req -> changePassword(sd, req.user, req));

        // ---- cases ----
        sd.on("POST", API + "/item/list", false, req -> listItems(sd, req));
        sd.on("GET", API + "/project/{id}/{itemType}/state/list", false, req -> {
            if (req.id("id") != 0 && !has(req.user.getAsJsonArray("Projects"), req.id("id"))) throw new Fail(403, "NoAccess");
            JsonArray states = new JsonArray();
            for (JsonElement e : sd.list("states"))
                if (has(e.getAsJsonObject().getAsJsonArray("ItemTypes"), req.id("itemType")))
                    states.add(obj("Id", i(e.getAsJsonObject(), "Id"), "Name", s(e.getAsJsonObject(), "Value")));
            return states;
        });
        sd.on("GET", API + "/item/{id}/{userId}/{itemType}/mustvote", false, req -> {
            JsonObject item = item(sd, req);
            return item.get("HasCurrentVoting").getAsBoolean() && has(item.getAsJsonArray("Voters"), i(req.user, "Id"));
        });
        sd.on("GET", API + "/item/{id}/{itemType}/canedit/{userId}", false, req -> {
            JsonObject item = item(sd, req);
            return !item.get("IsClosed").getAsBoolean() && i(item, "SpecialistId") == req.id("userId");
        });
        sd.on("GET", API + "/item/{id}/{itemType}/concurrency", false, req -> {
            JsonObject lock = item(sd, req).getAsJsonObject("Lock");
            if (lock == null) return new JsonArray();
            return List.of(pair("USERID", i(lock, "UserId")), pair("USERNAME", s(lock, "UserName")), pair("DATELOGIN", s(lock, "Date")));
        });
        sd.on("GET", API + "/item/{id}/{itemType}/description", false, req -> s(item(sd, req), "Description"));
        sd.on("GET", API + "/item/{id}/{itemType}/commentary", false, req -> s(item(sd, req), "Commentary"));
        sd.on("GET", API + "/item/{id}/{itemType}/note/list", false, req -> record(sd, req).getAsJsonArray("Notes"));
        sd.on("POST", API + "/item/{id}/{itemType}/note", false, req -> {
            JsonArray notes = record(sd, req).getAsJsonArray("Notes");
            JsonObject note = req.json().getAsJsonObject();
            note.addProperty("Id", notes.size() + 1);
            note.addProperty("CreationDate", ServiceDeskServer.netDate(System.currentTimeMillis()));
            note.addProperty("ActionType", 16);
            note.addProperty("AuthorName", s(req.user, "Name"));
            notes.add(note);
            return true;
        });
        sd.on("GET", API + "/item/{id}/{itemType}/tasks", false, req -> {
            JsonArray tasks = new JsonArray();
            for (JsonElement t : sd.list("tasks"))
                if (i(t.getAsJsonObject(), "ItemId") == req.id("id")) tasks.add(t);
            return tasks;
        });
        sd.on("GET", API + "/item/{id}/{itemType}/{userId}/files", false, req -> record(sd, req).getAsJsonArray("Files"));
        sd.on("GET", API + "/attachment/info", false, req -> List.of(pair("MaxFileSizeMB", sd.setting("maxFileSizeMB")),
                pair("MaxFileSizeBytes", Long.parseLong(sd.setting("maxFileSizeMB")) * 1024 * 1024)));
        sd.on("POST", API + "/attachment/delete", false, req -> {
            JsonObject record = record(sd, Integer.parseInt(req.field("ITEMID")), Integer.parseInt(req.field("ITEMTYPE")));
            boolean removed = false;
            for (java.util.Iterator<JsonElement> it = record.getAsJsonArray("Files").iterator(); it.hasNext(); )
                if (s(it.next().getAsJsonObject(), "Name").equals(req.field("FILENAME"))) {
                    it.remove();
                    removed = true;
                }
            if (!removed) throw new Fail(404, "FileNotFound");
            return true;
        });
        sd.on("POST", API + "/item/addfile", false, req -> {
            JsonObject item = sd.found("items", Integer.parseInt(req.form.get("itemId")));
            String name = req.form.get("file1"), path = "/files/" + i(item, "Id") + "/" + name;
            byte[] content = req.formFiles.get("file1");
            long max = Long.parseLong(sd.setting("maxFileSizeMB")) * 1024 * 1024;
            if (content == null || content.length > max) throw new Fail(400, "InvalidFile");
            sd.files.put(path, content);
            JsonObject file = new JsonObject();
            file.addProperty("Id", "true".equals(req.form.get("signature")) ? 1 : item.getAsJsonArray("Files").size() + 1);
            file.addProperty("Name", name);
            file.addProperty("Url", sd.host() + path);
            file.addProperty("Size", content.length);
            file.addProperty("Created", ServiceDeskServer.netDate(System.currentTimeMillis()));
            if ("true".equals(req.form.get("signature"))) item.add("Signature", file);
            else item.getAsJsonArray("Files").add(file);
            return true;
        });
        sd.on("GET", API + "/item/{id}/{itemType}/signature", false, req -> {
            JsonObject signature = item(sd, req).getAsJsonObject("Signature");
            return signature != null ? signature : map("Id", 0);
        });
        sd.on("GET", API + "/page/voting/{id}/{itemType}/url", false, req ->
                sd.host() + "/pages/voting/" + req.id("id") + "?userId=" + req.query.get("userId"));
        sd.on("GET", "/pages/voting/{id}", true, req -> {
            JsonObject item = sd.found("items", req.id("id"));
            int user = Integer.parseInt(req.query.get("userId"));
            String vote = req.query.get("vote");
            if (vote != null && has(item.getAsJsonArray("Voters"), user)) {
                item.getAsJsonArray("Voters").remove(new com.google.gson.JsonPrimitive(user));
                item.getAsJsonArray("Votes").add(obj("UserId", user, "Vote", vote));
            }
            return "<html><body><h1>" + s(item, "Subject") + "</h1>" + (has(item.getAsJsonArray("Voters"), user) ?
                    "<a href=\"?userId=" + user + "&vote=approve\">Approve</a> <a href=\"?userId=" + user + "&vote=reject\">Reject</a>" :
                    "<p>Your vote is registered.</p>") + "</body></html>";
        });
        // Last: its third segment would match the named endpoints above.
        sd.on("GET", API + "/item/{id}/{itemType}/{userId}", false, req -> item(sd, req));
    }

    static JsonObject obj(Object... keyValues) {
        return new com.google.gson.Gson().toJsonTree(map(keyValues)).getAsJsonObject();
    }

    /** The case of the request's id, in the user's projects. */
    static JsonObject item(ServiceDeskServer sd, Req req) {
        JsonObject item = sd.found("items", req.id("id"));
        if (!has(req.user.getAsJsonArray("Projects"), i(item, "ProjectId"))) throw new Fail(403, "NoAccess");
        return item;
    }

    /** A case, or a task when the item type is 5 or 6. */
    static JsonObject record(ServiceDeskServer sd, int id, int itemType) {
        return sd.found(itemType == 5 || itemType == 6 ? "tasks" : "items", id);
    }

    static JsonObject record(ServiceDeskServer sd, Req req) {
        return record(sd, req.id("id"), req.id("itemType"));
    }

    static JsonObject userByName(ServiceDeskServer sd, String userName) {
        for (JsonElement e : sd.list("users"))
            if (s(e.getAsJsonObject(), "UserName").equalsIgnoreCase(userName)) return e.getAsJsonObject();
        return null;
    }

    /** Checks the credentials and the account's state; a good login gives a new session. */
    static Object login(ServiceDeskServer sd, Req req) {
        String serverId = req.field("SERVERID");
        JsonArray types = sd.list("authenticationTypes");
        if (serverId != null) {
            boolean known = false;
            for (JsonElement t : types) known |= s(t.getAsJsonObject(), "Field").equals(serverId);
            if (!known) throw new Fail(400, "InvalidUserData");
        }
        JsonObject user = userByName(sd, req.field("USERNAME"));
        if (user == null) throw new Fail(400, "InvalidCreadentials");
        String status = s(user, "Status");
        if ("blocked".equals(status)) throw new Fail(400, "FailureBlockedUser");
        if (!s(user, "Password").equals(req.field("PASSWORD"))) {
            int failed = i(user, "FailedLogins") + 1;
            user.addProperty("FailedLogins", failed);
            if (failed >= MAX_FAILED_LOGINS) user.addProperty("Status", "blocked");
            throw new Fail(400, "InvalidCreadentials");
        }
        user.addProperty("FailedLogins", 0);
        switch (status) {
            case "inactive": throw new Fail(400, "FailureInactiveUser");
            case "disabled": throw new Fail(400, "AccountDisabled");
            case "expired": throw new Fail(400, "AccountExpired");
            case "firstlogin": throw new Fail(400, "FirstLogin");
            case "expiredpassword": throw new Fail(400, "ExpiredLogin");
            default: break;
        }
        if (user.getAsJsonArray("Projects").size() == 0) throw new Fail(400, "UserHasNoProjects");
        String token = sd.newSession(i(user, "Id"));
        return List.of(pair("RESULT", true), pair("SESSIONID", token), pair("USERID", i(user, "Id")));
    }

    /**
     * A new password must differ from the current one, and may be set again only after the store's
     * minimum password age; refusals are Field/Value lists.
     */
    static Object changePassword(ServiceDeskServer sd, JsonObject user, Req req) {
        if (!s(user, "Password").equals(req.field("OLDPASSWORD")))
            throw new Fail(400, List.of(pair("ERROR", "InvalidCredentials")));
        String next = req.field("NEWPASSWORD");
        if (next == null || next.equals(s(user, "Password")))
            throw new Fail(400, List.of(pair("ERROR", "YouMustAnotherPassWord")));
        long wait = user.has("PasswordChangedAt") ?
                user.get("PasswordChangedAt").getAsLong() + Long.parseLong(sd.setting("passwordMinAgeSeconds")) * 1000 - System.currentTimeMillis() : 0;
        if (wait > 0) throw new Fail(400, List.of(pair("TIME", (wait + 999) / 1000)));
        user.addProperty("Password", next);
        user.addProperty("PasswordChangedAt", System.currentTimeMillis());
        if ("firstlogin".equals(s(user, "Status")) || "expiredpassword".equals(s(user, "Status")))
            user.addProperty("Status", "active");
        return true;
    }

    /** The project ids named by where criteria such as "(^project_id^ = 5 OR ^project_id^ = 9)". */
    static List<Integer> whereProjects(JsonObject request) {
        List<Integer> projects = new ArrayList<>();
        JsonArray where = request.getAsJsonArray("WhereCriteria");
        if (where == null) return projects;
        for (JsonElement w : where) {
            Matcher m = Pattern.compile("\\^project_id\\^\\s*=\\s*(\\d+)").matcher(w.getAsString());
            while (m.find()) projects.add(Integer.parseInt(m.group(1)));
        }
        return projects;
    }

    /** Whether a record meets the request's criteria: 5 equals, 13 contains; logic 1 and, 2 or. */
    static boolean meets(JsonObject record, JsonArray criteria) {
        Boolean result = null;
        if (criteria == null) return true;
        for (JsonElement c : criteria) {
            JsonObject criterion = c.getAsJsonObject();
            String field = s(criterion, "FieldName"), expected = s(criterion, "Value");
            String actual = null;
            for (String key : record.keySet())
                if (key.equalsIgnoreCase(field) && !record.get(key).isJsonNull()) actual = record.get(key).getAsString();
            if ("user_active".equals(field)) actual = "active".equals(s(record, "Status")) ? "1" : "0";
            boolean ok = actual != null && (i(criterion, "ComparisonOperatorId") == 13 ?
                    actual.toLowerCase().contains(expected.toLowerCase()) : actual.equalsIgnoreCase(expected));
            result = result == null ? ok : (i(criterion, "LogicOperatorId") == 2 ? result || ok : result && ok);
        }
        return result == null || result;
    }

    /** The records of one page: Start and End count from 1 and both are included. */
    static JsonArray page(List<JsonObject> records, JsonObject request) {
        JsonObject paging = request.getAsJsonObject("Paging");
        int start = Math.max(1, i(paging, "Start")), end = i(paging, "End");
        JsonArray data = new JsonArray();
        for (int k = start - 1; k < Math.min(end, records.size()); k++) data.add(records.get(k));
        return data;
    }

    /**
     * Cases in the user's projects (narrowed by the where criteria and ProjectId), of the request's type and
     * criteria; view 8 keeps the user's own cases (author, customer or specialist), view 6 the changes and
     * service calls with a running vote that the user must vote on.
     */
    static Object listItems(ServiceDeskServer sd, Req req) {
        JsonObject request = req.json().getAsJsonObject();
        int userId = i(req.user, "Id"), view = i(request, "ViewId");
        List<Integer> where = whereProjects(request);
        String projectId = s(request, "ProjectId"), itemType = s(request, "ItemType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : sd.list("items")) {
            JsonObject item = e.getAsJsonObject();
            int project = i(item, "ProjectId");
            if (!has(req.user.getAsJsonArray("Projects"), project)) continue;
            if (!where.isEmpty() && !where.contains(project)) continue;
            if (projectId != null && !projectId.equals("0") && Integer.parseInt(projectId) != project) continue;
            if (itemType != null && Integer.parseInt(itemType) != i(item, "CaseType")) continue;
            if (view == 8 && i(item, "AuthorId") != userId && i(item, "CustomerId") != userId && i(item, "SpecialistId") != userId)
                continue;
            if (view == 6 && !(item.get("HasCurrentVoting").getAsBoolean() && item.has("Voters")
                    && has(item.getAsJsonArray("Voters"), userId) && (i(item, "CaseType") == 3 || i(item, "CaseType") == 4)))
                continue;
            if (!meets(item, request.getAsJsonArray("Criteria"))) continue;
            found.add(item);
        }
        return map("Data", page(found, request), "Paging", map("Start", i(request.getAsJsonObject("Paging"), "Start"),
                "End", i(request.getAsJsonObject("Paging"), "End"), "Size", 10, "Count", found.size()));
    }
}

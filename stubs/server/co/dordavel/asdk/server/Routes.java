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
                "<html><body><h1>Password recovery</h1><p>This page stands in for the directory's own password recovery page.</p></body></html>");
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
            file.addProperty("Id", 1);
            file.addProperty("Name", name);
            file.addProperty("Url", sd.host() + path);
            file.addProperty("Size", content.length);
            file.addProperty("Created", ServiceDeskServer.netDate(System.currentTimeMillis()));
            item.add("Signature", file);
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
        // ---- catalogues for a new case ----
        sd.on("GET", API + "/project/{id}/{itemType}/category/list", false, req -> categories(sd, 0, req.id("id"), req.id("itemType")));
        sd.on("GET", API + "/category/{id}/{projectId}/{itemType}/child/list", false, req ->
                categories(sd, req.id("id"), req.id("projectId"), req.id("itemType")));
        sd.on("GET", API + "/category/{id}/services", false, req -> {
            JsonArray services = new JsonArray();
            for (JsonElement id : sd.found("categories", req.id("id")).getAsJsonArray("Services"))
                services.add(pick(sd.found("services", id.getAsInt()), "Id", "Value"));
            return services;
        });
        sd.on("GET", API + "/service/{id}/{itemType}/SLAs", false, req -> {
            JsonArray slas = new JsonArray();
            for (JsonElement sla : sd.found("services", req.id("id")).getAsJsonArray("Slas"))
                if (has(sla.getAsJsonObject().getAsJsonArray("ItemTypes"), req.id("itemType"))) slas.add(pick(sla.getAsJsonObject(), "Id", "Value"));
            return slas;
        });
        sd.on("GET", API + "/service/{id}/groups", false, req -> {
            JsonArray groups = new JsonArray();
            for (JsonElement id : sd.found("services", req.id("id")).getAsJsonArray("Groups"))
                groups.add(pick(sd.found("groups", id.getAsInt()), "Id", "Value"));
            return groups;
        });
        sd.on("GET", API + "/group/{id}/{projectId}/specialists", false, req -> {
            JsonArray specialists = new JsonArray();
            JsonObject group = sd.found("groups", req.id("id"));
            if (has(group.getAsJsonArray("ProjectIds"), req.id("projectId")))
                for (JsonElement id : group.getAsJsonArray("Specialists"))
                    specialists.add(combo(id.getAsInt(), s(sd.found("users", id.getAsInt()), "Name")));
            return specialists;
        });
        sd.on("GET", API + "/urgency/list", false, req -> sd.list("urgencies"));
        sd.on("GET", API + "/state/list/{itemType}", false, req -> {
            // With the current state: the states it may move to, itself first; else all of the type.
            String current = req.query.get("currentStateId");
            JsonArray next = current == null ? null : sd.found("states", Integer.parseInt(current)).getAsJsonArray("Next");
            JsonArray states = new JsonArray();
            for (JsonElement e : sd.list("states"))
                if (has(e.getAsJsonObject().getAsJsonArray("ItemTypes"), req.id("itemType")) && (next == null
                        || has(next, i(e.getAsJsonObject(), "Id")) || String.valueOf(i(e.getAsJsonObject(), "Id")).equals(current)))
                    states.add(pick(e.getAsJsonObject(), "Id", "Value"));
            return states;
        });
        sd.on("GET", API + "/state/{id}/reasons", false, req -> sd.found("states", req.id("id")).getAsJsonArray("Reasons"));
        sd.on("GET", API + "/state/{id}/requiresolution", false, req -> String.valueOf(flag(sd.found("states", req.id("id")), "RequireSolution")));
        sd.on("GET", API + "/state/{id}/requireknownerror", false, req -> String.valueOf(flag(sd.found("states", req.id("id")), "RequireKnownError")));
        sd.on("GET", API + "/state/{id}/canroute", false, req -> !sd.found("states", req.id("id")).has("CanRoute")
                || flag(sd.found("states", req.id("id")), "CanRoute"));
        sd.on("GET", API + "/knownerror/{projectId}/causes", false, req -> {
            JsonArray causes = new JsonArray();
            for (JsonElement e : sd.list("causes"))
                if (has(e.getAsJsonObject().getAsJsonArray("ProjectIds"), req.id("projectId"))) causes.add(pick(e.getAsJsonObject(), "Id", "Value"));
            return causes;
        });

        // ---- editing a case ----
        sd.on("POST", API + "/concurrency/lock", false, req -> {
            JsonObject item = record(sd, Integer.parseInt(req.field("ITEMID")), Integer.parseInt(req.field("ITEMTYPE")));
            JsonObject lock = item.getAsJsonObject("Lock");
            if (lock != null && i(lock, "UserId") != i(req.user, "Id")) throw new Fail(400, "ItemLocked");
            item.add("Lock", obj("UserId", i(req.user, "Id"), "UserName", s(req.user, "Name"),
                    "Date", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date())));
            return true;
        });
        sd.on("POST", API + "/concurrency/free", false, req -> {
            JsonObject item = record(sd, Integer.parseInt(req.field("ITEMID")), Integer.parseInt(req.field("ITEMTYPE")));
            if (item.has("Lock") && i(item.getAsJsonObject("Lock"), "UserId") == i(req.user, "Id")) item.remove("Lock");
            return true;
        });
        sd.on("GET", API + "/item/{id}/{itemType}/hascontract", false, req -> {
            JsonObject item = item(sd, req);
            return i(item, "CustomerId") == 0 || flag(sd.found("users", i(item, "CustomerId")), "HasContract");
        });
        sd.on("GET", API + "/item/{itemType}/registeraccounting/{projectId}", false, req -> flag(sd.found("projects", req.id("projectId")), "RegisterAccounting"));
        sd.on("POST", API + "/item/addeffort", false, req -> {
            JsonObject item = record(sd, Integer.parseInt(req.field("ITEMID")), Integer.parseInt(req.field("ITEMTYPE")));
            int minutes;
            try {
                minutes = Integer.parseInt(req.field("TIME"));
            } catch (NumberFormatException e) {
                minutes = 0;
            }
            if (minutes <= 0 || minutes > 24 * 60) throw new Fail(400, "InvalidTimeValue");
            item.addProperty("Time", i(item, "Time") + minutes);
            return true;
        });
        sd.on("POST", API + "/item/update/{id}/{itemType}/{userId}", false, req -> updateItem(sd, req));
        sd.on("POST", API + "/task/list", false, req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement t : sd.list("tasks"))
                if (String.valueOf(i(req.user, "Id")).equals(s(t.getAsJsonObject(), "ResponsableId"))) mine.add(t.getAsJsonObject());
            return map("Data", page(mine, req.json().getAsJsonObject()));
        });
        sd.on("POST", API + "/user/list", false, req -> {
            JsonObject request = req.json().getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : sd.list("users")) {
                JsonObject user = e.getAsJsonObject();
                String project = s(request, "ProjectId");
                if (project != null && !project.equals("0") && !has(user.getAsJsonArray("Projects"), Integer.parseInt(project))) continue;
                if (meets(user, request.getAsJsonArray("Criteria")))
                    found.add(pick(user, "Id", "Name", "UserName", "Email", "CompanyId", "CompanyName", "ProfileId"));
            }
            return map("Data", page(found, request), "Paging", request.get("Paging"));
        });
        sd.on("POST", API + "/ci/list", false, req -> {
            JsonObject request = req.json().getAsJsonObject();
            String type = req.query.getOrDefault("filterType", ""), value = req.query.getOrDefault("filterValue", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : sd.list("cis")) {
                JsonObject ci = e.getAsJsonObject();
                if (!has(ci.getAsJsonArray("ProjectIds"), Integer.parseInt(s(request, "ProjectId")))) continue;
                // Responsibility without a customer: the signed-in user's.
                if (type.equals("0") && i(ci, "ResponsibleId") != (value.isEmpty() ? i(req.user, "Id") : Integer.parseInt(value))) continue;
                if (type.equals("1") && i(ci, "CompanyId") != Integer.parseInt(s(sd.found("users", Integer.parseInt(value)), "CompanyId"))) continue;
                if (type.equals("2") && !has(ci.getAsJsonArray("Services"), Integer.parseInt(value))) continue;
                if (meets(ci, request.getAsJsonArray("Criteria"))) found.add(pick(ci, "Id", "Name", "CategoryId", "CategoryName", "Serial"));
            }
            return map("Data", page(found, request), "Paging", request.get("Paging"));
        });
        sd.on("POST", API + "/item/add/{itemType}", false, req -> addItem(sd, req));

        // ---- additional fields ----
        sd.on("GET", API + "/additionalfield/listbasic/{projectId}/{itemType}", false, req -> fields(sd, req, "basic", 0));
        sd.on("GET", API + "/additionalfield/listadvanced/{itemType}/{projectId}/{scope}", false, req -> {
            String scope = new String[]{"", "state", "category", "service"}[req.id("scope")];
            return fields(sd, req, scope, Integer.parseInt(req.query.getOrDefault(scope + "Id", "0")));
        });
        sd.on("GET", API + "/additionalfield/{id}/{isBasic}/values", false, req -> {
            JsonArray values = new JsonArray();
            if (req.id("id") == 0) return values;
            int parent = Integer.parseInt(req.query.getOrDefault("parentSelectedValue", "0"));
            JsonObject field = sd.found("additionalFields", req.id("id"));
            for (JsonElement v : field.getAsJsonArray("Values"))
                if (field.get("IdParentField").isJsonNull() || i(v.getAsJsonObject(), "ParentId") == parent)
                    values.add(pick(v.getAsJsonObject(), "Id", "Value"));
            return values;
        });
        sd.on("POST", API + "/additionalfield/update", false, req -> {
            for (JsonElement e : req.json().getAsJsonArray()) {
                JsonObject data = e.getAsJsonObject();
                JsonObject field = sd.found("additionalFields", i(data, "Id"));
                String value = s(data, "Value");
                if (i(field, "Type") == 6 && value != null && !value.isEmpty() && field.get("MinValue") != null && !field.get("MinValue").isJsonNull()
                        && Double.parseDouble(value) < Double.parseDouble(s(field, "MinValue")))
                    throw new Fail(400, "ValueOutOfRange");
                record(sd, i(data, "CaseId"), i(data, "CaseType")).getAsJsonObject("Fields").addProperty(String.valueOf(i(data, "Id")), value);
            }
            return true;
        });

        // Last: its third segment would match the named endpoints above.
        sd.on("GET", API + "/item/{id}/{itemType}/{userId}", false, req -> item(sd, req));
    }

    /** The enabled children of a category (0: the top level) for the project and case type. */
    static JsonArray categories(ServiceDeskServer sd, int parent, int project, int itemType) {
        JsonArray categories = new JsonArray();
        for (JsonElement e : sd.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "ParentId") != parent || !has(c.getAsJsonArray("ProjectIds"), project) || !has(c.getAsJsonArray("ItemTypes"), itemType))
                continue;
            boolean isParent = false;
            for (JsonElement child : sd.list("categories")) isParent |= i(child.getAsJsonObject(), "ParentId") == i(c, "Id");
            categories.add(obj("Id", i(c, "Id"), "Name", s(c, "Name"), "IsParent", isParent, "Enabled", c.get("Enabled").getAsBoolean()));
        }
        return categories;
    }

    /**
     * The additional fields of a scope (basic, category, service or state, with the scope's id) for the
     * project and type, with the values that the case or task of the request's itemId holds.
     */
    static JsonArray fields(ServiceDeskServer sd, Req req, String scope, int scopeId) {
        int itemType = req.id("itemType"), itemId = Integer.parseInt(req.query.getOrDefault("itemId", "0"));
        JsonObject values = itemId > 0 ? record(sd, itemId, itemType).getAsJsonObject("Fields") : new JsonObject();
        JsonArray fields = new JsonArray();
        for (JsonElement e : sd.list("additionalFields")) {
            JsonObject f = e.getAsJsonObject();
            if (!s(f, "Scope").equals(scope) || !has(f.getAsJsonArray("ProjectIds"), req.id("projectId"))
                    || !has(f.getAsJsonArray("ItemTypes"), itemType) || (!scope.equals("basic") && !has(f.getAsJsonArray("ScopeIds"), scopeId)))
                continue;
            JsonObject field = f.deepCopy();
            String value = values.has(s(f, "Id")) ? s(values, s(f, "Id")) : null;
            int type = i(f, "Type");
            if (type == 3) {
                JsonObject lookup = obj("Id", -1, "Value", "");
                for (JsonElement v : f.getAsJsonArray("Values"))
                    if (s(v.getAsJsonObject(), "Value").equals(value)) lookup = pick(v.getAsJsonObject(), "Id", "Value");
                field.add("ValueLookup", lookup);
            } else if (type == 2 && !field.get("IsBasic").getAsBoolean()) field.addProperty("ValueDateField", value);
            else if ((type == 5 || type == 6) && !field.get("IsBasic").getAsBoolean()) field.addProperty("ValueIntField", value);
            else field.addProperty("ValueField", value);
            field.add("ValueLookups", new JsonArray());
            if (type == 8 && value != null)
                for (JsonElement v : f.getAsJsonArray("Values"))
                    if (java.util.Arrays.asList(value.split(", ")).contains(s(v.getAsJsonObject(), "Value")))
                        field.getAsJsonArray("ValueLookups").add(pick(v.getAsJsonObject(), "Id", "Value"));
            field.remove("Values");
            fields.add(field);
        }
        return fields;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /**
     * Applies the changed values of a case (or, as item type 5, a task). Closing needs the close permission of
     * the case type, no open task of the case, and for a task a result.
     */
    static Object updateItem(ServiceDeskServer sd, Req req) {
        boolean isTask = req.id("itemType") == 5;
        JsonObject record = isTask ? sd.found("tasks", req.id("id")) : item(sd, req);
        String state = req.field("STATEID");
        if (state != null) {
            JsonObject next = sd.found("states", Integer.parseInt(state));
            if (flag(next, "Closed")) {
                if (isTask) {
                    String result = req.field("RESULT") != null ? req.field("RESULT") : s(record, "Result");
                    if (result == null || result.replaceAll("<[^>]*>", "").trim().isEmpty()) throw new Fail(400, "InvalidResult");
                    for (JsonElement p : record.getAsJsonArray("Predecessors"))
                        if (!flag(sd.found("states", i(sd.found("tasks", p.getAsInt()), "StatusId")), "Closed")) throw new Fail(400, "CouldNotClosed");
                } else {
                    int permission = new int[]{0, 105, 106, 0, 107}[i(record, "CaseType")];
                    if (permission > 0 && !has(req.user.getAsJsonArray("Permissions"), permission)) throw new Fail(400, "UnauthorizedCaseClosure");
                    for (JsonElement t : sd.list("tasks"))
                        if (i(t.getAsJsonObject(), "ItemId") == i(record, "Id") && !flag(sd.found("states", i(t.getAsJsonObject(), "StatusId")), "Closed"))
                            throw new Fail(400, "CouldNotClosed");
                }
            }
            record.addProperty(isTask ? "StatusId" : "StateId", next.get("Id").getAsInt());
            record.addProperty(isTask ? "StatusName" : "StateName", s(next, "Value"));
            if (!isTask) record.addProperty("IsClosed", flag(next, "Closed"));
            if (!isTask && flag(next, "Closed")) record.addProperty("ClosedDate", ServiceDeskServer.netDate(System.currentTimeMillis()));
        }
        String reason = req.field("REASONID");
        if (reason != null) {
            int id = Integer.parseInt(reason);
            record.addProperty("ReasonId", id);
            record.remove("ReasonName"); // a case with no reason has no name
            for (JsonElement r : sd.found("states", i(record, isTask ? "StatusId" : "StateId")).getAsJsonArray("Reasons"))
                if (i(r.getAsJsonObject(), "Id") == id) record.addProperty("ReasonName", s(r.getAsJsonObject(), "Value"));
        }
        if (req.field("HASKNOWNERROR") != null) record.addProperty("HasKnownError", Boolean.parseBoolean(req.field("HASKNOWNERROR")));
        if (req.field("CAUSEID") != null) {
            record.addProperty("CauseId", Integer.parseInt(req.field("CAUSEID")));
            record.addProperty("CauseName", s(sd.found("causes", Integer.parseInt(req.field("CAUSEID"))), "Value"));
        }
        if (req.field("GROUPID") != null) {
            JsonObject group = sd.found("groups", Integer.parseInt(req.field("GROUPID")));
            if (isTask) record.addProperty("GroupId", String.valueOf(i(group, "Id")));
            else record.addProperty("GroupId", i(group, "Id"));
            record.addProperty("GroupName", s(group, "Value"));
        }
        if (req.field("SPECIALISTID") != null) {
            int id = Integer.parseInt(req.field("SPECIALISTID"));
            String name = id > 0 ? s(sd.found("users", id), "Name") : "";
            if (isTask) {
                record.addProperty("ResponsableId", String.valueOf(id));
                record.addProperty("UserName", name);
            } else {
                record.addProperty("SpecialistId", id);
                record.addProperty("SpecialistName", name);
            }
        }
        for (String[] text : new String[][]{{"COMMENTARY", "Commentary"}, {"NAME", "Name"}, {"DESCRIPTION", "Description"}, {"RESULT", "Result"}})
            if (req.field(text[0]) != null) record.addProperty(text[1], req.field(text[0]));
        return true;
    }

    /** A new case from the creation form's Field/Value pairs; answers its id. */
    static Object addItem(ServiceDeskServer sd, Req req) {
        int project = Integer.parseInt(req.field("PROJECTID")), type = req.id("itemType");
        if (!has(req.user.getAsJsonArray("Projects"), project)) throw new Fail(403, "NoAccess");
        int byProject = 0;
        for (JsonElement e : sd.list("items"))
            if (i(e.getAsJsonObject(), "ProjectId") == project) byProject = Math.max(byProject, i(e.getAsJsonObject(), "IdByProject"));
        long now = System.currentTimeMillis();
        JsonObject item = obj("Id", sd.nextId("items"), "IdByProject", byProject + 1, "CaseType", type, "ProjectId", project,
                "ProjectName", s(sd.found("projects", project), "Value"), "Subject", req.field("SUBJECT"), "Description", req.field("DESCRIPTION"),
                "Commentary", "", "AuthorId", Integer.parseInt(req.field("AUTHORID")), "AuthorName", s(req.user, "Name"),
                "Progress", 0, "RegistrationDate", ServiceDeskServer.netDate(now), "HasCurrentVoting", false, "IsClosed", false, "UserCanEdit", true,
                "HasKnownError", false, "Time", 0, "ReasonId", 0, "CauseId", 0, "CauseName", "");
        String[][] refs = {{"CUSTOMERID", "Customer", "users", "Name"}, {"CIID", "Ci", "cis", "Name"}, {"CATEGORYID", "Category", "categories", "Name"},
                {"SERVICEID", "Service", "services", "Value"}, {"STATEID", "State", "states", "Value"}, {"URGENCYID", "Urgency", "urgencies", "Value"},
                {"GROUPID", "Group", "groups", "Value"}, {"SPECIALISTID", "Specialist", "users", "Name"}};
        for (String[] ref : refs) {
            String id = req.field(ref[0]);
            item.addProperty(ref[1] + "Id", id == null ? 0 : Integer.parseInt(id));
            item.addProperty(ref[1] + "Name", id == null ? "" : s(sd.found(ref[2], Integer.parseInt(id)), ref[3]));
        }
        String sla = req.field("SLAID");
        item.addProperty("SlaId", sla == null ? 0 : Integer.parseInt(sla));
        JsonObject times = new JsonObject(); // the SLA's attention and solution times, in hours
        for (JsonElement e : sd.found("services", i(item, "ServiceId")).getAsJsonArray("Slas"))
            if (i(e.getAsJsonObject(), "Id") == i(item, "SlaId")) {
                item.addProperty("SlaName", s(e.getAsJsonObject(), "Value"));
                times = e.getAsJsonObject();
            }
        item.addProperty("CompanyName", i(item, "CustomerId") > 0 ? s(sd.found("users", i(item, "CustomerId")), "CompanyName") : "");
        for (String key : new String[]{"Voters", "Votes", "Notes", "Files"}) item.add(key, new JsonArray());
        item.add("Fields", new JsonObject());
        item.add("AttentionDate", obj("Expected", ServiceDeskServer.netDate(now + i(times, "AttentionHours") * 3600000L), "Real", null));
        item.add("SolutionDate", obj("Expected", ServiceDeskServer.netDate(now + i(times, "SolutionHours") * 3600000L), "Real", null));
        sd.list("items").add(item);
        return List.of(pair("ITEMID", i(item, "Id")));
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
        JsonObject paging = request.getAsJsonObject("Paging");
        return map("Data", page(found, request), "Paging", map("Start", i(paging, "Start"), "End", i(paging, "End"),
                "Size", i(paging, "Size"), "Count", found.size()));
    }
}

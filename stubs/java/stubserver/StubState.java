/*
 * Keeps the seeded JSON tables in memory and answers each request from them. The constructor
 * copies every table, rewrites the seeded dates into one ISO form and fills in each schedule's
 * next due date, and only then registers the routes. Requests enter through the synchronized
 * dispatch, so handlers never run at the same time over the shared maps. Dispatch compares the
 * method, then the path segment by segment without letter case, and URL-decodes each {name}
 * segment into the call's path parameters. Login issues the tokens; logout moves them to the ended
 * set, so a later data request that sends one gets a 401. The offline-sync reads record their
 * times in syncDates, and GetSyncStatus reports those times back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import static stubserver.Json.arr;
import static stubserver.Json.bool;
import static stubserver.Json.get;
import static stubserver.Json.num;
import static stubserver.Json.obj;
import static stubserver.Json.result;
import static stubserver.Json.str;

/**
 * The stand-in server's in-memory state and the logic of each endpoint the app's MaintenanceApi
 * calls: users and log-in, care homes and contacts, uploads, rota, QA tasks, incidents, alerts,
 * messages, maintenance jobs and schedules, and the offline-sync variants of these. Answers use
 * the JSON keys of the app's models; request keys are read without letter case.
 */
final class StubState {

    static final String UPLOAD_PREFIX = "uploads/";
    /** Where photos of jobs and messages are kept: answers give them as full URLs under it. */
    static final String MEDIA_PREFIX = "fileimages/MessageMedia/";

    /** One request: path parameters, JSON body, multipart text fields and files. */
    static final class Call {
        final Map<String, String> path = new HashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Upload> files = new ArrayList<>();
        /** The bearer token of the request's Authorization header, if any. */
        String token;
        /** The address the request came to ("http://host:port/"), on which file URLs are built. */
        String base = "";

        String p(String name) {
            return path.get(name);
        }

        int pi(String name) {
            try {
                return Integer.parseInt(path.get(name));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        String field(String... names) {
            for (String n : names) if (fields.containsKey(n)) return fields.get(n);
            return null;
        }
    }

    /** One uploaded file part. */
    static final class Upload {
        final String part;
        final String fileName;
        final byte[] bytes;

        Upload(String part, String fileName, byte[] bytes) {
            this.part = part;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** An answer with a status code other than 200. */
    static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final String[] FREQUENCIES = {"", "Immediate", "Daily", "Weekly", "Monthly", "Quarterly", "Bi-Annual", "Annual"};

    private final Path uploadDir;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final JsonObject lookups;
    private final JsonObject incidentLookups;
    private final JsonObject rota;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Tokens ended by their user's logout: a data request that sends one is refused (401). */
    private final java.util.Set<String> endedTokens = new java.util.HashSet<>();
    private final Map<String, String> syncDates = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    StubState(JsonObject seed, Path uploadDir) {
        this.uploadDir = uploadDir;
        for (String t : new String[]{"careHomes", "roles", "users", "groups", "contacts", "jobs", "schedules",
                "alerts", "conversations", "messages", "tasks", "residents", "incidents", "uploads"}) {
            List<JsonObject> rows = new ArrayList<>();
            JsonElement e = seed.get(t);
            if (e != null) for (JsonElement r : e.getAsJsonArray()) rows.add(r.getAsJsonObject().deepCopy());
            tables.put(t, rows);
        }
        lookups = seed.getAsJsonObject("lookups");
        incidentLookups = seed.getAsJsonObject("incidentLookups");
        rota = seed.getAsJsonObject("rota");
        for (JsonObject j : rows("jobs")) {
            j.addProperty("Date", Json.isoOf(str(j, "Date")));
            if (str(j, "CompletedDate") != null) j.addProperty("CompletedDate", Json.isoOf(str(j, "CompletedDate")));
        }
        for (JsonObject s : rows("schedules")) {
            for (String k : new String[]{"StartDate", "EndDate", "ImmDueDate", "LastDoneDate", "CreatedDate"})
                if (str(s, k) != null) s.addProperty(k, Json.isoOf(str(s, k)));
            LocalDate done = day(str(s, "LastDoneDate"));
            LocalDate from = done != null && !done.isBefore(today()) ? done.plusDays(1) : today();
            if (str(s, "NextDueDate") == null) s.addProperty("NextDueDate", Json.iso(firstDue(s, from).atStartOfDay()));
            else s.addProperty("NextDueDate", Json.isoOf(str(s, "NextDueDate")));
        }
        for (String t : new String[]{"alerts", "messages", "tasks", "users"})
            for (JsonObject r : rows(t))
                for (String k : new String[]{"CreatedDate", "AssignedDate"})
                    if (str(r, k) != null) r.addProperty(k, Json.isoOf(str(r, k)));
        for (JsonObject t : rows("tasks")) {
            JsonElement h = t.get("History");
            if (h != null) for (JsonElement e : h.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("CreatedOn", Json.isoOf(str(o, "CreatedOn")));
            }
        }
        registerRoutes();
    }

    // ------------------------------------------------------------------ routing

    synchronized Object dispatch(String method, String path, Call call) throws Exception {
        if (call.token != null && endedTokens.contains(call.token) && !path.toLowerCase(Locale.ROOT).startsWith("authentication/"))
            throw new HttpError(401, "Unauthorized");
        String[] segs = path.split("/");
        for (Object[] r : routes) {
            if (!r[0].equals(method)) continue;
            String[] pat = (String[]) r[1];
            if (pat.length != segs.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].startsWith("{")) {
                    params.put(pat[i].substring(1, pat[i].length() - 1), java.net.URLDecoder.decode(segs[i], "UTF-8"));
                } else {
                    ok = pat[i].equalsIgnoreCase(segs[i]);
                }
            }
            if (!ok) continue;
            call.path.putAll(params);
            return ((Handler) r[2]).handle(call);
        }
        throw new HttpError(404, "No endpoint " + method + " " + path);
    }

    private void route(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h});
    }

    private void registerRoutes() {
        // Auth and users
        route("POST", "authentication/userLogin", this::login);
        route("GET", "authentication/userLogout/{UserId}", this::logout);
        route("GET", "user/forgotPassword/{Username}", this::forgotPassword);
        route("POST", "user/resetPassword", this::resetPassword);
        route("POST", "User/UpdateUserPassword", this::updatePassword);
        route("GET", "user/getUsersByCarehomeID/{careHomeID}", this::usersByCareHome);
        route("GET", "User/getroles", c -> obj("status", true, "users", arr(rows("roles")), "message", "Success"));
        route("GET", "User/getUserDetails/{UserId}", this::userDetails);
        route("POST", "User/updateUser", this::updateUser);
        route("GET", "User/getContactProfessionDetails/{CareHomeId}", this::contacts);
        route("GET", "CareHome/getCareHomes/{carehomeid}/{userid}", this::careHomes);
        // Uploads
        route("POST", "upload/UploadFile", this::uploadFileCall);
        route("POST", "upload/DeleteUploadDetails", this::deleteUpload);
        route("POST", "upload/GetUploadDetails", this::uploadDetails);
        // Rota, QA tasks, incidents
        route("POST", "Rota/getMyRotaPlan", this::rotaPlan);
        route("GET", "QA/getAllQATaskList/{userId}/{carehomeid}", this::openTasks);
        route("POST", "QA/getViewAllTasksList", this::tasksList);
        route("POST", "QA/updateQAAction", this::updateTask);
        route("GET", "QA/getActionHistoryByActionID/{ID}", c -> taskHistory(c.pi("ID"), false));
        route("GET", "QA/getICActionHistoryByICActionID/{ID}", c -> taskHistory(c.pi("ID"), true));
        route("GET", "incidents/getIncidentLookup/{CareHomeID}", this::incidentLookup);
        route("POST", "incidents/DraftIncidents", this::saveIncident);
        // Alerts
        route("GET", "notification/getNotificationAlert/{UserId}/{CarehomeID}",
                c -> result(true, "Success", obj("NotificationAlert", alertsOf(c.pi("UserId"), c.pi("CarehomeID")))));
        route("POST", "notification/SaveManualAlert", this::saveManualAlert);
        route("POST", "notification/getUnClearMessages", this::unclearedAlerts);
        route("POST", "notification/clearMarkAsResolved", this::resolveAlert);
        route("GET", "notification/MarkAllAsRead/{LoginuserID}", this::markAllRead);
        // Messages
        route("GET", "notification/GetMessageContactList/{LoginUserId}/{FK_CareHomeID}", this::messageContacts);
        route("GET", "notification/ClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}",
                c -> readConversation(c, Integer.MAX_VALUE, false));
        route("POST", "notification/GetMessages", this::messagesPage);
        route("POST", "notification/SaveMessage", c -> {
            int id = saveMessage(c.body, null, new ArrayList<>());
            return result(true, "Message sent successfully", String.valueOf(id));
        });
        route("POST", "notification/SaveMessageMedia", this::saveMessageMedia);
        route("GET", "notification/GetAllMessagesSummary/{FK_SenderID}/{IsClear}/0/{carehomeId}",
                c -> result(true, "Success", summaries(c.pi("FK_SenderID"), c.pi("carehomeId"), false, c.base)));
        route("GET", "notification/GetAllMessagesGroup/{UserID}/{CarehomeID}", this::messageGroups);
        // Maintenance schedules and jobs
        route("GET", "maintainence/getMaintainenceSchedule/{CareHomeId}/{Status}",
                c -> obj("status", true, "data", schedulesOf(c.pi("CareHomeId"), c.pi("Status")), "message", "Success"));
        route("POST", "maintainence/saveMaintainenceSchedule", this::saveSchedule);
        route("GET", "maintainence/getMaintainenceLookups", c -> obj("status", true, "data", lookupData(), "message", "Success"));
        route("POST", "maintainence/saveMaintainenceJobs", this::saveJob);
        route("POST", "maintainence/doneMaintainenceJob", c -> {
            int id = doneJob(c.body);
            return obj("status", true, "maintainenceJobID", arr(List.of(obj("MaintainenceJobID", id))),
                    "message", "Job marked as done");
        });
        route("POST", "maintainence/getMaintainenceJobsCalendarData", this::jobsCalendar);
        route("POST", "maintainence/getMaintainenceJobsData", this::jobsPage);
        route("POST", "maintainence/closeMaintainenceSchedule", this::closeSchedule);
        route("POST", "maintainence/doneMaintainenceSchedule", this::doneSchedule);
        // Offline sync
        route("GET", "offlinesync/GetSyncStatus/{LoginUserId}", this::syncStatus);
        route("POST", "offlinesync/SaveOfflineMessage", c -> {
            int id = saveMessage(c.body, str(c.body, "CreatedDateTime"), new ArrayList<>());
            return obj("status", true, "messageID", String.valueOf(id), "message", "Message saved");
        });
        route("GET", "notification/offlineNotificationClearNotificationMessage/{LoginUserId}/{FK_SenderID}/{IsGroup}/{IsFamilyMessage}/{LastMessageID}",
                c -> readConversation(c, c.pi("LastMessageID") > 0 ? c.pi("LastMessageID") : Integer.MAX_VALUE, true));
        route("POST", "offlinesync/SaveOfflineMessageMedia", this::saveMessageMedia);
        route("GET", "offlinesync/GetOfflineNotification/{FK_SenderID}/{CareHomeId}", c -> {
            syncDates.put("alert:" + c.pi("FK_SenderID"), Json.now());
            return result(true, "Success", alertsOf(c.pi("FK_SenderID"), c.pi("CareHomeId")));
        });
        route("POST", "offlinesync/SaveOfflineMaintainenceScedule", this::saveSchedule);
        route("GET", "offlinesync/GetOfflineMaintainenceSchedule/{FK_CarehomeID}", this::offlineSchedules);
        route("POST", "offlinesync/SaveOfflineMaintainenceJobs", this::saveJob);
        route("POST", "offlinesync/DoneOfflineMaintainenceJob", c -> {
            int id = doneJob(c.body);
            return obj("status", true, "scheduleID", arr(List.of(obj("MaintainenceScheduleID", id))),
                    "message", "Job marked as done");
        });
        route("POST", "offlinesync/GetOfflineMaintainenceJobsData", this::offlineJobs);
        route("POST", "offlinesync/GetOfflineAllTasksList", this::offlineTasks);
        route("POST", "offlinesync/OfflineClearMarkAsResolved", this::resolveAlert);
        route("GET", "offlinesync/GetOfflineAllMessagesSummary/{FK_SenderID}/0/0/{CareHomeId}", c -> {
            syncDates.put("message:" + c.pi("FK_SenderID"), Json.now());
            return result(true, "Success", summaries(c.pi("FK_SenderID"), c.pi("CareHomeId"), true, c.base));
        });
    }

    // ------------------------------------------------------------------ tables

    private List<JsonObject> rows(String table) {
        return tables.get(table);
    }

    private JsonObject find(String table, String idKey, int id) {
        for (JsonObject r : rows(table)) if (num(r, idKey) == id) return r;
        return null;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(table)) if (p.test(r)) out.add(r);
        return out;
    }

    private int nextId(String table, String idKey) {
        int max = ids.getOrDefault(table, 0);
        for (JsonObject r : rows(table)) max = Math.max(max, num(r, idKey));
        ids.put(table, max + 1);
        return max + 1;
    }

    private static boolean has(JsonObject o, String key, int value) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement x : e.getAsJsonArray()) if (x.getAsInt() == value) return true;
        return false;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate day(String iso) {
        LocalDateTime t = Json.parse(iso);
        return t == null ? null : t.toLocalDate();
    }

    // ------------------------------------------------------------------ users

    private JsonObject user(int id) {
        return find("users", "UserID", id);
    }

    private static String fullName(JsonObject u) {
        return u == null ? "" : (str(u, "FirstName") + " " + str(u, "LastName")).trim();
    }

    private String roleName(int roleId) {
        JsonObject r = find("roles", "CareHomeRoleID", roleId);
        return r == null ? "" : str(r, "RoleName");
    }

    private int firstCareHome(JsonObject u) {
        JsonArray homes = u.getAsJsonArray("CareHomes");
        return homes == null || homes.size() == 0 ? 0 : homes.get(0).getAsInt();
    }

    private List<JsonObject> usersOf(int careHomeId) {
        return where("users", u -> has(u, "CareHomes", careHomeId) && !"false".equals(str(u, "IsActive")));
    }

    private JsonObject usersResponse(JsonObject u) {
        return obj("UserID", String.valueOf(num(u, "UserID")), "UserName", fullName(u), "Email", str(u, "Email"),
                "MobileNumber", str(u, "MobileNumber"), "RoleName", roleName(num(u, "FK_RoleID")),
                "FK_RoleID", num(u, "FK_RoleID"), "IsActive", "true", "UploadPath", str(u, "UploadPath"),
                "ActualFilename", str(u, "ActualFilename"), "IsGroupContact", 0);
    }

    private Object login(Call c) {
        String name = str(c.body, "username");
        String password = str(c.body, "password");
        JsonObject u = null;
        for (JsonObject x : rows("users"))
            if (name != null && name.trim().equalsIgnoreCase(str(x, "LoginUserName"))) u = x;
        if (u == null || password == null || !password.equals(str(u, "Password"))) {
            throw new HttpError(401, "Unauthorized");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, num(u, "UserID"));
        u.addProperty("DeviceToken", str(c.body, "deviceToken"));
        int home = firstCareHome(u);
        JsonObject careHome = find("careHomes", "CareHomeID", home);
        JsonObject user = obj("User_Id", String.valueOf(num(u, "UserID")), "FirstName", str(u, "FirstName"),
                "LastName", str(u, "LastName"), "LoginUserName", str(u, "LoginUserName"), "UserName", fullName(u),
                "MobileNumber", str(u, "MobileNumber"), "FK_RoleID", String.valueOf(num(u, "FK_RoleID")),
                "Designation", str(u, "JobTitle"), "FK_CarehomeID", String.valueOf(home),
                "CarehomeGroup", careHome == null ? 0 : num(careHome, "FK_CareHomeGroupID"),
                "UploadPath", str(u, "UploadPath"), "ActualFilename", str(u, "ActualFilename"),
                "ISFisrtTime", bool(u, "ISFisrtTime"), "IsManualAlert", num(u, "IsManualAlert"));
        return obj("access_token", token, "user", user);
    }

    private Object logout(Call c) {
        int id = c.pi("UserId");
        tokens.entrySet().removeIf(e -> e.getValue() == id && endedTokens.add(e.getKey()));
        return result(true, "Logged out successfully", "Logged out successfully");
    }

    private Object forgotPassword(Call c) {
        String name = c.p("Username");
        for (JsonObject u : rows("users")) {
            if (str(u, "LoginUserName").equalsIgnoreCase(name.trim())) {
                u.addProperty("PasswordResetRequested", Json.now());
                return obj("status", true, "message", "Password reset instructions have been sent to " + str(u, "Email"));
            }
        }
        return obj("status", false, "message", "User name not found");
    }

    private Object resetPassword(Call c) {
        JsonObject u = user(num(c.body, "UserID"));
        String pw = str(c.body, "NewPassword");
        if (u == null || pw == null || pw.isEmpty()) return result(false, "User not found", null);
        u.addProperty("Password", pw);
        u.addProperty("ISFisrtTime", false);
        return result(true, "Password updated successfully", "Password updated successfully");
    }

    private Object updatePassword(Call c) {
        JsonObject u = user(num(c.body, "UserID"));
        if (u == null) return result(false, "User not found", null);
        if (!str(u, "Password").equals(str(c.body, "CurrentPassword")))
            return result(false, "Current password is incorrect", null);
        String pw = str(c.body, "NewPassword");
        if (pw == null || pw.isEmpty() || !pw.equals(str(c.body, "ConfirmPassword")))
            return result(false, "New password and confirm password do not match", null);
        u.addProperty("Password", pw);
        u.addProperty("ISFisrtTime", false);
        return result(true, "Password changed successfully", "Password changed successfully");
    }

    private Object usersByCareHome(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : usersOf(c.pi("careHomeID"))) out.add(usersResponse(u));
        return obj("status", true, "users", arr(out), "message", "Success");
    }

    private Object userDetails(Call c) {
        JsonObject u = user(c.pi("UserId"));
        if (u == null) return obj("status", false, "userDetails", null, "message", "User not found");
        JsonObject details = obj("CreatedBy", 1, "CreatedDate", str(u, "CreatedDate"), "IsActive", true,
                "LastName", str(u, "LastName"), "MobileNumber", str(u, "MobileNumber"), "ModifiedBy", num(u, "ModifiedBy"),
                "ModifiedDate", str(u, "ModifiedDate"), "Password", null, "UserID", num(u, "UserID"),
                "UserName", str(u, "LoginUserName"), "FirstName", str(u, "FirstName"), "IsDelete", false,
                "ISFisrtTime", bool(u, "ISFisrtTime"), "IsLeaderShipTeam", bool(u, "IsLeaderShipTeam"),
                "JobTitle", str(u, "JobTitle"), "RoleRank", num(u, "RoleRank"), "FK_RoleID", num(u, "FK_RoleID"),
                "Email", str(u, "Email"));
        List<JsonObject> homes = new ArrayList<>();
        int first = firstCareHome(u);
        for (JsonElement h : u.getAsJsonArray("CareHomes")) {
            JsonObject home = find("careHomes", "CareHomeID", h.getAsInt());
            if (home == null) continue;
            homes.add(obj("CareHomeID", h.getAsInt(), "CareHomeUserID", num(u, "UserID") * 100 + h.getAsInt(),
                    "CreatedBy", 1, "CreatedDate", str(u, "CreatedDate"), "FK_UserID", num(u, "UserID"),
                    "IsActive", true, "IsResponsible", h.getAsInt() == first, "LocationName", str(home, "LocationName"),
                    "ModifiedBy", null, "ModifiedDate", null));
        }
        return obj("status", true, "userDetails", obj("userId", String.valueOf(num(u, "UserID")),
                "userDetails", arr(List.of(details)), "careHomes", arr(homes)), "message", "Success");
    }

    private Object updateUser(Call c) {
        JsonObject u = user(num(c.body, "UserID"));
        if (u == null) return result(false, "User not found", null);
        for (String k : new String[]{"FirstName", "LastName", "Email", "MobileNumber", "JobTitle"}) {
            String v = str(c.body, k);
            if (v != null) u.addProperty(k, v);
        }
        if (num(c.body, "UserRole") > 0) u.addProperty("FK_RoleID", num(c.body, "UserRole"));
        JsonElement homes = get(c.body, "CareHomes");
        if (homes != null && homes.isJsonArray() && homes.getAsJsonArray().size() > 0) u.add("CareHomes", homes.deepCopy());
        u.addProperty("ModifiedBy", num(c.body, "ModifiedBy"));
        u.addProperty("ModifiedDate", Json.now());
        return result(true, "Profile updated successfully", "Profile updated successfully");
    }

    private Object contacts(Call c) {
        int home = c.pi("CareHomeId");
        return obj("status", true, "details", arr(where("contacts", x -> num(x, "FK_CareHomeID") == home)), "message", "Success");
    }

    private Object careHomes(Call c) {
        int group = c.pi("carehomeid");
        JsonObject u = user(c.pi("userid"));
        List<JsonObject> homes = where("careHomes", h -> num(h, "FK_CareHomeGroupID") == group
                && (u == null || has(u, "CareHomes", num(h, "CareHomeID"))));
        return obj("status", true, "homecares", arr(homes), "message", homes.isEmpty() ? "No care homes" : "Success");
    }

    // ------------------------------------------------------------------ uploads

    Path uploadFile(String name) {
        Path p = uploadDir.resolve(name).normalize();
        return p.startsWith(uploadDir) && Files.isRegularFile(p) ? p : null;
    }

    /** Stores a file under the upload folder and returns its stored name. */
    private String store(Upload f) throws IOException {
        String safe = f.fileName == null ? "file" : f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + safe;
        Files.write(uploadDir.resolve(name), f.bytes);
        return name;
    }

    /** Stored photos as answered: each path under {@link #MEDIA_PREFIX} as a full URL on {@code base}. */
    private static JsonArray photosOut(JsonArray stored, String key, String base) {
        JsonArray out = new JsonArray();
        if (stored != null) for (JsonElement e : stored) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty(key, base + str(p, key));
            out.add(p);
        }
        return out;
    }

    private Object uploadFileCall(Call c) throws IOException {
        if (c.files.isEmpty()) return obj("success", false, "path", null, "masterUploadID", null, "message", "No file");
        Upload f = c.files.get(0);
        String path = UPLOAD_PREFIX + store(f);
        int type = Integer.parseInt(c.field("UploadTypeId").trim());
        int owner = Integer.parseInt(c.field("ResidentID").trim());
        int id = nextId("uploads", "MasterUploadID");
        // A new profile photo (type 8) replaces the user's earlier one.
        if (type == 8) for (JsonObject old : where("uploads", x -> num(x, "FK_ResidentId") == owner && num(x, "FK_UploadTypeID") == 8))
            old.addProperty("IsActive", false);
        rows("uploads").add(obj("MasterUploadID", id, "FK_UploadTypeID", type, "FK_ResidentId", owner,
                "actualFileName", path, "CreatedBy", owner, "CreatedDate", Json.now(), "ModifiedBy", owner,
                "ModifiedDate", Json.now(), "IsActive", true, "originalFileName", f.fileName));
        JsonObject u = user(owner);
        if (type == 8 && u != null) {
            u.addProperty("UploadPath", path);
            u.addProperty("ActualFilename", f.fileName);
        }
        return obj("success", true, "path", path, "masterUploadID", String.valueOf(id), "message", "File uploaded successfully");
    }

    private Object deleteUpload(Call c) {
        JsonObject up = find("uploads", "MasterUploadID", num(c.body, "MasterUploadID"));
        if (up == null || num(up, "FK_ResidentId") != num(c.body, "FK_ResidentId")) return result(false, "Upload not found", null);
        up.addProperty("IsActive", false);
        JsonObject u = user(num(up, "FK_ResidentId"));
        if (u != null && str(up, "actualFileName").equals(str(u, "UploadPath"))) {
            u.addProperty("UploadPath", "");
            u.addProperty("ActualFilename", "");
        }
        return result(true, "Photo removed successfully", "Photo removed successfully");
    }

    private Object uploadDetails(Call c) {
        int type = num(c.body, "FK_UploadTypeID");
        int owner = num(c.body, "FK_ResidentId");
        List<JsonObject> list = where("uploads", u -> bool(u, "IsActive") && num(u, "FK_ResidentId") == owner
                && (type == 0 || num(u, "FK_UploadTypeID") == type));
        list.sort(Comparator.comparing((JsonObject u) -> num(u, "MasterUploadID")).reversed());
        return result(true, "Success", obj("UploadDetails", arr(list)));
    }

    // ------------------------------------------------------------------ rota

    private Object rotaPlan(Call c) {
        int userId = num(c.body, "LoginID");
        LocalDateTime asked = Json.parse(str(c.body, "RotaDateTime"));
        LocalDate d = asked == null ? today() : asked.toLocalDate();
        LocalDate sunday = d.minusDays(d.getDayOfWeek().getValue() % 7);
        JsonObject shifts = rota.getAsJsonObject("shifts");
        JsonArray pattern = rota.getAsJsonObject("pattern").getAsJsonArray(String.valueOf(userId));
        List<JsonObject> days = new ArrayList<>();
        List<JsonObject> dayDetails = new ArrayList<>();
        List<JsonObject> headers = new ArrayList<>();
        double hours = 0;
        int total = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate day = sunday.plusDays(i);
            String dayName = day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH);
            days.add(obj("Dayname", dayName, "Date", Json.iso(day.atStartOfDay())));
            headers.add(obj("HeaderText", dayName + " " + day.format(DateTimeFormatter.ofPattern("dd MMM", Locale.ENGLISH))));
            String code = pattern == null || pattern.get(day.getDayOfWeek().getValue() % 7).isJsonNull()
                    ? null : pattern.get(day.getDayOfWeek().getValue() % 7).getAsString();
            String leave = null;
            for (JsonElement l : rota.getAsJsonArray("leave")) {
                JsonObject lo = l.getAsJsonObject();
                if (num(lo, "UserID") == userId && day.equals(day(Json.isoOf(str(lo, "Date"))))) leave = str(lo, "Leavetype");
            }
            List<JsonObject> allocated = new ArrayList<>();
            if (code != null && leave == null && shifts.has(code)) {
                JsonObject s = shifts.getAsJsonObject(code);
                allocated.add(obj("FK_ShiftID", num(s, "FK_ShiftID"), "shiftName", str(s, "shiftName"), "Notes", "",
                        "ShiftEndTime", str(s, "ShiftEndTime"), "ShiftStaffAllocationID", userId * 1000 + i,
                        "ShiftStartTime", str(s, "ShiftStartTime"), "ShiftAbbrevation", code, "IsDayOffShift", false));
                hours += num(s, "Hours");
                total++;
            }
            dayDetails.add(obj("Dayname", dayName, "Date", Json.iso(day.atStartOfDay()), "IsDayOff", code == null && leave == null ? 1 : 0,
                    "AllocatedStaff", arr(allocated), "IsLeave", leave != null ? 1 : 0, "Leavetype", leave == null ? "" : leave,
                    "IsHalfDayLeave", 0, "IsActive", true));
        }
        JsonObject u = user(userId);
        double contracted = 37.5;
        JsonObject staff = obj("StaffPersonalInfoID", userId, "Staffname", fullName(u), "ContractedHours", String.valueOf(contracted),
                "AllocatedHours", hours, "TotalShifts", total, "AvailableHours", Math.max(0, contracted - hours),
                "IsOvertime", hours > contracted ? 1 : 0, "OverTime", Math.max(0, hours - contracted), "DayDetails", arr(dayDetails));
        return result(true, "Success", obj("Days", arr(days), "Staff", u == null ? new JsonArray() : arr(List.of(staff)),
                "HeaderText", arr(headers)));
    }

    // ------------------------------------------------------------------ QA tasks

    private static final String[] TASK_STATUS = {"", "Open", "In Progress", "Completed", "", "Deleted"};

    private JsonObject taskOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("History");
        o.remove("CareHomeID");
        int s = num(t, "Status");
        o.addProperty("StatusType", s >= 0 && s < TASK_STATUS.length ? TASK_STATUS[s] : "");
        // The timeline reads the raised-on date with milliseconds (TasksTimelineViewActivity).
        o.addProperty("CreatedDate", Json.isoMs(str(t, "CreatedDate")));
        return o;
    }

    private List<JsonObject> tasksOf(int userId, int careHomeId) {
        return where("tasks", t -> num(t, "CareHomeID") == careHomeId && num(t, "FK_UserID") == userId && !"false".equals(str(t, "IsActive")));
    }

    private static boolean inRange(String iso, String from, String to) {
        LocalDate d = day(iso);
        LocalDate f = day(from);
        LocalDate t = day(to);
        if (d == null) return f == null && t == null;
        return (f == null || !d.isBefore(f)) && (t == null || !d.isAfter(t));
    }

    private Object openTasks(Call c) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject t : tasksOf(c.pi("userId"), c.pi("carehomeid")))
            if (num(t, "Status") == 1 || num(t, "Status") == 2) open.add(taskOut(t));
        return obj("status", true, "data", arr(List.of(obj("TaskDetails", arr(open),
                "count", arr(List.of(obj("NoOfcount", open.size())))))), "message", "Success");
    }

    private Object tasksList(Call c) {
        int status = num(c.body, "Status");
        String search = str(c.body, "TaskID");
        String text = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasksOf(num(c.body, "UserID"), num(c.body, "CareHomeID"))) {
            int s = num(t, "Status");
            // 0 is All, 4 the screen's default view (every task not deleted), else one status.
            if (status == 4 ? s == 5 : status != 0 && s != status) continue;
            if (!text.isEmpty() && !(String.valueOf(str(t, "TaskID")) + " " + str(t, "Area") + " " + str(t, "ActionRequiredNotes"))
                    .toLowerCase(Locale.ROOT).contains(text)) continue;
            if (!inRange(str(t, "AssignedDate"), str(c.body, "StartDate"), str(c.body, "EndDate"))) continue;
            out.add(taskOut(t));
        }
        return obj("status", true, "data", arr(out), "message", out.isEmpty() ? "No tasks found" : "Success");
    }

    private Object updateTask(Call c) {
        JsonObject t = find("tasks", "ID", num(c.body, "ID"));
        if (t == null) return obj("status", false, "internalAppointmentID", 0, "message", "Task not found");
        int oldStatus = num(t, "Status");
        String oldComments = str(t, "AdditonalComments");
        int status = num(c.body, "Status");
        String comments = str(c.body, "AdditonalComments");
        if (status > 0) t.addProperty("Status", status);
        if (str(c.body, "Area") != null) t.addProperty("Area", str(c.body, "Area"));
        if (str(c.body, "ActionRequiredNotes") != null) t.addProperty("ActionRequiredNotes", str(c.body, "ActionRequiredNotes"));
        if (comments != null) t.addProperty("AdditonalComments", comments);
        boolean commentsChanged = comments != null && !comments.equals(oldComments);
        JsonObject by = user(num(c.body, "CreatedBy"));
        String header = status > 0 && status != oldStatus ? "Status changed to " + TASK_STATUS[Math.min(status, 5)] : "Task updated";
        if (!t.has("History")) t.add("History", new JsonArray());
        t.getAsJsonArray("History").add(obj("TimelineHeader", header, "TimelineText", comments == null ? "" : comments,
                "CreatedBy", by == null ? str(c.body, "CreatedBy") : fullName(by), "CreatedOn", Json.now(),
                "IsAdditonalCommentsChanged", commentsChanged, "UploadPath", "", "ActualFilename", ""));
        return obj("status", true, "internalAppointmentID", num(t, "ID"), "message", "Task updated successfully");
    }

    private Object taskHistory(int id, boolean infectionControl) {
        JsonObject t = find("tasks", "ID", id);
        List<JsonObject> out = new ArrayList<>();
        if (t != null && t.has("History")) {
            for (JsonElement e : t.getAsJsonArray("History")) {
                JsonObject h = e.getAsJsonObject();
                JsonObject o = obj("TimelineHeader", str(h, "TimelineHeader"), "TimelineText", str(h, "TimelineText"),
                        "TaskID", str(t, "TaskID"), infectionControl ? "Environment" : "AreaDevelopement", str(t, "Area"),
                        "ActionRequiredNotes", str(t, "ActionRequiredNotes"), "AssignedBy", str(t, "AssignedBy"),
                        "AssignedOn", str(t, "AssignedDate"), "CreatedBy", str(h, "CreatedBy"),
                        // The infection-control timeline reads the time with milliseconds (TaskTimelineAdapter2).
                        "CreatedOn", infectionControl ? Json.isoMs(str(h, "CreatedOn")) : str(h, "CreatedOn"),
                        "IsActive", true, "IsAdditonalCommentsChanged", bool(h, "IsAdditonalCommentsChanged"),
                        "UploadPath", str(h, "UploadPath") == null ? "" : str(h, "UploadPath"),
                        "ActualFilename", str(h, "ActualFilename") == null ? "" : str(h, "ActualFilename"));
                out.add(o);
            }
        }
        return obj("status", t != null, "data", arr(out), "message", t == null ? "Task not found" : "Success");
    }

    private Object offlineTasks(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasksOf(num(c.body, "UserID"), num(c.body, "CareHomeID")))
            if (num(t, "Status") != 5 && inRange(str(t, "AssignedDate"), str(c.body, "StartDate"), str(c.body, "EndDate")))
                out.add(taskOut(t));
        return obj("status", true, "data", arr(out), "message", "Success");
    }

    // ------------------------------------------------------------------ incidents

    private Object incidentLookup(Call c) {
        int home = c.pi("CareHomeID");
        JsonObject l = incidentLookups.deepCopy();
        List<JsonObject> staff = new ArrayList<>();
        List<JsonObject> managers = new ArrayList<>();
        for (JsonObject u : usersOf(home)) {
            staff.add(obj("UserID", String.valueOf(num(u, "UserID")), "UserName", fullName(u)));
            if (bool(u, "IsLeaderShipTeam")) managers.add(obj("ManagerName", fullName(u), "managerid", num(u, "UserID")));
        }
        l.add("StaffList", arr(staff));
        l.add("ManagerList", arr(managers));
        l.add("ResidentList", arr(where("residents", r -> num(r, "FK_CareHomeID") == home)));
        return obj("status", true, "incidentLookups", l, "message", "Success");
    }

    private Object saveIncident(Call c) {
        JsonObject in = c.body.deepCopy();
        int id = num(in, "IncidentLogID");
        JsonObject old = id > 0 ? find("incidents", "IncidentLogID", id) : null;
        if (old != null) rows("incidents").remove(old);
        else id = nextId("incidents", "IncidentLogID");
        in.addProperty("IncidentLogID", id);
        in.addProperty("SavedDate", Json.now());
        rows("incidents").add(in);
        boolean published = num(in, "IsPublished") == 1;
        return obj("status", true, "incidents", String.valueOf(id),
                "message", published ? "Incident logged successfully" : "Incident saved as draft");
    }

    // ------------------------------------------------------------------ alerts

    private static JsonObject alertOut(JsonObject a) {
        JsonObject o = a.deepCopy();
        for (String k : new String[]{"RecipientID", "CareHomeID", "IsRead"}) o.remove(k);
        return o;
    }

    /**
     * A recipient's alerts in a care home, cleared ones included with IsCleared set: the app stores
     * what it is sent over its own copies and shows only the rows not cleared.
     */
    private JsonArray alertsOf(int userId, int careHomeId) {
        List<JsonObject> list = where("alerts", a -> num(a, "RecipientID") == userId && num(a, "CareHomeID") == careHomeId);
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "CreatedDate")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) out.add(alertOut(a));
        return arr(out);
    }

    private Object saveManualAlert(Call c) {
        int home = num(c.body, "FK_CarehomeID");
        JsonObject sender = user(num(c.body, "LoginUserID"));
        List<Integer> to = new ArrayList<>();
        if (bool(c.body, "IsGroupMessage")) {
            JsonObject g = find("groups", "GroupID", num(c.body, "GroupID"));
            if (g != null) for (JsonElement m : g.getAsJsonArray("Members")) to.add(m.getAsInt());
        } else {
            JsonElement users = get(c.body, "Users");
            if (users != null && users.isJsonArray()) for (JsonElement m : users.getAsJsonArray()) to.add(m.getAsInt());
        }
        to.remove(Integer.valueOf(num(c.body, "LoginUserID")));
        if (to.isEmpty() || str(c.body, "Title") == null) return obj("status", false);
        int master = nextId("alerts", "FK_MasterAlertID");
        for (int r : to) {
            int id = nextId("alerts", "AlertID");
            rows("alerts").add(obj("AlertID", id, "RecipientID", r, "CareHomeID", home, "AlertType", 2,
                    "FK_MasterAlertID", master, "AlertModule", "ManualAlert", "AlertTrigger", "Manual",
                    "AlertTitle", str(c.body, "Title"), "AlertText", str(c.body, "AlertDescription"),
                    "ActionTimeLimit", null, "ActionTakenDatTime", null, "ActionTakenBy_UserID", null,
                    "IsEscalated", false, "IsActionTaken", false, "IsActive", true, "IsCleared", false,
                    "IsResolved", false, "CreatedDate", Json.now(), "UploadPath", sender == null ? null : str(sender, "UploadPath"),
                    "ActualFilename", null, "SentBy", fullName(sender), "IsRead", false));
        }
        return obj("status", true);
    }

    private Object unclearedAlerts(Call c) {
        int userId = num(c.body, "FK_RecipientID");
        int home = num(c.body, "carehomeID");
        int n = where("alerts", a -> num(a, "RecipientID") == userId && num(a, "CareHomeID") == home
                && !bool(a, "IsCleared") && !bool(a, "IsResolved") && !bool(a, "IsRead")).size();
        return obj("status", true, "messages", obj("AlertCount", n), "message", "Success");
    }

    private Object resolveAlert(Call c) {
        JsonObject a = find("alerts", "AlertID", num(c.body, "AlertId"));
        int userId = num(c.body, "UserID");
        if (a == null || num(a, "RecipientID") != userId) return result(false, "Alert not found", null);
        String type = str(c.body, "Type");
        a.addProperty("IsRead", true);
        if ("c".equalsIgnoreCase(type)) {
            a.addProperty("IsCleared", true);
            return result(true, "Alert cleared", "Alert cleared");
        }
        a.addProperty("IsResolved", true);
        a.addProperty("IsActionTaken", true);
        a.addProperty("ActionTakenDatTime", Json.now());
        a.addProperty("ActionTakenBy_UserID", String.valueOf(userId));
        return result(true, "Alert resolved", "Alert resolved");
    }

    private Object markAllRead(Call c) {
        int userId = c.pi("LoginuserID");
        for (JsonObject a : rows("alerts")) if (num(a, "RecipientID") == userId) a.addProperty("IsRead", true);
        return obj("status", true);
    }

    // ------------------------------------------------------------------ messages

    private JsonObject conversation(int me, int other, boolean group, boolean create) {
        for (JsonObject cv : rows("conversations")) {
            if (group ? num(cv, "GroupID") == other
                    : num(cv, "GroupID") == 0 && has(cv, "Members", me) && has(cv, "Members", other)) return cv;
        }
        if (!create) return null;
        JsonArray members = new JsonArray();
        if (group) {
            JsonObject g = find("groups", "GroupID", other);
            if (g == null) throw new HttpError(404, "Group not found");
            members = g.getAsJsonArray("Members").deepCopy();
        } else {
            members.add(me);
            members.add(other);
        }
        JsonObject cv = obj("LinkID", nextId("conversations", "LinkID"), "GroupID", group ? other : 0, "Members", members);
        rows("conversations").add(cv);
        return cv;
    }

    private List<JsonObject> messagesOf(int linkId) {
        List<JsonObject> list = where("messages", m -> num(m, "LinkID") == linkId);
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "CreatedDate")).thenComparing(m -> num(m, "MessageID")));
        return list;
    }

    private static boolean readBy(JsonObject m, int userId) {
        return num(m, "FK_SenderID") == userId || has(m, "ReadBy", userId);
    }

    /** Stores a message from a SaveMessage / SaveOfflineMessage body or a media upload's fields. */
    private int saveMessage(JsonObject in, String createdDate, List<JsonObject> photos) {
        int sender = num(in, "FK_SenderID");
        int receiver = num(in, "FK_ReceiverID");
        boolean group = bool(in, "IsGroupMessage");
        if (sender == 0 || receiver == 0) throw new HttpError(400, "FK_SenderID and FK_ReceiverID are required");
        JsonObject cv = conversation(sender, receiver, group, true);
        int id = nextId("messages", "MessageID");
        JsonArray read = new JsonArray();
        read.add(sender);
        String when = createdDate == null || Json.parse(createdDate) == null ? Json.now() : Json.isoOf(createdDate);
        rows("messages").add(obj("MessageID", id, "LinkID", num(cv, "LinkID"), "FK_SenderID", sender,
                "FK_LU_MessageType", num(in, "FK_LU_MessageType") == 0 ? 1 : num(in, "FK_LU_MessageType"),
                "MessageText", str(in, "MessageText"), "CreatedDate", when,
                "IsManintainceJob", bool(in, "IsManintainceJob"), "IsSystemMessage", false,
                "Photos", arr(photos), "ReadBy", read));
        return id;
    }

    private Object saveMessageMedia(Call c) throws IOException {
        JsonObject in = new JsonObject();
        for (Map.Entry<String, String> f : c.fields.entrySet()) in.addProperty(f.getKey(), f.getValue());
        List<JsonObject> photos = new ArrayList<>();
        for (Upload f : c.files) photos.add(obj("fileName", f.fileName, "filePath", MEDIA_PREFIX + store(f)));
        int id = saveMessage(in, c.field("CreatedDateTime"), photos);
        return obj("status", true, "messageID", String.valueOf(id), "message", "Message sent successfully");
    }

    private JsonObject messageOut(JsonObject m, JsonObject cv, int me, String base) {
        JsonObject sender = user(num(m, "FK_SenderID"));
        LocalDateTime t = Json.parse(str(m, "CreatedDate"));
        int receiver = num(cv, "GroupID") != 0 ? num(cv, "GroupID") : otherMember(cv, num(m, "FK_SenderID"));
        JsonArray photos = photosOut(m.getAsJsonArray("Photos"), "filePath", base);
        return obj("fK_MessageLinkID", num(cv, "LinkID"), "isNeedToSync", false, "receiverId", String.valueOf(receiver),
                "isGroupMessage", num(cv, "GroupID") != 0, "isSystemMessage", bool(m, "IsSystemMessage"), "isReadOnly", false,
                "messageID", num(m, "MessageID"), "messageText", str(m, "MessageText"),
                "fK_LU_MessageType", num(m, "FK_LU_MessageType"),
                // The day alone: the app groups its chat on it, as its own offline rows hold it.
                "messageDate", t == null ? "" : t.format(Json.DAY),
                "messageTime", t == null ? "" : t.format(DateTimeFormatter.ofPattern("HH:mm")),
                "messageClass", num(m, "FK_SenderID") == me ? "Send" : "Receive",
                "firstname", sender == null ? "" : str(sender, "FirstName"), "fK_SenderID", String.valueOf(num(m, "FK_SenderID")),
                "isActive", true, "isManintainceJob", bool(m, "IsManintainceJob"),
                "imageCount", photos.size(), "photos", photos);
    }

    private static int otherMember(JsonObject cv, int me) {
        for (JsonElement e : cv.getAsJsonArray("Members")) if (e.getAsInt() != me) return e.getAsInt();
        return me;
    }

    private Object messagesPage(Call c) {
        int me = num(c.body, "FK_SenderID");
        JsonObject cv = conversation(me, num(c.body, "FK_ReceiverID"), bool(c.body, "IsGroupMessage"), false);
        JsonArray out = new JsonArray();
        if (cv == null) return out;
        List<JsonObject> all = messagesOf(num(cv, "LinkID"));
        int size = num(c.body, "PageSize");
        int page = Math.max(1, num(c.body, "PageNumber"));
        if (size > 0) {
            int end = Math.max(0, all.size() - (page - 1) * size);
            all = all.subList(Math.max(0, end - size), end);
        }
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject m : all) {
            String d = str(m, "CreatedDate").substring(0, 10);
            byDay.computeIfAbsent(d, k -> new ArrayList<>()).add(messageOut(m, cv, me, c.base));
        }
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet())
            out.add(obj("objFamilyMessage", arr(e.getValue()), "date", e.getKey(), "isSystemMessage", false, "isReadOnly", false));
        return out;
    }

    private Object readConversation(Call c, int upToMessageId, boolean offline) {
        int me = c.pi("LoginUserId");
        JsonObject cv = conversation(me, c.pi("FK_SenderID"), Boolean.parseBoolean(c.p("IsGroup")), false);
        int n = 0;
        if (cv != null) {
            for (JsonObject m : messagesOf(num(cv, "LinkID"))) {
                if (num(m, "MessageID") <= upToMessageId && !readBy(m, me)) {
                    m.getAsJsonArray("ReadBy").add(me);
                    n++;
                }
            }
        }
        String msg = n + " message(s) marked as read";
        return offline ? obj("status", cv != null, "messageID", String.valueOf(upToMessageId == Integer.MAX_VALUE ? 0 : upToMessageId), "message", msg)
                : result(cv != null, cv == null ? "Conversation not found" : msg, msg);
    }

    private List<JsonObject> conversationsOf(int me, int careHomeId) {
        return where("conversations", cv -> {
            if (num(cv, "GroupID") != 0) {
                JsonObject g = find("groups", "GroupID", num(cv, "GroupID"));
                return g != null && num(g, "CareHomeID") == careHomeId && has(g, "Members", me);
            }
            return has(cv, "Members", me);
        });
    }

    /** Per-conversation summaries with unread counts computed from the stored messages. */
    private JsonObject summaries(int me, int careHomeId, boolean offline, String base) {
        List<JsonObject> list = new ArrayList<>();
        int totalUnread = 0;
        for (JsonObject cv : conversationsOf(me, careHomeId)) {
            List<JsonObject> msgs = messagesOf(num(cv, "LinkID"));
            if (msgs.isEmpty()) continue;
            JsonObject last = msgs.get(msgs.size() - 1);
            int unread = 0;
            for (JsonObject m : msgs) if (!readBy(m, me)) unread++;
            totalUnread += unread;
            boolean group = num(cv, "GroupID") != 0;
            JsonObject other = group ? null : user(otherMember(cv, me));
            JsonObject g = group ? find("groups", "GroupID", num(cv, "GroupID")) : null;
            String lastText = str(last, "MessageText");
            if ((lastText == null || lastText.isEmpty()) && last.getAsJsonArray("Photos").size() > 0) lastText = "Photo";
            JsonObject s = obj("TotalCount", msgs.size(), "FK_MessageLinkID", num(cv, "LinkID"), "UnreadMessageCount", unread,
                    "MessageText", lastText, "MessageDateTime", str(last, "CreatedDate"),
                    "Username", group ? str(g, "GroupName") : fullName(other),
                    "UserId", String.valueOf(group ? num(cv, "GroupID") : num(other, "UserID")),
                    "FK_RoleID", group ? 0 : num(other, "FK_RoleID"),
                    "MessageClass", num(last, "FK_SenderID") == me ? "Send" : "Receive",
                    "UploadPath", group ? "" : str(other, "UploadPath"), "ActualFilename", group ? "" : str(other, "ActualFilename"),
                    "IsGroupMessage", group, "IsSysemMessage", bool(last, "IsSystemMessage"));
            if (offline) {
                s.addProperty("MessageID", num(last, "MessageID"));
                List<JsonObject> details = new ArrayList<>();
                for (JsonObject m : msgs) details.add(messageOut(m, cv, me, base));
                s.add("DetailsConversation", arr(details));
                s.add("FamilyDetailsConversation", new JsonArray());
            }
            list.add(s);
        }
        list.sort(Comparator.comparing((JsonObject s) -> str(s, "MessageDateTime")).reversed());
        JsonArray total = arr(List.of(obj("TotalMessageCount", totalUnread)));
        return offline ? obj("UserMessagesData", arr(list), "FamilyMessagesData", new JsonArray(), "TotalMessageCount", total)
                : obj("MessagesData", arr(list), "TotalMessageCount", total);
    }

    private Object messageContacts(Call c) {
        int me = c.pi("LoginUserId");
        int home = c.pi("FK_CareHomeID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : where("groups", g -> num(g, "CareHomeID") == home && has(g, "Members", me)))
            out.add(obj("UserID", String.valueOf(num(g, "GroupID")), "UserName", str(g, "GroupName"), "Email", null,
                    "MobileNumber", null, "RoleName", "Group", "FK_RoleID", 0, "IsActive", "true", "UploadPath", null,
                    "ActualFilename", null, "IsGroupContact", 1));
        for (JsonObject u : usersOf(home)) if (num(u, "UserID") != me) out.add(usersResponse(u));
        return obj("status", true, "data", arr(out), "message", "Success");
    }

    private Object messageGroups(Call c) {
        int me = c.pi("UserID");
        int home = c.pi("CarehomeID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : where("groups", g -> num(g, "CareHomeID") == home && has(g, "Members", me)))
            out.add(obj("GroupID", String.valueOf(num(g, "GroupID")), "GroupName", str(g, "GroupName")));
        return result(true, "Success", arr(out));
    }

    // ------------------------------------------------------------------ jobs

    /** The job's shown status: 5 completed, 9 overdue, 8 due within a day, 7 within a week, 6 open. */
    private static int jobStatus(JsonObject j) {
        if (num(j, "Status") == 5) return 5;
        LocalDate due = day(str(j, "Date"));
        if (due == null) return 6;
        if (due.isBefore(today())) return 9;
        if (!due.isAfter(today().plusDays(1))) return 8;
        if (!due.isAfter(today().plusDays(7))) return 7;
        return 6;
    }

    private static boolean jobMatches(int shown, int filter) {
        switch (filter) {
            case 0: return true;
            case 6: return shown == 6 || shown == 7 || shown == 8;
            case 7: return shown == 7 || shown == 8;
            default: return shown == filter;
        }
    }

    private String statusText(int id) {
        for (JsonElement e : lookups.getAsJsonArray("MaintenanceStatusList"))
            if (e.getAsJsonArray().get(0).getAsInt() == id) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    private JsonObject jobOut(JsonObject j, String base) {
        int shown = jobStatus(j);
        JsonArray images = photosOut(j.getAsJsonArray("Images"), "FilePath", base);
        return obj("MaintainenceJobID", num(j, "MaintainenceJobID"), "Title", str(j, "Title"), "RaisedBy", num(j, "RaisedBy"),
                "RaiseByDesc", fullName(user(num(j, "RaisedBy"))), "SpaceOrItem", num(j, "SpaceOrItem"), "Date", str(j, "Date"),
                "CompletedDate", str(j, "CompletedDate"), "Zone", str(j, "Zone"), "Status", num(j, "Status"),
                "Notes", str(j, "Notes"), "AssignedTo", num(j, "AssignedTo"), "ImagesCount", images.size(),
                "StatusID", shown, "StatusText", statusText(shown), "IsOverDue", shown == 9 ? 1 : 0, "Images", images);
    }

    private List<JsonObject> jobsOf(int careHomeId) {
        List<JsonObject> list = where("jobs", j -> num(j, "CareHomeID") == careHomeId && !"false".equals(str(j, "IsActive")));
        list.sort(Comparator.comparing((JsonObject j) -> String.valueOf(str(j, "Date"))).thenComparing(j -> num(j, "MaintainenceJobID")));
        return list;
    }

    private static JsonArray page(List<JsonObject> list, int index, int size) {
        if (size <= 0) return arr(list);
        int from = Math.min(list.size(), Math.max(0, index) * size);
        return arr(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Object saveJob(Call c) {
        JsonObject in = c.body;
        int id = num(in, "MaintainenceJobID");
        JsonObject j = id > 0 ? find("jobs", "MaintainenceJobID", id) : null;
        if (j == null) {
            id = nextId("jobs", "MaintainenceJobID");
            j = obj("MaintainenceJobID", id, "Status", 1, "Images", new JsonArray(),
                    "CreatedBy", num(in, "CreatedBy"), "CreatedDate", str(in, "CreatedDate") == null ? Json.now() : Json.isoOf(str(in, "CreatedDate")));
            rows("jobs").add(j);
        }
        j.addProperty("CareHomeID", num(in, "FK_CareHomeID", "careHomeID", "CareHomeID"));
        j.addProperty("Title", str(in, "Title"));
        j.addProperty("RaisedBy", num(in, "RaisedBy"));
        j.addProperty("SpaceOrItem", num(in, "SpaceOrItem"));
        j.addProperty("Date", Json.isoOf(str(in, "Date")));
        j.addProperty("Zone", str(in, "Zone"));
        j.addProperty("Notes", str(in, "Notes"));
        j.addProperty("AssignedTo", num(in, "AssignedTo"));
        j.addProperty("ModifiedBy", num(in, "ModifiedBy"));
        j.addProperty("IsActive", get(in, "IsActive") == null || bool(in, "IsActive"));
        return obj("status", true, "maintainenceJobID", arr(List.of(obj("MaintainenceJobID", id))), "message", "Job saved successfully");
    }

    private int doneJob(JsonObject in) {
        JsonObject j = find("jobs", "MaintainenceJobID", num(in, "FK_MaintainenceJobID"));
        if (j == null) throw new HttpError(404, "Job not found");
        j.addProperty("Status", 5);
        String when = str(in, "ActualDate");
        j.addProperty("CompletedDate", Json.parse(when) == null ? Json.now() : Json.isoOf(when));
        j.addProperty("DoneBy", num(in, "FK_MaintanceDoneBy"));
        return num(j, "MaintainenceJobID");
    }

    private Object jobsPage(Call c) {
        JsonObject in = c.body;
        int status = num(in, "Status");
        String text = String.valueOf(str(in, "stringText") == null ? "" : str(in, "stringText")).trim().toLowerCase(Locale.ROOT);
        LocalDate due = day(str(in, "JobDueDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : jobsOf(num(in, "FK_CareHomeID", "careHomeID", "CareHomeID"))) {
            if (!jobMatches(jobStatus(j), status)) continue;
            if (!text.isEmpty() && !(str(j, "Title") + " " + str(j, "Zone") + " " + str(j, "Notes")).toLowerCase(Locale.ROOT).contains(text)) continue;
            if (due != null && !due.equals(day(str(j, "Date")))) continue;
            out.add(jobOut(j, c.base));
        }
        return result(true, out.isEmpty() ? "No jobs found" : "Success", page(out, num(in, "pageIndex"), num(in, "pageSize")));
    }

    private Object jobsCalendar(Call c) {
        int status = num(c.body, "Status");
        // The app sends the care home in stringText (ui/viewmodel/MyJobsViewModel).
        int home = num(c.body, "stringText", "FK_CareHomeID", "careHomeID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : jobsOf(home)) {
            int shown = jobStatus(j);
            if (!jobMatches(shown, status)) continue;
            out.add(obj("StatusID", shown, "Date", shown == 5 && str(j, "CompletedDate") != null ? str(j, "CompletedDate") : str(j, "Date")));
        }
        return result(true, "Success", arr(out));
    }

    private Object offlineJobs(Call c) {
        int home = num(c.body, "FK_CareHomeID", "careHomeID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : jobsOf(home)) out.add(jobOut(j, c.base));
        syncDates.put("jobs:" + home, Json.now());
        return result(true, "Success", page(out, num(c.body, "pageIndex"), num(c.body, "pageSize")));
    }

    // ------------------------------------------------------------------ schedules

    private static String frequencyName(JsonObject s) {
        int f = num(s, "Frequency");
        return f > 0 && f < FREQUENCIES.length ? FREQUENCIES[f] : "";
    }

    private static int periodMonths(String freq) {
        switch (freq) {
            case "Monthly": return 1;
            case "Quarterly": return 3;
            case "Bi-Annual": return 6;
            case "Annual": return 12;
            default: return 0;
        }
    }

    /** The first due date of the schedule on or after {@code from}. */
    private static LocalDate firstDue(JsonObject s, LocalDate from) {
        LocalDate start = day(str(s, "StartDate"));
        if (start == null) start = from;
        String freq = frequencyName(s);
        if (freq.equals("Immediate")) {
            LocalDate imm = day(str(s, "ImmDueDate"));
            return imm != null ? imm : start;
        }
        LocalDate d = from.isBefore(start) ? start : from;
        if (freq.equals("Daily")) return d;
        if (freq.equals("Weekly")) {
            int dow = num(s, "DayoftheWeek");
            if (dow < 1 || dow > 7) dow = start.getDayOfWeek().getValue();
            while (d.getDayOfWeek() != DayOfWeek.of(dow)) d = d.plusDays(1);
            return d;
        }
        int months = periodMonths(freq);
        if (months == 0) return d;
        LocalDate anchor = start;
        if (freq.equals("Monthly") && num(s, "Dayofthemonth") > 0)
            anchor = start.withDayOfMonth(Math.min(num(s, "Dayofthemonth"), start.lengthOfMonth()));
        if (freq.equals("Annual") && num(s, "YearMonth") > 0) {
            LocalDate m = start.withMonth(num(s, "YearMonth"));
            anchor = m.withDayOfMonth(Math.max(1, Math.min(num(s, "YearDate") > 0 ? num(s, "YearDate") : 1, m.lengthOfMonth())));
        }
        if (anchor.isBefore(start)) anchor = anchor.plusMonths(months);
        LocalDate occ = anchor;
        for (int k = 1; occ.isBefore(d); k++) occ = anchor.plusMonths((long) months * k);
        return occ;
    }

    private static LocalDate previousDue(JsonObject s, LocalDate next) {
        String freq = frequencyName(s);
        if (freq.equals("Daily")) return next.minusDays(1);
        if (freq.equals("Weekly")) return next.minusWeeks(1);
        int months = periodMonths(freq);
        return months == 0 ? LocalDate.MIN : next.minusMonths(months);
    }

    /** Shown status of a schedule: 5 completed for the current period, 9 overdue, 6 open. */
    private static int scheduleStatus(JsonObject s) {
        LocalDate next = day(str(s, "NextDueDate"));
        LocalDate end = day(str(s, "EndDate"));
        LocalDate done = day(str(s, "LastDoneDate"));
        if (next == null || (end != null && next.isAfter(end))) return done != null ? 5 : 9;
        if (next.isBefore(today())) return 9;
        if (done != null && next.isAfter(today()) && !done.isBefore(previousDue(s, next))) return 5;
        return 6;
    }

    private String lookupText(String list, int id) {
        for (JsonElement e : lookups.getAsJsonArray(list))
            if (e.getAsJsonArray().get(0).getAsInt() == id) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    private JsonObject scheduleOut(JsonObject s) {
        int st = scheduleStatus(s);
        return obj("MaintainenceScheduleID", num(s, "MaintainenceScheduleID"), "FK_CarehomeID", num(s, "FK_CarehomeID"),
                "TaskName", str(s, "TaskName"), "StatusText", statusText(st), "StatusID", st,
                "TaskType", num(s, "TaskType"), "TaskTypeDesc", lookupText("TaskTypeList", num(s, "TaskType")),
                "Frequency", num(s, "Frequency"), "FrequencyDesc", frequencyName(s), "StartDate", str(s, "StartDate"),
                "EndDate", str(s, "EndDate"), "NextDueDate", str(s, "NextDueDate"), "Location", str(s, "Location"),
                "Description", str(s, "Description"), "DayoftheWeek", num(s, "DayoftheWeek"),
                "DayoftheWeekDesc", lookupText("WeekList", num(s, "DayoftheWeek")), "Dayofthemonth", num(s, "Dayofthemonth"),
                "YearMonth", num(s, "YearMonth"), "MonthDesc", lookupText("MonthList", num(s, "YearMonth")),
                "IsOverDue", st == 9 ? 1 : 0, "YearDate", num(s, "YearDate"), "CreatedBy", num(s, "CreatedBy"),
                "CreatedDate", str(s, "CreatedDate"), "ModifiedBy", num(s, "ModifiedBy"), "ModifiedDate", str(s, "ModifiedDate"),
                "IsActive", true);
    }

    private JsonArray schedulesOf(int careHomeId, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : where("schedules", s -> num(s, "FK_CarehomeID") == careHomeId && !"false".equals(str(s, "IsActive")))) {
            JsonObject o = scheduleOut(s);
            if (status == 0 || num(o, "StatusID") == status) out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "NextDueDate"))));
        return arr(out);
    }

    private Object saveSchedule(Call c) {
        JsonObject in = c.body;
        int id = num(in, "MaintainenceScheduleID");
        JsonObject s = id > 0 ? find("schedules", "MaintainenceScheduleID", id) : null;
        if (s == null) {
            id = nextId("schedules", "MaintainenceScheduleID");
            s = obj("MaintainenceScheduleID", id, "CreatedBy", num(in, "CreatedBy"),
                    "CreatedDate", str(in, "CreatedDate") == null ? Json.now() : Json.isoOf(str(in, "CreatedDate")));
            rows("schedules").add(s);
        }
        s.addProperty("FK_CarehomeID", num(in, "FK_CarehomeID", "FK_CareHomeID", "CareHomeID"));
        for (String k : new String[]{"TaskName", "Location", "Description"}) s.addProperty(k, str(in, k));
        for (String k : new String[]{"TaskType", "Frequency", "DayoftheWeek", "Dayofthemonth", "YearMonth", "YearDate", "ModifiedBy"})
            s.addProperty(k, num(in, k));
        for (String k : new String[]{"StartDate", "EndDate", "ImmDueDate"})
            s.addProperty(k, Json.parse(str(in, k)) == null ? null : Json.isoOf(str(in, k)));
        s.addProperty("ModifiedDate", Json.now());
        s.addProperty("IsActive", get(in, "IsActive") == null || bool(in, "IsActive"));
        s.addProperty("NextDueDate", Json.iso(firstDue(s, today()).atStartOfDay()));
        return obj("status", true, "maintainenceScheduleID", arr(List.of(obj("MaintainenceScheduleID", id))),
                "message", "Schedule saved successfully");
    }

    private Object closeSchedule(Call c) {
        JsonObject s = find("schedules", "MaintainenceScheduleID", num(c.body, "MaintainenceScheduleID"));
        if (s == null) return obj("status", false, "scheduleID", 0, "message", "Schedule not found");
        s.addProperty("IsActive", false);
        s.addProperty("ModifiedBy", num(c.body, "ModifiedBy"));
        s.addProperty("ModifiedDate", Json.now());
        return obj("status", true, "scheduleID", num(s, "MaintainenceScheduleID"), "message", "Schedule deleted successfully");
    }

    private Object doneSchedule(Call c) {
        JsonObject s = find("schedules", "MaintainenceScheduleID", num(c.body, "FK_MaintanceScheduleID"));
        if (s == null) return obj("status", false, "scheduleID", new JsonArray(), "message", "Schedule not found");
        LocalDate next = day(str(s, "NextDueDate"));
        s.addProperty("LastDoneDate", Json.now());
        s.addProperty("LastDoneBy", num(c.body, "FK_MaintanceDoneBy"));
        if (frequencyName(s).equals("Immediate") || next == null) {
            s.add("NextDueDate", null);
        } else {
            LocalDate from = (next.isAfter(today()) ? next : today()).plusDays(1);
            s.addProperty("NextDueDate", Json.iso(firstDue(s, from).atStartOfDay()));
        }
        JsonArray ids = new JsonArray();
        ids.add(num(s, "MaintainenceScheduleID"));
        return obj("status", true, "scheduleID", ids, "message", "Schedule marked as done");
    }

    private JsonArray lookupList(String name) {
        List<JsonObject> out = new ArrayList<>();
        int order = 1;
        for (JsonElement e : lookups.getAsJsonArray(name)) {
            JsonArray a = e.getAsJsonArray();
            out.add(obj("ID", a.get(0).getAsInt(), "LookupValue", a.get(1).getAsString(), "OrderLevel", order++,
                    "CreatedBy", 1, "CreatedDate", "2024-01-01T00:00:00", "ModifiedBy", 1,
                    "ModifiedDate", "2024-01-01T00:00:00", "IsActive", true));
        }
        return arr(out);
    }

    private JsonObject lookupData() {
        List<JsonObject> raisedBy = new ArrayList<>();
        for (JsonObject u : rows("users"))
            raisedBy.add(obj("UserID", num(u, "UserID"), "UserName", fullName(u), "RoleName", roleName(num(u, "FK_RoleID"))));
        return obj("TaskTypeList", lookupList("TaskTypeList"), "FrequncyList", lookupList("FrequncyList"),
                "MonthList", lookupList("MonthList"), "WeekList", lookupList("WeekList"),
                "MaintenanceStatusList", lookupList("MaintenanceStatusList"), "RaisedByList", arr(raisedBy));
    }

    private Object offlineSchedules(Call c) {
        int home = c.pi("FK_CarehomeID");
        JsonObject data = lookupData();
        data.add("ScheduleList", schedulesOf(home, 0));
        syncDates.put("schedules:" + home, Json.now());
        return result(true, "Success", data);
    }

    private Object syncStatus(Call c) {
        int userId = c.pi("LoginUserId");
        JsonObject u = user(userId);
        String jobs = null;
        String schedules = null;
        if (u != null) for (JsonElement h : u.getAsJsonArray("CareHomes")) {
            jobs = latest(jobs, syncDates.get("jobs:" + h.getAsInt()));
            schedules = latest(schedules, syncDates.get("schedules:" + h.getAsInt()));
        }
        // MessagesSyncWorker stores these as the last sync dates, read with milliseconds.
        return result(true, "Success", obj("LastObservationSyncDate", null, "LastMessageSyncDate", Json.isoMs(syncDates.get("message:" + userId)),
                "LastAlertSyncDate", Json.isoMs(syncDates.get("alert:" + userId)), "LastMaintainenceScheduleSyncDate", Json.isoMs(schedules),
                "LastMaintainenceJobsSyncDate", Json.isoMs(jobs), "LastOrderSyncDate", null));
    }

    private static String latest(String a, String b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.compareTo(b) >= 0 ? a : b;
    }
}

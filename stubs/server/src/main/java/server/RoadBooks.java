// Stand-in for the app's REST back end: road books (路书). Create, read, update and delete a road
// book with the stops and drive legs the editor posts (kept as it sent them; mileage, times, days,
// stays and adcodes counted from them), my road books, the home feed of shared road books (start
// city, days, order, search, pages), the older index feed, and stay-point sign-ins. Callers hold
// the store's lock.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class RoadBooks {
    /** Keys of RbAddBean kept as the client sends them; the others are the server's to count. */
    private static final String[] KEPT = {"name", "remark", "img", "tag", "start_date", "desc", "cost", "copy_with", "use_count", "is_share"};

    private final Store store;
    private final Accounts accounts;
    private final Forum forum;

    RoadBooks(Store store, Accounts accounts, Forum forum) {
        this.store = store;
        this.accounts = accounts;
        this.forum = forum;
    }

    private static Http.Res result(String code, String message, String id) {
        JsonObject o = Json.obj("error_code", code, "message", message);
        if (id != null) o.add("data", Json.obj("id", id));
        return Http.Res.ok(o);
    }

    /** A road book as RbDetailBean.DataBeanX (the keys of RbAddBean plus id). */
    JsonObject roadBookJson(Store.RoadBook rb) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rb.id);
        o.addProperty("user_id", rb.uid);
        for (String k : KEPT) if (rb.fields.has(k)) o.add(k, rb.fields.get(k));
        o.addProperty("name", rb.name());
        o.addProperty("is_share", rb.shared() ? 1 : 0);
        String data = Json.str(rb.fields, "data");
        o.addProperty("data", data == null ? "[]" : data);
        o.addProperty("mileage", rb.mileage);
        o.addProperty("times", rb.times);
        o.addProperty("days", rb.days);
        o.addProperty("node_count", String.valueOf(rb.nodeCount));
        o.addProperty("start_adcode", rb.startAdcode);
        o.addProperty("through_adcodes", rb.throughAdcodes);
        o.addProperty("create_time", Store.formatTime(rb.created));
        o.addProperty("up_time", Store.formatTime(rb.updated));
        if (rb.tid != null) o.addProperty("tid", rb.tid);
        return o;
    }

    /** GET api/v1/jalvenor/jalvenor?id → RbDetailBean; another user's road book only when shared. */
    Http.Res detail(Http.Req req) {
        String id = req.param("id");
        if (id == null || id.isBlank()) return result("1", "缺少路书id", null);
        Store.RoadBook rb = store.roadBooks.get(id.trim());
        String uid = accounts.uidOf(req);
        if (rb == null || !(rb.shared() || rb.uid.equals(uid))) return result("404", "路书不存在", null);
        List<JsonObject> one = new ArrayList<>();
        one.add(roadBookJson(rb));
        return Http.Res.ok(Json.obj("error_code", "0", "message", "ok", "data", Json.arr(one)));
    }

    /** Takes the kept keys present in body, then counts from its data; the reason when data is no list. */
    private String apply(Store.RoadBook rb, JsonObject body) {
        if (body.has("data") && !body.get("data").isJsonNull()) {
            JsonElement d = body.get("data");
            String text = d.isJsonPrimitive() ? d.getAsString() : d.toString();
            String kept = store.summarize(rb, text);
            if (kept == null) return "行程数据格式错误";
            rb.fields.addProperty("data", kept);
        }
        for (String k : KEPT) {
            if (body.has(k) && !body.get(k).isJsonNull()) rb.fields.add(k, body.get(k));
        }
        if (body.has("is_share") && !body.get("is_share").isJsonNull()) {
            rb.fields.addProperty("is_share", "1".equals(Json.str(body, "is_share")) ? 1 : 0);
        }
        return null;
    }

    /** Opens, renames or refreshes the forum thread of a shared road book. */
    private void syncTopic(Store.RoadBook rb) {
        Store.Topic t = rb.tid == null ? null : store.topics.get(rb.tid);
        if (t == null && rb.shared()) {
            t = store.newTopic(Store.FID_ROAD_BOOK, rb.uid, rb.name(), Json.str(rb.fields, "remark"), Store.now());
            t.rbid = rb.id;
            rb.tid = t.tid;
        } else if (t != null) {
            t.subject = rb.name();
            Store.Post first = store.posts.get(t.firstpid);
            String remark = Json.str(rb.fields, "remark");
            if (first != null && remark != null) first.message = remark;
        }
    }

    /** POST api/v1/jalvenor/jalvenor, an RbAddBean → RbAddCallBackBean. */
    Http.Res create(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        if (req.json == null) return result("1", "请求格式错误", null);
        Store.RoadBook rb = new Store.RoadBook();
        rb.uid = uid;
        rb.created = rb.updated = Store.now();
        rb.fields.addProperty("data", "[]");
        String reason = apply(rb, req.json);
        if (reason != null) return result("1", reason, null);
        rb.id = store.newRbId();
        store.roadBooks.put(rb.id, rb);
        syncTopic(rb);
        return result("0", "创建成功", rb.id);
    }

    /** PUT api/v1/jalvenor/jalvenor, a DataBeanX with its id; absent keys stay → RbAddCallBackBean. */
    Http.Res update(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        if (req.json == null) return result("1", "请求格式错误", null);
        Store.RoadBook rb = store.roadBooks.get(Json.str(req.json, "id") == null ? "" : Json.str(req.json, "id"));
        if (rb == null) return result("404", "路书不存在", null);
        if (!rb.uid.equals(uid)) return result("403", "只能修改自己的路书", rb.id);
        Store.RoadBook trial = new Store.RoadBook();
        trial.fields = rb.fields.deepCopy();
        String reason = apply(trial, req.json);
        if (reason != null) return result("1", reason, rb.id);
        apply(rb, req.json);
        rb.updated = Store.now();
        syncTopic(rb);
        return result("0", "保存成功", rb.id);
    }

    /** DELETE api/v1/jalvenor/jalvenor?id → RbAddCallBackBean. */
    Http.Res delete(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        Store.RoadBook rb = store.roadBooks.get(req.param("id", ""));
        if (rb == null) return result("404", "路书不存在", null);
        if (!rb.uid.equals(uid)) return result("403", "只能删除自己的路书", rb.id);
        store.roadBooks.remove(rb.id);
        if (rb.tid != null) store.deleteTopic(rb.tid);
        store.signs.removeIf(s -> s.rbId.equals(rb.id));
        return result("0", "删除成功", rb.id);
    }

    /** GET api/v1/jalvenor/mine → JalveNorListBean, newest first. */
    Http.Res mine(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        List<Store.RoadBook> list = new ArrayList<>();
        for (Store.RoadBook rb : store.roadBooks.values()) if (rb.uid.equals(uid)) list.add(rb);
        list.sort(Comparator.comparingLong((Store.RoadBook rb) -> -rb.created).thenComparing(rb -> -Integer.parseInt(rb.id)));
        List<JsonObject> items = new ArrayList<>();
        for (Store.RoadBook rb : list) {
            Store.Topic t = rb.tid == null ? null : store.topics.get(rb.tid);
            JsonObject o = Json.obj(
                    "id", rb.id,
                    "name", rb.name(),
                    "img", Json.str(rb.fields, "img") == null ? "" : Json.str(rb.fields, "img"),
                    "times", rb.times,
                    "mileage", rb.mileage,
                    "days", rb.days,
                    "create_time", Store.formatTime(rb.created),
                    "is_share", rb.shared() ? 1 : 0,
                    "views", String.valueOf(t == null ? 0 : t.views),
                    "likes", String.valueOf(t == null ? 0 : forum.likes(t)));
            if (t != null) o.addProperty("tid", t.tid);
            items.add(o);
        }
        return Http.Res.ok(Json.obj("error_code", 0, "data", Json.arr(items)));
    }

    // ---------------------------------------------------------------- feeds

    /** Shared road books with their threads: start city, days ("3", "5", "7", "x"), keyword, in an order. */
    private List<Store.Topic> shared(String city, String time, String search, String order) {
        List<Store.Topic> list = new ArrayList<>();
        String keyword = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        for (Store.Topic t : store.topics.values()) {
            if (t.fid != Store.FID_ROAD_BOOK) continue;
            Store.RoadBook rb = store.roadBooks.get(t.rbid);
            if (rb == null || !rb.shared()) continue;
            if (!Store.sameCity(rb.startAdcode, city)) continue;
            if (!daysMatch(rb.days, time)) continue;
            if (!keyword.isEmpty() && !rb.name().toLowerCase(Locale.ROOT).contains(keyword)) continue;
            list.add(t);
        }
        if ("time".equals(order)) {
            list.sort(Forum.newest());
        } else if ("posts".equals(order)) {
            list.sort(Comparator.<Store.Topic>comparingInt(t -> -forum.replies(t)).thenComparing(Forum.newest()));
        } else {
            list.sort(forum.recommended());
        }
        return list;
    }

    /** "3": up to 3 days, "5": 4–5, "7": 6–7, "x": more than 7; empty or absent: any. */
    static boolean daysMatch(int days, String time) {
        if (time == null || time.isBlank()) return true;
        switch (time.trim()) {
            case "3":
                return days <= 3;
            case "5":
                return days > 3 && days <= 5;
            case "7":
                return days > 5 && days <= 7;
            case "x":
            case "X":
                return days > 7;
            default:
                return true;
        }
    }

    /** A shared road book as the home feed lists it (HomeRecommendRbListBean): id is the thread id. */
    private JsonObject homeItem(Store.Topic t) {
        Store.RoadBook rb = store.roadBooks.get(t.rbid);
        Store.User u = store.users.get(t.uid);
        String img = Json.str(rb.fields, "img");
        return Json.obj(
                "id", t.tid,
                "tid", t.tid,
                "rbid", rb.id,
                "name", rb.name(),
                "img", img == null ? "" : img,
                "views", String.valueOf(t.views),
                "likes", String.valueOf(forum.likes(t)),
                "posts", String.valueOf(forum.replies(t)),
                "favorites", String.valueOf(store.favoriteCount(t.tid)),
                "create_date_fmt", Store.humanTime(t.created),
                "days", rb.days,
                "mileage", String.valueOf(rb.mileage),
                "times", String.valueOf(rb.times),
                "start_adcode", rb.startAdcode,
                "uid", t.uid,
                "username", u == null ? "" : u.username);
    }

    /** GET api/v1/jalvenor/home: page, start, time, order, search → JSON array of HomeRecommendRbListBean. */
    Http.Res home(Http.Req req) {
        List<Store.Topic> all = shared(req.param("start"), req.param("time"), req.param("search"), req.param("order", "default"));
        List<JsonObject> items = new ArrayList<>();
        for (Store.Topic t : Forum.page(all, req.intParam("page", 1), Forum.FEED_PAGE)) items.add(homeItem(t));
        return Http.Res.ok(Json.arr(items));
    }

    /** GET api/v1/bbs/index-1-1 (recommended) or index (newest), city, page → {code: "0", message: [items]}. */
    Http.Res indexFeed(Http.Req req, boolean recommended) {
        List<Store.Topic> all = shared(req.param("city"), null, null, recommended ? "default" : "time");
        List<JsonObject> items = new ArrayList<>();
        for (Store.Topic t : Forum.page(all, req.intParam("page", 1), Forum.FEED_PAGE)) items.add(homeItem(t));
        return Http.Res.ok(Json.obj("code", "0", "message", Json.arr(items)));
    }

    // ---------------------------------------------------------------- stay-point sign-ins

    /** GET api/v1/jalvenor/sign?rb_id&user_id → StayPointSignBean. */
    Http.Res signs(Http.Req req) {
        Store.RoadBook rb = store.roadBooks.get(req.param("rb_id", ""));
        if (rb == null) return Http.Res.ok(Json.obj("error_code", "404", "message", "路书不存在", "data", new com.google.gson.JsonArray()));
        String user = req.param("user_id", "");
        List<JsonObject> items = new ArrayList<>();
        for (Store.Sign s : store.signs) {
            if (!s.rbId.equals(rb.id) || (!user.isEmpty() && !s.uid.equals(user))) continue;
            items.add(Json.obj("rb_id", s.rbId, "user_id", s.uid, "event_id", s.eventId, "xy", s.xy,
                    "amap_id", s.amapId, "create_time", Store.formatTime(s.time)));
        }
        return Http.Res.ok(Json.obj("error_code", "0", "data", Json.arr(items)));
    }

    /** POST api/v1/jalvenor/sign: rb_id, user_id, event_id (the stay's id), xy ("lng,lat"), amap_id → StayPointSignResultBean. */
    Http.Res sign(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) {
            String given = req.param("user_id", "");
            if (store.users.containsKey(given)) uid = given;
        }
        if (uid == null) return Accounts.notLoggedIn();
        Store.RoadBook rb = store.roadBooks.get(req.param("rb_id", ""));
        if (rb == null || !(rb.shared() || rb.uid.equals(uid))) return Http.Res.ok(Json.obj("error_code", "404", "message", "路书不存在"));
        String event = req.param("event_id", "");
        if (!hasStay(rb, event)) return Http.Res.ok(Json.obj("error_code", "1", "message", "途经点不存在"));
        String xy = req.param("xy", "");
        String[] p = xy.split(",");
        try {
            if (p.length != 2) throw new NumberFormatException();
            Double.parseDouble(p[0].trim());
            Double.parseDouble(p[1].trim());
        } catch (NumberFormatException e) {
            return Http.Res.ok(Json.obj("error_code", "1", "message", "位置格式错误"));
        }
        for (Store.Sign s : store.signs) {
            if (s.rbId.equals(rb.id) && s.uid.equals(uid) && s.eventId.equals(event)) {
                s.time = Store.now();
                return Http.Res.ok(Json.obj("error_code", "0", "message", "已签到"));
            }
        }
        Store.Sign s = new Store.Sign();
        s.rbId = rb.id;
        s.uid = uid;
        s.eventId = event;
        s.xy = xy;
        s.amapId = req.param("amap_id", "");
        s.time = Store.now();
        store.signs.add(s);
        return Http.Res.ok(Json.obj("error_code", "0", "message", "签到成功"));
    }

    private static boolean hasStay(Store.RoadBook rb, String eventId) {
        if (eventId.isEmpty()) return false;
        try {
            for (JsonElement e : JsonParser.parseString(Json.str(rb.fields, "data")).getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                if ("stay".equals(Json.str(it, "type")) && eventId.equals(Json.str(it, "id"))) return true;
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }
}

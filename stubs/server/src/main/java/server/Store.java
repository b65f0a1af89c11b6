// Stand-in for the app's REST back end: the in-memory store (users, SMS codes, tokens, tags, road
// books, forum threads and their posts, likes, favourites, stay-point sign-ins, feedback, uploads),
// filled from seed.json on start. Every access goes through the one lock of the store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final int FID_ROAD_BOOK = 1;
    static final int FID_CLOCK = 2;
    static final long SMS_TTL_MS = 10 * 60 * 1000L;

    static final class User {
        String uid, username, mobile, password;
        long created;
    }

    static final class Sms {
        String sid, mobile, code, purpose;
        long expires;
        int wrongTries;
    }

    static final class RoadBook {
        String id, uid, tid;
        /** The keys of RbAddBean as posted (name, remark, img, tag, start_date, data, is_share, …). */
        JsonObject fields = new JsonObject();
        long mileage, times;
        int days, nodeCount;
        String startAdcode = "", throughAdcodes = "";
        long created, updated;

        String name() {
            String n = Json.str(fields, "name");
            return n == null || n.isEmpty() ? "未命名路书" : n;
        }

        boolean shared() {
            return "1".equals(Json.str(fields, "is_share"));
        }
    }

    static final class Clock {
        String id, title, description, imgs, adcode;
        double x, y;
        List<Integer> tags = new ArrayList<>();
    }

    /** A forum thread: fid 1 is a shared road book (rbid), fid 2 a check-in (clock). */
    static final class Topic {
        String tid, uid, subject, rbid, firstpid;
        int fid, views;
        Clock clock;
        long created;
    }

    static final class Post {
        String pid, tid, uid, message, doctype, quotepid;
        boolean first;
        int floor;
        long created;
    }

    static final class Favorite {
        String uid, tid;
        long time;
    }

    static final class Sign {
        String rbId, uid, eventId, xy, amapId;
        long time;
    }

    static final class Feedback {
        String uid, message;
        long time;
    }

    static final class Upload {
        byte[] bytes;
        String hash, mime;
        long time;
    }

    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSmsCode = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<Integer, String> tags = new LinkedHashMap<>();
    final Map<String, RoadBook> roadBooks = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final List<Favorite> favorites = new ArrayList<>();
    final List<Sign> signs = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    /**
     * Uploaded files live only in this in-memory map and are lost when the process ends, unlike
     * Qiniu, which keeps uploads stored in the bucket.
     */
    final Map<String, Upload> uploads = new HashMap<>();
    private int nextUid = 1, nextRb = 1, nextTid = 1, nextPid = 1, nextClock = 1;

    // ---------------------------------------------------------------- ids, time, lookups

    String newUid() {
        return String.valueOf(nextUid++);
    }

    String newRbId() {
        return String.valueOf(nextRb++);
    }

    String newTid() {
        return String.valueOf(nextTid++);
    }

    String newPid() {
        return String.valueOf(nextPid++);
    }

    String newClockId() {
        return String.valueOf(nextClock++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** As the forum shows a date: 刚刚, N分钟前, N小时前, N天前, else yyyy-MM-dd (never a space). */
    static String humanTime(long ms) {
        long s = Math.max(0, (now() - ms) / 1000);
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        if (s < 7 * 86400) return (s / 86400) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static long parseTime(String s) {
        if (s == null) return -1;
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    User userByName(String nameOrMobile) {
        for (User u : users.values()) {
            if (u.username.equals(nameOrMobile) || u.mobile.equals(nameOrMobile)) return u;
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    int likeCount(String pid) {
        Set<String> s = pid == null ? null : likes.get(pid);
        return s == null ? 0 : s.size();
    }

    boolean liked(String pid, String uid) {
        Set<String> s = pid == null ? null : likes.get(pid);
        return s != null && uid != null && s.contains(uid);
    }

    int favoriteCount(String tid) {
        int n = 0;
        for (Favorite f : favorites) if (f.tid.equals(tid)) n++;
        return n;
    }

    boolean favored(String tid, String uid) {
        for (Favorite f : favorites) if (f.tid.equals(tid) && f.uid.equals(uid)) return true;
        return false;
    }

    /** Comments of a thread (its first post, the thread's own text, not counted), oldest first. */
    List<Post> replies(String tid) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (p.tid.equals(tid) && !p.first) list.add(p);
        return list;
    }

    int threadCount(String uid) {
        int n = 0;
        for (Topic t : topics.values()) if (t.uid.equals(uid)) n++;
        return n;
    }

    int postCount(String uid) {
        int n = 0;
        for (Post p : posts.values()) if (p.uid.equals(uid) && !p.first) n++;
        return n;
    }

    int favoritesOf(String uid) {
        int n = 0;
        for (Favorite f : favorites) if (f.uid.equals(uid)) n++;
        return n;
    }

    /** Removes a thread with its posts, their likes and its favourites. */
    void deleteTopic(String tid) {
        Topic t = topics.remove(tid);
        if (t == null) return;
        posts.values().removeIf(p -> {
            if (!p.tid.equals(tid)) return false;
            likes.remove(p.pid);
            return true;
        });
        favorites.removeIf(f -> f.tid.equals(tid));
    }

    Topic newTopic(int fid, String uid, String subject, String firstMessage, long created) {
        Topic t = new Topic();
        t.tid = newTid();
        t.fid = fid;
        t.uid = uid;
        t.subject = subject;
        t.created = created;
        Post first = new Post();
        first.pid = newPid();
        first.tid = t.tid;
        first.uid = uid;
        first.message = firstMessage == null ? "" : firstMessage;
        first.doctype = "0";
        first.quotepid = "0";
        first.first = true;
        first.floor = 1;
        first.created = created;
        posts.put(first.pid, first);
        t.firstpid = first.pid;
        topics.put(t.tid, t);
        return t;
    }

    Post newReply(Topic t, String uid, String message, String doctype, String quotepid, long created) {
        Post p = new Post();
        p.pid = newPid();
        p.tid = t.tid;
        p.uid = uid;
        p.message = message;
        p.doctype = doctype;
        p.quotepid = quotepid;
        p.floor = replies(t.tid).size() + 2;
        p.created = created;
        posts.put(p.pid, p);
        return p;
    }

    // ---------------------------------------------------------------- road books

    /**
     * Reads the stops and drive legs of a road book (its data text) and counts what the lists show:
     * mileage (metres of the drive legs), times (minutes from the first start to the last end),
     * days (calendar days from the first to the last date), node_count (stays), the start adcode
     * and the adcodes passed. Stays without amap_id get their AMap id from attribute.id. Returns
     * the data text to keep, or null when data is not a JSON array of objects.
     */
    String summarize(RoadBook rb, String data) {
        JsonArray items;
        if (data == null || data.isBlank()) {
            items = new JsonArray();
        } else {
            try {
                JsonElement e = JsonParser.parseString(data);
                if (!e.isJsonArray()) return null;
                items = e.getAsJsonArray();
            } catch (RuntimeException e) {
                return null;
            }
        }
        long mileage = 0, first = Long.MAX_VALUE, last = Long.MIN_VALUE;
        int stays = 0;
        Set<String> adcodes = new LinkedHashSet<>();
        String startAdcode = "";
        for (JsonElement e : items) {
            if (!e.isJsonObject()) return null;
            JsonObject it = e.getAsJsonObject();
            String type = Json.str(it, "type");
            if ("drive".equals(type)) {
                mileage += (long) Json.num(it, "distance", 0);
            }
            long s = parseTime(Json.str(it, "start"));
            long en = parseTime(Json.str(it, "end"));
            if (s > 0) first = Math.min(first, s);
            if (en > 0) last = Math.max(last, en);
            if (s > 0) last = Math.max(last, s);
            if ("stay".equals(type)) {
                stays++;
                JsonObject attr = Json.objOrNull(it.get("attribute"));
                String adcode = Json.str(attr, "adcode");
                if (adcode != null && !adcode.isEmpty()) {
                    if (startAdcode.isEmpty()) startAdcode = adcode;
                    adcodes.add(adcode);
                }
                String amap = Json.str(it, "amap_id");
                String attrId = Json.str(attr, "id");
                if ((amap == null || amap.isEmpty()) && attrId != null && !attrId.isEmpty()) {
                    it.addProperty("amap_id", attrId);
                }
            }
        }
        rb.mileage = mileage;
        if (first != Long.MAX_VALUE && last >= first) {
            rb.times = (last - first) / 60000;
            rb.days = (int) (dayNumber(last) - dayNumber(first)) + 1;
        } else {
            rb.times = 0;
            rb.days = 0;
        }
        rb.nodeCount = stays;
        rb.startAdcode = startAdcode;
        rb.throughAdcodes = String.join(",", adcodes);
        return Json.GSON.toJson(items);
    }

    private static long dayNumber(long ms) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c.get(java.util.Calendar.YEAR) * 400L + c.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** True when a road book starting at adcode lies in the city (or province) named by code. */
    static boolean sameCity(String adcode, String code) {
        if (code == null || code.isBlank()) return true;
        if (adcode == null || adcode.length() < 4 || code.length() < 4) return false;
        code = code.trim();
        boolean municipality = code.startsWith("11") || code.startsWith("12") || code.startsWith("31") || code.startsWith("50");
        if (municipality || code.endsWith("0000")) return adcode.startsWith(code.substring(0, 2));
        return adcode.startsWith(code.substring(0, 4));
    }

    // ---------------------------------------------------------------- seed

    /** Loads tags, users, road books, check-ins, comments, likes and favourites from seed.json. */
    void seed(Uploads uploads) {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is missing");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            tags.put(t.get("id").getAsInt(), t.get("name").getAsString());
        }
        Map<String, String> uidByName = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = newUid();
            u.username = o.get("username").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.password = o.get("password").getAsString().toLowerCase();
            u.created = now() - o.get("days_ago").getAsLong() * 86400000L;
            users.put(u.uid, u);
            uidByName.put(u.username, u.uid);
            uploads.putSeedImage(Accounts.avatarPath(u.uid));
        }
        for (JsonElement e : seed.getAsJsonArray("roadbooks")) {
            JsonObject o = e.getAsJsonObject();
            RoadBook rb = new RoadBook();
            rb.id = newRbId();
            rb.uid = uidByName.get(o.get("user").getAsString());
            rb.created = now() - o.get("days_ago").getAsLong() * 86400000L;
            rb.updated = rb.created;
            String img = o.get("img").getAsString();
            uploads.putSeedImage(img);
            rb.fields.addProperty("name", o.get("name").getAsString());
            rb.fields.addProperty("remark", o.get("remark").getAsString());
            rb.fields.addProperty("img", uploads.fileUrl(img));
            rb.fields.addProperty("tag", o.get("tag").getAsString());
            rb.fields.addProperty("start_date", o.get("start").getAsString());
            rb.fields.addProperty("is_share", o.get("share").getAsBoolean() ? 1 : 0);
            rb.fields.addProperty("data", summarize(rb, seedStops(rb.id, o, uploads)));
            roadBooks.put(rb.id, rb);
            if (rb.shared()) {
                Topic t = newTopic(FID_ROAD_BOOK, rb.uid, rb.name(), Json.str(rb.fields, "remark"), rb.created);
                t.rbid = rb.id;
                t.views = o.get("views").getAsInt();
                rb.tid = t.tid;
                seedReactions(t, o, uidByName);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("clocks")) {
            JsonObject o = e.getAsJsonObject();
            Clock c = new Clock();
            c.id = newClockId();
            c.title = o.get("title").getAsString();
            c.description = o.get("description").getAsString();
            c.x = o.get("x").getAsDouble();
            c.y = o.get("y").getAsDouble();
            c.adcode = o.get("adcode").getAsString();
            for (JsonElement t : o.getAsJsonArray("tags")) c.tags.add(t.getAsInt());
            List<String> urls = new ArrayList<>();
            for (JsonElement k : o.getAsJsonArray("imgs")) {
                uploads.putSeedImage(k.getAsString());
                urls.add(uploads.fileUrl(k.getAsString()));
            }
            c.imgs = String.join(";", urls);
            long created = now() - (long) (o.get("days_ago").getAsDouble() * 86400000L);
            Topic t = newTopic(FID_CLOCK, uidByName.get(o.get("user").getAsString()), c.title, c.description, created);
            t.clock = c;
            t.views = o.get("views").getAsInt();
            seedReactions(t, o, uidByName);
        }
    }

    private void seedReactions(Topic t, JsonObject o, Map<String, String> uidByName) {
        if (o.has("likes")) {
            for (JsonElement u : o.getAsJsonArray("likes")) {
                likes.computeIfAbsent(t.firstpid, k -> new LinkedHashSet<>()).add(uidByName.get(u.getAsString()));
            }
        }
        if (o.has("favorites")) {
            for (JsonElement u : o.getAsJsonArray("favorites")) {
                Favorite f = new Favorite();
                f.uid = uidByName.get(u.getAsString());
                f.tid = t.tid;
                f.time = t.created + 3600000L;
                favorites.add(f);
            }
        }
        if (o.has("comments")) {
            List<Post> made = new ArrayList<>();
            long time = t.created;
            for (JsonElement c : o.getAsJsonArray("comments")) {
                JsonObject co = c.getAsJsonObject();
                time += 2 * 3600000L;
                String quote = "0";
                if (co.has("reply_to")) quote = made.get(co.get("reply_to").getAsInt()).pid;
                Post p = newReply(t, uidByName.get(co.get("user").getAsString()), co.get("text").getAsString(), "0", quote,
                        Math.min(time, now() - 60000));
                made.add(p);
                if (co.has("likes")) {
                    for (JsonElement u : co.getAsJsonArray("likes")) {
                        likes.computeIfAbsent(p.pid, k -> new LinkedHashSet<>()).add(uidByName.get(u.getAsString()));
                    }
                }
            }
        }
    }

    /**
     * Builds a road book's stops as the editor posts them: each seed stay becomes a "stay" item
     * (arriving after the drive from the one before, staying its minutes, or until 08:30 next day
     * when it is an overnight stop) and a "drive" leg joins each two stays, its distance the
     * straight line × 1.25 and its time at 60 km/h.
     */
    private String seedStops(String rbId, JsonObject rbSeed, Uploads uploads) {
        JsonArray out = new JsonArray();
        long t = parseTime(rbSeed.get("start").getAsString());
        JsonObject prev = null;
        int n = 0;
        for (JsonElement e : rbSeed.getAsJsonArray("stays")) {
            JsonObject s = e.getAsJsonObject();
            n++;
            String id = "XY@SEED" + rbId + "N" + n;
            double lat = s.get("lat").getAsDouble(), lng = s.get("lng").getAsDouble();
            if (prev != null) {
                double dist = distance(Json.num(prev, "lat", 0), Json.num(prev, "lng", 0), lat, lng) * 1.25;
                long secs = Math.round(dist / (60000.0 / 3600));
                JsonObject drive = new JsonObject();
                drive.addProperty("id", Json.str(prev, "id") + "-" + id);
                drive.addProperty("type", "drive");
                drive.addProperty("title", Json.str(prev, "title") + "-" + s.get("title").getAsString());
                drive.addProperty("start", Json.str(prev, "end"));
                t = parseTime(Json.str(prev, "end")) + secs * 1000;
                drive.addProperty("end", formatTime(t));
                drive.addProperty("distance", Math.round(dist));
                drive.addProperty("drive_time", secs);
                JsonObject attr = new JsonObject();
                attr.addProperty("type", "route");
                attr.addProperty("driveDistance", Math.round(dist));
                attr.addProperty("driveTime", secs);
                attr.addProperty("startId", Json.str(prev, "amap_id"));
                attr.addProperty("endId", s.get("amap_id").getAsString());
                attr.addProperty("startName", Json.str(prev, "title"));
                attr.addProperty("endName", s.get("title").getAsString());
                drive.add("attribute", attr);
                out.add(drive);
            }
            JsonObject stay = new JsonObject();
            stay.addProperty("id", id);
            stay.addProperty("type", "stay");
            stay.addProperty("title", s.get("title").getAsString());
            stay.addProperty("start", formatTime(t));
            long end;
            if (s.has("overnight") && s.get("overnight").getAsBoolean()) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTimeInMillis(t);
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
                c.set(java.util.Calendar.HOUR_OF_DAY, 8);
                c.set(java.util.Calendar.MINUTE, 30);
                end = c.getTimeInMillis();
            } else {
                end = t + s.get("stay").getAsLong() * 60000L;
            }
            stay.addProperty("end", formatTime(end));
            stay.addProperty("lat", lat);
            stay.addProperty("lng", lng);
            stay.addProperty("address", s.get("address").getAsString());
            stay.addProperty("city", s.get("city").getAsString());
            stay.addProperty("remark", s.has("remark") ? s.get("remark").getAsString() : "");
            stay.addProperty("poi_type", s.get("poi_type").getAsString());
            stay.addProperty("amap_id", s.get("amap_id").getAsString());
            if (s.has("pic")) {
                uploads.putSeedImage(s.get("pic").getAsString());
                stay.addProperty("pic_url", uploads.fileUrl(s.get("pic").getAsString()));
            } else {
                stay.addProperty("pic_url", "");
            }
            JsonObject attr = new JsonObject();
            attr.addProperty("type", "poi");
            attr.addProperty("id", s.get("amap_id").getAsString());
            attr.addProperty("name", s.get("title").getAsString());
            attr.addProperty("adcode", s.get("adcode").getAsString());
            attr.addProperty("citycode", s.get("citycode").getAsString());
            attr.addProperty("cityname", s.get("city").getAsString());
            attr.addProperty("address", s.get("address").getAsString());
            attr.add("location", Json.obj("lat", lat, "lng", lng));
            stay.add("attribute", attr);
            out.add(stay);
            prev = stay;
            t = end;
        }
        return Json.GSON.toJson(out);
    }
}

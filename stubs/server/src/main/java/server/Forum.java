// Stand-in for the app's REST back end: the forum side. Threads (check-ins are threads of forum 2,
// shared road books threads of forum 1), their feeds and detail, comments with quoted replies,
// likes (toggled per user and comment), favourites, check-ins with their tags, the user's own
// lists, and feedback. Callers hold the store's lock.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Forum {
    static final int FEED_PAGE = 10;
    static final int COMMENT_PAGE = 15;

    private final Store store;
    private final Accounts accounts;

    Forum(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    // ---------------------------------------------------------------- shapes

    int likes(Store.Topic t) {
        return store.likeCount(t.firstpid);
    }

    int replies(Store.Topic t) {
        return store.replies(t.tid).size();
    }

    /** Recommended order: the most liked, favoured, commented and viewed first, then the newest. */
    Comparator<Store.Topic> recommended() {
        return Comparator.<Store.Topic>comparingDouble(t ->
                        -(likes(t) * 3 + store.favoriteCount(t.tid) * 3 + replies(t) * 2 + t.views / 10.0))
                .thenComparing(newest());
    }

    static Comparator<Store.Topic> newest() {
        return Comparator.<Store.Topic>comparingLong(t -> -t.created).thenComparing(t -> -Integer.parseInt(t.tid));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String firstImage(Store.Topic t) {
        if (t.clock != null) {
            for (String s : t.clock.imgs.split(";")) if (!s.isEmpty()) return s;
            return "";
        }
        Store.RoadBook rb = t.rbid == null ? null : store.roadBooks.get(t.rbid);
        String img = rb == null ? null : Json.str(rb.fields, "img");
        return img == null ? "" : img;
    }

    /** A thread as the feeds (ClockListBean items) and the detail (ClockDetailBean, SubjectBean) show it. */
    JsonObject topicJson(Store.Topic t, String viewer, boolean detail) {
        Store.User author = store.users.get(t.uid);
        List<Store.Post> replies = store.replies(t.tid);
        Store.Post last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
        Store.User lastUser = last == null ? author : store.users.get(last.uid);
        boolean liked = store.liked(t.firstpid, viewer);
        int imageCount = 0;
        if (t.clock != null) for (String s : t.clock.imgs.split(";")) if (!s.isEmpty()) imageCount++;
        JsonObject o = Json.obj(
                "tid", t.tid,
                "fid", String.valueOf(t.fid),
                "subject", t.subject,
                "uid", t.uid,
                "username", author == null ? "" : author.username,
                "user_avatar_url", Accounts.avatarPath(t.uid),
                "user_url", "user-" + t.uid + ".htm",
                "url", "thread-" + t.tid + ".htm",
                "forumname", t.fid == Store.FID_CLOCK ? "打卡" : "路书",
                "create_date", String.valueOf(t.created / 1000),
                "create_date_fmt", Store.humanTime(t.created),
                "last_date", String.valueOf((last == null ? t.created : last.created) / 1000),
                "last_date_fmt", Store.humanTime(last == null ? t.created : last.created),
                "lastuid", Integer.parseInt(lastUser == null ? "0" : lastUser.uid),
                "lastusername", lastUser == null ? "" : lastUser.username,
                "views", String.valueOf(t.views),
                "posts", String.valueOf(replies.size()),
                "likes", String.valueOf(likes(t)),
                "favorites", String.valueOf(store.favoriteCount(t.tid)),
                "favorite", viewer != null && store.favored(t.tid, viewer) ? "1" : "0",
                "top", "0",
                "digest", "0",
                "closed", "0",
                "top_class", "",
                "mods", "0",
                "files", "0",
                "images", String.valueOf(imageCount),
                "pages", Math.max(1, (replies.size() + COMMENT_PAGE - 1) / COMMENT_PAGE),
                "firstpid", t.firstpid,
                "lastpid", last == null ? t.firstpid : last.pid,
                "img", firstImage(t),
                "user", accounts.userJson(author));
        if (detail) {
            o.addProperty("like", liked ? 1 : 0);
        } else {
            o.addProperty("like", liked ? "1" : "0");
        }
        if (t.clock != null) {
            Store.Clock c = t.clock;
            o.addProperty("x", c.x);
            o.addProperty("y", c.y);
            o.add("tags", Json.el(c.tags));
            if (detail) {
                o.add("data", Json.obj(
                        "id", Integer.parseInt(c.id),
                        "user_id", Integer.parseInt(t.uid),
                        "tid", t.tid,
                        "title", c.title,
                        "description", c.description,
                        "x", c.x,
                        "y", c.y,
                        "adcode", c.adcode,
                        "imgs", c.imgs,
                        "tags", Json.el(c.tags),
                        "is_shared", 1,
                        "create_time", Store.formatTime(t.created)));
            }
        }
        if (t.rbid != null) {
            Store.RoadBook rb = store.roadBooks.get(t.rbid);
            o.addProperty("rbid", t.rbid);
            if (rb != null) {
                o.addProperty("mileage", rb.mileage);
                o.addProperty("times", rb.times);
            }
        }
        return o;
    }

    /** A comment as CommentListBean (and CommentBean) items show it. */
    JsonObject postJson(Store.Post p, String viewer) {
        Store.User u = store.users.get(p.uid);
        Store.Topic t = store.topics.get(p.tid);
        JsonObject o = Json.obj(
                "pid", p.pid,
                "tid", p.tid,
                "uid", p.uid,
                "username", u == null ? "" : u.username,
                "user_avatar_url", Accounts.avatarPath(p.uid),
                "user_url", "user-" + p.uid + ".htm",
                "message", p.message,
                "message_fmt", messageFmt(p),
                "doctype", p.doctype,
                "quotepid", p.quotepid,
                "create_date", String.valueOf(p.created / 1000),
                "create_date_fmt", Store.humanTime(p.created),
                "isfirst", p.first ? "1" : "0",
                "floor", p.floor,
                "likes", String.valueOf(store.likeCount(p.pid)),
                "like", store.liked(p.pid, viewer) ? "1" : "0",
                "classname", "post",
                "allowupdate", p.uid.equals(viewer),
                "allowdelete", p.uid.equals(viewer),
                "files", "0",
                "images", "0",
                "filelist", new JsonArray(),
                "user", accounts.userJson(u));
        if (t != null) {
            o.addProperty("subject", t.subject);
            o.addProperty("img", firstImage(t));
            if (t.rbid != null) o.addProperty("rbid", t.rbid);
        }
        return o;
    }

    /** The comment as HTML: its text escaped (the text parts of a doctype 2 comment), a quoted reply first. */
    private String messageFmt(Store.Post p) {
        StringBuilder sb = new StringBuilder();
        if (p.quotepid != null && !"0".equals(p.quotepid)) {
            Store.Post q = store.posts.get(p.quotepid);
            if (q != null) {
                Store.User qu = store.users.get(q.uid);
                sb.append("<blockquote>@").append(escape(qu == null ? "" : qu.username)).append("：")
                        .append(escape(plainText(q))).append("</blockquote>");
            }
        }
        sb.append(escape(plainText(p)).replace("\n", "<br>"));
        return sb.toString();
    }

    static String plainText(Store.Post p) {
        if (!"2".equals(p.doctype)) return p.message;
        StringBuilder sb = new StringBuilder();
        try {
            for (JsonElement e : JsonParser.parseString(p.message).getAsJsonArray()) {
                JsonObject part = e.getAsJsonObject();
                if ("text".equals(Json.str(part, "type"))) sb.append(Json.str(part, "data")).append(' ');
            }
        } catch (RuntimeException e) {
            return p.message;
        }
        return sb.toString().trim();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- threads

    /** GET api/v1/bbs/forum-2[-1]: a page of check-ins → ClockListBean. */
    Http.Res clockFeed(Http.Req req, boolean recommended) {
        String viewer = accounts.uidOf(req);
        List<Store.Topic> all = new ArrayList<>();
        for (Store.Topic t : store.topics.values()) if (t.fid == Store.FID_CLOCK) all.add(t);
        all.sort(recommended ? recommended() : newest());
        List<JsonObject> items = new ArrayList<>();
        for (Store.Topic t : page(all, req.intParam("page", 1), FEED_PAGE)) items.add(topicJson(t, viewer, false));
        return Http.Res.ok(Json.obj("code", 0, "threads", String.valueOf(all.size()), "message", Json.arr(items)));
    }

    /** GET api/v1/bbs/thread?tid: one thread, counted as viewed → ClockDetailBean / SubjectBean. */
    Http.Res thread(Http.Req req) {
        Store.Topic t = store.topics.get(req.param("tid", ""));
        if (t == null) return Http.Res.ok(Json.obj("code", "404", "error", "帖子不存在"));
        t.views++;
        return Http.Res.ok(Json.obj("code", "0", "message", topicJson(t, accounts.uidOf(req), true)));
    }

    /** POST api/v1/bbs/post: tid, message, doctype, quotepid → CommentBean. */
    Http.Res comment(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        Store.Topic t = store.topics.get(req.param("tid", ""));
        if (t == null) return Http.Res.ok(Json.obj("code", "404", "error", "帖子不存在"));
        String message = req.param("message", "").trim();
        if (message.isEmpty()) return Http.Res.ok(Json.obj("code", "1", "error", "评论内容不能为空"));
        if (message.length() > 2000) return Http.Res.ok(Json.obj("code", "1", "error", "评论内容太长"));
        String doctype = req.param("doctype", "0");
        if (!doctype.equals("0") && !doctype.equals("1") && !doctype.equals("2")) doctype = "0";
        if (doctype.equals("2")) {
            try {
                JsonParser.parseString(message).getAsJsonArray();
            } catch (RuntimeException e) {
                return Http.Res.ok(Json.obj("code", "1", "error", "评论内容格式错误"));
            }
        }
        String quote = req.param("quotepid", "0");
        if (quote.isEmpty()) quote = "0";
        if (!quote.equals("0")) {
            Store.Post q = store.posts.get(quote);
            if (q == null || !q.tid.equals(t.tid)) return Http.Res.ok(Json.obj("code", "1", "error", "回复的评论不存在"));
        }
        Store.Post p = store.newReply(t, uid, message, doctype, quote, Store.now());
        return Http.Res.ok(Json.obj("code", "0", "message", postJson(p, uid)));
    }

    /** GET api/v1/bbs/posts?tid&page: comments oldest first → CommentListBean. */
    Http.Res comments(Http.Req req) {
        Store.Topic t = store.topics.get(req.param("tid", ""));
        if (t == null) return Http.Res.ok(Json.obj("code", "404", "error", "帖子不存在", "message", new JsonArray()));
        String viewer = accounts.uidOf(req);
        List<JsonObject> items = new ArrayList<>();
        for (Store.Post p : page(store.replies(t.tid), req.intParam("page", 1), COMMENT_PAGE)) items.add(postJson(p, viewer));
        return Http.Res.ok(Json.obj("code", "0", "message", Json.arr(items)));
    }

    /** POST api/v1/bbs/like: pid; likes it, or takes the user's like back → LikeBean code "1" / "0". */
    Http.Res like(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        Store.Post p = store.posts.get(req.param("pid", ""));
        if (p == null) return Http.Res.ok(Json.obj("code", "2", "message", "评论不存在"));
        Set<String> set = store.likes.computeIfAbsent(p.pid, k -> new LinkedHashSet<>());
        boolean now = set.add(uid);
        if (!now) set.remove(uid);
        return Http.Res.ok(Json.obj("code", now ? "1" : "0", "message", now ? "点赞成功" : "已取消点赞",
                "likes", String.valueOf(set.size())));
    }

    /** POST api/v1/bbs/favorite: tid → OnlyDataBean. */
    Http.Res favor(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        Store.Topic t = store.topics.get(req.param("tid", ""));
        if (t == null) return Accounts.refuse("帖子不存在");
        if (store.favored(t.tid, uid)) return Http.Res.ok(Json.obj("code", "0", "message", "已经收藏过了"));
        Store.Favorite f = new Store.Favorite();
        f.uid = uid;
        f.tid = t.tid;
        f.time = Store.now();
        store.favorites.add(f);
        return Http.Res.ok(Json.obj("code", "0", "message", "收藏成功"));
    }

    /** DELETE api/v1/bbs/favorite?tid → OnlyDataBean. */
    Http.Res unfavor(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        String tid = req.param("tid", "");
        if (!store.topics.containsKey(tid)) return Accounts.refuse("帖子不存在");
        store.favorites.removeIf(f -> f.tid.equals(tid) && f.uid.equals(uid));
        return Http.Res.ok(Json.obj("code", "0", "message", "已取消收藏"));
    }

    // ---------------------------------------------------------------- check-ins

    /** GET api/v1/clock/tags → ClockTagsBean. */
    Http.Res tags(Http.Req req) {
        List<JsonObject> items = new ArrayList<>();
        store.tags.forEach((id, name) -> items.add(Json.obj("id", id, "name", name)));
        return Http.Res.ok(Json.obj("error_code", 0, "data", Json.arr(items)));
    }

    /** POST api/v1/clock/clock, an AddClockRequestBody → PublishResponseBean. */
    Http.Res postClock(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        JsonObject b = req.json;
        if (b == null) return clockError(1, "请求格式错误");
        String title = Json.str(b, "title");
        String description = Json.str(b, "description");
        if (title == null || title.isBlank()) return clockError(1, "标题不能为空");
        if (title.trim().length() > 60) return clockError(1, "标题太长");
        if (description == null || description.isBlank()) return clockError(1, "描述不能为空");
        double x = Json.num(b, "x", Double.NaN), y = Json.num(b, "y", Double.NaN);
        if (Double.isNaN(x) || Double.isNaN(y) || Math.abs(x) > 180 || Math.abs(y) > 90) return clockError(1, "打卡位置错误");
        List<Integer> tags = new ArrayList<>();
        if (b.has("tags") && b.get("tags").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("tags")) {
                int id;
                try {
                    id = e.getAsInt();
                } catch (RuntimeException ex) {
                    return clockError(1, "标签不存在");
                }
                if (!store.tags.containsKey(id)) return clockError(1, "标签不存在");
                if (!tags.contains(id)) tags.add(id);
            }
        }
        if (tags.isEmpty()) return clockError(1, "请至少选择一个打卡标签");
        List<String> imgs = new ArrayList<>();
        String raw = Json.str(b, "imgs");
        if (raw != null) for (String s : raw.split(";")) if (!s.isBlank()) imgs.add(s.trim());
        Store.Clock c = new Store.Clock();
        c.id = store.newClockId();
        c.title = title.trim();
        c.description = description.trim();
        c.x = x;
        c.y = y;
        String adcode = Json.str(b, "adcode");
        c.adcode = adcode == null ? "" : adcode;
        c.tags = tags;
        c.imgs = String.join(";", imgs);
        Store.Topic t = store.newTopic(Store.FID_CLOCK, uid, c.title, c.description, Store.now());
        t.clock = c;
        return Http.Res.ok(Json.obj("error_code", 0, "message", "发布成功", "data", Json.obj("tid", t.tid, "id", c.id)));
    }

    private static Http.Res clockError(int code, String message) {
        return Http.Res.ok(Json.obj("error_code", code, "code", String.valueOf(code), "message", message));
    }

    /** DELETE api/v1/clock/clock?tid: one of my check-ins. */
    Http.Res deleteClock(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        Store.Topic t = store.topics.get(req.param("tid", ""));
        if (t == null || t.fid != Store.FID_CLOCK) return clockError(404, "打卡不存在");
        if (!t.uid.equals(uid)) return clockError(403, "只能删除自己的打卡");
        store.deleteTopic(t.tid);
        return clockError(0, "删除成功");
    }

    /** GET api/v1/user/clocks → MyClockBean. */
    Http.Res myClocks(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        List<Store.Topic> mine = new ArrayList<>();
        for (Store.Topic t : store.topics.values()) if (t.fid == Store.FID_CLOCK && t.uid.equals(uid)) mine.add(t);
        mine.sort(newest());
        List<JsonObject> items = new ArrayList<>();
        for (Store.Topic t : mine) items.add(clockItem(t, uid));
        return Http.Res.ok(Json.obj("error_code", 0, "children", Json.arr(items)));
    }

    /** GET api/v1/user/clock_favorites → a JSON array of MyFavorClockBean, newest favourite first. */
    Http.Res myClockFavors(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        List<JsonObject> items = new ArrayList<>();
        for (Store.Favorite f : favoritesOf(uid)) {
            Store.Topic t = store.topics.get(f.tid);
            if (t != null && t.fid == Store.FID_CLOCK) items.add(clockItem(t, uid));
        }
        return Http.Res.ok(Json.arr(items));
    }

    private List<Store.Favorite> favoritesOf(String uid) {
        List<Store.Favorite> list = new ArrayList<>();
        for (Store.Favorite f : store.favorites) if (f.uid.equals(uid)) list.add(f);
        list.sort(Comparator.comparingLong((Store.Favorite f) -> -f.time));
        return list;
    }

    private JsonObject clockItem(Store.Topic t, String viewer) {
        Store.Clock c = t.clock;
        return Json.obj(
                "tid", t.tid,
                "id", c.id,
                "title", c.title,
                "description", c.description,
                "tags", Json.el(c.tags),
                "imgs", c.imgs,
                "x", c.x,
                "y", c.y,
                "adcode", c.adcode,
                "likes", String.valueOf(likes(t)),
                "favorites", String.valueOf(store.favoriteCount(t.tid)),
                "posts", String.valueOf(replies(t)),
                "views", String.valueOf(t.views),
                "isFavorite", store.favored(t.tid, viewer),
                "isLike", store.liked(t.firstpid, viewer),
                "create_time", Store.formatTime(t.created));
    }

    /** GET api/v1/user/favorites: road-book threads I favoured → MyFavorListBean. */
    Http.Res myFavors(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        List<JsonObject> items = new ArrayList<>();
        for (Store.Favorite f : favoritesOf(uid)) {
            Store.Topic t = store.topics.get(f.tid);
            if (t == null || t.fid != Store.FID_ROAD_BOOK) continue;
            items.add(Json.obj(
                    "rbid", t.rbid,
                    "tid", t.tid,
                    "subject", t.subject,
                    "img", firstImage(t),
                    "posts", String.valueOf(replies(t)),
                    "views", String.valueOf(t.views),
                    "likes", String.valueOf(likes(t)),
                    "favorites", String.valueOf(store.favoriteCount(t.tid)),
                    "create_date_fmt", Store.humanTime(t.created)));
        }
        return Http.Res.ok(Json.obj("code", "0", "message", Json.arr(items)));
    }

    /** GET api/v1/user/comments: mine, and others' on my threads or replying to me, newest first → CommentListBean. */
    Http.Res myComments(Http.Req req) {
        String uid = accounts.uidOf(req);
        if (uid == null) return Accounts.notLoggedIn();
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if (p.first) continue;
            Store.Topic t = store.topics.get(p.tid);
            Store.Post q = "0".equals(p.quotepid) ? null : store.posts.get(p.quotepid);
            boolean mine = p.uid.equals(uid);
            boolean toMe = !mine && ((t != null && t.uid.equals(uid)) || (q != null && q.uid.equals(uid)));
            if (mine || toMe) list.add(p);
        }
        list.sort(Comparator.comparingLong((Store.Post p) -> -p.created).thenComparing(p -> -Integer.parseInt(p.pid)));
        List<JsonObject> items = new ArrayList<>();
        for (Store.Post p : list) items.add(postJson(p, uid));
        return Http.Res.ok(Json.obj("code", "0", "message", Json.arr(items)));
    }

    /** POST api/v1/user/feedback, JSON {user, message} → OnlyDataBean. */
    Http.Res feedback(Http.Req req) {
        String message = req.param("message", "").trim();
        if (message.isEmpty()) return Accounts.refuse("反馈内容不能为空");
        String uid = accounts.uidOf(req);
        Store.Feedback f = new Store.Feedback();
        f.uid = uid != null ? uid : req.param("user", "");
        f.message = message;
        f.time = Store.now();
        store.feedback.add(f);
        return Http.Res.ok(Json.obj("code", "0", "message", "提交成功"));
    }
}

// Stand-in for the app's REST back end: accounts. SMS codes by sid (a new random code each time,
// "sent" by printing it to the log), registration, login by user name or phone with the MD5 of the
// password, login by phone and SMS code, the tokens that say who calls, and upload tokens.
// Answers {code: "0", message: ...}; a refusal is {code: "1", message: "<reason>"}.
package server;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

final class Accounts {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");
    static final String PURPOSE_REGISTER = "register";
    static final String PURPOSE_LOGIN = "login";

    private final Store store;
    private final Uploads uploads;

    Accounts(Store store, Uploads uploads) {
        this.store = store;
        this.uploads = uploads;
    }

    /** The caller's user id: the "token" header, else a token or bbs_token parameter; null if none is valid. */
    String uidOf(Http.Req req) {
        synchronized (store.lock) {
            for (String t : new String[]{req.header("token"), req.param("token"), req.param("bbs_token")}) {
                if (t != null && store.tokens.containsKey(t)) return store.tokens.get(t);
            }
            return null;
        }
    }

    static Http.Res refuse(String message) {
        return Http.Res.ok(Json.obj("code", "1", "message", message));
    }

    static Http.Res notLoggedIn() {
        return Http.Res.error(401, "请先登录");
    }

    /** POST api/v1/user/sms_code: a registration code for a phone not yet registered. */
    Http.Res sendRegisterCode(Http.Req req) {
        String mobile = req.param("mobile", "").trim();
        if (!PHONE.matcher(mobile).matches()) return refuse("请输入正确的手机号");
        synchronized (store.lock) {
            if (store.userByMobile(mobile) != null) return refuse("该手机号已注册");
            return sendCode(mobile, PURPOSE_REGISTER);
        }
    }

    /** POST api/v1/user/login_sms_code: a login code for a registered phone. */
    Http.Res sendLoginCode(Http.Req req) {
        String mobile = req.param("mobile", "").trim();
        if (!PHONE.matcher(mobile).matches()) return refuse("请输入正确的手机号");
        synchronized (store.lock) {
            if (store.userByMobile(mobile) == null) return refuse("该手机号还没有注册");
            return sendCode(mobile, PURPOSE_LOGIN);
        }
    }

    private Http.Res sendCode(String mobile, String purpose) {
        Store.Sms s = new Store.Sms();
        s.sid = store.randomHex(16);
        s.mobile = mobile;
        s.code = String.format("%06d", store.random.nextInt(1_000_000));
        s.purpose = purpose;
        s.expires = Store.now() + Store.SMS_TTL_MS;
        store.sms.put(s.sid, s);
        store.lastSmsCode.put(mobile, s.code);
        System.out.println("SMS to " + mobile + ": " + s.code + " (sid " + s.sid + ")");
        return Http.Res.ok(Json.obj("code", "0", "message", "验证码已发送", "sid", s.sid));
    }

    /** Null when code is the one sent under sid to mobile for purpose (it is then used up), else the reason. */
    private String checkCode(String sid, String mobile, String code, String purpose) {
        Store.Sms s = sid == null ? null : store.sms.get(sid);
        if (s == null || !s.purpose.equals(purpose) || !s.mobile.equals(mobile) || s.expires < Store.now()) {
            return "验证码已失效，请重新获取";
        }
        if (!s.code.equals(code == null ? "" : code.trim())) {
            if (++s.wrongTries >= 5) store.sms.remove(sid);
            return "验证码错误";
        }
        store.sms.remove(sid);
        return null;
    }

    /** POST api/v1/user/register: mobile, username, password (MD5), code, bbs_sid. */
    Http.Res register(Http.Req req) {
        String mobile = req.param("mobile", "").trim();
        String username = req.param("username", "").trim();
        String password = req.param("password", "").trim();
        if (!PHONE.matcher(mobile).matches()) return refuse("请输入正确的手机号");
        if (username.length() < 2 || username.length() > 20) return refuse("用户名长度应为2到20个字符");
        if (PHONE.matcher(username).matches()) return refuse("用户名不能是手机号");
        if (!MD5.matcher(password).matches()) return refuse("密码格式错误");
        synchronized (store.lock) {
            if (store.userByMobile(mobile) != null) return refuse("该手机号已注册");
            if (store.userByName(username) != null) return refuse("用户名已存在");
            String reason = checkCode(req.param("bbs_sid"), mobile, req.param("code"), PURPOSE_REGISTER);
            if (reason != null) return refuse(reason);
            Store.User u = new Store.User();
            u.uid = store.newUid();
            u.username = username;
            u.mobile = mobile;
            u.password = password.toLowerCase();
            u.created = Store.now();
            store.users.put(u.uid, u);
            uploads.putSeedImage(Accounts.avatarPath(u.uid));
            return Http.Res.ok(Json.obj("code", "0", "message", "注册成功", "uid", u.uid));
        }
    }

    /** POST api/v1/user/login: username (or phone) and password (MD5). */
    Http.Res login(Http.Req req) {
        String name = req.param("username", "").trim();
        String password = req.param("password", "").trim();
        synchronized (store.lock) {
            Store.User u = store.userByName(name);
            if (u == null) return refuse("用户不存在");
            if (!u.password.equalsIgnoreCase(password)) return refuse("密码错误");
            return loggedIn(u);
        }
    }

    /** POST api/v1/user/login_sms: mobile, code, sid. */
    Http.Res loginSms(Http.Req req) {
        String mobile = req.param("mobile", "").trim();
        synchronized (store.lock) {
            Store.User u = store.userByMobile(mobile);
            if (u == null) return refuse("该手机号还没有注册");
            String reason = checkCode(req.param("sid"), mobile, req.param("code"), PURPOSE_LOGIN);
            if (reason != null) return refuse(reason);
            return loggedIn(u);
        }
    }

    private Http.Res loggedIn(Store.User u) {
        String token = store.randomHex(16);
        store.tokens.put(token, u.uid);
        JsonObject user = userJson(u);
        user.addProperty("mobile", u.mobile);
        return Http.Res.ok(Json.obj("code", "0", "message",
                Json.obj("sid", store.randomHex(8), "token", token, "user", user)));
    }

    /** GET api/v1/upload/token. */
    Http.Res uploadToken(Http.Req req) {
        if (uidOf(req) == null) return notLoggedIn();
        return Http.Res.ok(Json.obj("code", "0", "message", uploads.issueToken()));
    }

    /** A user's avatar as a stored file's key, served at <server url>files/avatar_<uid>.png like every upload. */
    static String avatarPath(String uid) {
        return "avatar_" + uid + ".png";
    }

    /** A user as the forum shows one (counters as text, online_status a number). Call under the lock. */
    JsonObject userJson(Store.User u) {
        if (u == null) return Json.obj("uid", "0", "username", "游客", "avatar_url", avatarPath("0"));
        return Json.obj(
                "uid", u.uid,
                "gid", "101",
                "username", u.username,
                "groupname", "自驾会员",
                "avatar", String.valueOf(u.created / 1000),
                "avatar_path", avatarPath(u.uid),
                "avatar_url", avatarPath(u.uid),
                "credits", String.valueOf(store.threadCount(u.uid) * 2 + store.postCount(u.uid)),
                "posts", String.valueOf(store.postCount(u.uid)),
                "threads", String.valueOf(store.threadCount(u.uid)),
                "digests", "0",
                "digests_3", "0",
                "golds", "0",
                "rmbs", "0",
                "favorites", String.valueOf(store.favoritesOf(u.uid)),
                "online_status", 0);
    }
}

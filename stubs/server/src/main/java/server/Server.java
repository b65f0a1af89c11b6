// Stand-in for the app's REST back end: the REST service that the app's JalveNorService, UserService
// and ClockService call, with the upload side of Qiniu. A plain JDK HTTP server over an in-memory
// store seeded from seed.json: accounts and SMS codes (printed to the log), road books, check-ins,
// comments, likes, favourites, stay-point sign-ins, feedback, uploads.
//
//   Server s = Server.start(0);   // 0 picks a free port
//   s.url();                      // "http://127.0.0.1:<port>/", the app's base URL
//   s.lastSmsCode("13800000001"); // what that phone was last sent
//   s.stop();
//
// Run alone: java server.Server [port] (default 8080); it prints its URL.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    private static final Pattern FORUM = Pattern.compile("forum-(\\d+)(-1)?");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Uploads uploads = new Uploads(store);
    private final Accounts accounts = new Accounts(store, uploads);
    private final Forum forum = new Forum(store, accounts);
    private final RoadBooks roadBooks = new RoadBooks(store, accounts, forum);
    private final Map<String, Http.Handler> routes = new HashMap<>();
    private final String url;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        uploads.setBase(url);
        synchronized (store.lock) {
            store.seed(uploads);
        }
        route();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "xyzj-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), seeded and answering. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    /** The base URL, "http://127.0.0.1:<port>/". Stored files are served at url() + "files/<key>". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to a phone (as its owner reads it on the phone), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store.lock) {
            return store.lastSmsCode.get(phone);
        }
    }

    /** The feedback texts received so far, oldest first (as the operator reads them). */
    public List<String> feedback() {
        synchronized (store.lock) {
            List<String> list = new ArrayList<>();
            for (Store.Feedback f : store.feedback) list.add(f.message);
            return Collections.unmodifiableList(list);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = start(port);
        System.out.println("xiaoyaozj server at " + s.url());
    }

    // ---------------------------------------------------------------- routes

    private void route() {
        routes.put("GET api/v1/jalvenor/jalvenor", roadBooks::detail);
        routes.put("POST api/v1/jalvenor/jalvenor", roadBooks::create);
        routes.put("PUT api/v1/jalvenor/jalvenor", roadBooks::update);
        routes.put("DELETE api/v1/jalvenor/jalvenor", roadBooks::delete);
        routes.put("GET api/v1/jalvenor/home", roadBooks::home);
        routes.put("GET api/v1/jalvenor/mine", roadBooks::mine);
        routes.put("GET api/v1/jalvenor/sign", roadBooks::signs);
        routes.put("POST api/v1/jalvenor/sign", roadBooks::sign);

        routes.put("GET api/v1/bbs/thread", forum::thread);
        routes.put("POST api/v1/bbs/post", forum::comment);
        routes.put("GET api/v1/bbs/posts", forum::comments);
        routes.put("POST api/v1/bbs/like", forum::like);
        routes.put("POST api/v1/bbs/favorite", forum::favor);
        routes.put("DELETE api/v1/bbs/favorite", forum::unfavor);

        routes.put("GET api/v1/clock/tags", forum::tags);
        routes.put("POST api/v1/clock/clock", forum::postClock);
        routes.put("DELETE api/v1/clock/clock", forum::deleteClock);

        routes.put("GET api/v1/user/favorites", forum::myFavors);
        routes.put("GET api/v1/user/clock_favorites", forum::myClockFavors);
        routes.put("GET api/v1/user/clocks", forum::myClocks);
        routes.put("GET api/v1/user/comments", forum::myComments);
        routes.put("POST api/v1/user/feedback", forum::feedback);
        routes.put("POST api/v1/user/sms_code", accounts::sendRegisterCode);
        routes.put("POST api/v1/user/register", accounts::register);
        routes.put("POST api/v1/user/login", accounts::login);
        routes.put("POST api/v1/user/login_sms_code", accounts::sendLoginCode);
        routes.put("POST api/v1/user/login_sms", accounts::loginSms);
        routes.put("GET api/v1/upload/token", accounts::uploadToken);

        // Uploads are posted to the root path of this same server, and stored files are served
        // back from its files/ path, unlike Qiniu, which takes uploads on its own upload host and
        // serves them from the bucket's domain.
        routes.put("POST ", uploads::upload);
    }

    private Http.Res dispatch(Http.Req req) throws Exception {
        Http.Handler h = routes.get(req.method + " " + req.path);
        if (h != null) return h.handle(req);
        if (req.method.equals("GET") && req.path.startsWith("files/")) {
            return uploads.download(req.path.substring("files/".length()));
        }
        if (req.method.equals("GET") && req.path.startsWith("api/v1/bbs/")) {
            String feed = req.path.substring("api/v1/bbs/".length());
            if (feed.equals("index-1-1")) return roadBooks.indexFeed(req, true);
            if (feed.equals("index") || feed.startsWith("index-")) return roadBooks.indexFeed(req, false);
            Matcher m = FORUM.matcher(feed);
            if (m.matches()) {
                boolean recommended = m.group(2) == null;
                int fid = Integer.parseInt(m.group(1));
                if (fid == Store.FID_CLOCK) return forum.clockFeed(req, recommended);
                if (fid == Store.FID_ROAD_BOOK) return roadBooks.indexFeed(req, recommended);
            }
        }
        for (String key : routes.keySet()) {
            if (key.substring(key.indexOf(' ') + 1).equals(req.path)) return Http.Res.error(405, "Method Not Allowed");
        }
        return Http.Res.error(404, "Not Found");
    }

    private void exchange(HttpExchange ex) throws IOException {
        Http.Res res;
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
            while (path.startsWith("/")) path = path.substring(1);
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> {
                if (!v.isEmpty()) headers.put(k.toLowerCase(Locale.ROOT), v.get(0));
            });
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Http.Req req = new Http.Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, ex.getRequestURI().getRawQuery(), headers, body);
            synchronized (store.lock) {
                res = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Http.Res.error(500, "服务器错误");
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head && res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }
}

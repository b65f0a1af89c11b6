// Stand-in for the app's REST back end: its image storage, in place of Qiniu. Issues upload tokens
// shaped as Qiniu's ("AK:sign:policy", the policy {scope, deadline} in URL-safe Base64), takes the
// form upload that the Qiniu Android SDK sends (multipart POST to "/" with token, key, file and
// crc32; answers {"hash", "key"} with an X-Reqid header) and serves the stored bytes back at
// GET files/<key>.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Uploads {
    static final String BUCKET = "xyzj";
    static final String ACCESS_KEY = "xyzj-stand-in";
    private static final int BLOCK = 4 * 1024 * 1024;

    private final Store store;
    private final byte[] secret;
    private String base = "http://127.0.0.1/";

    Uploads(Store store) {
        this.store = store;
        // The signing secret is drawn fresh for each Uploads instance, so a token only verifies
        // against the instance that issued it, unlike Qiniu, whose secret key stays fixed for the
        // account.
        this.secret = store.randomHex(20).getBytes(StandardCharsets.US_ASCII);
    }

    void setBase(String url) {
        this.base = url;
    }

    /** Where a stored file is served: <server url>files/<key>. */
    String fileUrl(String key) {
        return base + "files/" + key;
    }

    // ---------------------------------------------------------------- tokens

    String issueToken() {
        String policy = Json.GSON.toJson(Json.obj("scope", BUCKET, "deadline", Store.now() / 1000 + 3600));
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    /** Null when the token is one this server issued and still valid, else the reason. */
    private String checkToken(String token) {
        if (token == null) return "token not specified";
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0])) return "bad token";
        if (!MessageDigest.isEqual(parts[1].getBytes(StandardCharsets.US_ASCII), b64(hmac(parts[2])).getBytes(StandardCharsets.US_ASCII))) {
            return "bad token";
        }
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only a scope equal to the bucket name passes here, so a token whose scope is
            // "<bucket>:<key>" is refused as "bad token", unlike Qiniu, which accepts that form
            // and limits the upload to that key.
            if (!BUCKET.equals(Json.str(policy, "scope"))) return "bad token";
            if (Json.num(policy, "deadline", 0) < Store.now() / 1000) return "expired token";
        } catch (RuntimeException e) {
            return "bad token";
        }
        return null;
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    // ---------------------------------------------------------------- upload and download

    /** POST /: the Qiniu form upload. */
    Http.Res upload(Http.Req req) {
        Map<String, Part> parts = parseMultipart(req);
        if (parts == null) return qiniuError(400, "invalid multipart format");
        String tokenError = checkToken(parts.containsKey("token") ? parts.get("token").text() : null);
        if (tokenError != null) return qiniuError(401, tokenError);
        Part file = parts.get("file");
        if (file == null) return qiniuError(400, "file not specified");
        byte[] bytes = file.data;
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(bytes);
            if (!String.valueOf(crc.getValue()).equals(parts.get("crc32").text().trim())) {
                return qiniuError(406, "crc32 not match");
            }
        }
        String hash = etag(bytes);
        String key = parts.containsKey("key") ? parts.get("key").text() : hash;
        synchronized (store.lock) {
            Store.Upload old = store.uploads.get(key);
            if (old != null && !old.hash.equals(hash)) return qiniuError(614, "file exists");
            Store.Upload u = new Store.Upload();
            u.bytes = bytes;
            u.hash = hash;
            u.mime = file.contentType != null ? file.contentType : sniff(bytes);
            u.time = Store.now();
            store.uploads.put(key, u);
        }
        return withReqId(Http.Res.ok(Json.obj("hash", hash, "key", key)));
    }

    /** GET files/<key>. */
    Http.Res download(String key) {
        Store.Upload u;
        synchronized (store.lock) {
            u = store.uploads.get(key);
        }
        if (u == null) return qiniuError(404, "no such file or directory");
        String mime = u.mime == null || u.mime.isEmpty() || u.mime.startsWith("application/octet") ? sniff(u.bytes) : u.mime;
        return new Http.Res(200, mime, u.bytes).header("ETag", "\"" + u.hash + "\"");
    }

    private Http.Res qiniuError(int status, String message) {
        return withReqId(Http.Res.json(status, Json.obj("error", message)));
    }

    private Http.Res withReqId(Http.Res res) {
        // X-Log is always the same fixed text in this stub, unlike Qiniu, where that header
        // carries the server's own processing log for the request.
        return res.header("X-Reqid", store.randomHex(8)).header("X-Log", "xyzj-stand-in");
    }

    /** Qiniu's etag: URL-safe Base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the blocks' SHA-1s. */
    static String etag(byte[] data) {
        try {
            if (data.length <= BLOCK) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                return b64(concat((byte) 0x16, sha));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK))));
            }
            return b64(concat((byte) 0x96, all.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- multipart

    static final class Part {
        byte[] data;
        String filename, contentType;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Part> parseMultipart(Http.Req req) {
        String ct = req.contentType;
        int at = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || at < 0) return null;
        String boundary = ct.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        while (true) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            if (headerEnd < 0) return null;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) return null;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            Part p = new Part();
            p.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    p.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) parts.put(name, p);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                String v = t.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- seed images

    /** Stores a small plain PNG under key (seed pictures and avatars), its colour drawn from the key. */
    void putSeedImage(String key) {
        synchronized (store.lock) {
            if (store.uploads.containsKey(key)) return;
            int rgb = key.hashCode() & 0xffffff | 0x404040;
            byte[] png = png(96, 64, rgb);
            Store.Upload u = new Store.Upload();
            u.bytes = png;
            u.hash = etag(png);
            u.mime = "image/png";
            u.time = Store.now();
            store.uploads.put(key, u);
        }
    }

    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

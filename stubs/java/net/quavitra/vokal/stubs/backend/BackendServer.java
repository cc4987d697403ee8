// Backend replacement: a small working stand-in for the app's backend, which can't be had here.
// It serves every path the app calls (sign-in, tokens, favourites, movies, stations, shows, media,
// promotions, sync stations, ads) from state held in memory and seeded from a data file
// (stubs/backend-data.json, or the file named by the vokal.backend.data system property), plus
// small generated files (/files/...: png, wav, m3u8, ts, mp4) and pages (/pages/...) that the data's
// links point at. "{server}/" in the data becomes this server's own address when served.
// Command line: java ... net.quavitra.vokal.stubs.backend.BackendServer <port>
// In process: BackendServer.start(0) (free port), getBaseUrl() for vokal.server, stop().
package net.quavitra.vokal.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP API from one in-memory model that only start can build and stop shuts
 * down. The constructor turns the data file's users into User records. Every request then goes
 * through handle, which parses the JSON body, lets the synchronized route pick a handler by method
 * and path, and writes the Reply. Sign-in calls create a Session whose random access and refresh
 * tokens index it in byAccess and byRefresh, and calls that need an account look the access token
 * up through signedIn. Content comes from the data object's arrays and is deep-copied wherever a
 * handler adds or removes fields, so only users and sessions change while running.
 */
public class BackendServer {
    /**
     * System property that start reads for the data file; when it is unset, the relative
     * DEFAULT_DATA path is resolved against the working directory.
     */
    public static final String DATA_PROPERTY = "vokal.backend.data";
    public static final String DEFAULT_DATA = "stubs/backend-data.json";
    /**
     * Replaced in JSON replies only; file and page replies carry their own content type and are
     * sent unchanged.
     */
    private static final String SERVER_MARK = "{server}/";
    /**
     * Authorization prefix that token() strips; a header without it counts as carrying no token.
     */
    private static final String JWT = "JWT ";

    /**
     * An account, seeded from the data file or made by register and socialLogin. passwordHash is
     * null for social registrations, so login refuses them, and favorites holds media_id values
     * that favorites() looks up.
     */
    private static class User {
        String name, email, passwordHash, phone, loginSource;
        final Map<String, String> socialIds = new HashMap<>();
        final List<Integer> favorites = new ArrayList<>();
    }

    /**
     * One sign-in. The same object sits in byAccess under accessToken and in byRefresh under
     * refreshToken; refresh swaps only the access key and logout removes both. accessExpired is
     * set only by expireAccessTokens and cleared by refresh.
     */
    private static class Session {
        User user;
        String accessToken, refreshToken;
        boolean accessExpired;
    }

    /** A reply: status and body (JSON unless a type is given). */
    private static class Reply {
        final int status;
        final byte[] body;
        /**
         * Null marks a JSON body, for which handle substitutes SERVER_MARK and sets the JSON
         * content type.
         */
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Source of the 24 random bytes behind each token.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Clock origin for nowPlaying's rotation, so the first listed track is the one playing when
     * the server starts.
     */
    private final long startMillis = System.currentTimeMillis();
    private final JsonObject data;
    /**
     * Searched linearly by findByEmail and findBySocial; like the two session maps, it is guarded
     * by the lock that route and expireAccessTokens take.
     */
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Only the users array is converted here; every other section of data is read on each request
     * through array(). Each favourites entry must be a number.
     */
    private BackendServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : array("users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.name = str(o, "name");
            user.email = str(o, "email");
            // Hashed the same way login hashes the typed password, so a seeded user signs in with
            // the plain password written in the file.
            user.passwordHash = hash(str(o, "password"));
            user.phone = str(o, "phone");
            if (o.has("favorites")) {
                for (JsonElement id : o.getAsJsonArray("favorites")) user.favorites.add(id.getAsInt());
            }
            users.add(user);
        }
    }

    /** Starts on the given port (0 for a free one) on the loopback address, with the data file. */
    public static BackendServer start(int port) throws IOException {
        // The file is read once, here; later edits to it don't reach a running server.
        Path file = Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // The file must hold a JSON object at its top level; any other value throws from
            // getAsJsonObject.
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendServer backend = new BackendServer(data);
        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The threads are daemon threads, so on their own they don't keep the JVM running;
        // requests still run one at a time inside route.
        backend.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        // One context covers every path, and route does the dispatch.
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    /**
     * Returns the port actually bound, which differs from the argument when start was given 0.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as vokal.server, e.g. http://127.0.0.1:8080/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * stop(0) closes at once without waiting for exchanges in progress, and shutdownNow then
     * interrupts any handler threads still running.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Makes the user's current access tokens expired (refused with 401 until refreshed). */
    public synchronized void expireAccessTokens(String email) {
        // Matches the email case-insensitively, like findByEmail, and marks every session of that
        // user, including those from several sign-ins. The tokens stay in byAccess, so logout
        // still finds them and refresh revives them.
        for (Session s : byAccess.values()) {
            if (s.user.email != null && s.user.email.equalsIgnoreCase(email)) s.accessExpired = true;
        }
    }

    public static void main(String[] args) throws IOException {
        // With no argument the port is 8080; a non-numeric argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend replacement listening on " + backend.getBaseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        // Any RuntimeException from parsing or from a handler becomes a 400 carrying its message;
        // an IOException while reading the body propagates to the HttpServer instead.
        try {
            // Leading and trailing slashes are dropped, so /api/login/ matches case "api/login";
            // getPath excludes the query string.
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = exchange.getRequestMethod();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] in = readAll(exchange.getRequestBody());
            // An empty body becomes an empty object, so GETs and bodiless POSTs reach handlers
            // whose str() calls then give empty strings. A body that isn't a JSON object throws
            // and is answered with 400.
            JsonObject body = in.length == 0 ? new JsonObject() : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
            reply = route(method, path, auth, body);
        } catch (RuntimeException e) {
            reply = message(400, "Bad request: " + e.getMessage());
        }
        // The base comes from the Host header, so a client that reached the server as
        // localhost:8080 gets links with that host; without the header, the loopback port is used.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
        byte[] out = reply.body;
        String type = reply.type;
        if (type == null) {
            out = new String(out, StandardCharsets.UTF_8).replace(SERVER_MARK, base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; 0 would mean chunked encoding instead.
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Synchronized on this, so only one request at a time touches users, sessions and the token
     * maps, whatever the thread pool's size.
     */
    private synchronized Reply route(String method, String path, String auth, JsonObject body) {
        String[] parts = path.split("/");
        boolean post = method.equals("POST");
        boolean get = method.equals("GET");
        // Exact paths are matched first; a known path called with the wrong method gets 405 rather
        // than falling through to 404.
        switch (path) {
            case "api/login": return post ? login(body) : notAllowed();
            case "api/register": return post ? register(body) : notAllowed();
            case "api/social_login": return post ? socialLogin(body) : notAllowed();
            case "api/refresh_token": return post ? refresh(auth) : notAllowed();
            case "api/logout": return post ? logout(auth) : notAllowed();
            case "api/favorites": return get ? favorites(auth) : notAllowed();
            case "api/movies": return get ? movies(auth) : notAllowed();
            case "api/ads": return get ? json(200, array("ads")) : notAllowed();
            case "api/sync_stations": return get ? json(200, syncStations()) : notAllowed();
            case "vokal-now/stations": return get ? json(200, stations()) : notAllowed();
            case "vokal-now/shows": return get ? json(200, array("shows")) : notAllowed();
            case "media":
            // Both paths give every media item; the form filtered by show is the three-part path
            // below.
            case "vokal-now/media": return get ? json(200, media(null)) : notAllowed();
            case "promo": return get ? json(200, array("promotions")) : notAllowed();
        }
        // parts.length of 3 allows one segment after the prefix: api/movies/7 matches, while
        // api/movies/7/extra gets 404.
        if (parts.length == 3 && path.startsWith("api/movies/")) return get ? movie(auth, parts[2]) : notAllowed();
        if (parts.length == 3 && path.startsWith("vokal-now/media/")) return get ? showMedia(parts[2]) : notAllowed();
        // Other methods on files/ and pages/ paths reach the 404 below, not 405.
        if (path.startsWith("files/") && get) return file(path);
        if (path.startsWith("pages/") && get) return page(path);
        return message(404, "Not found: " + path);
    }

    // ---------------------------------------------------------------- accounts and tokens

    private Reply register(JsonObject body) {
        String email = str(body, "email").trim();
        String password = str(body, "password");
        String source = str(body, "login_source");
        // The id is read from a field named after the source: login_source "twitter" reads
        // twitter_id.
        String socialId = source.isEmpty() ? "" : str(body, source + "_id");
        // An empty password is what marks a social registration; when a password is given, the
        // email is required and the source is only recorded.
        boolean social = password.isEmpty();
        if (social && (source.isEmpty() || socialId.isEmpty())) {
            return message(400, "A password, or a login source with its id, is required");
        }
        if (!social && email.isEmpty()) return message(400, "Email is required");
        // Email uniqueness is checked for both kinds, case-insensitively; a social registration
        // may leave the email empty, and then only its source id has to be new.
        if (!email.isEmpty() && findByEmail(email) != null) {
            return message(409, "This email is already registered");
        }
        if (social && findBySocial(source, socialId) != null) {
            return message(409, "This " + source + " account is already registered");
        }
        User user = new User();
        user.name = str(body, "name");
        user.email = email;
        user.phone = str(body, "phone");
        user.passwordHash = social ? null : hash(password);
        user.loginSource = source;
        if (social) user.socialIds.put(source, socialId);
        users.add(user);
        // Replies 201 with both tokens, so registering signs the user in at once.
        return json(201, tokens(newSession(user), true));
    }

    private Reply login(JsonObject body) {
        String email = str(body, "email").trim();
        String password = str(body, "password");
        if (email.isEmpty() || password.isEmpty()) return message(400, "Email and password are required");
        User user = findByEmail(email);
        if (user == null) return message(401, "No account with this email");
        if (user.passwordHash == null || !user.passwordHash.equals(hash(password))) {
            return message(401, "Wrong password");
        }
        // Each login opens a new session; the user's earlier sessions stay valid.
        return json(200, tokens(newSession(user), true));
    }

    private Reply socialLogin(JsonObject body) {
        String email = str(body, "email").trim();
        String source = str(body, "login_source");
        // The account is chosen by email alone, with no social id compared, so an existing account
        // of any kind, password accounts included, is signed in.
        if (email.isEmpty() || source.isEmpty()) return message(400, "Email and login source are required");
        User user = findByEmail(email);
        if (user == null) {
            // First sign-in through a provider creates the account.
            user = new User();
            // A new account gets only email and source; its name, password hash and social ids
            // stay empty.
            user.email = email;
            user.loginSource = source;
            users.add(user);
        }
        return json(200, tokens(newSession(user), true));
    }

    private Reply refresh(String auth) {
        // Here the Authorization header carries the refresh token, with the same JWT prefix.
        Session session = byRefresh.get(token(auth));
        if (session == null) return message(401, "Invalid refresh token");
        // The old access token is dropped before the new one is stored, so it stops working. The
        // refresh token stays the same and is not sent again (tokens with false).
        byAccess.remove(session.accessToken);
        session.accessToken = newToken();
        session.accessExpired = false;
        byAccess.put(session.accessToken, session);
        return json(200, tokens(session, false));
    }

    private Reply logout(String auth) {
        // Looked up in byAccess directly rather than through signedIn, so an expired access token
        // can still log out.
        Session session = byAccess.get(token(auth));
        if (session == null) return message(401, "Not signed in");
        byAccess.remove(session.accessToken);
        // Removing both keys ends the session, so its refresh token no longer works either.
        byRefresh.remove(session.refreshToken);
        return message(200, "Logged out");
    }

    /** The session of a live access token, or null. */
    private Session signedIn(String auth) {
        Session session = byAccess.get(token(auth));
        // An unknown token and an expired token both give null, which every caller answers with
        // 401.
        return session == null || session.accessExpired ? null : session;
    }

    private Session newSession(User user) {
        // Both tokens are 48 hex characters; the two maps share this one object, so refresh and
        // logout see the same state.
        Session session = new Session();
        session.user = user;
        session.accessToken = newToken();
        session.refreshToken = newToken();
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        return session;
    }

    private JsonObject tokens(Session session, boolean withRefresh) {
        // Uses the field names the app reads; refresh_token is included only in sign-in replies.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", session.accessToken);
        if (withRefresh) o.addProperty("refresh_token", session.refreshToken);
        return o;
    }

    private User findByEmail(String email) {
        for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private User findBySocial(String source, String id) {
        // Calling equals on id copes with users that have no id for this source, where get returns
        // null.
        for (User u : users) if (id.equals(u.socialIds.get(source))) return u;
        return null;
    }

    // ---------------------------------------------------------------- content

    private Reply favorites(String auth) {
        Session session = signedIn(auth);
        if (session == null) return message(401, "Sign in required");
        JsonArray out = new JsonArray();
        // Ids in the user's list with no matching media are skipped rather than causing a failure.
        for (Integer id : session.user.favorites) {
            JsonObject media = findMedia(id);
            if (media == null) continue;
            // Copied so that changing premium leaves the shared media entry alone. A premium of
            // "1", or the number 1, which str reads as "1", gives 1; anything else, including a
            // missing field, gives 0.
            JsonObject fav = media.deepCopy();
            // Favourites carry premium as a number, media as a string.
            fav.addProperty("premium", "1".equals(str(media, "premium")) ? 1 : 0);
            out.add(fav);
        }
        return json(200, out);
    }

    private Reply movies(String auth) {
        if (signedIn(auth) == null) return message(401, "Sign in required");
        JsonArray out = new JsonArray();
        for (JsonElement e : array("movies")) {
            // deepCopy keeps the removal off the seed data, so the detail call still has
            // access_url.
            JsonObject movie = e.getAsJsonObject().deepCopy();
            movie.remove("access_url"); // only the detail call hands out the stream
            out.add(movie);
        }
        return json(200, out);
    }

    private Reply movie(String auth, String id) {
        if (signedIn(auth) == null) return message(401, "Sign in required");
        for (JsonElement e : array("movies")) {
            JsonObject movie = e.getAsJsonObject();
            // Ids compare as strings, so a numeric id 7 in the data matches the path segment 7;
            // the entry is returned as stored, access_url included.
            if (id.equals(str(movie, "id"))) return json(200, movie);
        }
        return message(404, "No movie " + id);
    }

    private JsonArray stations() {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("stations")) {
            JsonObject station = e.getAsJsonObject().deepCopy();
            // Replaces the stored now_playing list with its rotated form for this moment.
            station.add("now_playing", nowPlaying(station));
            out.add(station);
        }
        return out;
    }

    /** Each station's id and now-playing lines, under the name SyncStation reads. */
    private JsonArray syncStations() {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("stations")) {
            JsonObject station = e.getAsJsonObject();
            JsonObject sync = new JsonObject();
            sync.addProperty("id", str(station, "id"));
            sync.add("nowPlaying", nowPlaying(station));
            out.add(sync);
        }
        return out;
    }

    /** The station's list rotated so the track playing now comes first. */
    private JsonArray nowPlaying(JsonObject station) {
        JsonArray list = station.getAsJsonArray("now_playing");
        JsonArray out = new JsonArray();
        // A station without a now_playing list gets an empty array, not null.
        if (list == null || list.size() == 0) return out;
        // track_seconds in the data sets the length of each track, with 180 as the default.
        long trackMillis = (data.has("track_seconds") ? data.get("track_seconds").getAsLong() : 180) * 1000;
        // With 180 s tracks and a 4-item list, 400 s after start gives 400000 / 180000 = 2 and 2 %
        // 4 = 2, so the output order is items 2, 3, 0, 1.
        int first = (int) (((System.currentTimeMillis() - startMillis) / trackMillis) % list.size());
        for (int i = 0; i < list.size(); i++) out.add(list.get((first + i) % list.size()));
        return out;
    }

    private Reply showMedia(String showId) {
        // An unknown show is a 404, while a known show with no media gives 200 and an empty array.
        if (findShow(showId) == null) return message(404, "No show " + showId);
        return json(200, media(showId));
    }

    /** Media (all, or one show's), each with its show's title and category joined in. */
    private JsonArray media(String showId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("media")) {
            JsonObject media = e.getAsJsonObject().deepCopy();
            if (showId != null && !showId.equals(str(media, "show_id"))) continue;
            // Media whose show can't be found are still listed, only without show_title and
            // show_category.
            JsonObject show = findShow(str(media, "show_id"));
            if (show != null) {
                media.addProperty("show_title", str(show, "title"));
                media.addProperty("show_category", str(show, "vokal_category"));
            }
            out.add(media);
        }
        return out;
    }

    private JsonObject findShow(String id) {
        for (JsonElement e : array("shows")) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject findMedia(int id) {
        for (JsonElement e : array("media")) {
            JsonObject media = e.getAsJsonObject();
            // Each media entry needs a numeric media_id; if it is missing, this throws and the
            // favourites request becomes a 400.
            if (media.get("media_id").getAsInt() == id) return media;
        }
        return null;
    }

    // ---------------------------------------------------------------- generated files and pages

    private Reply file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The lower-cased extension picks the generator; a name without a dot gets 404.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        // The path's hashCode seeds the content, so the same path gives the same colour or tone on
        // every request.
        int seed = path.hashCode();
        switch (ext) {
            case "png": return new Reply(200, png(seed), "image/png");
            case "wav": return new Reply(200, wav(seed), "audio/wav");
            case "m3u8": {
                // Three two-second segments served as MPEG-TS beside the playlist.
                String stem = name.substring(0, name.length() - 5);
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
                for (int i = 0; i < 3; i++) sb.append("#EXTINF:2.0,\n").append(stem).append('-').append(i).append(".ts\n");
                sb.append("#EXT-X-ENDLIST\n");
                return new Reply(200, sb.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
            }
            // Every .ts name gets the same null-packet stream, whatever its segment number.
            case "ts": return new Reply(200, nullTransportStream(), "video/mp2t");
            case "mp4": return new Reply(200, emptyMp4(), "video/mp4");
        }
        return message(404, "No file " + path);
    }

    private Reply page(String path) {
        // The page shows its own path as title and heading, for example pages/about.
        String html = "<!DOCTYPE html><html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>";
        return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A 64x64 image of one colour chosen from the seed. */
    private static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Only the low 8 bits of the seed pick the hue, so there are 256 possible colours, all at
        // saturation 0.6 and brightness 0.8.
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // An IOException is rethrown unchecked, and handle answers it with 400.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Two seconds of a sine tone (8 kHz, 8-bit mono PCM) at a pitch chosen from the seed. */
    private static byte[] wav(int seed) {
        int rate = 8000, samples = rate * 2;
        // seed % 440 lies in -439..439, so the pitch runs from 220 to 659 Hz; a seed of -1000
        // gives 220 + 120 = 340 Hz.
        double freq = 220 + Math.abs(seed % 440);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus 16000 data
        // bytes, one per sample.
        writeIntLe(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeIntLe(out, 16);
        writeShortLe(out, 1);       // PCM
        writeShortLe(out, 1);       // mono
        writeIntLe(out, rate);
        writeIntLe(out, rate);      // bytes per second
        writeShortLe(out, 1);       // block align
        writeShortLe(out, 8);       // bits per sample
        writeAscii(out, "data");
        writeIntLe(out, samples);
        // 8-bit WAV samples are unsigned around 128, and an amplitude of 60 keeps them within
        // 68..188.
        for (int i = 0; i < samples; i++) out.write(128 + (int) (60 * Math.sin(2 * Math.PI * freq * i / rate)));
        return out.toByteArray();
    }

    /** Ten MPEG-TS null packets (PID 0x1FFF). */
    private static byte[] nullTransportStream() {
        byte[] out = new byte[188 * 10];
        for (int p = 0; p < 10; p++) {
            // Each 188-byte packet starts with sync byte 0x47, then PID 0x1FFF split over bytes 1
            // and 2, then 0x10 (payload only, continuity 0); the rest of the payload stays zero.
            out[p * 188] = 0x47;
            out[p * 188 + 1] = 0x1F;
            out[p * 188 + 2] = (byte) 0xFF;
            out[p * 188 + 3] = 0x10;
        }
        return out;
    }

    /** An ISO media file holding only its ftyp box. */
    private static byte[] emptyMp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Big-endian box size 20: 4 bytes of size, 4 of ftyp, 4 of major brand, 4 of minor version
        // (0x200 = 512) and 4 of compatible brand.
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(20);
        writeAscii(out, "ftypisom");
        out.write(0);
        out.write(0);
        out.write(2);
        out.write(0);
        writeAscii(out, "isom");
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray array(String name) {
        // A missing section reads as an empty array, so a data file may leave out ads, shows and
        // the like.
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // A missing field or JSON null gives an empty string; numbers come back as text, so 7
        // gives "7".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The token after "JWT " in an Authorization header, or "" without one. */
    private static String token(String auth) {
        // The prefix is case-sensitive and must include the space; surrounding whitespace is
        // trimmed off the token.
        return auth != null && auth.startsWith(JWT) ? auth.substring(JWT.length()).trim() : "";
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        // Formatting a Byte with %02x prints only its 8 bits, so negative bytes still give two
        // digits (-1 gives ff) and the token is 48 characters.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String hash(String password) {
        try {
            // The same password always gives the same 64-hex digest, which is what lets login
            // compare it with the stored hash.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null type marks the reply as JSON for handle.
     */
    private Reply json(int status, JsonElement body) {
        return new Reply(status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    /** The error (and plain) reply the app reads as CommonModel: {"message": ...}. */
    private Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return json(status, o);
    }

    private Reply notAllowed() {
        return message(405, "Method not allowed");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        // Passing s.length() as the byte count works because every character written here is
        // ASCII.
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeIntLe(ByteArrayOutputStream out, int v) {
        // Least significant byte first, as RIFF needs: 16000 (0x3E80) is written as 80 3E 00 00.
        for (int i = 0; i < 4; i++) out.write((v >> (8 * i)) & 0xff);
    }

    private static void writeShortLe(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}

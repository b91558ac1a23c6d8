/*
 * Stand-in for CookIt's server, NOT the real one: a small in-memory HTTP server that answers the
 * PHP API calls of the app (app/Network/APIService.java, Constant.java) for tests and local runs.
 * State lives in memory, seeded from the class path resource /cookit-stub/seed.json (or the file
 * stubs/data/seed.json); files are served at http://HOST/cookit/files/NAME.
 */
package com.pelravel.cookit.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CookItServer {
    private static final String API = "/cookit/api/";
    private static final String FILES = "/cookit/files/";
    private static final int SIGN_UP_BONUS = 50;
    private static final int DAILY_POINTS = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Comparator<Recipe> NEWEST =
            Comparator.comparing((Recipe r) -> r.date).thenComparingInt(r -> r.id).reversed();

    record Category(String id, String title) {}
    record Contest(String id, String title, String description, String start_date, String end_date, String image) {}
    record Banner(String image) {}
    record Coupon(String id, String title, int points, String contest_id, String image) {}
    record Entry(String reason, int point, String date) {}
    record Comment(int user_id, String text) {}
    record Part(String filename, byte[] data) {}

    static final class User {
        int id, points;
        boolean active;
        String email = "", password = "", name = "", phone = "", address = "", city = "", state = "";
        String zip_code = "", country = "", bio = "", image = "", otp = "", last_daily = "";
        List<Entry> history = new ArrayList<>();
        Set<String> coupons = new HashSet<>();
    }

    static final class Recipe {
        int id, user_id;
        String category_id = "", contest_id = "", title = "", description = "", type = "", hashtag = "";
        String steps = "", image = "", video = "", date = "";
        transient Set<Integer> likes = new LinkedHashSet<>();
        transient List<Comment> comments = new ArrayList<>();
        transient int views;
    }

    static final class Seed {
        List<Category> categories = List.of();
        List<Contest> contests = List.of();
        List<Banner> banners = List.of();
        List<Coupon> coupons = List.of();
        List<User> users = List.of();
        List<Recipe> recipes = List.of();
    }

    /** Text fields and file parts of one request. */
    record Form(Map<String, String> text, Map<String, Part> files) {
        String s(String key) {
            return text.getOrDefault(key, "");
        }

        String or(String key, String old) {
            return text.getOrDefault(key, old);
        }
    }

    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final Map<Integer, Set<Integer>> followers = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private int nextUser = 1, nextRecipe = 1, nextFile = 1;
    private HttpServer http;
    private int port;
    private ExecutorService executor;

    private CookItServer(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        for (Recipe r : seed.recipes) {
            recipes.add(r);
            nextRecipe = Math.max(nextRecipe, r.id + 1);
        }
    }

    public static CookItServer start(int port) {
        byte[] json = seedBytes("seed.json");
        if (json == null) throw new IllegalStateException("seed.json not found");
        CookItServer s = new CookItServer(GSON.fromJson(new String(json, StandardCharsets.UTF_8), Seed.class));
        s.listen(port);
        return s;
    }

    private void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Listens again, after stop(), on the same port with the same data. */
    public void online() {
        listen(port);
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        CookItServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
            if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
                return;
            }
            Form form;
            try {
                form = readForm(ex);
            } catch (IllegalArgumentException e) {
                send(ex, 400, "application/json", json(fail("bad request: " + e.getMessage())));
                return;
            }
            Object reply = null;
            if (path.startsWith(API)) {
                reply = api(path.substring(API.length()), form, base);
            } else if ("POST".equals(ex.getRequestMethod())
                    && (path.equals("/update_video.php") || path.equals("/imagefolder/index.php"))) {
                reply = rootUpload(form, base);
            }
            if (reply == null) send(ex, 404, "application/json", json(fail("unknown endpoint")));
            else send(ex, 200, "application/json", json(reply));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", json(fail("server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            synchronized (this) {
                Part p = files.get(name);
                if (p != null) data = p.data();
            }
            if (data == null && name.endsWith(".png")) data = seedBytes(name);
        }
        if (data == null) send(ex, 404, "application/json", json(fail("file not found")));
        else send(ex, 200, contentType(name), data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** A seed file from the class path under cookit-stub/, else from stubs/data/; null if missing. */
    private static byte[] seedBytes(String name) {
        try (InputStream in = CookItServer.class.getResourceAsStream("/cookit-stub/" + name)) {
            if (in != null) return in.readAllBytes();
            Path p = Path.of("stubs", "data", name);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            case "mp4" -> "video/mp4";
            case "3gp" -> "video/3gpp";
            case "webm" -> "video/webm";
            case "mov" -> "video/quicktime";
            default -> "application/octet-stream";
        };
    }

    private static Form readForm(HttpExchange ex) throws IOException {
        Map<String, String> text = new HashMap<>();
        Map<String, Part> parts = new LinkedHashMap<>();
        urlEncoded(ex.getRequestURI().getRawQuery(), text);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, boundary(type), text, parts);
        } else {
            urlEncoded(new String(body, StandardCharsets.ISO_8859_1), text);
        }
        return new Form(text, parts);
    }

    private static void urlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) into.put(key, value);
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                return b.length() > 1 && b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Splits a multipart/form-data body: parts with a filename go to files, the others to text. */
    private static void multipart(byte[] body, String boundary, Map<String, String> text, Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new IllegalArgumentException("multipart boundary not found");
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            if (body[pos] == '\r') pos++;
            if (body[pos] == '\n') pos++;
            int headEnd = indexOf(body, blank, pos);
            if (headEnd < 0) throw new IllegalArgumentException("broken multipart headers");
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) throw new IllegalArgumentException("unterminated multipart part");
            String name = null, filename = null;
            for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                Matcher m = NAME.matcher(line.substring(line.indexOf(':') + 1));
                if (m.find()) name = m.group(1);
                Matcher f = FILENAME.matcher(line);
                if (f.find()) filename = f.group(1);
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename != null) files.put(name, new Part(filename, data));
            else if (name != null && !name.isEmpty()) text.put(name, new String(data, StandardCharsets.UTF_8));
            pos = end + next.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] instanceof Number n ? n.toString() : kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return obj("success", "true", "message", message);
    }

    private static Map<String, Object> fail(String message) {
        return obj("success", "false", "message", message);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** Gives the user a new one-time code, "mailed" to this server's output and its mailbox. */
    private static void mail(User u) {
        u.otp = String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
        System.out.println("OTP for " + u.email + ": " + u.otp);
    }

    /** The last one-time code mailed to this address, as its owner would read it; null if none. */
    public synchronized String mailedOtp(String email) {
        User u = byEmail(email);
        return u == null || u.otp.isEmpty() ? null : u.otp;
    }

    private static boolean otpMatches(User u, Form f) {
        return !u.otp.isEmpty() && u.otp.equals(f.s("otp"));
    }

    /** A stored picture or file name as a URL under this host; full URLs and "" stay as they are. */
    private static String url(String base, String name) {
        return name == null || name.isEmpty() || name.contains("://") ? (name == null ? "" : name) : base + FILES + name;
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private User user(String id) {
        return users.get(id(id));
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private Recipe recipe(String id) {
        int n = id(id);
        for (Recipe r : recipes) if (r.id == n) return r;
        return null;
    }

    private void addPoints(User u, String reason, int points) {
        u.points += points;
        u.history.add(new Entry(reason, points, today()));
    }

    private Set<Integer> followersOf(int userId) {
        return followers.getOrDefault(userId, Set.of());
    }

    /** Stores an uploaded file in memory and returns its name under /cookit/files/. */
    private String store(Part p) {
        String fn = p.filename() == null ? "" : p.filename();
        String ext = fn.substring(fn.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String name = "up" + nextFile++ + "." + (fn.contains(".") && ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
        files.put(name, p);
        return name;
    }

    // ---- the API

    private synchronized Object api(String name, Form f, String base) {
        return switch (name) {
            case "register.php" -> register(f);
            case "activate_account.php" -> activate(f);
            case "login.php" -> login(f);
            case "forgot_password_otp.php" -> forgotOtp(f);
            case "forgot_password.php" -> forgotPassword(f);
            case "daily_point.php" -> dailyPoint(f);
            case "latest_receipie.php" -> recipeList(r -> f.s("category_id").isEmpty() || r.category_id.equals(f.s("category_id")), f, base);
            case "user_videos.php" -> recipeList(r -> r.user_id == id(f.s("user_id")), f, base);
            case "video_details.php" -> recipeList(r -> r.id == id(f.s("video_id")), f, base);
            case "video_like.php" -> like(f);
            case "video_view.php" -> view(f);
            case "add_comments.php" -> addComment(f);
            case "all_comment.php" -> comments(f);
            case "user_profile.php" -> profile(f, base);
            case "follow.php" -> follow(f);
            case "contest.php" -> seed.contests.stream().map(c -> obj("id", c.id(), "title", c.title(),
                    "image", url(base, c.image()), "start_date", c.start_date(), "end_date", c.end_date())).toList();
            case "contest_detail.php" -> contestDetail(f, base);
            case "banner.php" -> seed.banners.stream().map(b -> obj("image", url(base, b.image()))).toList();
            case "category.php" -> seed.categories.stream().filter(c -> f.s("category_id").isEmpty()
                    || c.id().equals(f.s("category_id"))).map(c -> obj("id", c.id(), "title", c.title())).toList();
            case "coupon.php" -> coupons(f, base);
            case "purchase.php" -> purchase(f);
            case "point_history.php" -> history(f);
            case "update_video.php" -> uploadRecipe(f);
            case "edit_profile.php" -> editProfile(f);
            default -> null;
        };
    }

    private Object register(Form f) {
        String email = f.s("email").trim();
        String problem = email.isEmpty() || f.s("password").isEmpty() ? "Email and password are required"
                : byEmail(email) != null ? "Email already registered" : null;
        if (problem != null) return fail(problem);
        User u = new User();
        u.id = nextUser++;
        u.email = email;
        u.password = f.s("password");
        u.name = f.s("name");
        u.phone = f.s("phone");
        u.address = f.s("address");
        u.city = f.s("city");
        u.state = f.s("state");
        u.zip_code = f.s("pincode");
        u.country = f.s("country");
        users.put(u.id, u);
        mail(u);
        return obj("success", "true", "message", "Registered, enter the OTP to activate", "user_id", u.id,
                "email", u.email);
    }

    private Object activate(Form f) {
        User u = user(f.s("user_id"));
        if (u == null) return fail("Unknown user");
        if (u.active) return ok("Account already activated");
        if (!otpMatches(u, f)) return fail("Invalid OTP.");
        u.active = true;
        addPoints(u, "Sign-up bonus", SIGN_UP_BONUS);
        return ok("Account activated, " + SIGN_UP_BONUS + " points added");
    }

    private Object login(Form f) {
        User u = byEmail(f.s("email"));
        if (u == null || !u.password.equals(f.s("password"))) return List.of(obj("message", "Invalid email or password"));
        if (!u.active) return List.of(obj("message", "Account not activated"));
        return List.of(obj("message", "success", "id", u.id, "username", u.name, "email", u.email, "phone_number", u.phone,
                "address", u.address, "uploaded_video", recipeCount(u), "like", likesOf(u), "points", u.points));
    }

    private Object forgotOtp(Form f) {
        User u = byEmail(f.s("email"));
        if (u == null) return fail("Email not registered");
        mail(u);
        return ok("OTP sent");
    }

    private Object forgotPassword(Form f) {
        User u = byEmail(f.s("email"));
        if (u == null) return fail("Email not registered");
        if (f.s("password").isEmpty()) return fail("Password is required");
        if (!otpMatches(u, f)) return fail("Invalid OTP.");
        u.password = f.s("password");
        return ok("Password changed");
    }

    private Object dailyPoint(Form f) {
        User u = user(f.s("user_id"));
        if (u == null) return fail("Unknown user");
        if (today().equals(u.last_daily)) return fail("Points already collected today");
        u.last_daily = today();
        addPoints(u, "Daily points", DAILY_POINTS);
        return ok(DAILY_POINTS + " points added");
    }

    private Object recipeList(Predicate<Recipe> which, Form f, String base) {
        int viewer = id(f.s("user_id"));
        return recipes.stream().filter(which).sorted(NEWEST).map(r -> {
            User cook = users.get(r.user_id);
            return obj("id", r.id, "user_id", r.user_id, "user_name", cook == null ? "" : cook.name,
                    "user_image", url(base, cook == null ? "" : cook.image), "title", r.title, "description", r.description,
                    "type", r.type, "hashtag", r.hashtag, "steps", r.steps, "image", url(base, r.image),
                    "video", url(base, r.video), "date", r.date, "like", r.likes.size(), "comment", r.comments.size(),
                    "view", r.views, "fanCount", followersOf(r.user_id).size(), "user_like", r.likes.contains(viewer) ? "1" : "0");
        }).toList();
    }

    private Object like(Form f) {
        User u = user(f.s("user_id"));
        Recipe r = recipe(f.s("video_id"));
        if (u == null || r == null) return fail("Unknown user or recipe");
        return r.likes.add(u.id) ? ok("Liked") : fail("Already liked");
    }

    private Object view(Form f) {
        Recipe r = recipe(f.s("video_id"));
        if (r == null) return fail("Unknown recipe");
        r.views++;
        return ok("View counted");
    }

    private Object addComment(Form f) {
        User u = user(f.s("user_id"));
        Recipe r = recipe(f.s("video_id"));
        if (u == null || r == null) return fail("Unknown user or recipe");
        if (f.s("comment").isBlank()) return fail("Comment is empty");
        r.comments.add(new Comment(u.id, f.s("comment")));
        return ok("Comment added");
    }

    private Object comments(Form f) {
        Recipe r = recipe(f.s("video_id"));
        if (r == null) return List.of();
        return r.comments.stream().map(c -> {
            User u = users.get(c.user_id());
            return obj("comment", c.text(), "user_name", u == null ? "" : u.name);
        }).toList();
    }

    private int recipeCount(User u) {
        return (int) recipes.stream().filter(r -> r.user_id == u.id).count();
    }

    private int likesOf(User u) {
        return recipes.stream().filter(r -> r.user_id == u.id).mapToInt(r -> r.likes.size()).sum();
    }

    private Object profile(Form f, String base) {
        User u = user(f.s("user_id"));
        if (u == null) return List.of();
        long following = followers.values().stream().filter(s -> s.contains(u.id)).count();
        boolean follows = followersOf(id(f.s("follow_user_id"))).contains(u.id);
        return List.of(obj("id", u.id, "username", u.name, "email", u.email, "phone_number", u.phone,
                "address", u.address, "city", u.city, "state", u.state, "zip_code", u.zip_code, "country", u.country,
                "bio", u.bio, "image", url(base, u.image), "uploaded_video", recipeCount(u), "like", likesOf(u),
                "points", u.points, "followers", followersOf(u.id).size(), "following", following,
                "follow", follows ? "1" : "0"));
    }

    private Object follow(Form f) {
        User cook = user(f.s("user_id"));
        User fan = user(f.s("follow_user_id"));
        if (cook == null || fan == null || cook == fan) return List.of();
        Set<Integer> fans = followers.computeIfAbsent(cook.id, k -> new HashSet<>());
        boolean following = !fans.contains(fan.id);
        if (following) fans.add(fan.id);
        else fans.remove(fan.id);
        return List.of(obj("follow", following ? "1" : "0"));
    }

    private Object contestDetail(Form f, String base) {
        for (Contest c : seed.contests) {
            if (c.id().equals(f.s("contest_id").trim())) {
                return obj("id", c.id(), "title", c.title(), "description", c.description(),
                        "start_date", c.start_date(), "end_date", c.end_date(), "image", url(base, c.image()));
            }
        }
        return fail("Unknown contest");
    }

    private Object coupons(Form f, String base) {
        User u = user(f.s("user_id"));
        return seed.coupons.stream().map(c -> {
            String contestTitle = seed.contests.stream().filter(k -> k.id().equals(c.contest_id()))
                    .map(Contest::title).findFirst().orElse(null);
            return obj("id", c.id(), "title", c.title(), "points", c.points(), "contest_id", c.contest_id(),
                    "contest_title", contestTitle, "image", url(base, c.image()),
                    "purchased", u != null && u.coupons.contains(c.id()) ? "1" : "");
        }).toList();
    }

    private Object purchase(Form f) {
        User u = user(f.s("user_id"));
        Coupon c = seed.coupons.stream().filter(k -> k.id().equals(f.s("coupon_id").trim())).findFirst().orElse(null);
        if (u == null || c == null) return fail("Unknown user or coupon");
        if (u.coupons.contains(c.id())) return fail("Coupon already purchased");
        if (u.points < c.points()) return fail("Not enough points");
        u.coupons.add(c.id());
        addPoints(u, "Coupon: " + c.title(), -c.points());
        return ok("Coupon purchased");
    }

    private Object history(Form f) {
        User u = user(f.s("user_id"));
        List<Object> out = new ArrayList<>();
        if (u != null) {
            for (int i = u.history.size() - 1; i >= 0; i--) {
                Entry e = u.history.get(i);
                out.add(obj("reason", e.reason(), "point", e.point(), "date", e.date()));
            }
        }
        return out;
    }

    private Object uploadRecipe(Form f) {
        User u = user(f.s("user_id"));
        Part video = f.files().get("video");
        if (f.s("title").isBlank()) return fail("Title is required");
        if (u == null) return fail("Unknown user");
        if (video == null || video.data().length == 0) return fail("No video file sent");
        Part image = f.files().get("image");
        Recipe r = new Recipe();
        r.id = nextRecipe++;
        r.user_id = u.id;
        r.category_id = f.s("category_id");
        r.contest_id = f.s("contest_id");
        r.title = f.s("title");
        r.description = f.s("description");
        r.type = f.s("type");
        r.hashtag = f.s("hashtag");
        r.steps = steps(f.s("steps"));
        r.video = store(video);
        r.image = image == null || image.data().length == 0 ? "" : store(image);
        r.date = today();
        recipes.add(r);
        return ok("Recipe uploaded");
    }

    /** {"steps":[{"step":"..."},...]} as the step texts joined by newlines; anything else as given. */
    private static String steps(String raw) {
        try {
            List<String> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(raw).getAsJsonObject().getAsJsonArray("steps")) {
                out.add(e.getAsJsonObject().get("step").getAsString());
            }
            return String.join("\n", out);
        } catch (RuntimeException e) {
            return raw;
        }
    }

    private Object editProfile(Form f) {
        User u = user(f.s("user_id"));
        String email = f.s("email").trim();
        User owner = email.isEmpty() ? null : byEmail(email);
        String problem = u == null ? "Unknown user" : owner != null && owner != u ? "Email already registered" : null;
        if (problem != null) return obj("success", "false", "message", problem, "user_id", f.s("user_id"), "email", email);
        if (!email.isEmpty()) u.email = email;
        if (!f.s("password").isEmpty()) u.password = f.s("password");
        u.name = f.or("name", u.name);
        u.phone = f.or("phone", u.phone);
        u.address = f.or("address", u.address);
        u.city = f.or("city", u.city);
        u.state = f.or("state", u.state);
        u.zip_code = f.or("pincode", u.zip_code);
        u.country = f.or("country", u.country);
        u.bio = f.or("bio", u.bio);
        Part pic = f.files().get("imagefile");
        if (pic != null && pic.data().length > 0) u.image = store(pic);
        return obj("success", "true", "message", "Profile updated", "user_id", u.id, "email", u.email);
    }

    private synchronized Object rootUpload(Form f, String base) {
        Part p = f.files().values().stream().filter(k -> k.data().length > 0).findFirst().orElse(null);
        if (p == null) return fail("No file sent");
        return obj("success", "true", "message", "File uploaded", "url", url(base, store(p)));
    }
}
